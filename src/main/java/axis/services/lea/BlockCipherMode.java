/*
 * Subclasses supply init and update; this base keeps only the key pair between the two exchange
 * steps. getInitKey must come before getFinalKey, which returns null until it has run. Each
 * getInitKey call replaces the pair, so only the last point sent matches. After freeInitKey,
 * getFinalKey returns null again.
 */
package axis.services.lea;

import java.math.BigInteger;
import java.security.AlgorithmParameters;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.interfaces.ECPublicKey;
import java.security.spec.ECGenParameterSpec;
import java.security.spec.ECParameterSpec;
import java.security.spec.ECPoint;
import java.security.spec.ECPublicKeySpec;

import javax.crypto.KeyAgreement;

/**
 * A block cipher mode, with the key exchange that keys it: ECDH on P-256. getInitKey gives this
 * side's public point (65 bytes, 0x04 | X | Y); getFinalKey takes the peer's point in the same
 * form and gives the 16-byte cipher key, the first 16 bytes of SHA-256 over the shared X.
 */
public abstract class BlockCipherMode {
	private static final int KEY_SIZE = 16;
	private static final int COORD_SIZE = 32;

	private KeyPair initKey = null;

	public abstract void init(BlockCipher.Mode mode, byte[] key);

	public abstract byte[] update(byte[] data);

	public byte[] getInitKey() {
		try {
			KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
			generator.initialize(new ECGenParameterSpec("secp256r1"));
			initKey = generator.generateKeyPair();
			ECPoint w = ((ECPublicKey) initKey.getPublic()).getW();
			byte[] point = new byte[1 + 2 * COORD_SIZE];
			point[0] = 0x04;
			putCoord(w.getAffineX(), point, 1);
			putCoord(w.getAffineY(), point, 1 + COORD_SIZE);
			return point;
		} catch (GeneralSecurityException e) {
			// A platform without EC or P-256 support fails here unchecked.
			throw new IllegalStateException(e);
		}
	}

	public byte[] getFinalKey(byte[] peer) {
		// Needs a pair, at least 65 bytes and the uncompressed prefix; bytes past 65 are ignored.
		if (initKey == null || peer == null || peer.length < 1 + 2 * COORD_SIZE || peer[0] != 0x04) {
			return null;
		}
		try {
			AlgorithmParameters parameters = AlgorithmParameters.getInstance("EC");
			parameters.init(new ECGenParameterSpec("secp256r1"));
			ECParameterSpec spec = parameters.getParameterSpec(ECParameterSpec.class);
			// Curve parameters are rebuilt so the peer coordinates become a public key on the same
			// curve.
			ECPoint w = new ECPoint(getCoord(peer, 1), getCoord(peer, 1 + COORD_SIZE));
			KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
			agreement.init(initKey.getPrivate());
			agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new ECPublicKeySpec(w, spec)), true);
			// generateSecret gives the shared X coordinate, which is hashed here.
			byte[] digest = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
			byte[] key = new byte[KEY_SIZE];
			System.arraycopy(digest, 0, key, 0, KEY_SIZE);
			return key;
		} catch (GeneralSecurityException e) {
			// Any GeneralSecurityException from these steps yields null instead of an exception.
			return null;
		}
	}

	public void freeInitKey() {
		initKey = null;
	}

	private static void putCoord(BigInteger value, byte[] out, int offset) {
		// toByteArray may give 33 bytes, with a leading sign zero, or fewer than 32; the last
		// bytes are copied right-aligned. So 33 bytes lose the zero, and 31 bytes start one byte
		// in, leaving a leading zero.
		byte[] raw = value.toByteArray();
		int length = Math.min(raw.length, COORD_SIZE);
		System.arraycopy(raw, raw.length - length, out, offset + COORD_SIZE - length, length);
	}

	private static BigInteger getCoord(byte[] in, int offset) {
		byte[] raw = new byte[COORD_SIZE];
		System.arraycopy(in, offset, raw, 0, COORD_SIZE);
		// Signum 1 reads the bytes as unsigned, so a set top bit does not make the value negative.
		return new BigInteger(1, raw);
	}
}
