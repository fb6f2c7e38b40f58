/*
 * Builds the byte form of a FIDO UAF authentication assertion from fields set one by one. tlv and
 * le are shared encoders, also used by RegAssertion: tlv writes a 2-byte little-endian tag, a
 * 2-byte little-endian length and the values, and le gives a little-endian buffer of fixed size.
 * encode_SignedData nests the field TLVs in a signed-data TLV, and encode adds the signature
 * around it. Each call re-encodes from the current fields.
 */
package com.alnolia.fido.uaf.auth.assertion;

import com.alnolia.fido.uaf.auth.common.AuthException;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

/**
 * A UAFV1TLV authentication assertion: TAG_UAFV1_AUTH_ASSERTION holding the signed data
 * (AAID, assertion info, authenticator nonce, final challenge, transaction content hash, key ID,
 * sign counter) and the signature over it. All numbers are little-endian.
 */
public class AuthAssertion {
	/**
	 * In these encoders the 0x3E.. tags wrap nested TLVs and the 0x2E.. tags hold raw values.
	 */
	static final short TAG_UAFV1_REG_ASSERTION = 0x3E01;
	static final short TAG_UAFV1_AUTH_ASSERTION = 0x3E02;
	static final short TAG_UAFV1_KRD = 0x3E03;
	static final short TAG_UAFV1_SIGNED_DATA = 0x3E04;
	static final short TAG_ATTESTATION_CERT = 0x2E05;
	static final short TAG_SIGNATURE = 0x2E06;
	static final short TAG_ATTESTATION_BASIC_FULL = 0x3E07;
	static final short TAG_ATTESTATION_BASIC_SURROGATE = 0x3E08;
	static final short TAG_KEYID = 0x2E09;
	static final short TAG_FINAL_CHALLENGE = 0x2E0A;
	static final short TAG_AAID = 0x2E0B;
	static final short TAG_PUB_KEY = 0x2E0C;
	static final short TAG_COUNTERS = 0x2E0D;
	static final short TAG_ASSERTION_INFO = 0x2E0E;
	static final short TAG_AUTHENTICATOR_NONCE = 0x2E0F;
	static final short TAG_TRANSACTION_CONTENT_HASH = 0x2E10;

	private byte[] AAID;
	/**
	 * Boxed so an unset version is null, which encode_SignedData rejects.
	 */
	private Short authenticatorVersion;
	private byte authenticationMode;
	private short signatureAlgAndEncoding;
	private byte[] authnrNonce;
	private byte[] finalChallenge;
	private byte[] trContentHash;
	private byte[] keyId;
	private int signCounter;
	private byte[] signature;

	/** One TLV: tag, length of the joined values, the values. */
	static byte[] tlv(short tag, byte[]... values) throws AuthException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		int len = 0;
		// Null values add nothing, so tlv(TAG_TRANSACTION_CONTENT_HASH, null) is the bare header
		// 10 2E 00 00, low byte first.
		for (byte[] v : values)
			len += (v == null) ? 0 : v.length;
		// The length field is two bytes, so the joined values may not exceed 65535.
		if (len > 0xFFFF)
			throw new AuthException("TLV 값이 너무 김");
		out.write(tag & 0xFF);
		out.write((tag >> 8) & 0xFF);
		out.write(len & 0xFF);
		out.write((len >> 8) & 0xFF);
		for (byte[] v : values) {
			if (v != null)
				out.write(v, 0, v.length);
		}
		return out.toByteArray();
	}

	static ByteBuffer le(int size) {
		// array() returns the whole backing array, so the size must equal the bytes put; a short
		// put leaves trailing zeros.
		return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
	}

	public byte[] encode_SignedData() throws AuthException {
		// trContentHash is the only optional value; when null it encodes as an empty TLV.
		if (AAID == null || authenticatorVersion == null || finalChallenge == null || keyId == null || authnrNonce == null)
			throw new AuthException("AuthAssertion의 필수 값이 없음");
		// Five bytes: version (2), authentication mode (1), signature algorithm and encoding (2).
		byte[] info = le(5).putShort(authenticatorVersion).put(authenticationMode).putShort(signatureAlgAndEncoding).array();
		// Any change to this order or layout changes the bytes that getSignedData returns.
		return tlv(TAG_UAFV1_SIGNED_DATA,
				tlv(TAG_AAID, AAID),
				tlv(TAG_ASSERTION_INFO, info),
				tlv(TAG_AUTHENTICATOR_NONCE, authnrNonce),
				tlv(TAG_FINAL_CHALLENGE, finalChallenge),
				tlv(TAG_TRANSACTION_CONTENT_HASH, trContentHash),
				tlv(TAG_KEYID, keyId),
				tlv(TAG_COUNTERS, le(4).putInt(signCounter).array()));
	}

	public byte[] getSignedData() throws AuthException {
		// Re-encoded on every call from the current fields, and throws when a required field is
		// missing.
		return encode_SignedData();
	}

	public byte[] encode() throws AuthException {
		if (signature == null)
			throw new AuthException("AuthAssertion의 서명 값이 없음");
		// The outer TLV holds the signed-data TLV, then the signature TLV; a 64-byte signature
		// adds 68 bytes inside the 4-byte outer header.
		return tlv(TAG_UAFV1_AUTH_ASSERTION, encode_SignedData(), tlv(TAG_SIGNATURE, signature));
	}

	public int calcTLVSize() throws AuthException {
		// Encodes in full to measure, so it throws in the same cases as encode.
		return encode().length;
	}

	public boolean equal(AuthAssertion other) {
		// Arrays.equals treats two null arrays as equal, so unset fields match unset fields.
		return other != null && Arrays.equals(AAID, other.AAID)
				&& (authenticatorVersion == null ? other.authenticatorVersion == null : authenticatorVersion.equals(other.authenticatorVersion))
				&& authenticationMode == other.authenticationMode && signatureAlgAndEncoding == other.signatureAlgAndEncoding
				&& Arrays.equals(authnrNonce, other.authnrNonce) && Arrays.equals(finalChallenge, other.finalChallenge)
				&& Arrays.equals(trContentHash, other.trContentHash) && Arrays.equals(keyId, other.keyId)
				&& signCounter == other.signCounter && Arrays.equals(signature, other.signature);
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

	/**
	 * Takes a primitive, so once set the version cannot be cleared back to null.
	 */
	public void setAuthenticatorVersion(short authenticatorVersion) {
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

	public void setAuthnrNonce(byte[] authnrNonce) {
		this.authnrNonce = authnrNonce;
	}

	public byte[] getFinalChallenge() {
		return finalChallenge;
	}

	public void setFinalChallenge(byte[] finalChallenge) {
		this.finalChallenge = finalChallenge;
	}

	/** Null when the mode is plain user verification. */
	public byte[] getTrContentHash() {
		return trContentHash;
	}

	public void setTrContentHash(byte[] trContentHash) {
		this.trContentHash = trContentHash;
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

	public byte[] getSignature() {
		return signature;
	}

	public void setSignature(byte[] signature) {
		this.signature = signature;
	}
}
