package com.alnolia.fidocombo.lib_fingerauth.util;

import android.util.Log;

import com.alnolia.fidocombo.fidoclient.util.CustomLog;

/**
 * Logger
 * <pre>
 * 로그 출력 유틸
 * </pre>
 **/
public final class F_Logger
{
	/**
	 * The levels use the same numbers as android.util.Log priorities. NOTLOG is above every level,
	 * so setting it silences all methods here.
	 */
	public static final int VERBOSE = 2;
	public static final int DEBUG = 3;
	public static final int INFO = 4;
	public static final int WARN = 5;
	public static final int ERROR = 6;
	public static final int NOTLOG = 10;

	/** log level. */
	public static int mLevel = ERROR;
	
	/**
	 * Return log level.
	 * 
	 * @return int level
	 */
	public static int getLevel()
	{
		return mLevel;
	}

	/**
	 * Set log level.
	 * 
	 * @param level
	 */
	public static void setLevel(final int level)
	{
		mLevel = level;
	}
	
	/**
	 * Send a VERBOSE log message.
     *
	 * @param tag
	 * @param msg
	 */
	public static void v(final String tag, final String msg) 
	{
		// A message is written only when mLevel is at or below the method's level. With the
		// default ERROR, only e() writes.
		if (mLevel <= VERBOSE)			
			CustomLog.s("FIDO", msg);
		
	}

	/**
	 * 
	 * Send a DEBUG log message.
	 *
	 * @param tag
	 * @param msg
	 */
	public static void d(final String tag, final String msg) {
		if (mLevel <= DEBUG)			
			CustomLog.s("FIDO", msg);
	}

	/**
	 * Send a INFO log message.
	 * @param tag
	 * @param msg
	 */
	public static void i(final String tag, final String msg) {
		if (mLevel <= INFO)
			CustomLog.s("FIDO", msg);
	}

	/**
	 * Send a WARNING log message.
	 *
	 * @param tag
	 * @param msg
	 */
	public static void w(final String tag, final String msg) {
		// Only w() uses the caller's tag with android Log. The other methods ignore tag and log
		// under "FIDO".
		if (mLevel <= WARN)
			Log.w(tag, msg);
	}

	/**
	 * Send a ERROR log message.
	 *
	 * @param tag
	 * @param msg
	 */
	public static void e(final String tag, final String msg) {
		if (mLevel <= ERROR)
			CustomLog.e("FIDO", msg);
	}
}
