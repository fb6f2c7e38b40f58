package com.selvetra.ks;

import java.security.DigestException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * SHA-1 digest in update/doFinal form.
 */
public class KSSha1 {
	private final MessageDigest digest;

	public KSSha1() {
		try {
			digest = MessageDigest.getInstance("SHA-1");
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	public void update(byte[] data, int offset, int length) {
		digest.update(data, offset, length);
	}

	/** Writes the 20-byte digest at out[offset] and resets the digest. */
	public int doFinal(byte[] out, int offset) {
		try {
			return digest.digest(out, offset, 20);
		} catch (DigestException e) {
			throw new IllegalStateException(e);
		}
	}
}
