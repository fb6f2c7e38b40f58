/*
 * Converts secp256k1 ECDSA keys and signatures between the DER forms used by the BouncyCastle
 * provider and fixed-width raw byte forms: a 64-byte r‖s signature and an uncompressed 0x04‖X‖Y
 * point. The static initializer registers the provider once at class load, and every method then
 * looks it up by name. sign and verify use SHA256withECDSA and work only with DER signatures, so
 * raw signatures must pass through getRawSignature and getDEREncodedSignature to move between the
 * two forms. getRawPublicKey takes the point out of an X.509 SubjectPublicKeyInfo, and
 * getPublicKeyfromRaw builds a key back from that point. Every failure is printed and rethrown as
 * AuthException.
 */
package com.alnolia.fidocombo.authenticator.common.auth.crypto;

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

public class SECP256K1 {

    /**
     * getRawPublicKey compares the algorithm identifier against this EC public key OID and the
     * curve parameter against the secp256k1 OID below, and it accepts only keys that match both.
     */
    public static final String ECPublicKey_OID = "1.2.840.10045.2.1";
    public static final String SECP256k1_OID = "1.3.132.0.10";

    static {
        // This must run before any getInstance call that names BouncyCastleProvider.PROVIDER_NAME,
        // or the lookup finds no provider and the call fails.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * 새로운 키페어를 생성한다.
     *
     * @throws AuthException
     */
    protected static KeyPair generateKey() throws AuthException {
        try {
            // The generated public key's getEncoded output is the X.509 structure that
            // getRawPublicKey parses, as main relies on.
            KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("ECDSA",
                    BouncyCastleProvider.PROVIDER_NAME); // "SC"
            ECParameterSpec ecSpec = ECNamedCurveTable.getParameterSpec("secp256k1");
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
        /* 입력된 signature 파라미터값이 유효한 값인지 확인한다. */
        if (signature == null || signature.length < 64) {
            // Only the first 64 bytes are read: r from bytes 0–31 and s from bytes 32–63. Any
            // bytes after that are ignored.
            throw new AuthException("Raw 서명으로부터 DER 인코딩된 서명 생성시 에러 발생");
        }

        /* 입력된 signature 파라미터값으로부터 r, s 값들을 추출한다. */
        byte[] r = new byte[32];
        byte[] s = new byte[32];
        System.arraycopy(signature, 0, r, 0, 32);
        System.arraycopy(signature, 32, s, 0, 32);
        // The signum of 1 makes each half unsigned, so a first byte of 0x80 still gives a positive
        // value. ASN1Integer then adds a leading 0x00 to it in the DER encoding.
        BigInteger r_bi = new BigInteger(1, r);
        BigInteger s_bi = new BigInteger(1, s);

        /* DER 인코딩 관련 처리를 수행한다. */
        ASN1EncodableVector v = new ASN1EncodableVector();
        v.add(new ASN1Integer(r_bi));
        v.add(new ASN1Integer(s_bi));
        try {
            /* DER 인코딩 방식으로 읽어온 서명값을 반환한다. */
            return new DERSequence(v).getEncoded(ASN1Encoding.DER);
        } catch (IOException e) {
            e.printStackTrace();
            throw new AuthException("Raw 서명으로부터 DER 인코딩된 서명 생성시 에러 발생");
        }
    }

    /**
     * 인코딩된 개인키 바이트 배열로부터 개인키를 생성한다.
     *
     * @param keyValueBytes 인코딩된 개인키 바이트 배열
     * @return 개인키
     * @throws AuthException
     */
    public static PrivateKey getPrivateKey(byte[] keyValueBytes) throws AuthException {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance("ECDSA", BouncyCastleProvider.PROVIDER_NAME);
            // The input must be a PKCS#8 DER encoding of the private key, not a raw 32-byte
            // scalar.
            PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyValueBytes);
            return keyFactory.generatePrivate(keySpec);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AuthException("인코딩된 개인키 바이트 배열로부터 개인키 생성시 에러가 발생함");
        }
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
            // Only the uncompressed-point prefix is checked here. decodePoint below reads the
            // remaining bytes as X and then Y.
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

        /* 타원 곡선 secp256k1 이 적용된 공개키의 스펙을 생성한다. */
        ECParameterSpec ecParamSpec = ECNamedCurveTable.getParameterSpec("secp256k1");
        // For the 0x04 prefix the curve expects 65 bytes in total: 1 prefix byte, 32 bytes of X
        // and 32 bytes of Y.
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
            // The expected layout is SEQUENCE { SEQUENCE { algorithm OID, curve OID }, BIT STRING
            // point }.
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
            if (oid.toString().equals(ECPublicKey_OID)) {
                if (((ASN1ObjectIdentifier) arg1.getObjectAt(1)).toString().equals(SECP256k1_OID)) {
                    // Returns the bit string content, which is the encoded point.
                    // getPublicKeyfromRaw accepts it when it starts with 0x04.
                    return ((DERBitString) sequence.getObjectAt(1)).getBytes();
                }
            }
        }
        // Keys of any other algorithm or curve, or with any other layout, end here.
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
        ASN1Sequence sequence = null;
        try {
            sequence = (ASN1Sequence) ASN1Primitive.fromByteArray(derEncodedSignature);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AuthException("DER인코딩된 서명 값으로부터 Raw 서명 값 생성 중 에러가 발생함");
        }

