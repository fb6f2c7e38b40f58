package com.alnolia.fidocombo.lib_authwrapper;

/**
 * BiometricAuth callback Interface. 
 * 각 인증타입 별 Callback은 해당 Interface를 상속(imple)받은 후 onResult~ 각 함수를 재정의(override) 하고 
 * Set한 콜백 데이터가 이 값들을 주입 해 준다.
 */
public interface Auth_callback {
	/**
	 * code is Android_Finger's request code. failedMsg is null when success is true.
	 */
	void onResultVerify(int code, boolean success, String failedMsg);
	void onResultRegister(boolean success, String resultMsg);
}
