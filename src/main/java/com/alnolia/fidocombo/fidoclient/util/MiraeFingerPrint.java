/*
 * Static helpers around the local PIN and fingerprint authenticators: starting their activities,
 * deleting stored registrations and PIN users, keeping a first-run flag in shared preferences, and
 * checking fingerprint support. The fingerprint status check goes through AuthWrapper with the
 * shared no-op callback. The key checks go through FingerPrintKey under a single alias.
 */
package com.alnolia.fidocombo.fidoclient.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.FingerPrintKey;
import com.alnolia.fidocombo.authenticator.finger.local.FingerProcessActivity;
import com.alnolia.fidocombo.authenticator.pin.local.PINDBHelper;
import com.alnolia.fidocombo.authenticator.pin.local.PinVerificationActivity;
import com.alnolia.fidocombo.lib_authwrapper.AuthWrapper;
import com.alnolia.fidocombo.lib_authwrapper.Auth_callback;
import com.alnolia.fidocombo.lib_authwrapper.util.AuthUtill;

import java.util.HashMap;

public class MiraeFingerPrint {
	
	/**
	 * 실행 정보가 저장될 파일명
	 */
	private static final String MIRAE_FIDO_PREF_NAME = "mirae_fido";
	
	/*
	 * Callback method that relay results of user verification from Authenticator Manager. 
	 */
	public static Auth_callback authCallback = new Auth_callback() {

		// Both handlers are empty, so any result relayed through this callback is dropped.
		@Override
		public void onResultRegister(boolean isSuccess,
				String replyMsg) {
		}

		@Override
		public void onResultVerify(int mode,
				boolean isSuccess, String result) {
		}
	};


	/**
	 * Opens the PIN screen in change mode for the given user, passing the extras change and user.
	 */
	public static void settingsPin(Context context, String username) {

		Intent intent = new Intent(context.getApplicationContext(), PinVerificationActivity.class);
		//change 모드로 실행하기 위해
		intent.putExtra("change", true);
		intent.putExtra("user", username);
		
		context.startActivity(intent);
	}

	
	/**
	 * ASMDBHelper에 저장된 등록 정보 삭제
	 * @param context
	 * @param keyID
	 * @return
	 */
	public static boolean deregAuthenticator(Context context, String keyID) {

		return ASMDBHelper.getInstance(context).deleteASMRegisterInfo(keyID);
	}

	public static int deleteFIDOData(Context context) {
		return ASMDBHelper.getInstance(context).deleteASMRegisterInfo();
	}

	// Dereg Pin
	// ============================================================================================
	public static boolean deregPin(Context context, String username) {

		return PINDBHelper.getInstance(context).deleteUser(username);
	}

	public static boolean getFirstRun(Context context) {
		
		SharedPreferences pref = context.getSharedPreferences(MIRAE_FIDO_PREF_NAME,Context.MODE_PRIVATE);
		// Defaults to true when the flag has never been written.
		return pref.getBoolean("FIRST_RUN", true);
	}
	public static void setFirstRun(Context context, boolean state) {
		SharedPreferences pref = context.getSharedPreferences(MIRAE_FIDO_PREF_NAME,Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("FIRST_RUN", state);
		editor.commit();
	}



	public static int checkStatusFingerPrint(Context context) {

		int testMode = 0;

		AuthWrapper authWrapper = new AuthWrapper(context, authCallback, testMode);
		
		// Selects the finger authenticator with no verification data. The state from
		// checkAuthState is logged and passed through unchanged.
		authWrapper.setUserVerificationType(AuthUtill.AUTH_FINGER, null/*nonVerify*/);
		
		int authState = authWrapper.checkAuthState();
		
		CustomLog.logSystem("FIDO", "finger authstate : " + authState);
		
		return authState;
	}




	public static boolean isSupportedFingerOSVersion() {

		// Greater than 22 means API level 23 or later. saveEnrolledFingerPrint and
		// checkNewEnrollFingerPrint use the same cutoff and return false below it without touching
		// FingerPrintKey.
		if( Build.VERSION.SDK_INT > 22 ){
			return true;
		}
		
		return false;
	}

	/**
	 * 지문 유효 시간 설정
	 * @param time 유효시간 (초)
	 */
	public static void setExpiredFingerDialogTime( int time ){
		// Stores the value in the static MiraeConstants field, which starts at 60 seconds and is
		// shared across the process.
		MiraeConstants.expiredFingerDialogTime = time;
	}

	public static int getExpiredFingerDialogTime() {

		return MiraeConstants.expiredFingerDialogTime;
	}

	/**
	 * new feature check the enrolled new Finger
	 * @return
	 */
	
	public static boolean saveEnrolledFingerPrint(){
		
		if( Build.VERSION.SDK_INT > 22 ){
			// Uses the same alias as checkNewEnrollFingerPrint, which calls initCipher on it. The
			// result of createKey is returned as is.
			return FingerPrintKey.createKey("FingerMirae");
		}
		
		
		return false;
	}
	
	public static boolean checkNewEnrollFingerPrint(){
		
		if( Build.VERSION.SDK_INT > 22 ){
			return FingerPrintKey.initCipher("FingerMirae");
		}
		
		return false;	
	}

	
	public static void userVerificationFinger(Context context, String USERNAME, HashMap<String, String> fingerMsg) {
	
		// Launches the finger screen with op type 2 (OPTYPE_DEREG), the user and the message map.
		// The caller's onActivityResult receives the outcome under request code 1500.
		Intent intent = new Intent(context.getApplicationContext(), FingerProcessActivity.class);
		intent.putExtra("opType", MiraeConstants.OPTYPE_DEREG);
		intent.putExtra("user", USERNAME);
		intent.putExtra("fingerMsg", fingerMsg);
	
		// The context must be an Activity, because the launch below casts it.
		CustomLog.logSystem("FIDO", "Dereg startFingerRequest");
	
		((Activity)context).startActivityForResult(intent, MiraeConstants.REQUEST_CODE_USER_VERIFICATION);
	}
}
