package com.selvetra.ks;

/**
 * Signing with a stored certificate; each call writes the signature to out and returns its length,
 * or a negative KSException code.
 */
public class KSSign {

	public static int koscomBriefSign(byte[] out, byte[] data, String certPath, String passwd) {
		return KSNative.getInstance().a(out, data, certPath, passwd.getBytes());
	}

	public static int koscomCMSSign(byte[] out, byte[] data, String certPath, String passwd) {
		return KSNative.getInstance().b(out, data, certPath, passwd.getBytes());
	}

	public static int CMSSign(byte[] out, byte[] data, String certPath, String passwd) {
		return KSNative.getInstance().c(out, data, certPath, passwd.getBytes());
	}

	public static int briefSign(byte[] out, byte[] data, String certPath, String passwd) {
		return KSNative.getInstance().d(out, data, certPath, passwd.getBytes());
	}
}
