// Stand-in for the FaceTec liveness SDK (not served): a plain stand-in with the members the eKYC active-selfie step uses.
// This machine has no FaceTec liveness engine: a session started here ends at once, unsuccessful, without a face scan,
// and the processor is told so.
package com.facetec.sdk;

import android.content.Context;

public final class FaceTecSessionActivity {
    private FaceTecSessionActivity() {}

    public static void createAndLaunchSession(Context context, FaceTecFaceScanProcessor processor, String sessionToken) {
        FaceTecSessionResult result = new FaceTecSessionResult(FaceTecSessionStatus.CAMERA_INITIALIZATION_ISSUE, null, new String[0], sessionToken);
        processor.processSessionWhileFaceTecSDKWaits(result, new FaceTecFaceScanResultCallback() {
            @Override public void succeed() {}
            @Override public void cancel() {}
        });
    }
}
