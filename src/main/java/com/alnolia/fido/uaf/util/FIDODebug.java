package com.alnolia.fido.uaf.util;

import com.alnolia.fidocombo.authenticator.common.auth.command.UserNameKeyHandle;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;

/**
 * Debug switch of the FIDO code and the value comparisons its equal methods use.
 */
public class FIDODebug {

	/** When true, the FIDO code writes its debug logs. */
	public static boolean Debug = false;

	public static String getDateTimeString() {
		return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
	}

	public static boolean equal(Byte a, Byte b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equal(Short a, Short b) {
		return a == null ? b == null : a.equals(b);
	}

	public static boolean equal(byte[] a, byte[] b) {
		return Arrays.equals(a, b);
	}

	public static boolean equal(byte[][] a, byte[][] b) {
		return Arrays.deepEquals(a, b);
	}

	public static boolean equal(UserNameKeyHandle[] a, UserNameKeyHandle[] b) {
		if (a == null || b == null)
			return a == b;
		if (a.length != b.length)
			return false;
		for (int i = 0; i < a.length; i++) {
			if (!a[i].equal(b[i]))
				return false;
		}
		return true;
	}
}
