/*
 * Gates Android log output behind static flags, one per method family, and each family writes
 * under its own fixed tag. The flags default to false, so nothing is logged until a caller sets
 * them. Only printLogEnabled has a setter; the others are assigned directly. The one-letter
 * methods forward to the full ones.
 */
package com.alnolia.fidocombo.fidoclient.util;

import android.util.Log;

public class CustomLog {
	
	//[FClient]
	public static final String LOGPREFIX = "[FClient]";
	//enables logTagged output
	public static boolean printLogEnabled;
	//enables logInfo output
	public static boolean infoLogEnabled;
	//enables logFinger output
	public static boolean fingerLogEnabled;
	//enables logSystem output
	public static boolean systemLogEnabled;
	//enables logBulkTest output
	public static boolean bulkTestLogEnabled;
	//enables logError output
	public static boolean errorLogEnabled; 
	
	/**
	 * Prefixes the message with LOGPREFIX and the class's simple name.
	 */
	public static void logTagged(Class<?> clazz, String msg) {
		if( printLogEnabled )
			Log.v("FIDO_OTP", LOGPREFIX + "[" + clazz.getSimpleName() + "] " + msg );
	}
	
	/**
	 * The clazz argument is not included in the output.
	 */
	public static void logInfo(Class<?> clazz, String msg) {
		if( infoLogEnabled )
			Log.v("FIDO_Client", " [FIDOClient] " + msg );
	}
	
	public static void logBulkTest(Class<?> clazz, String msg) {

		if( bulkTestLogEnabled )
		{
			// An empty message is logged as a single space. A null message throws
			// NullPointerException when this flag is on.
			if( msg.length() == 0 )
				Log.v("FIDO_BulkTest", " ");
			else
				Log.v("FIDO_BulkTest", msg);
		}
	}
	
	/**
	 * The level argument is not used, and the same holds for logError and logFinger.
	 */
	public static void logSystem(String level, String msg)
	{
		if( systemLogEnabled )
			Log.v("FIDOClientLib", "[FIDOClientLib] " + msg);
	}
	
	public static void logError(String level, String msg)
	{
		if( errorLogEnabled )
			Log.e("FIDOClientLib", "[FIDOClientLib] " + msg);
	}

	public static void logFinger(String level, String msg)
	{
		if( fingerLogEnabled )
			Log.v("MiraeFinger", "[MiraeFinger] " + msg);
	}
	
	/** Short form of logTagged. */
	public static void p(Class<?> clazz, String msg) {
		logTagged(clazz, msg);
	}

	/** Short form of logInfo. */
	public static void i(Class<?> clazz, String msg) {
		logInfo(clazz, msg);
	}

	/** Short form of logSystem. */
	public static void s(String level, String msg) {
		logSystem(level, msg);
	}

	/** Short form of logError. */
	public static void e(String level, String msg) {
		logError(level, msg);
	}
	
	public static void setPrintable(boolean logPrint)
	{
		printLogEnabled = logPrint;
	}
}
