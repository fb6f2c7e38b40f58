/*
 * Builds the byte form of a FIDO UAF registration assertion from fields set one by one, reusing
 * AuthAssertion's tlv and le encoders and tag constants. encode_KRD lays out the key registration
 * data. encode then adds an attestation TLV chosen by attestationBasicFull (basic full with the
 * signature and then each certificate, or surrogate with the signature alone) and wraps both in
 * the registration TLV. Each call re-encodes from the current fields and throws AuthException when
 * a required one is missing.
 */
package com.alnolia.fido.uaf.auth.assertion;

import com.alnolia.fido.uaf.auth.common.AuthException;

import java.util.Arrays;

/**
 * A UAFV1TLV registration assertion: TAG_UAFV1_REG_ASSERTION holding the key registration data
 * (AAID, assertion info, final challenge, key ID, counters, public key) and its attestation,
 * basic full (signature and certificates) or surrogate (signature only).
 */
public class RegAssertion {
	private byte[] AAID;
	/**
	 * Boxed so an unset version is null, which encode_KRD rejects.
	 */
	private Short authenticatorVersion;
	private byte authenticationMode;
	private short signatureAlgAndEncoding;
	private short publicKeyAlgAndEncoding;
	private byte[] finalChallenge;
	private byte[] keyId;
	private int signCounter;
	private int regCounter;
	private byte[] publicKey;
	private byte[] signature;
	/**
	 * Used only when attestationBasicFull is true; surrogate attestation leaves it out.
	 */
	private byte[][] certificates;
	private boolean attestationBasicFull;

	public byte[] encode_KRD() throws AuthException {
		// The counters and algorithm codes have no null state, so only the arrays and the version
		// are checked.
		if (AAID == null || authenticatorVersion == null || finalChallenge == null || keyId == null || publicKey == null)
			throw new AuthException("RegAssertion의 필수 값이 없음");
		// Seven bytes: version (2), authentication mode (1), signature algorithm and encoding (2),
		// public key algorithm and encoding (2).
		byte[] info = AuthAssertion.le(7).putShort(authenticatorVersion).put(authenticationMode)
				.putShort(signatureAlgAndEncoding).putShort(publicKeyAlgAndEncoding).array();
		return AuthAssertion.tlv(AuthAssertion.TAG_UAFV1_KRD,
				AuthAssertion.tlv(AuthAssertion.TAG_AAID, AAID),
				AuthAssertion.tlv(AuthAssertion.TAG_ASSERTION_INFO, info),
				AuthAssertion.tlv(AuthAssertion.TAG_FINAL_CHALLENGE, finalChallenge),
				AuthAssertion.tlv(AuthAssertion.TAG_KEYID, keyId),
				AuthAssertion.tlv(AuthAssertion.TAG_COUNTERS, AuthAssertion.le(8).putInt(signCounter).putInt(regCounter).array()),
				AuthAssertion.tlv(AuthAssertion.TAG_PUB_KEY, publicKey));
	}

	public byte[] getKRD() throws AuthException {
		// Re-encoded from the current fields on every call.
		return encode_KRD();
	}

	public byte[] encode() throws AuthException {
		if (signature == null)
			throw new AuthException("RegAssertion의 서명 값이 없음");
		byte[] attestation;
		if (attestationBasicFull) {
			// Basic full needs at least one certificate; an empty array fails the same way as
			// null.
			if (certificates == null || certificates.length == 0)
				throw new AuthException("Basic Full 인증서가 없음");
			// parts[0] is the signature TLV and parts[1..n] the certificates in array order, so
			// two certificates give three parts.
			byte[][] parts = new byte[certificates.length + 1][];
			parts[0] = AuthAssertion.tlv(AuthAssertion.TAG_SIGNATURE, signature);
			for (int i = 0; i < certificates.length; i++)
				parts[i + 1] = AuthAssertion.tlv(AuthAssertion.TAG_ATTESTATION_CERT, certificates[i]);
			attestation = AuthAssertion.tlv(AuthAssertion.TAG_ATTESTATION_BASIC_FULL, parts);
		} else {
			// Surrogate carries the signature alone; any certificates that are set are not
			// written.
			attestation = AuthAssertion.tlv(AuthAssertion.TAG_ATTESTATION_BASIC_SURROGATE,
					AuthAssertion.tlv(AuthAssertion.TAG_SIGNATURE, signature));
		}
		// KRD first and attestation second, both inside the outer registration TLV.
		return AuthAssertion.tlv(AuthAssertion.TAG_UAFV1_REG_ASSERTION, encode_KRD(), attestation);
	}

