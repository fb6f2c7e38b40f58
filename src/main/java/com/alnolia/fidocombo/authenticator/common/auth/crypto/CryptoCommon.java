/*
 * Adapts signing and verification between raw and DER signature encodings for RSASSA-PSS with
 * SHA-256 and for ECDSA with SHA-256 on secp256r1 and secp256k1. Each method calls its scheme's
 * sign or verify and converts the signature with getRawSignature or getDEREncodedSignature where
 * needed. For ECDSA, the DER methods pass the signer output and verifier input through unchanged
 * and the RAW methods convert them. For RSA it is the reverse. CryptoHelper.sign and verify choose
 * one of these methods by algorithm code.
 */
package com.alnolia.fidocombo.authenticator.common.auth.crypto;

import com.alnolia.fido.uaf.auth.common.AuthException;

import java.security.PrivateKey;
import java.security.PublicKey;

class CryptoCommon {
    /**
     * The PSS signer output is re-encoded with getDEREncodedSignature.
     */
    static byte[] sign_RSASSA_PSS_SHA256_DER_Signature(byte[] DigestToSign, PrivateKey PrivateKey) throws AuthException {
        byte[] sig = RSASSA_PSS_SHA256.sign(DigestToSign, PrivateKey);
        return RSASSA_PSS_SHA256.getDEREncodedSignature(sig);
    }

    static byte[] sign_RSASSA_PSS_SHA256_RAW_Signature(byte[] DigestToSign, PrivateKey PrivateKey) throws AuthException {
        return RSASSA_PSS_SHA256.sign(DigestToSign, PrivateKey);
    }

    static byte[] sign_SECP256K1_ECDSA_SHA256_DER_Signature(byte[] DigestToSign, PrivateKey PrivateKey) throws AuthException {
        return SECP256K1.sign(DigestToSign, PrivateKey);
    }

    /**
     * SECP256K1.sign output, which the DER method returns unchanged, is converted here by
     * getRawSignature.
     */
    static byte[] sign_SECP256K1_ECDSA_SHA256_RAW_Signature(byte[] DigestToSign, PrivateKey PrivateKey) throws AuthException {
        byte[] sig = SECP256K1.sign(DigestToSign, PrivateKey);
        return SECP256K1.getRawSignature(sig);
    }

    static byte[] sign_SECP256R1_ECDSA_SHA256_DER_Signature(byte[] DigestToSign, PrivateKey PrivateKey) throws AuthException {
        return SECP256R1.sign(DigestToSign, PrivateKey);
    }

    static byte[] sign_SECP256R1_ECDSA_SHA256_RAW_Signature(byte[] DigestToSign, PrivateKey PrivateKey) throws AuthException {
        byte[] sig = SECP256R1.sign(DigestToSign, PrivateKey);
        return SECP256R1.getRawSignature(sig);
    }

    /**
     * The incoming signature is converted with getRawSignature before PSS verification, which is
     * the form the RAW method passes as is.
     */
    static boolean verify_RSASSA_PSS_SHA256_DER_Signature(byte[] DigestToSign, byte[] DigestSignature, PublicKey PublicKey) throws AuthException {
        byte[] sig = RSASSA_PSS_SHA256.getRawSignature(DigestSignature);
        return RSASSA_PSS_SHA256.verify(DigestToSign, sig, PublicKey);
    }

    static boolean verify_RSASSA_PSS_SHA256_RAW_Signature(byte[] DigestToSign, byte[] DigestSignature, PublicKey PublicKey) throws AuthException {
        return RSASSA_PSS_SHA256.verify(DigestToSign, DigestSignature, PublicKey);
    }

    static boolean verify_SECP256K1_ECDSA_SHA256_DER_Signature(  byte[] DigestToSign, byte[] DigestSignature, PublicKey PublicKey) throws AuthException {
        return SECP256K1.verify(  DigestToSign, DigestSignature, PublicKey);
    }

    /**
     * The raw signature is rebuilt with getDEREncodedSignature, because SECP256K1.verify receives
     * unconverted input in the DER method.
     */
    static boolean verify_SECP256K1_ECDSA_SHA256_RAW_Signature(  byte[] DigestToSign, byte[] DigestSignature, PublicKey PublicKey) throws AuthException {
        byte[] sig = SECP256K1.getDEREncodedSignature(DigestSignature);
        return SECP256K1.verify(  DigestToSign, sig, PublicKey);
    }

    static boolean verify_SECP256R1_ECDSA_SHA256_DER_Signature(   byte[] DigestToSign, byte[] DigestSignature, PublicKey PublicKey) throws AuthException {
        return SECP256R1.verify(   DigestToSign, DigestSignature, PublicKey);
    }

    static boolean verify_SECP256R1_ECDSA_SHA256_RAW_Signature(   byte[] DigestToSign, byte[] DigestSignature, PublicKey PublicKey) throws AuthException {
        byte[] sig  = SECP256R1.getDEREncodedSignature(DigestSignature);
        return SECP256R1.verify(   DigestToSign, sig, PublicKey);
    }
}
