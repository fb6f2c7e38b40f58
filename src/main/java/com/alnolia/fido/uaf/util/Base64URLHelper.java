package com.alnolia.fido.uaf.util;

import java.util.Base64;

/**
 * base64url without padding, as UAF messages carry binary values.
 */
public class Base64URLHelper {

	public static byte[] decode(String str) {
		return Base64.getUrlDecoder().decode(str);
	}

	public static String encodeToString(byte[] data) {
		return Base64.getUrlEncoder().withoutPadding().encodeToString(data);
	}

	/** Plain base64, for log output. */
	public static String encodeToPlainString(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
