/*
 * Exposes functions of a native library to Java: encryption and decryption tied to a Context, key
 * and certificate lookup by number, and a device value query. Each public wrapper calls one native
 * method and logs any Exception. It then returns null, or for the key and certificate a hex string
 * built by toHex.
 */
package com.alnolia.fidocombo.authenticator.common.auth.utility;

import android.content.Context;

import com.alnolia.fidocombo.fidoclient.util.CustomLog;

/**
 * WrapKey nativeLib 클래스
 * 
 */
public class WrapKey {
	static {
		// Runs once, when the class is first used. If the library cannot load,
		// UnsatisfiedLinkError is an Error and escapes every catch below.
		System.loadLibrary("mirae");
	}
	
	/**
	 * A failing native call is logged and yields null, so callers must check for null instead of
	 * relying on the declared exception.
	 */
	public static byte[] encryptWithWrapkey(Context ctxt, byte[] encData) throws Exception {
		byte[] encodedData = null;
		try {
			encodedData = nativeEncrypt(ctxt, encData);
		} catch (Exception e) {
			CustomLog.s("FIDO", "Exception : " + e);
		}
		return encodedData;
	}

	public static byte[] decryptWithWrapkey(Context ctxt, byte[] decData) throws Exception {
		byte[] encodedData = null;
		try {
			encodedData = nativeDecrypt(ctxt, decData);
		} catch (Exception e) {
			CustomLog.s("FIDO", "Exception : " + e);
		}
		return encodedData;
	}
	
	/**
	 * A null result from the native side becomes an empty string through toHex.
	 */
	public static String getPrivKey(int keyNm) throws Exception {
		byte[] privKey = null;
		try {
			privKey = nativeGetPrivKey(keyNm);
		} catch (Exception e) {
			CustomLog.s("FIDO", "Exception : " + e);
		}
		return toHex(privKey);
	}
	
	public static String getCert(int keyNm) throws Exception {
		byte[] cert = null;
		try {
			cert = nativeGetCert(keyNm);
		} catch (Exception e) {
			CustomLog.s("FIDO", "Exception : " + e);
		}
		return toHex(cert);
	}
	
	/**
	 * The value is only logged and never returned.
	 */
	public static void getDeviceValue(Context ctxt, int option) throws Exception {
		String value = null;
		try {
			value = nativeGetDeviceValue(ctxt, option);
			CustomLog.s("FIDO", "value : " + value + " type : " + option); 
		} catch (Exception e) {
			CustomLog.s("FIDO", "Exception : " + e);
		}
	}
	
	private static final String HEX = "0123456789ABCDEF";
	public static String toHex (byte[] b) {
		if (b == null) {
			return "";
		}
		StringBuffer buf = new StringBuffer(2 * b.length);
		for (int i = 0; i < b.length; ++i) {
			appendHex(buf, b[i]);
		}
		return buf.toString();
	}
	/**
	 * Masking with 0x0F after the shift drops the sign bits. Byte 0xAF is -81; -81 >> 4 is -6, and
	 * -6 & 0x0F is 10, giving "A". Then -81 & 0x0F is 15, giving "F".
	 */
	public static void appendHex (StringBuffer buf, byte b) {
		buf.append(HEX.charAt((b >> 4) & 0x0F)).append(HEX.charAt(b & 0x0F));
	}
	
	/**
	 * Implemented in the library loaded by the static block; the wrappers above call the first
	 * five.
	 */
	public static native byte[] nativeEncrypt(Context ctxt, byte[] encData);
	public static native byte[] nativeDecrypt(Context ctxt, byte[] decData);
	public static native byte[] nativeGetPrivKey(int keyNm);
	public static native byte[] nativeGetCert(int keyNm);
	public static native String nativeGetDeviceValue(Context ctxt, int option);
	public static native byte[] nativeEncryptwithWrapKey(byte[] key, byte[] data);
	public static native byte[] nativeDecryptwithWrapKey(byte[] key, byte[] data);
	public static native byte[] getAttestCerts();
	public static native byte[] getAttestPrivKey();
}
