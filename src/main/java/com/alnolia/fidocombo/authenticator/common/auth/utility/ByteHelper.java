/*
 * Converts between hex text and byte arrays, copies a slice of an array and joins arrays end to
 * end.
 */
package com.alnolia.fidocombo.authenticator.common.auth.utility;

/**
 * Hex text and byte array helpers of the authenticator.
 */
public class ByteHelper {

	public static String byteArrayToHexString(byte[] bytes) {
		return WrapKey.toHex(bytes);
	}

	public static byte[] hexToByteArray(String hex) {
		// Two characters make one byte, so an odd length drops the last character: "0A1" gives
		// {0x0A}.
		byte[] ret = new byte[hex.length() / 2];
		for (int i = 0; i < ret.length; i++)
			ret[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
		return ret;
	}

	public static byte[] copyByteArray(byte[] src, int offset, int length) {
		byte[] ret = new byte[length];
		System.arraycopy(src, offset, ret, 0, length);
		return ret;
	}

	/** Concatenates the arrays in order; null arrays are skipped. */
	public static byte[] mergeMultipleByteArray(byte[]... arrays) {
		// The first pass sizes the result so the second pass can copy straight in: {1,2}, null and
		// {3} give the three bytes {1,2,3}.
		int total = 0;
		for (byte[] a : arrays)
			total += (a == null) ? 0 : a.length;
		byte[] ret = new byte[total];
		int pos = 0;
		for (byte[] a : arrays) {
			if (a == null)
				continue;
			System.arraycopy(a, 0, ret, pos, a.length);
			pos += a.length;
		}
		return ret;
	}
}
