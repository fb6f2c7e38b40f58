/*
 * Decodes the raw bytes of a UAFV1TLV registration assertion into a RegAssertion. The outer
 * registration tag is unwrapped and its children are grouped by tag, then the KRD child is
 * unwrapped the same way. Each required field is taken with one(), fixed-size fields are
 * length-checked and read little-endian, and the attestation block supplies the signature, plus
 * the certificates for Basic Full. Length and certificate problems are thrown as AuthException.
 */
package com.alnolia.fido.uaf.auth.assertion;

import com.alnolia.fido.uaf.auth.common.AuthException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.List;
import java.util.Map;

/**
 * Reads a UAFV1TLV registration assertion (the form RegAssertion.encode writes).
 */
public class RegAssertionDecoder {

	public RegAssertion decode(byte[] encoded) throws AuthException {
		Map<Short, List<byte[]>> parts = AuthAssertionDecoder.children(
				AuthAssertionDecoder.outer(encoded, AuthAssertion.TAG_UAFV1_REG_ASSERTION));
		Map<Short, List<byte[]>> krd = AuthAssertionDecoder.children(
				AuthAssertionDecoder.one(parts, AuthAssertion.TAG_UAFV1_KRD));

		RegAssertion r = new RegAssertion();
		r.setAAID(AuthAssertionDecoder.one(krd, AuthAssertion.TAG_AAID));
		// ASSERTION_INFO is 2 bytes of version, 1 byte of mode, then two 2-byte algorithm codes
		// (2+1+2+2 = 7), read in that order little-endian, so any other length is rejected before
		// reading.
		ByteBuffer info = ByteBuffer.wrap(AuthAssertionDecoder.one(krd, AuthAssertion.TAG_ASSERTION_INFO)).order(ByteOrder.LITTLE_ENDIAN);
		if (info.capacity() != 7)
			throw new AuthException("ASSERTION_INFO 길이가 잘못됨");
		r.setAuthenticatorVersion(info.getShort());
		r.setAuthenticationMode(info.get());
		r.setSignatureAlgAndEncoding(info.getShort());
		r.setPublicKeyAlgAndEncoding(info.getShort());
		r.setFinalChallenge(AuthAssertionDecoder.one(krd, AuthAssertion.TAG_FINAL_CHALLENGE));
		r.setKeyId(AuthAssertionDecoder.one(krd, AuthAssertion.TAG_KEYID));
		byte[] counters = AuthAssertionDecoder.one(krd, AuthAssertion.TAG_COUNTERS);
		// COUNTERS holds two 4-byte little-endian ints, the sign counter then the reg counter; for
		// example bytes 01 00 00 00 02 00 00 00 give signCounter 1 and regCounter 2.
		if (counters.length != 8)
			throw new AuthException("COUNTERS 길이가 잘못됨");
		ByteBuffer cb = ByteBuffer.wrap(counters).order(ByteOrder.LITTLE_ENDIAN);
		r.setSignCounter(cb.getInt());
		r.setRegCounter(cb.getInt());
		r.setPublicKey(AuthAssertionDecoder.one(krd, AuthAssertion.TAG_PUB_KEY));

		Map<Short, List<byte[]>> attestation;
		// Basic Full is chosen whenever its tag is among the top-level children; otherwise the
		// surrogate block is read, and no certificates are set.
		if (parts.containsKey(AuthAssertion.TAG_ATTESTATION_BASIC_FULL)) {
			r.setAttestationBasicFull(true);
			attestation = AuthAssertionDecoder.children(AuthAssertionDecoder.one(parts, AuthAssertion.TAG_ATTESTATION_BASIC_FULL));
			List<byte[]> certs = attestation.get(AuthAssertion.TAG_ATTESTATION_CERT);
			if (certs == null)
				throw new AuthException("Basic Full 인증서가 없음");
			// Every ATTESTATION_CERT entry is kept, in the order the children map lists them;
			// verify later reads index 0.
			r.setCertificates(certs.toArray(new byte[certs.size()][]));
		} else {
			attestation = AuthAssertionDecoder.children(AuthAssertionDecoder.one(parts, AuthAssertion.TAG_ATTESTATION_BASIC_SURROGATE));
		}
		// The signature comes from whichever attestation block was chosen above.
		r.setSignature(AuthAssertionDecoder.one(attestation, AuthAssertion.TAG_SIGNATURE));
		return r;
	}
}
