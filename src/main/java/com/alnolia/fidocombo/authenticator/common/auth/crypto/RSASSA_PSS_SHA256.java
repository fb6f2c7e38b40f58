/*
 * Generates RSA key pairs, and signs and verifies with RSASSA-PSS through the Bouncy Castle
 * provider. Public keys arrive as X.509 SubjectPublicKeyInfo; getRawPublicKey and getDerPublicKey
 * turn them into the RAW or DER layout, which getPublicKeyfromRaw and getPublicKeyfromDer read
 * back. Failures are rethrown as AuthException.
 */
package com.alnolia.fidocombo.authenticator.common.auth.crypto;

import com.alnolia.fido.uaf.auth.common.AuthException;

import org.spongycastle.asn1.ASN1Primitive;
import org.spongycastle.asn1.DEROctetString;
import org.spongycastle.asn1.pkcs.RSAPublicKey;
import org.spongycastle.asn1.x509.SubjectPublicKeyInfo;
import org.spongycastle.jce.provider.BouncyCastleProvider;

import java.math.BigInteger;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Security;
import java.security.Signature;
import java.security.spec.MGF1ParameterSpec;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.PSSParameterSpec;
import java.security.spec.RSAPublicKeySpec;
import java.util.Arrays;

/**
 * RSASSA-PSS with SHA-256 over RSA 2048 keys. The RAW public key is the 256-byte modulus followed
 * by the 4-byte exponent, the DER one a PKCS#1 RSAPublicKey; a RAW signature is the plain value,
 * a DER one that value in an OCTET STRING.
 */
public class RSASSA_PSS_SHA256 {

    static {
        // Registers the provider once at class load, so the getInstance calls that name it by
        // PROVIDER_NAME can find it.
        Security.addProvider(new BouncyCastleProvider());
    }

    /**
     * Hash and MGF1 both use SHA-256, the salt is 32 bytes and the trailer field is 1; sign and
     * verify share this spec, and a signature only verifies under the same parameters.
     */
    private static final PSSParameterSpec PSS_SPEC =
            new PSSParameterSpec("SHA-256", "MGF1", MGF1ParameterSpec.SHA256, 32, 1);

    protected static KeyPair generateKey() throws AuthException {
        try {
            KeyPairGenerator kpg = KeyPairGenerator.getInstance("RSA", BouncyCastleProvider.PROVIDER_NAME);
            // 2048 bits gives the 256-byte modulus that the RAW public key layout reserves.
            kpg.initialize(2048);
            return kpg.generateKeyPair();
        } catch (Exception e) {
            e.printStackTrace();
            throw new AuthException("키 생성시 에러가 발생함");
        }
    }

    public static byte[] getDEREncodedSignature(byte[] signature) throws AuthException {
        try {
            // The result is the OCTET STRING tag 0x04, the length and the value: a 256-byte
            // signature becomes 04 82 01 00 followed by it, 260 bytes in all.
            return new DEROctetString(signature).getEncoded();
        } catch (Exception e) {
            throw new AuthException("Raw 서명으로부터 DER 인코딩된 서명 생성시 에러 발생");
        }
    }

    public static byte[] getRawSignature(byte[] derEncodedSignature) throws AuthException {
        try {
            // Input that is not an OCTET STRING fails the cast, and that ClassCastException also
            // ends in AuthException.
            return ((DEROctetString) ASN1Primitive.fromByteArray(derEncodedSignature)).getOctets();
        } catch (Exception e) {
            throw new AuthException("DER인코딩된 서명 값으로부터 Raw 서명 값 생성 중 에러가 발생함");
        }
    }

    public static PrivateKey getPrivateKey(byte[] keyValueBytes) throws AuthException {
        try {
            return KeyFactory.getInstance("RSA", BouncyCastleProvider.PROVIDER_NAME)
                    .generatePrivate(new PKCS8EncodedKeySpec(keyValueBytes));
        } catch (Exception e) {
            throw new AuthException("인코딩된 개인키 바이트 배열로부터 개인키 생성시 에러가 발생함");
        }
    }

    private static PublicKey toPublicKey(BigInteger modulus, BigInteger exponent) throws Exception {
        return KeyFactory.getInstance("RSA", BouncyCastleProvider.PROVIDER_NAME)
                .generatePublic(new RSAPublicKeySpec(modulus, exponent));
    }

