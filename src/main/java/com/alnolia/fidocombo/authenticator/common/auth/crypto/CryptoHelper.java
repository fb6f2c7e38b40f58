/*
 * Front end for the authenticator's key and signature work. It is driven by a short algorithm code
 * from 1 to 6 and a public key format code from 256 to 259. The algorithm code picks the curve or
 * RSA class for key generation, private key parsing and public key import and export. It also
 * picks the matching CryptoCommon method for sign and verify, so one code must be used the same
 * way across these calls. The class also wraps native wrap-key encryption, random bytes, SHA-256,
 * HMAC-SHA256 and X.509 parsing, and turns their failures into AuthException.
 */
package com.alnolia.fidocombo.authenticator.common.auth.crypto;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.WrapKey;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.spongycastle.jce.provider.BouncyCastleProvider;

public class CryptoHelper {
	static {
		//jni에서 BC Provider를 참조하기 때문에 BC Provider를 등록한다.
		Security.addProvider(new BouncyCastleProvider());
	};

	/**
	 * Delegates to native code. Every exception it throws, unchecked ones included, becomes an
	 * AuthException.
	 */
	public static byte[] decryptwithWrapKey(byte[] encodedAESKey, byte[] wrapKey) throws AuthException {
		try {
			return WrapKey.nativeDecryptwithWrapKey(encodedAESKey, wrapKey);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("WrapKey로 데이타를 복호화하는데 실패함");
		}
	}

	public static byte[] encryptwithWrapKey(byte[] AESKey, byte[] wrapKey) throws AuthException {
		try {
			return WrapKey.nativeEncryptwithWrapKey(AESKey, wrapKey);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("WrapKey로 데이타를 암호화하는데 실패함");
		}
	}

	// pka: 1/2 = SECP256R1 RAW/DER, 3/4 = RSASSA-PSS RAW/DER, 5/6 = SECP256K1 RAW/DER
	public static KeyPair generateKeyPair(short pka) throws AuthException {
		KeyPair kp;
		
		// Each RAW/DER pair shares one key type, so codes 1 and 2 yield the same kind of pair. Any
		// code outside 1–6 throws an AuthException with no message.
		switch(pka) {
		case 1:
		case 2:
			kp = SECP256R1.generateKey();
			break;
		case 3:
		case 4:
			kp = RSASSA_PSS_SHA256.generateKey();
			break;
		case 5:
		case 6:
			kp = SECP256K1.generateKey();
			break;
		default:
			throw new AuthException();
		}
		// 공개키를 보낼 일이 생기면 PublicKey.getEncoded() 를 호출하면 X.509 형식으로 만들어진다.
		return kp;
	}
	
	/**
	 * Fills the caller's array in place, so its length sets how many random bytes are made, and an
	 * empty array gets none.
	 */
	public static void generateRandom(byte[] ret) throws AuthException {
        SecureRandom random;
        try {
            random = SecureRandom.getInstance(CryptoConst.ALG_SHA1PRNG);
        } catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
        	throw new AuthException("Random 넘버 생성에 실패함");
        }
        
