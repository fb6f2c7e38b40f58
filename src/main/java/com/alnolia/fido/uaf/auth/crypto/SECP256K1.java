package com.alnolia.fido.uaf.auth.crypto;

import com.alnolia.fido.uaf.auth.common.AuthException;

import java.io.IOException;
import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Integer;
import org.spongycastle.asn1.ASN1ObjectIdentifier;
import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.ASN1Sequence;
import org.spongycastle.asn1.DERBitString;
import org.spongycastle.asn1.DERSequence;
import org.spongycastle.jce.ECNamedCurveTable;
import org.spongycastle.jce.interfaces.ECPublicKey;
import org.spongycastle.jce.provider.BouncyCastleProvider;
import org.spongycastle.jce.spec.ECParameterSpec;
import org.spongycastle.jce.spec.ECPublicKeySpec;
import org.spongycastle.math.ec.ECPoint;

public class SECP256K1 {
	/**
	 * Standard OIDs for id-ecPublicKey and the secp256k1 named curve, checked by getRawPublicKey.
	 */
	public static final String ECPublicKey_OID = "1.2.840.10045.2.1";
	public static final String SECP256k1_OID = "1.3.132.0.10";
	static {
		// Every getInstance(..., "SC") call here depends on this provider being registered before
		// it runs.
		Security.addProvider(new BouncyCastleProvider());	
	}
	
	/**
	 * 타원곡선 secp256k1의 키 쌍을 생성한다.
	 * 
	 * @return
	 *   생성된 KeyPair의 레퍼런스 리턴
	 * @throws AuthException 
	 * 	 키 생성 오류가 발생하는 경우
	 * */
	protected static KeyPair generateKey() throws AuthException  {

		KeyPairGenerator kpg = null;
		try {
			kpg = KeyPairGenerator.getInstance("ECDSA", "SC");
			kpg.initialize(ECNamedCurveTable.getParameterSpec("secp256k1"), SecureRandom.getInstance("SHA1PRNG"));
			return kpg.generateKeyPair();
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("키 생성시 에러가 발생함");
		}
	}
	
	/**
	 * Raw 형식의 서명정보로부터 ASN.1의 DER 서명정보를 생성한다.
	 * 
	 */
	public static byte[] getDEREncodedSignature(byte[] signature) throws AuthException {
		
		// Input is r||s, 32 bytes each. Only the first 64 bytes are read; anything after them is
		// ignored.
		if(signature == null || signature.length < 64) 
			throw new AuthException("Raw 서명으로부터 DER 인코딩된 서명 생성시 에러 발생");
		
		byte[] r = new byte[32];
		byte[] s = new byte[32];
		
		System.arraycopy(signature, 0, r, 0, 32);
		System.arraycopy(signature, 32, s, 0, 32);

		// Signum 1 keeps a value whose top bit is set positive. ASN1Integer then writes a 0x00
		// before it, so the INTEGER is 33 bytes.
		BigInteger rInt = new BigInteger(1, r);
		BigInteger sInt = new BigInteger(1, s);
		
		ASN1EncodableVector v = new ASN1EncodableVector();
		v.add(new ASN1Integer(rInt));
		v.add(new ASN1Integer(sInt));
		DERSequence seq;
		
		try {
			seq = new DERSequence(v);
			return seq.getEncoded("DER");
		} catch (IOException e) {
			e.printStackTrace();
			throw new AuthException("Raw 서명으로부터 DER 인코딩된 서명 생성시 에러 발생");
		}
	}	
	
	/**
	 * PKCS#8 형식의 바이트 배열로부터 사설 키 생성
	 * 
	 * @param 
	 *   개인키 인코딩 바이트 배열
	 * @return
	 *   생성된 개인키 레퍼런스 리턴
	 * @throws AuthException 
	 * 	 사설 키 생성시 에러가 발생하는 경우
	 * */
	public static PrivateKey getPrivateKey(byte[] encodedKey) throws AuthException {
		
		KeyFactory kpFactory = null;
		try {
			kpFactory = KeyFactory.getInstance("ECDSA", "SC");
			
			PKCS8EncodedKeySpec pKeySpec = new PKCS8EncodedKeySpec(encodedKey);
			return kpFactory.generatePrivate(pKeySpec);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("인코딩된 개인키 바이트 배열로부터 개인키 생성시 에러가 발생함");
		}
	}
	
