package com.alnolia.fidocombo.lib_authwrapper.util;

/**
 * Each group uses its own range, so a state code never equals a verify type.
 */
public class AuthUtill {

	// Auth callback result.
	public static final int SUCCESS 		= 0;
	public static final int USER_CANCEL 	= 1; // 사용자가 임의로 앱을 종료하던가 취소를 누른 경우 (성공/실패 여부도 아니고 주체가 사용자임)
	
	// Verify types.
	public static final int AUTH_FINGER 	= 101;
	/**
	 * setUserVerificationType builds nothing for AUTH_VOICE or AUTH_PASSCODE.
	 */
	public static final int AUTH_VOICE 		= 102;
	public static final int AUTH_PASSCODE 	= 103;
	
	// Auth states.
	public static final int STATE_ABLE_USER 		= 201;
	public static final int STATE_NEED_REGI_AUTH	= 202;
	public static final int STATE_UNABLE_USER 		= 203;	
		
	// common values.
	public static final int INVALID_AUTH_TYPE 	= 301;
}
