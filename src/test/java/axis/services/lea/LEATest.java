/*
 * Checks LEA in ECB mode against fixed key, plaintext and ciphertext triples, one for each key
 * size, in both directions.
 */
package axis.services.lea;

import static org.junit.Assert.assertArrayEquals;

import axis.services.lea.symm.LEA;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * LEA gives the specification's test vectors for 128/192/256-bit keys (the key exchange and padded
 * payloads run in AxisAgentServerTest).
 */
@RunWith(RobolectricTestRunner.class)
public class LEATest {
	/**
	 * Converts a hex string into bytes two characters at a time, so "0f1e" gives {0x0f, 0x1e}. An
	 * odd trailing character is ignored, because the length is halved by integer division.
	 */
	private static byte[] hex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(2 * i, 2 * i + 2), 16);
		}
		return b;
	}

	@Test
	public void specificationVectors() {
		// Each row holds key, plaintext and ciphertext. Keys of 32, 48 and 64 hex characters give
		// 16-, 24- and 32-byte keys, and each text is a single 16-byte block.
		String[][] vectors = {
			{ "0f1e2d3c4b5a69788796a5b4c3d2e1f0", "101112131415161718191a1b1c1d1e1f", "9fc84e3528c6c6185532c7a704648bfd" },
			{ "0f1e2d3c4b5a69788796a5b4c3d2e1f0f0e1d2c3b4a59687", "202122232425262728292a2b2c2d2e2f", "6fb95e325aad1b878cdcf5357674c6f2" },
			{ "0f1e2d3c4b5a69788796a5b4c3d2e1f0f0e1d2c3b4a5968778695a4b3c2d1e0f", "303132333435363738393a3b3c3d3e3f", "d651aff647b189c13a8900ca27f9e197" },
		};
		for (String[] v : vectors) {
			// A separate mode object is used for each direction, so encryption and decryption each
			// start from their own init with the same key.
			BlockCipherMode enc = new LEA.ECB();
			enc.init(BlockCipher.Mode.ENCRYPT, hex(v[0]));
			assertArrayEquals(hex(v[2]), enc.update(hex(v[1])));
			BlockCipherMode dec = new LEA.ECB();
			dec.init(BlockCipher.Mode.DECRYPT, hex(v[0]));
			assertArrayEquals(hex(v[1]), dec.update(hex(v[2])));
		}
	}
}
