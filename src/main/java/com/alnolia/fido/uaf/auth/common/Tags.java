package com.alnolia.fido.uaf.auth.common;

/**
 * Values of the authentication mode in an assertion's ASSERTION_INFO.
 */
public class Tags {
	public static final byte Value_User_Explicitly_Verified = 0x01;
	public static final byte Value_User_Explicitly_Confirm_Tranaction_Content = 0x02;
}
