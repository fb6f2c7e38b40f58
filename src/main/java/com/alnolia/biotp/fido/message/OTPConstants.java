/*
 * Constants shared by the FIDO code. The CALL_FIDO_* values are passed as the location in which
 * the FIDO client is searched for. The three request codes tag each operation's Intent so its
 * result can be matched later.
 */
package com.alnolia.biotp.fido.message;

public class OTPConstants {

	public static final int CALL_FIDO_DEFAULT = 0;
	public static final int CALL_FIDO_BIOTP = 1;
	public static final int CALL_FIDO_CHOOSE = 2;
	public static final int CALL_FIDO_BIOTP_INAPP = 3;

	public static final String ID_RND_SEEDKEY = "RND_SEED_KEY";
	public static final String ID_RND_CHALLENGE = "RND_CHALLENGE";
	public static final String ID_OTP_PUB_KEY = "OTP_PUB_KEY";
	
	public static final String BIOTP_FIDO_CLIENT = "com.alnolia.fido.fidoclient"; 

	// 등록요청 RequestCode
	public static final int REG_REQUEST_CODE = 176;
		
	// 인증요청 RequestCode
	public static final int AUTH_REQUEST_CODE = 177;
			
	// 등록삭제요청 RequestCode
	public static final int DEREG_REQUEST_CODE = 178;
}
