/*
 * Android_Finger wraps the support-library fingerprint manager: it reports whether fingerprint
 * hardware and enrolled prints exist, opens a verification dialog, and forwards the dialog's
 * outcome to an Android_CallBack. verifyFinger sets requestCode and onReadyIdentify before showing
 * the dialog. The dialog's listener reports through mAcbFinger and then resets both fields, so a
 * new verification can start. fListener is static and so shared by all instances.
 */
package com.alnolia.fidocombo.lib_fingerauth;

import android.content.Context;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import com.alnolia.fidocombo.lib_fingerauth.util.F_Logger;
import com.alnolia.fidocombo.lib_fingerauth.util.FingerResult;

import java.util.HashMap;

/****************************************************************
 *
 * Android 기본제공 지문 인터페이스를 활용한 구현체.
 *
 ****************************************************************/
public class Android_Finger {
    /**
     * verifyCode tags a verification in progress and NoneCode means no request. requestCode holds
     * the value that is handed back as the first argument of onResultFingerPrint.
     */
    public static final int verifyCode = 0;
    public static final int NoneCode = -1;
    private int requestCode = NoneCode;

    private Android_CallBack mAcbFinger = null;      // 전달 받은 Callback

    // 지문 비교 관련 Param.
    private Context mContext = null;
    private FingerprintManagerCompat mFingerprintManager; // Finger part.
    private Android_FingerprintDialog mFingerDialog; // Finger part.
    private int mOpType = 0;

    // 현재 Activity가 Identify를 위해서 준비 되었는지.
    private boolean onReadyIdentify 	= false; // 화면에 Identify 다이얼로그가 나타났는지의 유무.

    public static interface FingerStatusListener {
        public void onFingerAuthStart(int helpCode);
        public void onFingerAuthError(int errorCode, CharSequence errString, int seqNumber);
        public void onFingerAuthHelp(int helpCode, CharSequence helpString, int seqNumber);
        public void onFingerAuthSucceeded(int seqNumber);
        public void onFingerAuthFailed(int AuthcationResultCode);
    }

    /**
     * Static, so setFingerStatusListener on any instance, or the no-argument constructor, replaces
     * the listener for every instance.
     */
    public static FingerStatusListener fListener;


    /**
     * This constructor leaves mFingerprintManager and mFingerDialog null, so getFingerState and
     * verifyFinger need an object built with the four-argument constructor.
     */
    public Android_Finger() {
        fListener = null;
    }

    public Android_Finger(Context activity, Android_CallBack androidCallBack, int opType, HashMap<String, String> appInfo) {
        mContext = activity;
        mAcbFinger = androidCallBack;
        mOpType = opType;

        mFingerprintManager = FingerprintManagerCompat.from(mContext);
        // Field initializers run before the constructor body, so listener is already set when it
        // is passed to the dialog here.
        mFingerDialog = new Android_FingerprintDialog(mFingerprintManager, mContext, listener, mOpType, appInfo);
    }

    // 지문 관련 리스너.
    public void setFingerStatusListener(FingerStatusListener listener) {
        fListener = listener;
    }

    /**
     * Replaces the receiver of results; a dialog that finishes after this call reports to the new
     * callback.
     */
    public void setCallback(Android_CallBack acbFinger) {
        mAcbFinger = acbFinger;
    }

    /**
     * @return 102 - 지문 사용 가능
     *          101 - 등록된 지문 없음
     *          100 - 지문 하드웨어 없음
     */
    public int getFingerState() {
        // Hardware is checked first. No hardware gives STATE_UNABLE_DEVICE whatever the
        // enrollment, and hardware with no enrolled print gives STATE_NOT_REGI_FINGER.
        return mFingerprintManager.isHardwareDetected() ? (mFingerprintManager.hasEnrolledFingerprints() ? FingerResult.STATE_ABLE : FingerResult.STATE_NOT_REGI_FINGER)
                : FingerResult.STATE_UNABLE_DEVICE;
    }

	    public boolean verifyFinger() {
        // Returns false without a dialog when no fingerprint is enrolled or onReadyIdentify is
        // still set. A second call therefore cannot open another dialog before the first finishes.
        boolean result = isRegisterFinger();
        if (result) {
            if (!onReadyIdentify) {
                F_Logger.d("FingerScan","Please identify finger to verify you");
                requestCode = verifyCode;
                onReadyIdentify = true;
                mFingerDialog.show();
                result = true;
            } else result = false;
        }
        return result;
    }
	


    private boolean isRegisterFinger() {
        return mFingerprintManager.hasEnrolledFingerprints();
    }



    /****************************************************************
     *
     * Callback functions for fingerprint dialog identification.
     *
     ****************************************************************/
    Android_FingerprintDialog.IdentifyListener listener = new Android_FingerprintDialog.IdentifyListener() {
        @Override
        public void onFinished(int eventStatus) {
            // Only 1002 counts as success and passes a null message. Any other status is a failure
            // with its name as the message; for example, 1003 gives
            // "FINGERPRINT_AUTHENTICATION_USERCANCELED".
            if (eventStatus == 1002) { // FINGERPRINT_AUTHENTICATION_SUCCESS
                F_Logger.d("FingerScan","onFinished() : Identify authentification Success with FingerprintIndex");
                mAcbFinger.onResultFingerPrint(requestCode, true, null);
            } else {
                F_Logger.d("FingerScan","[SFinger] onFinished() : Authentification Fail for identify");
                mAcbFinger.onResultFingerPrint(requestCode, false, getEventStatusName(eventStatus));
            }
            // The reset runs only after the callback returns. A verifyFinger call made from inside
            // the callback still sees onReadyIdentify as true and returns false.
            requestCode = NoneCode;
            onReadyIdentify = false;
        }
    };



    private String getEventStatusName(int status) {
        switch (status) {
            case 1002:
                return "FINGERPRINT_AUTHENTICATION_SUCCESS";

            case 1003:
                return "FINGERPRINT_AUTHENTICATION_USERCANCELED";

            case 1:
                return "FINGERPRINT_ERROR_HW_UNAVAILABLE";

            case 2:
                return "FINGERPRINT_ERROR_UNABLE_TO_PROCESS";

            case 3:
                return "FINGERPRINT_ERROR_TIMEOUT";

            case 4:
                return "FINGERPRINT_ERROR_NO_SPACE";

            case 5:
                return "FINGERPRINT_ERROR_CANCELED";

            case 7:
                return "FINGERPRINT_ERROR_LOCKOUT";

            // Statuses not listed above, such as 6, get this generic failure name.
            default:
                return "FINGERPRINT_AUTHENTICATION_FAILED";
        }
    }
}