	/**
	 * Raw 바이트 배열로부터 공개 키 생성
	 * 
	 * @param 
	 *   0x04로 시작하는 비압축 형식의 Raw 공개키 바이트 배열
	 * @return
	 *   생성된 공개키 레퍼런스 리턴
	 * @throws AuthException 
	 * 	 공개 키 생성시 에러가 발생하는 경우
	 * */
	public static PublicKey getPublicKeyfromRaw(byte[] rawPublicKey) throws AuthException {

		// Only the uncompressed point form, with a 0x04 prefix, is accepted.
		if (rawPublicKey == null || rawPublicKey.length == 0 || rawPublicKey[0] != 0x04) {
			throw new AuthException("Raw 바이트 배열로부터 공개키 생성시 에러가 발생함");
		}
		
		KeyFactory keyFactory = null;
		try {
			keyFactory = KeyFactory.getInstance("ECDSA", "SC");
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("Raw 바이트 배열로부터 공개키 생성시 에러가 발생함");
		}
		ECParameterSpec parameterSpec = ECNamedCurveTable.getParameterSpec("secp256k1");		
		ECPoint point = parameterSpec.getCurve().decodePoint(rawPublicKey);
		
		ECPublicKeySpec keySpec = new ECPublicKeySpec(point, parameterSpec);
		
		try {
			return (ECPublicKey) keyFactory.generatePublic(keySpec);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("Raw 바이트 배열로부터 공개키 생성시 에러가 발생함");
		}
	}
	
	/**
	 * DER 형식으로 인코딩된 공개키 정보로부터 RAW 형식으로 된 공개키 값 생성
	 * 
	 * 
	 * @param 
	 * 	 DER 인코딩된 바이트 배열
	 * @return
	 * 	 추출된 RAW 형태의 공개키 리턴
	 * @throws AuthException 
	 *   RAW 형태의 공개키 생성 중 에러가 발생하는 경우
	 * */
	public static byte[] getRawPublicKey(byte[] derEncodedPublicKey) throws AuthException {
		ASN1Sequence seq = null;
		
		try {
			// Expects a SubjectPublicKeyInfo: SEQUENCE { SEQUENCE { algorithm OID, curve OID },
			// BIT STRING point }.
			seq = (ASN1Sequence) ASN1Primitive.fromByteArray(derEncodedPublicKey);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("DER 인코딩된 바이트 배열로부터 Raw 공개키 생성시 에러가 발생함");
		}

		
		if(!(seq.getObjectAt(0) instanceof ASN1Sequence) || !(seq.getObjectAt(1) instanceof DERBitString)) {
			throw new AuthException("DER 인코딩된 바이트 배열로부터 Raw 공개키 생성시 에러가 발생함");
		}
		
		ASN1Sequence algorithmIds = (ASN1Sequence)seq.getObjectAt(0);
		
		if(!(algorithmIds.getObjectAt(0) instanceof ASN1ObjectIdentifier)) {
			throw new AuthException("DER 인코딩된 바이트 배열로부터 Raw 공개키 생성시 에러가 발생함");			
		}
		
		if(!((ASN1ObjectIdentifier)algorithmIds.getObjectAt(0)).toString().equals(ECPublicKey_OID)) {
			throw new AuthException("DER 인코딩된 바이트 배열로부터 Raw 공개키 생성시 에러가 발생함");			
		}
		
		if(!((ASN1ObjectIdentifier)algorithmIds.getObjectAt(1)).toString().equals(SECP256k1_OID)) {
			throw new AuthException("DER 인코딩된 바이트 배열로부터 Raw 공개키 생성시 에러가 발생함");			
		}		
		
		// Returns the encoded EC point held in the BIT STRING, without the ASN.1 wrapper.
		return ((DERBitString)seq.getObjectAt(1)).getBytes();
	}
	
