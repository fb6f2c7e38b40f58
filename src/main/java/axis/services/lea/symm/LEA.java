/*
 * Implements the LEA block cipher on 16-byte blocks, with a nested ECB mode. init expands the key
 * once into a table of six 32-bit words per round and records the direction. processBlock then
 * runs the rounds forward to encrypt, or undoes them in reverse to decrypt, reading and writing
 * words little-endian. init must come before processBlock.
 */
package axis.services.lea.symm;

import axis.services.lea.BlockCipher;
import axis.services.lea.BlockCipherMode;

/**
 * LEA, the 128-bit block cipher of KS X 3246 (128/192/256-bit keys, 24/28/32 rounds), with its
 * ECB mode.
 */
public class LEA extends BlockCipher {
	private static final int BLOCK_SIZE = 16;
	/**
	 * Key-schedule constants; round i uses entry i mod 4, 6 or 8 for 16-, 24- or 32-byte keys.
	 */
	private static final int[] DELTA = { 0xc3efe9db, 0x44626b02, 0x79e27c8a, 0x78df30ec,
			0x715ea49e, 0xc785da0a, 0xe04ef22a, 0xe5c40957 };

	private Mode mode;
	private int rounds;
	private int[][] roundKeys;

	@Override
	public void init(Mode opmode, byte[] key) {
		mode = opmode;
		// The key must be 16, 24 or 32 bytes, because its length sets both the word count here and
		// the round count below.
		int[] t = new int[key.length / 4];
		for (int i = 0; i < t.length; i++) {
			t[i] = loadInt(key, i * 4);
		}
		rounds = (key.length == 16) ? 24 : (key.length == 24) ? 28 : 32;
		// Rows are allocated up front because the 32-byte branch writes into roundKeys[i] in
		// place, while the other two branches replace the row.
		roundKeys = new int[rounds][6];
		for (int i = 0; i < rounds; i++) {
			int delta = DELTA[i % (t.length == 4 ? 4 : t.length == 6 ? 6 : 8)];
			if (t.length == 4) {
				t[0] = Integer.rotateLeft(t[0] + Integer.rotateLeft(delta, i), 1);
				t[1] = Integer.rotateLeft(t[1] + Integer.rotateLeft(delta, i + 1), 3);
				t[2] = Integer.rotateLeft(t[2] + Integer.rotateLeft(delta, i + 2), 6);
				t[3] = Integer.rotateLeft(t[3] + Integer.rotateLeft(delta, i + 3), 11);
				// A 16-byte key yields only four words, so t[1] fills three of the six slots.
				roundKeys[i] = new int[] { t[0], t[1], t[2], t[1], t[3], t[1] };
			} else if (t.length == 6) {
				t[0] = Integer.rotateLeft(t[0] + Integer.rotateLeft(delta, i), 1);
				t[1] = Integer.rotateLeft(t[1] + Integer.rotateLeft(delta, i + 1), 3);
				t[2] = Integer.rotateLeft(t[2] + Integer.rotateLeft(delta, i + 2), 6);
				t[3] = Integer.rotateLeft(t[3] + Integer.rotateLeft(delta, i + 3), 11);
				t[4] = Integer.rotateLeft(t[4] + Integer.rotateLeft(delta, i + 4), 13);
				t[5] = Integer.rotateLeft(t[5] + Integer.rotateLeft(delta, i + 5), 17);
				roundKeys[i] = new int[] { t[0], t[1], t[2], t[3], t[4], t[5] };
			} else {
				int[] rot = { 1, 3, 6, 11, 13, 17 };
				for (int j = 0; j < 6; j++) {
					// The eight words are used cyclically: round 0 updates t[0]..t[5], and round 1
					// updates t[6], t[7], then t[0]..t[3].
					int k = (6 * i + j) % 8;
					t[k] = Integer.rotateLeft(t[k] + Integer.rotateLeft(delta, i + j), rot[j]);
					roundKeys[i][j] = t[k];
				}
			}
		}
	}

	@Override
	public int processBlock(byte[] in, int inOffset, byte[] out, int outOffset) {
		int x0 = loadInt(in, inOffset);
		int x1 = loadInt(in, inOffset + 4);
		int x2 = loadInt(in, inOffset + 8);
		int x3 = loadInt(in, inOffset + 12);
		if (mode == Mode.ENCRYPT) {
			for (int i = 0; i < rounds; i++) {
				int[] rk = roundKeys[i];
				// The old x0 moves to x3 unchanged, which lets decryption recover it directly.
				int y0 = Integer.rotateLeft((x0 ^ rk[0]) + (x1 ^ rk[1]), 9);
				int y1 = Integer.rotateRight((x1 ^ rk[2]) + (x2 ^ rk[3]), 5);
				int y2 = Integer.rotateRight((x2 ^ rk[4]) + (x3 ^ rk[5]), 3);
				x3 = x0;
				x0 = y0;
				x1 = y1;
				x2 = y2;
			}
		} else {
			for (int i = rounds - 1; i >= 0; i--) {
				int[] rk = roundKeys[i];
				// Inverts one round: y0 is the old x0 carried in x3, and each later word comes
				// from undoing the rotation, subtracting the known neighbour term and removing its
				// key XOR.
				int y0 = x3;
				int y1 = (Integer.rotateRight(x0, 9) - (y0 ^ rk[0])) ^ rk[1];
				int y2 = (Integer.rotateLeft(x1, 5) - (y1 ^ rk[2])) ^ rk[3];
				int y3 = (Integer.rotateLeft(x2, 3) - (y2 ^ rk[4])) ^ rk[5];
				x0 = y0;
				x1 = y1;
				x2 = y2;
				x3 = y3;
			}
		}
		storeInt(x0, out, outOffset);
		storeInt(x1, out, outOffset + 4);
		storeInt(x2, out, outOffset + 8);
		storeInt(x3, out, outOffset + 12);
		return BLOCK_SIZE;
	}

	@Override
	public int getBlockSize() {
		return BLOCK_SIZE;
	}

	@Override
	public String getAlgorithmName() {
		return "LEA";
	}

	@Override
	public void reset() {
	}

	private static int loadInt(byte[] b, int off) {
		// Little-endian: bytes 01 02 03 04 load as 0x04030201, and storeInt writes the reverse.
		return (b[off] & 0xff) | (b[off + 1] & 0xff) << 8 | (b[off + 2] & 0xff) << 16 | (b[off + 3] & 0xff) << 24;
	}

	private static void storeInt(int v, byte[] b, int off) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >>> 8);
		b[off + 2] = (byte) (v >>> 16);
		b[off + 3] = (byte) (v >>> 24);
	}

	/** Electronic codebook: each whole 16-byte block of the input on its own. */
	public static class ECB extends BlockCipherMode {
		private final LEA engine = new LEA();

		@Override
		public void init(Mode mode, byte[] key) {
			engine.init(mode, key);
		}

		@Override
		public byte[] update(byte[] data) {
			// Rounds the length down to whole blocks, so a 40-byte input yields 32 bytes and the
			// last 8 are dropped.
			byte[] out = new byte[data.length / BLOCK_SIZE * BLOCK_SIZE];
			for (int off = 0; off < out.length; off += BLOCK_SIZE) {
				engine.processBlock(data, off, out, off);
			}
			return out;
		}
	}
}
