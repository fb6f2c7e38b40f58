/*
 * Shared constants for the fingerprint flow: a log tag, three integer device-readiness states and
 * five string result values that callers compare against.
 */
package com.alnolia.fidocombo.lib_fingerauth.util;

public class FingerResult {
	public static final String TAG = "FingerScan";

	public static final int STATE_UNABLE_DEVICE = 100;
	public static final int STATE_NOT_REGI_FINGER = 101;
	public static final int STATE_ABLE = 102;
	
	public static final String SUCCESS = "SUCCESS";
	public static final String USER_CANCEL = "USER_CANCEL";
	public static final String FAIL = "FAIL";
	public static final String NOT_SUPPORT = "NOT_SUPPORT";
	public static final String NOT_REGI = "NOT_REGI";
}