        /*
         * DER 인코딩된 데이터로부터 BigInteger 값들을 추출한다.
         */
        ASN1Integer integer1 = ASN1Integer.getInstance(sequence.getObjectAt(0));
        ASN1Integer integer2 = ASN1Integer.getInstance(sequence.getObjectAt(1));
        BigInteger r = integer1.getValue();
        BigInteger s = integer2.getValue();

        /*
         * BigInteger 값들로부터 바이트 배열로 변환한다.
         */
        byte[] rBytes = r.toByteArray();
        byte[] sBytes = s.toByteArray();

        /*
         * rBytes 와 sBytes 를 합쳐 signature 로 만든다.
         */
        byte[] signature = new byte[64];
        // A value longer than 33 bytes cannot fit into a 32-byte half even after the sign byte is
        // removed.
        if (rBytes.length > 32 + 1 || sBytes.length > 32 + 1) {
            throw new AuthException("DER인코딩된 서명 값으로부터 Raw 서명 값 생성 중 에러가 발생함");
        } else {
            /*
             * rBytes 복사
             */
            if (rBytes[0] == 0x00) {
                // The sign byte is dropped and the value is right-aligned in bytes 0–31. For
                // example, 33 bytes copy 32 bytes to offset 0. A shorter array such as 0x00 plus
                // 30 bytes copies 30 bytes to offset 2, and the new array already holds the zero
                // padding in front.
                System.arraycopy(rBytes, 1, signature, 32 - (rBytes.length - 1),
                        rBytes.length - 1);
            } else { // (rBytes.length == 32) 일 때 포함
                // This branch right-aligns values with no sign byte. For example, a 31-byte r
                // lands at offset 1 and byte 0 stays zero.
                System.arraycopy(rBytes, 0, signature, 32 - rBytes.length, rBytes.length);
            }

			/*
			 * sBytes 복사
			 */
            if (sBytes[0] == 0x00) {
                // s fills bytes 32–63 in the same way. For example, 0x00 plus 32 bytes lands at
                // offset 32, and a 30-byte s with no sign byte lands at offset 34.
                System.arraycopy(sBytes, 1, signature, 64 - (sBytes.length - 1),
                        sBytes.length - 1);
            } else { // (sBytes.length == 32) 일 때 포함
                System.arraycopy(sBytes, 0, signature, 64 - sBytes.length, sBytes.length);
            }
        }

        return signature;

    }

    public static void main(String[] arg) throws Exception {
        for (int i = 0; i < 1000; i++) {

            // Each of the 1000 iterations makes a new key, so the round trip is tried on many
            // different r, s and point values.
            KeyPair kp = generateKey();

            byte[] signature = sign("normal".getBytes("UTF-8"), kp.getPrivate());

            // The signature goes from DER to raw and back to DER, which tests both conversion
            // methods together.
            byte[] der = getDEREncodedSignature(getRawSignature(signature));

            PublicKey pbk = getPublicKeyfromRaw(getRawPublicKey(kp.getPublic().getEncoded()));

            if (!verify("normal".getBytes("UTF-8"), der, pbk)) {
                // A failed round trip prints the length of the original DER signature and the
                // length of the re-encoded one.
                System.out.println("FALSE = " + signature.length + ":" + der.length);
            }

        }

        System.out.println("DONE");

    }

    /**
     * Returns the DER-encoded signature over the SHA-256 hash of message. Pass it to
     * getRawSignature to get the 64-byte form.
     */
    public static byte[] sign(byte[] message, PrivateKey privateKey) throws AuthException {

        Signature sig;
        try {
            sig = Signature.getInstance("SHA256withECDSA", BouncyCastleProvider.PROVIDER_NAME);

            sig.initSign(privateKey);

            sig.update(message);
            return sig.sign();
        } catch (Exception e) {
            e.printStackTrace();
            throw new AuthException("서명시 에러가 발생함");
        }
    }

    /**
     * signature must be DER-encoded, so a raw 64-byte value needs getDEREncodedSignature first.
     * Provider exceptions raised here are wrapped in AuthException instead of being returned as
     * false.
     */
    public static boolean verify(byte[] message, byte[] signature, PublicKey publicKey) throws AuthException {

        Signature sig;
        try {
            sig = Signature.getInstance("SHA256withECDSA", BouncyCastleProvider.PROVIDER_NAME);

            sig.initVerify(publicKey);

            sig.update(message);
            return sig.verify(signature);

        } catch (Exception e) {
            e.printStackTrace();
            throw new AuthException("서명 검증시 에러가 발생함");
        }
    }

}