	/**
	 * DER 인코딩된 서명으로부터 r, s 값을 각각 32 바이트로 이어 붙인 64 바이트 Raw 서명 생성
	 * */
	public static byte[] getRawSignature(byte[] derEncSignature) throws AuthException {
		ASN1Sequence seq = null;
		try {
			seq = (ASN1Sequence) ASN1Primitive.fromByteArray(derEncSignature);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("DER인코딩된 서명 값으로부터 Raw 서명 값 생성 중 에러가 발생함");
		}
		
		BigInteger r = ASN1Integer.getInstance(seq.getObjectAt(0)).getValue();
		BigInteger s = ASN1Integer.getInstance(seq.getObjectAt(1)).getValue();	
		
		byte[] rBytes = r.toByteArray();
		byte[] sBytes = s.toByteArray();

		// Layout: r big-endian in bytes 0..31, s in bytes 32..63, each left-padded with zeros.
		byte[] rawSignature = new byte[64];
		
		// r and s are each below the curve order, so they fit in 32 bytes. BigInteger.toByteArray
		// adds a leading 0x00 when the top bit is set, which makes 33 bytes.
		if(rBytes.length > 33 || sBytes.length > 33) {
			throw new AuthException("DER인코딩된 서명 값으로부터 Raw 서명 값 생성 중 에러가 발생함");
		}
		
		// Drop the sign byte, then right-align into 32 bytes. A 31-byte r is copied to offset 1,
		// leaving byte 0 zero. A zero value, encoded as {0}, copies nothing.
		if(rBytes[0] == 0) {
			System.arraycopy(rBytes, 1, rawSignature, 32-(rBytes.length-1),  rBytes.length-1);
		} else
			System.arraycopy(rBytes, 0, rawSignature, 32-rBytes.length,  rBytes.length);
		
		if(sBytes[0] == 0) {
			System.arraycopy(sBytes, 1, rawSignature, 64-(sBytes.length-1),  sBytes.length-1);
		} else
			System.arraycopy(sBytes, 0, rawSignature, 64-sBytes.length,  sBytes.length);	
		
		return rawSignature;
	}
	
	/**
	 * Round-trips 1000 fresh keys through DER→raw→DER and key→raw→key, then verifies. Random r and
	 * s regularly hit the 33-byte and short-value padding cases, and any mismatch is printed.
	 */
	public static void main(String[] args) throws Exception {
		
		for(int i=0;i<1000;i++) {
		
			KeyPair kp = generateKey();
			
			String hash = "normal";
			
			byte[] signature = sign(hash.getBytes("UTF-8"), kp.getPrivate());

			byte[] rawSig = getRawSignature(signature);
			
			byte[] derSig = getDEREncodedSignature(rawSig);
			
			byte[] rawPub = getRawPublicKey(kp.getPublic().getEncoded());
			
			PublicKey pub = getPublicKeyfromRaw(rawPub);
			
			boolean valid = verify(hash.getBytes("UTF-8"), derSig, pub);
			
			if(!valid) {
				System.out.println("FALSE = " + signature.length + ":" + derSig.length);
			}
		}
		System.out.println("DONE");
		
	}
	/**
	 * DER 인코딩된 ASN.1 형식의 서명 생성
	 * 
	 * 
	 * @param 
	 *   서명 대상 데이터 (SHA-256으로 해시됨), 타원곡선 서명 개인키
	 * @return
	 *   DER 인코딩된 서명 값 리턴
	 * @throws AuthException 
	 * 	 서명 생성시 에러가 발생하는 경우
	 * */
	public static byte[] sign( byte[] hash, PrivateKey priKey) throws AuthException {

		try {
			// SHA256withECDSA hashes its input again. Pass the message itself; a digest passed
			// here would be signed as SHA-256 of the digest.
			Signature sign = Signature.getInstance("SHA256withECDSA", "SC");
			
			sign.initSign(priKey);
			sign.update(hash);
			return sign.sign();
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("서명시 에러가 발생함");
		}
	}
	
	/**
	 * DER 인코딩된 ASN.1 형식의 서명 검증
	 * 
	 * 
	 * @param 
	 *   서명 대상 데이터 (SHA-256으로 해시됨), DER 인코딩된 서명 값, 타원곡선 서명 공개키
	 * @return
	 *   서명 검증 결과값의 Boolean 리턴
	 * @throws AuthException 
	 * 	 서명 검증시 에러가 발생하는 경우
	 * */
	public static boolean verify(byte[] hash, byte[] derEncSignature, PublicKey pubKey) throws AuthException {
		try {

			// Uses the same algorithm as sign, so the input must be the same bytes that were given
			// to sign.
			Signature verify = Signature.getInstance("SHA256withECDSA", "SC");
			
			verify.initVerify(pubKey);
			verify.update(hash);
			return verify.verify(derEncSignature);
		} catch (Exception e) {
			e.printStackTrace();
			throw new AuthException("서명 검증시 에러가 발생함");
		}
	}
	
}
