// Stand-in for the FaceTec liveness SDK (not served): a plain stand-in with the members the eKYC active-selfie step uses.
// A session runs in this activity, started for a result by the caller's activity, which hears of its end in
// onActivityResult. This machine has no FaceTec liveness engine: a session ends unsuccessful, without a face scan;
// the processor is told so, and the activity finishes as the processor's callback answers.
package com.facetec.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

public class FaceTecSessionActivity extends Activity {
    public static final int REQUEST_CODE = 1001;
    private static final String EXTRA_SESSION_TOKEN = "sessionToken";

    /** The processor of the session being started (an activity's extras carry no objects). */
    private static FaceTecFaceScanProcessor pendingProcessor;

    public static void createAndLaunchSession(Context context, FaceTecFaceScanProcessor processor, String sessionToken) {
        pendingProcessor = processor;
        Activity activity = (Activity) context;
        Intent intent = new Intent(activity, FaceTecSessionActivity.class).putExtra(EXTRA_SESSION_TOKEN, sessionToken);
        new Handler(Looper.getMainLooper()).post(() -> activity.startActivityForResult(intent, REQUEST_CODE));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FaceTecFaceScanProcessor processor = pendingProcessor;
        pendingProcessor = null;
        String sessionToken = getIntent().getStringExtra(EXTRA_SESSION_TOKEN);
        FaceTecSessionResult result = new FaceTecSessionResult(FaceTecSessionStatus.SESSION_UNSUCCESSFUL, null, new String[0], sessionToken);
        processor.processSessionWhileFaceTecSDKWaits(result, new FaceTecFaceScanResultCallback() {
            @Override public void succeed() {
                setResult(RESULT_OK);
                finish();
            }

            @Override public void cancel() {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
    }
}
