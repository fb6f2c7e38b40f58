/*
 * Verifies FIDO UAF assertion signatures. It turns key bytes or an attestation certificate into a
 * PublicKey with CryptoHelper, then picks the CryptoCommon check from the signature algorithm code
 * and returns its boolean. Authentication assertions are checked over their signed data, and
 * registration assertions over their KRD. A false result means the signature did not verify, while
 * a code outside the six handled throws AuthException.
 */
package com.alnolia.fidocombo.authenticator.common.auth.crypto;

import com.alnolia.fido.uaf.auth.assertion.AuthAssertion;
import com.alnolia.fido.uaf.auth.assertion.RegAssertion;
import com.alnolia.fido.uaf.auth.common.AuthException;

import java.security.PublicKey;

public class SignatureVerifier {
    /**
     * Authentication path: the key bytes and both algorithm codes come from the caller, not from
     * the assertion.
     */
    public static boolean verifySignature(AuthAssertion assertion, byte[] publicKey, short publicKeyAlgAndEncoding, short signatureAlgAndEncoding) throws AuthException {
        byte[] signedData = assertion.getSignedData();
        byte[] signature = assertion.getSignature();
        // The key is decoded before the algorithm code is checked, so decoding runs even when the
        // switch then throws.
        PublicKey publicKeyObj = CryptoHelper.getPublicKeyfromBytes(publicKey, publicKeyAlgAndEncoding, signatureAlgAndEncoding);
        // Case values are the FIDO UAF signature algorithm and encoding identifiers
        switch (signatureAlgAndEncoding) {
        case 2:
            return CryptoCommon.verify_SECP256R1_ECDSA_SHA256_DER_Signature(signedData, signature, publicKeyObj);
        case 1:
            return CryptoCommon.verify_SECP256R1_ECDSA_SHA256_RAW_Signature(signedData, signature, publicKeyObj);
        case 6:
            return CryptoCommon.verify_SECP256K1_ECDSA_SHA256_DER_Signature(signedData, signature, publicKeyObj);
        case 5:
            return CryptoCommon.verify_SECP256K1_ECDSA_SHA256_RAW_Signature(signedData, signature, publicKeyObj);
        case 4:
            return CryptoCommon.verify_RSASSA_PSS_SHA256_DER_Signature(signedData, signature, publicKeyObj);
        case 3:
            return CryptoCommon.verify_RSASSA_PSS_SHA256_RAW_Signature(signedData, signature, publicKeyObj);
        default:
            throw new AuthException("서명 알고리즘이 FIDO에서 정의되지 않은 것임");
        }
    }

    public static boolean verifySignature(RegAssertion assertion) throws AuthException {
        PublicKey publicKeyobj = null;
        // Basic full attestation verifies with the key of the first attestation certificate;
        // otherwise the public key carried in the assertion is used.
        if (assertion.isAttestationBasicFull()) {
            byte[][] certs = assertion.getCertificates();
            // Only a null chain is rejected here, and the signing certificate is taken to be first
            // in the chain.
            if (certs == null)
                throw new AuthException();
            publicKeyobj = CryptoHelper.getX509Certificate(certs[0]).getPublicKey();
        } else {
            publicKeyobj = CryptoHelper.getPublicKeyfromBytes(assertion.getPublicKey(), assertion.getPublicKeyAlgAndEncoding(), assertion.getSignatureAlgAndEncoding());
        }
        // For registration the signed bytes are the KRD.
        byte[] KRD = assertion.getKRD();
        byte[] signature = assertion.getSignature();
        // Case values are the FIDO UAF signature algorithm and encoding identifiers
        switch (assertion.getSignatureAlgAndEncoding()) {
        case 1:
            return CryptoCommon.verify_SECP256R1_ECDSA_SHA256_RAW_Signature(KRD, signature, publicKeyobj);
        case 2:
            return CryptoCommon.verify_SECP256R1_ECDSA_SHA256_DER_Signature(KRD, signature, publicKeyobj);
        case 5:
            return CryptoCommon.verify_SECP256K1_ECDSA_SHA256_RAW_Signature(KRD, signature, publicKeyobj);
        case 6:
            return CryptoCommon.verify_SECP256K1_ECDSA_SHA256_DER_Signature(KRD, signature, publicKeyobj);
        case 3:
            return CryptoCommon.verify_RSASSA_PSS_SHA256_RAW_Signature(KRD, signature, publicKeyobj);
        case 4:
            return CryptoCommon.verify_RSASSA_PSS_SHA256_DER_Signature(KRD, signature, publicKeyobj);
        default:
            throw new AuthException("서명 알고리즘이 FIDO에서 정의되지 않은 것임");
        }
    }
}
