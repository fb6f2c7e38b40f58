package com.alnolia.fidocombo.lib_authwrapper;

import android.content.Context;

import com.alnolia.fidocombo.lib_authwrapper.util.AuthUtill;
import com.alnolia.fidocombo.lib_fingerauth.Android_CallBack;
import com.alnolia.fidocombo.lib_fingerauth.Android_Finger;
import com.alnolia.fidocombo.lib_fingerauth.util.F_Logger;
import com.alnolia.fidocombo.lib_fingerauth.util.FingerResult;

import java.util.HashMap;

// FIDO 관련 인증에 대해서는 Call, Interface 선언되어있고 OnResult는 여기서 별도로 선언해서 사용.
public class AuthWrapper {
	private Context mContext = null;
	private int mVerifyType = 0;
	private int mOpType = 0;
	
	private Auth_callback mAuthCallback = null;

	// 각 인증을 생성하여 초기화 한다.
	private Android_Finger mAFinger = null;

	public AuthWrapper(Context activity, Auth_callback authCallback, int opType) {
		mContext = activity;
		mAuthCallback = authCallback;
		mOpType = opType;
	}

	/**
	 * Only AUTH_FINGER builds an authenticator. For any other type, mAFinger is left unchanged and
	 * the other methods do nothing.
	 */
	public void setUserVerificationType(int verifyType, HashMap<String, String> appInfo) {
		mVerifyType = verifyType;	
		switch(mVerifyType) {
			case AuthUtill.AUTH_FINGER :
				mAFinger = new Android_Finger(mContext, androidCallBack, mOpType, appInfo);
				break;
		}
	}

	// 동적으로 생성되는 각 객체에 상태를 얻어 온다.
	public int checkAuthState() {
		F_Logger.d("FingerScan","checkAuthState()");
		// This method returns INVALID_AUTH_TYPE for non-finger types or for any finger state
		// outside 100–102. Call setUserVerificationType with AUTH_FINGER first, or mAFinger is
		// null.
		int state = AuthUtill.INVALID_AUTH_TYPE;
		switch(mVerifyType) {
			case AuthUtill.AUTH_FINGER :
				int fingerState = mAFinger.getFingerState();
				F_Logger.d("FingerScan","mAFinger: " + mAFinger);
				// 아래서 처리하기 위해서 각 객체별 상태 코드 수정 
				switch(fingerState) {
					case FingerResult.STATE_ABLE : // 지문 사용 가능
						state = AuthUtill.STATE_ABLE_USER;
						break;
					case FingerResult.STATE_NOT_REGI_FINGER : // 등록된 지문 없음
						state = AuthUtill.STATE_NEED_REGI_AUTH;
						break;
					case FingerResult.STATE_UNABLE_DEVICE : // 지문 하드웨어 없음
						state = AuthUtill.STATE_UNABLE_USER;
						break;
				}
				break;
		}
		return state;
	}

	// 등록 스캔 시작을 요청한다.
	public void reqRegVerification() {
		switch(mVerifyType) {
			case AuthUtill.AUTH_FINGER :
				// No registration scan is started. Fingerprint callers always get failure with
				// "NOT_REGI".
				mAuthCallback.onResultRegister(false, "NOT_REGI");
				break;
		}
	}

	// 인증 스캔 시작을 요청한다.
	public void reqVerify() {
		switch(mVerifyType) {
			case AuthUtill.AUTH_FINGER :
				// The boolean from verifyFinger is not checked. When it returns false, this call
				// shows no dialog and sends nothing to mAuthCallback.
				mAFinger.verifyFinger();
				break;
		}
	}
	
	/****************************************************************
	 * 
	 * 각 인증 객체에 대한 콜백에 대해서 선언하고 처리 하는 부분.
	 * 
	 ****************************************************************/
	// 지문인증
	private Android_CallBack androidCallBack = new Android_CallBack() {
    	/**
    	 * 등록
         * @param result - 등록 성공 여부
         * @param errMsg - String 타입 fail 시 사유 전달.
    	 */
		@Override
		public void onResultRegisterScan(boolean result, String errMsg) {
			// Forwards the result unchanged.
			mAuthCallback.onResultRegister(result, errMsg);
		}
		
		// 인증
    	/**
    	 * @param code - 요청 코드
    	 * @param success - boolean : true(지문비교 성공), false(지문비교 실패)
         * @param failedMsg - String 타입 fail 시 사유 전달. success 일경우 null.
    	 */
		@Override
		public void onResultFingerPrint(int code, boolean success, String failedMsg) {
			mAuthCallback.onResultVerify(code, success, failedMsg);
		}
	};
}
