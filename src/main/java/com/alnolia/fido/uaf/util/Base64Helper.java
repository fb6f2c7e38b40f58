package com.alnolia.fido.uaf.util;

import java.util.Base64;

/**
 * Standard base64; decoding also takes the url-safe alphabet (JWT parts).
 */
public class Base64Helper {

	public static byte[] decode(String str) {
		return Base64.getMimeDecoder().decode(str.replace('-', '+').replace('_', '/'));
	}

	public static String encodeToString(byte[] data) {
		return Base64.getEncoder().encodeToString(data);
	}
}