	public int calcTLVSize() throws AuthException {
		// Encodes in full to measure, so it fails wherever encode does.
		return encode().length;
	}

	public boolean equal(RegAssertion other) {
		// Compares every field, using deepEquals for the contents of the certificate arrays.
		return other != null && Arrays.equals(AAID, other.AAID)
				&& (authenticatorVersion == null ? other.authenticatorVersion == null : authenticatorVersion.equals(other.authenticatorVersion))
				&& authenticationMode == other.authenticationMode && signatureAlgAndEncoding == other.signatureAlgAndEncoding
				&& publicKeyAlgAndEncoding == other.publicKeyAlgAndEncoding && Arrays.equals(finalChallenge, other.finalChallenge)
				&& Arrays.equals(keyId, other.keyId) && signCounter == other.signCounter && regCounter == other.regCounter
				&& Arrays.equals(publicKey, other.publicKey) && Arrays.equals(signature, other.signature)
				&& Arrays.deepEquals(certificates, other.certificates) && attestationBasicFull == other.attestationBasicFull;
	}

	public byte[] getAAID() {
		return AAID;
	}

	public void setAAID(byte[] AAID) {
		this.AAID = AAID;
	}

	public Short getAuthenticatorVersion() {
		return authenticatorVersion;
	}

	public void setAuthenticatorVersion(short authenticatorVersion) {
		// Takes a primitive, so the version cannot be reset to null once set.
		this.authenticatorVersion = authenticatorVersion;
	}

	public byte getAuthenticationMode() {
		return authenticationMode;
	}

	public void setAuthenticationMode(byte authenticationMode) {
		this.authenticationMode = authenticationMode;
	}

	public short getSignatureAlgAndEncoding() {
		return signatureAlgAndEncoding;
	}

	public void setSignatureAlgAndEncoding(short signatureAlgAndEncoding) {
		this.signatureAlgAndEncoding = signatureAlgAndEncoding;
	}

	public short getPublicKeyAlgAndEncoding() {
		return publicKeyAlgAndEncoding;
	}

	public void setPublicKeyAlgAndEncoding(short publicKeyAlgAndEncoding) {
		this.publicKeyAlgAndEncoding = publicKeyAlgAndEncoding;
	}

	public byte[] getFinalChallenge() {
		return finalChallenge;
	}

	public void setFinalChallenge(byte[] finalChallenge) {
		this.finalChallenge = finalChallenge;
	}

	public byte[] getKeyId() {
		return keyId;
	}

	public void setKeyId(byte[] keyId) {
		this.keyId = keyId;
	}

	public int getSignCounter() {
		return signCounter;
	}

	public void setSignCounter(int signCounter) {
		this.signCounter = signCounter;
	}

	public int getRegCounter() {
		return regCounter;
	}

	public void setRegCounter(int regCounter) {
		this.regCounter = regCounter;
	}

	public byte[] getPublicKey() {
		return publicKey;
	}

	public void setPublicKey(byte[] publicKey) {
		this.publicKey = publicKey;
	}

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}

	public byte[][] getCertificates() {
		return certificates;
	}

	public void setCertificates(byte[][] certificates) {
		// Keeps the caller's array, so later changes to it show up in the next encode.
		this.certificates = certificates;
	}

	public boolean isAttestationBasicFull() {
		return attestationBasicFull;
	}

	public void setAttestationBasicFull(boolean attestationBasicFull) {
		this.attestationBasicFull = attestationBasicFull;
	}
}
