/*
 * Opens, checks and re-encrypts password-protected PKCS#8 private key files. Each path goes
 * through keySpec, which decrypts the file with the password and accepts the result only if it
 * parses as an RSA private key. readPrivateKey and decrypt build on keySpec for the password check
 * and the self-verify. changeBytePassword and getRandom use the decoded spec directly. The public
 * methods report failure as KSException codes, false or null.
 */
package com.selvetra.ks;

import org.bouncycastle.asn1.ASN1Encodable;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.ASN1Primitive;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PKCSObjectIdentifiers;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.asn1.x509.AlgorithmIdentifier;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Password protected private key files (PKCS#8 EncryptedPrivateKeyInfo, PBES2).
 */
public class KSPkcs8Util {
	/** Attribute of the private key that holds the identity-check random value. */
	private static final ASN1ObjectIdentifier RANDOM_NUM = new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.3");

	public int changePassword(String keyPath, String oldPwd, String newPwd) {
		// String passwords become bytes in the platform default charset, so a byte caller must
		// pass the same encoding to open the same file.
		return changeBytePassword(keyPath, oldPwd.getBytes(), newPwd.getBytes());
	}

	public boolean checkPassword(String keyPath, String pwd) {
		return checkBytePassword(keyPath, pwd.getBytes());
	}

	/** Encrypts the key file again under newPwd with the same algorithm; 0 or an error code. */
	public int changeBytePassword(String keyPath, byte[] oldPwd, byte[] newPwd) {
		try {
			EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(KSUtil.readFile(keyPath));
			// Decrypting with the old password first makes a wrong oldPwd return
			// KS_INVALID_PASSWORD before anything is written.
			byte[] plain = keySpec(info, oldPwd).getEncoded();
			String algorithm = info.getAlgParameters().toString();
			// The cipher takes its algorithm name from the file's own parameters, so the new file
			// keeps the old scheme.
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.ENCRYPT_MODE, SecretKeyFactory.getInstance(algorithm)
					.generateSecret(new PBEKeySpec(new String(newPwd).toCharArray())));
			byte[] encrypted = cipher.doFinal(plain);
			// The new cipher's parameters, such as salt and IV, are stored in a PBES2 identifier
			// so that keySpec can rebuild the decrypting cipher later.
			AlgorithmIdentifier id = new AlgorithmIdentifier(PKCSObjectIdentifiers.id_PBES2,
					ASN1Primitive.fromByteArray(cipher.getParameters().getEncoded()));
			KSUtil.saveFileAppend(keyPath, new org.bouncycastle.asn1.pkcs.EncryptedPrivateKeyInfo(id, encrypted).getEncoded(), false);
			return KSException.SUCC;
		} catch (KSException e) {
			// This passes on the code that keySpec or readFile raised, such as
			// KS_INVALID_PASSWORD.
			return e.errorCode;
		} catch (IOException | GeneralSecurityException e) {
			return KSException.KS_FAIL_TO_CHANGE_PASSWORD;
		}
	}

	public boolean checkBytePassword(String keyPath, byte[] pwd) {
		try {
			// The returned key is discarded; only whether opening it throws matters.
			readPrivateKey(keyPath, pwd);
			return true;
		} catch (KSException e) {
			return false;
		}
	}

	/** The identity-check random value stored with the key, or null. */
	public byte[] getRandom(String keyPath, String pwd) {
		try {
			EncryptedPrivateKeyInfo encrypted = new EncryptedPrivateKeyInfo(KSUtil.readFile(keyPath));
			// Unlike readPrivateKey, this keeps the PrivateKeyInfo form so that its attribute set
			// can be searched.
			PrivateKeyInfo info = PrivateKeyInfo.getInstance(keySpec(encrypted, pwd.getBytes()).getEncoded());
			if (info.getAttributes() == null)
				return null;
			for (ASN1Encodable element : info.getAttributes()) {
				Attribute attribute = Attribute.getInstance(element);
				// The first attribute with this OID wins, and its first value is read as a bit
				// string.
				if (attribute.getAttrType().equals(RANDOM_NUM))
					return DERBitString.getInstance(attribute.getAttrValues().getObjectAt(0)).getBytes();
			}
			return null;
		} catch (KSException e) {
			return null;
		} catch (IOException e) {
			return null;
		}
	}

	public int verifyUser(String certPath, String keyPath, String pwd, String otp) {
		// A null otp stays null rather than failing on getBytes.
		return verifyUserBytes(certPath, keyPath, pwd.getBytes(), otp == null ? null : otp.getBytes());
	}

	/** Checks that the key opens with pwd and signs for the certificate's public key. */
	public int verifyUserBytes(String certPath, String keyPath, byte[] pwd, byte[] otp) {
		try {
			PrivateKey key = readPrivateKey(keyPath, pwd);
			X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(KSUtil.readFile(certPath)));
			// The 32 random bytes are signed with the private key and verified with the
			// certificate's public key, so SUCC means the key and the certificate form a pair.
			byte[] probe = new byte[32];
			new SecureRandom().nextBytes(probe);
			Signature signer = Signature.getInstance("SHA256withRSA");
			signer.initSign(key);
			signer.update(probe);
			byte[] signature = signer.sign();
			Signature verifier = Signature.getInstance("SHA256withRSA");
			verifier.initVerify(cert.getPublicKey());
			verifier.update(probe);
			return verifier.verify(signature) ? KSException.SUCC : KSException.KS_FAIL_TO_SELF_VERIFY;
		} catch (KSException e) {
			// A password or file-read failure from readPrivateKey arrives here with its own code,
			// FAIL_PKCS_IO or KS_INVALID_PASSWORD.
			return e.errorCode;
		} catch (IOException e) {
			return KSException.FAIL_PKCS_IO;
		} catch (GeneralSecurityException e) {
			// Certificate parsing and signing errors are reported as a failed self-verify, not as
			// a distinct code.
			return KSException.KS_FAIL_TO_SELF_VERIFY;
		}
	}

	/** Opens the key file with the password. */
	static PrivateKey readPrivateKey(String keyPath, byte[] pwd) throws KSException {
		try {
			return decrypt(new EncryptedPrivateKeyInfo(KSUtil.readFile(keyPath)), pwd);
		} catch (IOException e) {
			throw new KSException(KSException.FAIL_PKCS_IO);
		}
	}

	/** The key decrypted with the password, its attributes kept; KS_INVALID_PASSWORD unless it reads as an RSA key. */
	private static PKCS8EncodedKeySpec keySpec(EncryptedPrivateKeyInfo info, byte[] pwd) throws KSException {
		try {
			String algorithm = info.getAlgParameters().toString();
			Cipher cipher = Cipher.getInstance(algorithm);
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(algorithm)
					.generateSecret(new PBEKeySpec(new String(pwd).toCharArray())), info.getAlgParameters());
			PKCS8EncodedKeySpec spec = new PKCS8EncodedKeySpec(cipher.doFinal(info.getEncryptedData()));
			// The result is discarded on purpose. Parsing proves the plaintext is an RSA key, so a
			// wrong password whose padding happens to check out still fails as
			// KS_INVALID_PASSWORD.
			KeyFactory.getInstance("RSA").generatePrivate(spec);
			return spec;
		} catch (GeneralSecurityException e) {
			throw new KSException(KSException.KS_INVALID_PASSWORD);
		}
	}

	private static PrivateKey decrypt(EncryptedPrivateKeyInfo info, byte[] pwd) throws KSException {
		try {
			// The spec has already been parsed once in keySpec; this parses it again to return the
			// key object.
			return KeyFactory.getInstance("RSA").generatePrivate(keySpec(info, pwd));
		} catch (GeneralSecurityException e) {
			throw new KSException(KSException.KS_INVALID_PASSWORD);
		}
	}
}