        // Generating Random numbers
		random.nextBytes(ret);
	}
	
	/**
	 * Uses the same generator as generateRandom but allocates a fixed 32-byte token.
	 */
	public static byte[] generateUserVerificationToken() throws AuthException {
        SecureRandom random;
        try {
			random = SecureRandom.getInstance(CryptoConst.ALG_SHA1PRNG);
		} catch (NoSuchAlgorithmException e) {
        	e.printStackTrace();
			throw new AuthException("사용자 검증 토큰 생성에 실패함");
		}

        // Generating Random numbers
		byte[] randomNum = new byte[32]; 
		random.nextBytes(randomNum);
		return randomNum;
	}
	
	/**
	 * SecretKeySpec.getEncoded returns the key bytes, so the result is just the 32 random bytes.
	 * The algorithm name is only a label on the spec.
	 */
	public static byte[] generateWrapKey() throws AuthException {
    	byte[] wrapKey = new byte[32];		//WrapKey는 256 Fixed
    	generateRandom(wrapKey);
    	SecretKeySpec spekey = new SecretKeySpec(wrapKey, CryptoConst.ALG_AES);
		return spekey.getEncoded();
	}
	
	public static PrivateKey getPrivateKeyfromBytes(byte[] PrivateKey, short pka) throws AuthException {
		PrivateKey prvkey;
		
		// Both codes of a pair decode the same way, because the encoding only affects signatures.
		switch (pka) {
		case 1:
		case 2:
			prvkey = SECP256R1.getPrivateKey(PrivateKey);
			break;
		case 3:
		case 4:
			prvkey = RSASSA_PSS_SHA256.getPrivateKey(PrivateKey);
			break;
		case 5:
		case 6:
			prvkey = SECP256K1.getPrivateKey(PrivateKey);
			break;
		default:
			throw new AuthException("서명 알고리즘이 FIDO에서 정의되지 않은 것임");
		}
		return prvkey;
	}

	// pubkeyformat: 256/257 = ECC X9.62 RAW/DER, 258/259 = RSA 2048 RAW/DER
	public static byte[] getPublicKeyBytesfromPublicKey(PublicKey publicKey, short pubkeyformat, short pka) throws AuthException {
		byte[] PublicKeyBytes;

		// For EC keys, format 256 reduces the encoded key to its raw form and 257 returns
		// getEncoded unchanged. RSA keys use 258 and 259 instead. An EC code paired with an RSA
		// format, for example pka 1 with 258, throws.
		switch(pka) {
		case 1:
		case 2:
			if (pubkeyformat == 256) PublicKeyBytes = SECP256R1.getRawPublicKey(publicKey.getEncoded());
			else if (pubkeyformat == 257) PublicKeyBytes = publicKey.getEncoded();
			else throw new AuthException("공개키 포맷이 FIDO에서 정의되지 않은 것임");
			break;
		case 3:
		case 4:
			if (pubkeyformat == 258) PublicKeyBytes = RSASSA_PSS_SHA256.getRawPublicKey(publicKey.getEncoded());
			else if (pubkeyformat == 259) PublicKeyBytes = RSASSA_PSS_SHA256.getDerPublicKey(publicKey.getEncoded());
			else throw new AuthException("공개키 포맷이 FIDO에서 정의되지 않은 것임");
			break;
		case 5:
		case 6:
			if (pubkeyformat == 256) PublicKeyBytes = SECP256K1.getRawPublicKey(publicKey.getEncoded());
			else if (pubkeyformat == 257) PublicKeyBytes = publicKey.getEncoded();
			else throw new AuthException("공개키 포맷이 FIDO에서 정의되지 않은 것임");
			break;
		default:
			throw new AuthException("서명 알고리즘이 FIDO에서 정의되지 않은 것임");
		}
		
		
		return PublicKeyBytes;
	}

	public static PublicKey getPublicKeyfromBytes(byte[] PublicKey, short pubkeyformat, short pka) throws AuthException {
		PublicKey pubkey;
		// Mirrors the export. For EC format 257 the DER input is first reduced to raw, so both EC
		// formats are rebuilt through getPublicKeyfromRaw.
		switch(pka) {
		case 1:
		case 2:
			if (pubkeyformat == 256) pubkey = SECP256R1.getPublicKeyfromRaw(PublicKey);
			else if (pubkeyformat == 257) pubkey = SECP256R1.getPublicKeyfromRaw(SECP256R1.getRawPublicKey(PublicKey));
			else throw new AuthException("공개키 포맷이 FIDO에서 정의되지 않은 것임");
			break;
		case 3:
		case 4:
			if (pubkeyformat == 258) pubkey = RSASSA_PSS_SHA256.getPublicKeyfromRaw(PublicKey);
			else if (pubkeyformat == 259) pubkey = RSASSA_PSS_SHA256.getPublicKeyfromDer(PublicKey);
			else throw new AuthException("공개키 포맷이 FIDO에서 정의되지 않은 것임");
			break;
		case 5:
		case 6:
			if (pubkeyformat == 256) pubkey = SECP256K1.getPublicKeyfromRaw(PublicKey);
			else if (pubkeyformat == 257) pubkey = SECP256K1.getPublicKeyfromRaw(SECP256K1.getRawPublicKey(PublicKey));
			else throw new AuthException("공개키 포맷이 FIDO에서 정의되지 않은 것임");
			break;
		default:
			throw new AuthException("서명 알고리즘이 FIDO에서 정의되지 않은 것임");
		}
		
		return pubkey;
	}
	
	/**
	 * rawcert must hold one encoded certificate. A parse error is logged and rethrown as an
	 * AuthException.
	 */
	public static X509Certificate getX509Certificate(byte[] rawcert) throws AuthException {
        InputStream tmp;
        X509Certificate x509cert;
		try {
			tmp = new ByteArrayInputStream(rawcert);
			CertificateFactory cf = CertificateFactory.getInstance(CryptoConst.CERT_X509);
			x509cert = (X509Certificate) cf.generateCertificate(tmp);
		} catch (CertificateException e) {
			e.printStackTrace();
			throw new AuthException("인증서 바이트 배열로부터 X.509 인증서 생성에 실패함");
		}
        
		return x509cert;
	}

	/**
	 * Always yields a 32-byte digest, even for an empty input.
	 */
	public static byte[] hashWithSHA256(byte[] input) throws AuthException {
		MessageDigest md;
		try {
			md = MessageDigest.getInstance(CryptoConst.ALG_SHA_256);
			md.update(input);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
			throw new AuthException("SHA256 알고리즘이 존재하지 않아 해시 생성에 실패함");
		}

		return md.digest();
	}

	/**
	 * The 32-byte MAC is returned as Base64URL text. Any failure, including a bad key or an
	 * unsupported charset, becomes an AuthException.
	 */
	public static String hmacWithSHA256(String jsonStr, String keyStr) throws AuthException {
		String hp = "";
		try {
			SecretKeySpec sk = new SecretKeySpec(keyStr.getBytes("UTF-8"), CryptoConst.ALG_HmacSHA256);
			Mac mac = Mac.getInstance(CryptoConst.ALG_HmacSHA256);
			mac.init(sk);
			byte[] hmac = mac.doFinal(jsonStr.getBytes());
			hp = Base64URLHelper.encodeToString(hmac);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("SHA256으로 HMAC을 구하는데 실패함");
		}
		return hp;
	}
	
	public static byte[] sign(PrivateKey PrivateKey, byte[] HashToSign, short Alg)throws AuthException {
		byte[] sig;
		// Alg fixes both the key type and the output encoding. For example, with an RSA key Alg 4
		// returns the DER form and Alg 3 the raw form. Any code outside 1–6 throws.
		switch (Alg) {
		case 1:{
			sig = CryptoCommon.sign_SECP256R1_ECDSA_SHA256_RAW_Signature(HashToSign, PrivateKey);
		} 
		break;
		case 2:{
			sig = CryptoCommon.sign_SECP256R1_ECDSA_SHA256_DER_Signature(HashToSign, PrivateKey);
		} 
		break;
		case 6:{
			sig = CryptoCommon.sign_SECP256K1_ECDSA_SHA256_DER_Signature(HashToSign, PrivateKey);	
		} 		
		break;		
		case 5:{
			sig = CryptoCommon.sign_SECP256K1_ECDSA_SHA256_RAW_Signature(HashToSign, PrivateKey);
		}
		break;
		case 4:{
			sig = CryptoCommon.sign_RSASSA_PSS_SHA256_DER_Signature(HashToSign, PrivateKey);		
		} 
		break;
		case 3:{
			sig = CryptoCommon.sign_RSASSA_PSS_SHA256_RAW_Signature(HashToSign, PrivateKey);
		}
		break;
		
		default:
			throw new AuthException("서명 알고리즘이 FIDO에서 정의되지 않은 것임");
		}
					
		return sig;
	}
	
	public static boolean verify(byte[] HashToSign, byte[] Signature, PublicKey PubKey, short Alg)throws AuthException {
		boolean res;
		// Signature must already be in the encoding Alg names, since each branch converts from
		// that form before calling the verifier. The boolean comes straight from the scheme's
		// verify.
		switch (Alg) {
		case 1:{
			res = CryptoCommon.verify_SECP256R1_ECDSA_SHA256_RAW_Signature(  HashToSign, Signature, PubKey);
		} 
		break;
		case 2:{
			res = CryptoCommon.verify_SECP256R1_ECDSA_SHA256_DER_Signature(  HashToSign, Signature, PubKey);
		} 
		break;
		case 6:{
			res = CryptoCommon.verify_SECP256K1_ECDSA_SHA256_DER_Signature( HashToSign, Signature, PubKey);	
		} 		
		break;		
		case 5:{
			res = CryptoCommon.verify_SECP256K1_ECDSA_SHA256_RAW_Signature( HashToSign, Signature, PubKey);
		}
		break;
		case 4:{
			res = CryptoCommon.verify_RSASSA_PSS_SHA256_DER_Signature( HashToSign, Signature, PubKey);		
		} 
		break;
		case 3:{
			res = CryptoCommon.verify_RSASSA_PSS_SHA256_RAW_Signature( HashToSign, Signature, PubKey);
		}
		break;
		
		default:
			throw new AuthException("서명 알고리즘이 FIDO에서 정의되지 않은 것임");
		}		
		return res;
	}
}
