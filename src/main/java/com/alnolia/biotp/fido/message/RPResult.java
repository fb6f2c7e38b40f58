/*
 * A result code paired with a description, which RPClientHelper records after a failure. Codes
 * taken from the FIDO client or the server can also land here, so compare against SUCCESS (161)
 * rather than zero.
 */
package com.alnolia.biotp.fido.message;

public class RPResult {
	
	// 성공
	public static final int SUCCESS = 161;
	
	// Intent에서 오류가 발생한 경우
	public static final int ERROR_CHECK_STEP_API = 224;
	public static final int ERROR_INVAILD_PARAMETER = 225;
	public static final int ERROR_HTTP_EXCEPTION = 226;
	public static final int ERROR_NOT_MATCH_FIDO_CLIENT = 227;
	public static final int ERROR_AUTHENTICATION_FAIL_SERVER = 228;
	public static final int ERROR_STATUSCODE = 229;
	public static final int ERROR_UNKONW = 233;
	
	/**
	 * Always overwritten by the constructor.
	 */
	private int mResultCode = SUCCESS;
	private String mDescription = null;
	
	public int getErrorCode() {
		return mResultCode;
	}
	
	public String getDescription() {
		return mDescription;
	}
	
	public RPResult(final int resultCode, final String desc) {
		mResultCode = resultCode;
		mDescription = desc;
	}
	
}
