package com.garvira.keypad;

import org.bouncycastle.crypto.engines.SEEDEngine;
import org.bouncycastle.crypto.params.KeyParameter;

/**
 * SEED block cipher (128-bit key and block) that decrypts the secure keypad's blocks.
 */
public class BlockCipher2 {
	private final SEEDEngine engine = new SEEDEngine();

	public void init(byte[] key) {
		engine.init(false, new KeyParameter(key));
	}

	/** Decrypts length bytes (one block) of in into out under key. */
	public void decryptBlock(byte[] key, byte[] in, int length, byte[] out) {
		engine.init(false, new KeyParameter(key));
		engine.processBlock(in, 0, out, 0);
	}
}
