/*
 * Manages RSA keys for the authenticator. It creates a key pair inside the Android Keystore under
 * a caller-chosen alias, and it can look up, test for and delete that alias. It encrypts key data
 * with the public half and decrypts it with the private half, using RSA with PKCS#1 v1.5 padding.
 * Each keystore method opens and loads its own "AndroidKeyStore" instance, so calls share nothing
 * but the platform store. A separate path builds a software key pair through the SpongyCastle
 * provider that the static block registers.
 */
package com.alnolia.fidocombo.authenticator.common.auth.crypto;

import android.content.Context;
import android.os.Build;
import android.security.KeyChain;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyProperties;

import com.alnolia.fido.uaf.auth.common.AuthException;

import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.interfaces.RSAPublicKey;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class AndroidKeyStore {
	/**
	 * The algorithm name that isHWSupported asks KeyChain about.
	 */
	static String Algorithm = KeyProperties.KEY_ALGORITHM_RSA;
	static {
		//RSA Key 생성을 위해 BC Provider 추가
		Security.addProvider(new BouncyCastleProvider());
	};
	
	/**
	 * Any failure to open or load the store also returns false, so a failure looks the same as an
	 * absent alias.
	 */
	public static boolean isContainsKeyStore(String keyloc) {
		try {
			KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
			androidKeyStore.load(null);
			return androidKeyStore.containsAlias(keyloc);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}
	
	/**
	 * Any cipher failure, such as a wrong key or bad padding, is logged and turned into an
	 * AuthException.
	 */
	public static byte[] decryptEncryptedKeyData(PrivateKey privateKey, byte[] EncryptedKeyData) throws AuthException {
		try {
			Cipher dec = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			dec.init(Cipher.DECRYPT_MODE, privateKey);
			return dec.doFinal(EncryptedKeyData);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("전달된 Key Data를 복호화하는데 실패함");
		}
	}
	
	public static void deleteHWAuthKeyPair(String keyloc) throws AuthException {
		try {
			KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
			androidKeyStore.load(null);
    		androidKeyStore.deleteEntry(keyloc);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("Android KeyStore에서 AuthKeyPair를 삭제하는데 실패함");
		}
	}
	
	/**
	 * PKCS#1 v1.5 padding takes 11 bytes, so with a 2048-bit key rawKey can be at most 256 - 11 =
	 * 245 bytes.
	 */
	public static byte[] encryptRawKey(RSAPublicKey publicKey, byte[] rawKey) throws AuthException {
		try {
			Cipher enc = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			enc.init(Cipher.ENCRYPT_MODE, publicKey);
			return 	enc.doFinal(rawKey);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("전달된 Key Data를 암호화하는데 실패함");
		}
	}
	
	/**
	 * The pair is made in software and is never stored. If the "SC" provider or SHA1PRNG is
	 * missing, this returns null instead of throwing, so callers must check for null.
	 */
	static KeyPair generateRSAKeyPair() {
		KeyPair kp = null;
		KeyPairGenerator kpgen;
		try {
			kpgen = KeyPairGenerator.getInstance(CryptoConst.ALG_RSA, CryptoConst.Provider_SC);			//BC Provider에 Dependency가 있음
			SecureRandom random = SecureRandom.getInstance(CryptoConst.ALG_SHA1PRNG);
			kpgen.initialize(2048, random);

			kp = kpgen.generateKeyPair();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return kp;
	}



	/**
	 * KeyPairGeneratorSpec needs a subject, a serial number and a validity window for the
	 * certificate that the keystore keeps with the key. Here the validity runs from now until 100
	 * years later.
	 */
	private static KeyPair generateRSAKeyPairInKeyStore(Context context, String keyloc) throws NoSuchAlgorithmException, NoSuchProviderException, InvalidAlgorithmParameterException {
		KeyPair kp;
		
		KeyPairGenerator kpgen = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore"); 	//BC Provider에 Dependency가 없음
		Calendar start = Calendar.getInstance();
		Calendar end = Calendar.getInstance();
		end.add(Calendar.YEAR, 100);
		kpgen.initialize(
				new KeyPairGeneratorSpec.Builder(context)
				.setAlias(keyloc)
				.setSubject(new X500Principal("C=KR,O=MIRAE,CN=FIDO_OTP_Auth"))
				.setSerialNumber(BigInteger.valueOf(1337))
				.setStartDate(start.getTime()).setEndDate(end.getTime())
				.build());

		kp = kpgen.generateKeyPair();
		return kp;
	}

    /**
     * KeyStore.getKey returns null for an unknown alias, so a missing key gives null rather than
     * an AuthException.
     */
    public static PrivateKey getHWAuthKeyPair(String keyloc) throws AuthException {
		try {
			KeyStore androidKeyStore = KeyStore.getInstance("AndroidKeyStore");
			androidKeyStore.load(null);
    	
			return (PrivateKey) androidKeyStore.getKey(keyloc, null);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("Android KeyStore에서 AuthPrivateKey를 조회하는데 실패함");
		}
    }
	
	/**
	 * Only API 23 (M) and later can return true, and only when KeyChain reports RSA as both
	 * supported and bound to hardware.
	 */
	public static boolean isHWSupported() {
		// AndroidKeyStore 지원 여부 조회
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			return KeyChain.isKeyAlgorithmSupported(Algorithm) 
					&& KeyChain.isBoundKeyAlgorithm(Algorithm);
		} else return false;
	}
	
    /**
     * The three checked generation errors are only logged and leave kp null, and the null check
     * below turns them into a single AuthException. The private key stays in the keystore under
     * keyloc.
     */
    public static RSAPublicKey setHWAuthKeyPair(Context context, String keyloc) throws AuthException {
        KeyPair kp = null;
        try {
        	kp = generateRSAKeyPairInKeyStore(context, keyloc);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (NoSuchProviderException e) {
			e.printStackTrace();
		} catch (InvalidAlgorithmParameterException e) {
			e.printStackTrace();
		}
        if (kp == null) throw new AuthException("AuthKeyPair 생성에 실패하였음");
        return (RSAPublicKey)kp.getPublic();
    }
	    
}
