package com.alnolia.fidocombo.authenticator.common.auth.crypto;

import com.alnolia.fido.uaf.auth.common.AuthException;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.Security;
import java.security.spec.PKCS8EncodedKeySpec;

import org.spongycastle.asn1.ASN1EncodableVector;
import org.spongycastle.asn1.ASN1Encoding;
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

public class SECP256R1 {

    public static final String ECPublicKey_OID = "1.2.840.10045.2.1";
    public static final String SECP256r1_OID = "1.2.840.10045.3.1.7";

    static {
        // Registering the provider once at class load lets every getInstance(..., PROVIDER_NAME)
        // call below find it. Without it those lookups throw NoSuchProviderException.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * 새로운 키페어를 생성한다.
     *
     * @throws AuthException
     */
    protected static KeyPair generateKey() throws AuthException {
        try {
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("ECDSA",
                    BouncyCastleProvider.PROVIDER_NAME); // "SC"
            // The curve must stay secp256r1 to match the curve OID check in getRawPublicKey and
            // the parameters used in getPublicKeyfromRaw.
            ECParameterSpec ecSpec = ECNamedCurveTable.getParameterSpec("secp256r1");
            keyPairGenerator.initialize(ecSpec, SecureRandom.getInstance("SHA1PRNG"));
            return keyPairGenerator.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
            throw new AuthException("키 생성시 에러가 발생함");
        }

    }

    /**
     * Raw 서명값으로부터 DER 인코딩된 서명값을 추출한다.
     *
     * @param signature Raw 서명값
     * @return DER 인코딩된 서명값
     * @throws AuthException
     */
    public static byte[] getDEREncodedSignature(byte[] signature) throws AuthException {
        // the same on every curve: done by SECP256K1
        return SECP256K1.getDEREncodedSignature(signature);
    }

    /**
     * 인코딩된 개인키 바이트 배열로부터 개인키를 생성한다.
     *
     * @param keyValueBytes 인코딩된 개인키 바이트 배열
     * @return 개인키
     * @throws AuthException
     */
    public static PrivateKey getPrivateKey(byte[] keyValueBytes) throws AuthException {
        // the same on every curve: done by SECP256K1
        return SECP256K1.getPrivateKey(keyValueBytes);
    }

    /**
     * Raw 바이트 배열로부터 공개키를 생성한다.
     *
     * @param keyValue Raw 바이트 배열
     * @return Raw 바이트 배열로 생성된 공개키 객체
     * @throws AuthException
     */
    public static PublicKey getPublicKeyfromRaw(byte[] keyValue) throws AuthException {
        /*
         * 파라미터값(Raw 바이트 배열)이 유효한 값인지 확인한다. (public key offset: 1 byte) (x 좌표:
         * 32 bytes , y 좌표: 32 bytes)
         */
        if (keyValue == null || keyValue[0] != (byte) 0x04) {
            throw new AuthException("Raw 바이트 배열로부터 공개키 생성시 에러가 발생함");
        }

        /* KeyFactory 인스턴스를 얻는다. 이때, provider 는 BouncyCastle (SC) 을 지정한다. */
        KeyFactory keyFactory = null;
        try {
            keyFactory = KeyFactory.getInstance("ECDSA", BouncyCastleProvider.PROVIDER_NAME);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AuthException("Raw 바이트 배열로부터 공개키 생성시 에러가 발생함");
        }

        /* 타원 곡선 secp256r1 이 적용된 공개키의 스펙을 생성한다. */
        ECParameterSpec ecParamSpec = ECNamedCurveTable.getParameterSpec("secp256r1");
        // Because of the 0x04 check above, only the uncompressed form 0x04 || X || Y reaches
        // decodePoint.
        ECPoint ecPoint = ecParamSpec.getCurve().decodePoint(keyValue);
        ECPublicKeySpec ecPublicKeySpec = new ECPublicKeySpec(ecPoint, ecParamSpec);

        ECPublicKey pk = null;
        try {
            pk = (ECPublicKey) keyFactory.generatePublic(ecPublicKeySpec);
            return pk;
        } catch (Exception e) {
            e.printStackTrace();
            throw new AuthException("Raw 바이트 배열로부터 공개키 생성시 에러가 발생함");
        }
    }

    /**
     * DER 인코드된 공개키로부터 Raw 바이트 배열을 추출한다.
     *
     * @throws AuthException
     */
    public static byte[] getRawPublicKey(byte[] derEncodedPublicKey) throws AuthException {
        ASN1Sequence sequence = null;
        try {
            // This expects the SubjectPublicKeyInfo form returned by PublicKey.getEncoded():
            // SEQUENCE { SEQUENCE { algorithm OID, curve OID }, BIT STRING }.
            sequence = (ASN1Sequence) ASN1Primitive.fromByteArray(derEncodedPublicKey);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AuthException("DER 인코딩된 바이트 배열로부터 Raw 공개키 생성시 에러가 발생함");
        }
        if (!(sequence.getObjectAt(0) instanceof ASN1Sequence) || !(sequence.getObjectAt(1) instanceof DERBitString)) {
            throw new AuthException("DER 인코딩된 바이트 배열로부터 Raw 공개키 생성시 에러가 발생함");
        }
        ASN1Sequence arg1 = (ASN1Sequence) sequence.getObjectAt(0);
        ASN1ObjectIdentifier oid;
        if (arg1.getObjectAt(0) instanceof ASN1ObjectIdentifier) {
            oid = (ASN1ObjectIdentifier) arg1.getObjectAt(0);
            // Only id-ecPublicKey on the named curve secp256r1 is accepted. Any other algorithm or
            // curve falls through to the exception below.
            if (oid.toString().equals(ECPublicKey_OID)) {
                if (((ASN1ObjectIdentifier) arg1.getObjectAt(1)).toString().equals(SECP256r1_OID)) {
                    // This returns the encoded point held in the bit string, which is the input
                    // getPublicKeyfromRaw expects.
                    return ((DERBitString) sequence.getObjectAt(1)).getBytes();
                }
            }
        }
        throw new AuthException("DER 인코딩된 바이트 배열로부터 Raw 공개키 생성시 에러가 발생함");
    }


    /**
     * DER 인코딩된 서명값으로부터 Raw 서명값들을 생성한다.
     *
     * @param derEncodedSignature DER 인코딩된 서명값
     * @return Raw 서명값들
     * @throws AuthException
     */
    public static byte[] getRawSignature(byte[] derEncodedSignature) throws AuthException {
        // the same on every curve: done by SECP256K1
        return SECP256K1.getRawSignature(derEncodedSignature);
    }

    public static byte[] sign(byte[] message, PrivateKey privateKey) throws AuthException {
        // the same on every curve: done by SECP256K1
        return SECP256K1.sign(message, privateKey);
    }

    public static boolean verify(byte[] message, byte[] signature, PublicKey publicKey) throws AuthException {
        // the same on every curve: done by SECP256K1
        return SECP256K1.verify(message, signature, publicKey);
    }

}
