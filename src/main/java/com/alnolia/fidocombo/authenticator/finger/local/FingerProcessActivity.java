/*
 * Runs one fingerprint check through AuthWrapper when the activity is created and hands the
 * outcome back to the caller as a result code. onCreate reads the operation type and a message map
 * from the intent, then setAuthFingerPrint builds the wrapper around authCallback and asks it for
 * the device state. Depending on that state, it either starts verification or finishes at once
 * with a code from MiraeConstants. The callback turns success flags and error strings into result
 * codes and keeps any returned string as key bytes in mBioSeretKey. ShowDialog offers an OK dialog
 * that finishes with the mUserCancel and mInternalError flags.
 */
package com.alnolia.fidocombo.authenticator.finger.local;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.alnolia.fidocombo.fidoclient.util.CustomLog;
import com.alnolia.fidocombo.fidoclient.util.MiraeConstants;
import com.alnolia.fidocombo.lib_authwrapper.AuthWrapper;
import com.alnolia.fidocombo.lib_authwrapper.Auth_callback;
import com.alnolia.fidocombo.lib_authwrapper.util.AuthUtill;

import java.util.HashMap;

public class FingerProcessActivity extends Activity {
    private static final String TAG = FingerProcessActivity.class.getSimpleName();

    /**
     * Stays 0 only when getIntent() is null, because onCreate otherwise reads the extra with a
     * default of 1.
     */
    private int opType = 0;
    private boolean mUserCancel = false;
    private boolean mInternalError = false;
    /**
     * Replaced by the "fingerMsg" extra in onCreate, which is null when that extra is absent; the
     * map is handed unchanged to setUserVerificationType.
     */
    private HashMap<String, String> fingerMsgHmap = new HashMap<String, String>();
    private AuthWrapper authWrapper = null;
    /**
     * Filled from the string given to a success callback; it is never placed in the result intent.
     */
    private byte[] mBioSeretKey = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(getIntent() != null){
            opType = getIntent().getIntExtra("opType", 1);
            fingerMsgHmap = (HashMap<String, String>)getIntent().getSerializableExtra("fingerMsg");
            CustomLog.s("FIDO","fingerMsgHmap FingerProcessActivity : "+fingerMsgHmap);
        }
        CustomLog.s("FIDO","startFingerActivity");
        // Starts the whole flow; every later outcome ends in setResult and finish, here or inside
        // authCallback.
        setAuthFingerPrint(opType);
    }

    private void setAuthFingerPrint(int opType){

        // A new wrapper is built on each call, so a retry from onResultRegister replaces the
        // earlier one rather than reusing it.
        authWrapper = new AuthWrapper(this, authCallback, opType);
        authWrapper.setUserVerificationType(AuthUtill.AUTH_FINGER, fingerMsgHmap);
        // state select
        int authState = authWrapper.checkAuthState();
        CustomLog.s("FIDO","authState : "+authState);
        // Only STATE_ABLE_USER leaves the activity open, and its result arrives later through
        // onResultVerify; every other state finishes immediately with a fixed code.
        switch (authState) {
            case AuthUtill.STATE_ABLE_USER:
                authWrapper.reqVerify();
                break;
            case AuthUtill.STATE_NEED_REGI_AUTH:
                setResult(MiraeConstants.AUTH_FINGER_NOT_ENROLLED, new Intent());
                finish();
                break;
            case AuthUtill.STATE_UNABLE_USER:
                setResult(MiraeConstants.AUTH_FINGER_NOT_SUPPORTED, new Intent());
                finish();
                break;
            default:
                setResult(MiraeConstants.AUTH_UNKNOWN_ERROR, new Intent());
                finish();
                break;
        }
        return;
    }

    /**
     * Set by a field initializer, so it already exists when onCreate passes it to the AuthWrapper
     * constructor.
     */
    private Auth_callback authCallback = new Auth_callback() {

        @Override
        public void onResultRegister(boolean success, String errmsg) {
            CustomLog.s("FIDO","지문 등록 결과 : "+success);
            CustomLog.s("FIDO","에러 메세지 : "+errmsg);
            if(success){
                // A successful registration with no returned string counts as incomplete, and the
                // whole state check and verify flow runs again.
                if(errmsg == null){
                    // registered without a unique key: run the fingerprint flow again
                    CustomLog.s("FIDO","등록 성공 그러나 UniqueKey 획득 실패");
                    setAuthFingerPrint(opType);

                }else{
                    // The returned string is taken as the key; getBytes encodes it with the
                    // platform default charset.
                    mBioSeretKey = errmsg.getBytes();
                    setResult(RESULT_OK, new Intent());
                    finish();
                }
            }else{
                Intent intent = new Intent();
                // Either branch finishes with result code 1, so the caller cannot tell "NOT_REGI"
                // apart from any other failure.
                if(errmsg.equals("NOT_REGI")){
                    setResult(1, intent);
                }else{
                    setResult(1, intent);
                }

                finish();
            }
        }

        @Override
        public void onResultVerify(int statCode, boolean resultSuccess,
                                   String errMsg) {
            CustomLog.s("FIDO","지문 확인 결과 : "+resultSuccess+"errmsg : "+errMsg);
            // Success is checked first, with or without a string; failures are then matched
            // case-insensitively against known messages, so "fingerprint_error_timeout" still maps
            // to AUTH_EXPIRED_TIMEOUT.
            if(resultSuccess && errMsg!=null){
                mBioSeretKey = errMsg.getBytes();
                setResult(RESULT_OK, new Intent());
                finish();
            }else if(resultSuccess && errMsg == null){
                setResult(RESULT_OK, new Intent());
                finish();
            }else if(!resultSuccess && errMsg.equalsIgnoreCase("USER_CANCEL")){
                setResult(MiraeConstants.AUTH_USER_CANCEL, new Intent());
                finish();
            }else if(!resultSuccess && errMsg.equalsIgnoreCase("FINGERPRINT_AUTHENTICATION_USERCANCELED")){
                setResult(MiraeConstants.AUTH_USER_CANCEL, new Intent());
                finish();
            }else if(!resultSuccess && errMsg.equalsIgnoreCase("FINGERPRINT_AUTHENTICATION_FAILED")){
                setResult(MiraeConstants.AUTH_FAILED, new Intent());
                finish();
            }else if(!resultSuccess && errMsg.equalsIgnoreCase("5 identify attempts are failed.")){
                setResult(MiraeConstants.AUTH_FAILED, new Intent());
                finish();
            }else if(!resultSuccess && errMsg.equalsIgnoreCase("FINGERPRINT_ERROR_TIMEOUT")){
                setResult(MiraeConstants.AUTH_EXPIRED_TIMEOUT, new Intent());
                finish();
            }
            else{
                // Any failure message not matched above lands here; the flag is read only when the
                // flag-0 dialog builds its result bundle.
                mInternalError = true;
                setResult(MiraeConstants.AUTH_UNKNOWN_ERROR, new Intent());
                finish();
            }
        }

    };

    /**
     * Uses flag 0, the branch that reports the status bundle with RESULT_OK.
     */
    public void ShowDialog(Activity activity, String title, String mainString){
        ShowDialog(activity, title, mainString, 0);
    }

    public void ShowDialog(Activity activity, String title, String mainString, final int flag){
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity);
        dialog.setTitle(title);
        dialog.setMessage(mainString);
        // Not cancelable, so OK is the only way to close the dialog and reach setResult.
        dialog.setCancelable(false);
        dialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                // With flag 0 the caller gets RESULT_OK plus a "bundle_uvresult" bundle holding
                // both flags; any other flag finishes with AUTH_UNKNOWN_ERROR and no extras.
                if(flag == 0){
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putBoolean("usercancel", mUserCancel);
                    bundle.putBoolean("internalerror", mInternalError);
                    intent.putExtra("bundle_uvresult", bundle);
                    setResult(RESULT_OK, intent);
                    finish();
                }else{
                    setResult(MiraeConstants.AUTH_UNKNOWN_ERROR, new Intent());
                    finish();
                }

            }
        });

        // Show Dialog
        AlertDialog alertDialog = dialog.create();
        alertDialog.show();

    }
}
