/*
 * Builds secure keypad input by SEED-encrypting one 16-byte block per key with Bouncy Castle and
 * hex-encoding it. The test then checks that KSKoscom decodes four blocks into "pZ!5", returns
 * null for input cut off by one hex digit, and gives FAIL_TRANSKEY_DECRYPT when signing with a
 * different key.
 */
package com.garvira.keypad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selvetra.ks.KSException;
import com.selvetra.ks.KSKoscom;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;
import org.junit.Test;

public class KeypadDecoderTest {

	/** One SEED block per key: set number and 1-based position, as the secure keypad sends them. */
	private static String block(byte[] key, int set, int position) {
		SEEDEngine engine = new SEEDEngine();
		engine.init(true, new KeyParameter(key));
		// The plaintext is zero apart from byte 0 (set number) and byte 1 (1-based position).
		byte[] plain = new byte[16];
		plain[0] = (byte) set;
		plain[1] = (byte) position;
		byte[] encrypted = new byte[16];
		engine.processBlock(plain, 0, encrypted, 0);
		StringBuilder hex = new StringBuilder();
		// Two lowercase hex digits per byte, so each block is 32 characters long.
		for (byte b : encrypted)
			hex.append(String.format("%02x", b));
		return hex.toString();
	}

	@Test
	public void decodesKeypadBlocksIntoCharacters() {
		byte[] key = "0123456789abcdef".getBytes();
		String input = block(key, 1, 16) + block(key, 2, 26) + block(key, 4, 1) + block(key, 5, 5);
		assertEquals("pZ!5", KSKoscom.checkTransKey(input, key, "SEED"));
		// Dropping the first hex digit shifts every block boundary, and decoding gives null.
		assertNull(KSKoscom.checkTransKey(input.substring(1), key, "SEED"));
		// a wrong key fails as one: -3501 before any signing
		assertEquals(KSException.FAIL_TRANSKEY_DECRYPT, KSKoscom.koscomSignTransKey(new byte[64], new byte[4], "", input, "fedcba9876543210".getBytes(), "SEED"));
	}
}