    public static PublicKey getPublicKeyfromRaw(byte[] keyValue) throws AuthException {
        if (keyValue == null || keyValue.length != 260)
            throw new AuthException("Raw 바이트 배열로부터 공개키 생성시 에러가 발생함");
        try {
            // Signum 1 reads both parts as unsigned big-endian, so a modulus whose top bit is set
            // stays positive; an exponent of 65537 is stored as 00 01 00 01.
            return toPublicKey(new BigInteger(1, Arrays.copyOfRange(keyValue, 0, 256)),
                    new BigInteger(1, Arrays.copyOfRange(keyValue, 256, 260)));
        } catch (Exception e) {
            throw new AuthException("Raw 바이트 배열로부터 공개키 생성시 에러가 발생함");
        }
    }

    public static PublicKey getPublicKeyfromDer(byte[] derPublicKey) throws AuthException {
        try {
            // This takes the PKCS#1 form produced by getDerPublicKey, not the X.509 wrapper that
            // getRawPublicKey accepts.
            RSAPublicKey key = RSAPublicKey.getInstance(derPublicKey);
            return toPublicKey(key.getModulus(), key.getPublicExponent());
        } catch (Exception e) {
            throw new AuthException("DER 바이트 배열로부터 공개키 생성시 에러가 발생함");
        }
    }

    private static RSAPublicKey fromX509(byte[] x509PublicKey) throws AuthException {
        try {
            // parsePublicKey decodes the BIT STRING inside SubjectPublicKeyInfo, which for RSA
            // holds the PKCS#1 sequence of modulus and exponent.
            return RSAPublicKey.getInstance(SubjectPublicKeyInfo.getInstance(x509PublicKey).parsePublicKey());
        } catch (Exception e) {
            throw new AuthException("DER 인코딩된 바이트 배열로부터 공개키 추출시 에러가 발생함");
        }
    }

    /** From an X.509 SubjectPublicKeyInfo to modulus (256 bytes) || exponent (4 bytes). */
    public static byte[] getRawPublicKey(byte[] x509PublicKey) throws AuthException {
        RSAPublicKey key = fromX509(x509PublicKey);
        byte[] ret = new byte[260];
        byte[] n = key.getModulus().toByteArray();
        byte[] e = key.getPublicExponent().toByteArray();
        // toByteArray adds a zero sign byte when the top bit is set, so a 2048-bit modulus comes
        // out as 257 bytes and only its last 256 are copied.
        int nLen = Math.min(n.length, 256);
        int eLen = Math.min(e.length, 4);
        // Values are right-aligned in an array that starts zeroed: exponent 65537 gives the 3
        // bytes 01 00 01, copied to positions 257 to 259, leaving position 256 at zero.
        System.arraycopy(n, n.length - nLen, ret, 256 - nLen, nLen);
        System.arraycopy(e, e.length - eLen, ret, 260 - eLen, eLen);
        return ret;
    }

    /** From an X.509 SubjectPublicKeyInfo to the PKCS#1 RSAPublicKey DER. */
    public static byte[] getDerPublicKey(byte[] x509PublicKey) throws AuthException {
        try {
            return fromX509(x509PublicKey).getEncoded();
        } catch (Exception e) {
            throw new AuthException("DER 공개키 생성시 에러가 발생함");
        }
    }

    public static byte[] sign(byte[] message, PrivateKey privateKey) throws AuthException {
        try {
            // The provider hashes the message itself, so pass the data, not a digest; the raw
            // result is as long as the modulus, 256 bytes for keys from generateKey.
            Signature sig = Signature.getInstance("SHA256withRSAandMGF1", BouncyCastleProvider.PROVIDER_NAME);
            sig.setParameter(PSS_SPEC);
            sig.initSign(privateKey);
            sig.update(message);
            return sig.sign();
        } catch (Exception e) {
            e.printStackTrace();
            throw new AuthException("서명시 에러가 발생함");
        }
    }

    public static boolean verify(byte[] message, byte[] signature, PublicKey publicKey) throws AuthException {
        try {
            Signature sig = Signature.getInstance("SHA256withRSAandMGF1", BouncyCastleProvider.PROVIDER_NAME);
            sig.setParameter(PSS_SPEC);
            sig.initVerify(publicKey);
            sig.update(message);
            // A mismatching signature gives false; it must be in raw form, so a DER one goes
            // through getRawSignature first.
            return sig.verify(signature);
        } catch (Exception e) {
            e.printStackTrace();
            throw new AuthException("서명 검증시 에러가 발생함");
        }
    }
}
