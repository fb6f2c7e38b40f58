/*
 * Holds shared algorithm, curve, provider and format names that the crypto classes pass to JCA
 * lookups.
 */
package com.alnolia.fidocombo.authenticator.common.auth.crypto;

public class CryptoConst {
	public static final String ALG_RSA = "RSA";		//RSASSA-PSS-Raw-ES256, RSASSA-PSS-DER-ES256
	public static final String SIG_ALG_RSASSA_PSS = "SHA256withRSA/PSS";
	public static final String ALG_ECDSA ="ECDSA";		//SECP256R1-RAW-ES256, SECP256R1-DER-ES256, SECP256K1-RAW-ES256, SECP256K1-DER-ES256 으로 구분됨
	public static final String NAMED_CURVES_ECDSA_SECP256R1 = "secp256r1";
	public static final String NAMED_CURVES_ECDSA_SECP256K1 = "secp256k1";
	public static final String SIG_ALG_SHA256withECDSA = "SHA256withECDSA";
	/**
	 * CryptoHelper.generateWrapKey also uses this transformation string as the algorithm name of
	 * the wrap key.
	 */
	public static final String ALG_AES = "AES/GCM/NoPadding";			//AES With WrapKey
	public static final String Provider_BC = "BC";
	/**
	 * "SC" and "BC" name different providers, and AndroidKeyStore.generateRSAKeyPair asks for
	 * "SC".
	 */
	public static final String Provider_SC = "SC";
	public static final String CERT_X509 = "X.509";
	public static final String ALG_SHA_256 = "SHA-256";
	public static final String ALG_SHA_1 = "SHA-1";
	public static final String ALG_SHA1PRNG = "SHA1PRNG";
	public static final String ALG_HmacSHA256 = "HmacSHA256";
}
