package com.selvetra.ks;

import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Client side of the CRL server's key exchange (ECDH P-256) and of the messages sent under the
 * agreed key (AES-128-CBC, the IV in front).
 */
public class KSClient {
	private KeyPair keyPair;
	private SecretKeySpec sessionKey;

	/** Starts an exchange; returns the public key to send. */
	public byte[] keyInit() throws GeneralSecurityException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
		generator.initialize(256);
		keyPair = generator.generateKeyPair();
		return keyPair.getPublic().getEncoded();
	}

	/** Completes the exchange with the server's public key; 0 or KS_FAIL_EXCHANGE_KEY. */
	public int keyFinal(byte[] serverKey) {
		if (keyPair == null || serverKey == null)
			return KSException.KS_FAIL_EXCHANGE_KEY;
		try {
			KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
			agreement.init(keyPair.getPrivate());
			agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(serverKey)), true);
			byte[] secret = MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret());
			sessionKey = new SecretKeySpec(Arrays.copyOf(secret, 16), "AES");
			return KSException.SUCC;
		} catch (GeneralSecurityException e) {
			return KSException.KS_FAIL_EXCHANGE_KEY;
		}
	}

	public byte[] encrypt(byte[] data) throws GeneralSecurityException {
		byte[] iv = new byte[16];
		new SecureRandom().nextBytes(iv);
		Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
		cipher.init(Cipher.ENCRYPT_MODE, sessionKey, new IvParameterSpec(iv));
		byte[] body = cipher.doFinal(data);
		byte[] out = new byte[iv.length + body.length];
		System.arraycopy(iv, 0, out, 0, iv.length);
		System.arraycopy(body, 0, out, iv.length, body.length);
		return out;
	}
}
