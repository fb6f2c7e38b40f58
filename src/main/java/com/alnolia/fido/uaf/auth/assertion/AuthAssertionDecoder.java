/*
 * Parses the bytes of an authentication assertion back into an AuthAssertion. children splits one
 * nesting level into TLVs grouped by tag, one takes the first value of a tag or fails, and outer
 * requires exactly one top-level tag. decode applies these level by level, and any truncation,
 * missing tag or wrong fixed length raises AuthException.
 */
package com.alnolia.fido.uaf.auth.assertion;

import com.alnolia.fido.uaf.auth.common.AuthException;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Reads a UAFV1TLV authentication assertion (the form AuthAssertion.encode writes).
 */
public class AuthAssertionDecoder {

	/**
	 * The TLVs of one level, by tag, in order. A tag that repeats (attestation certificates)
	 * keeps the values in a list under the tag.
	 */
	static Map<Short, java.util.List<byte[]>> children(byte[] buf, int off, int end) throws AuthException {
		Map<Short, java.util.List<byte[]>> ret = new LinkedHashMap<Short, java.util.List<byte[]>>();
		ByteBuffer bb = ByteBuffer.wrap(buf).order(ByteOrder.LITTLE_ENDIAN);
		int pos = off;
		while (pos < end) {
			if (pos + 4 > end)
				throw new AuthException("TLV 헤더가 잘림");
			short tag = bb.getShort(pos);
			// The mask reads the length unsigned, so bytes FF FF give 65535, not -1.
			int len = bb.getShort(pos + 2) & 0xFFFF;
			// A value that runs past end is rejected instead of being copied short.
			if (pos + 4 + len > end)
				throw new AuthException("TLV 값이 잘림");
			byte[] value = new byte[len];
			System.arraycopy(buf, pos + 4, value, 0, len);
			if (!ret.containsKey(tag))
				ret.put(tag, new java.util.ArrayList<byte[]>());
			ret.get(tag).add(value);
			pos += 4 + len;
		}
		return ret;
	}

	static Map<Short, java.util.List<byte[]>> children(byte[] value) throws AuthException {
		return children(value, 0, value.length);
	}

	static byte[] one(Map<Short, java.util.List<byte[]>> map, short tag) throws AuthException {
		java.util.List<byte[]> list = map.get(tag);
		if (list == null)
			throw new AuthException(String.format("태그 0x%04X가 없음", tag));
		// Only the first value of a repeated tag is returned.
		return list.get(0);
	}

	/** The value of the single outer TLV, which must carry the given tag. */
	static byte[] outer(byte[] encoded, short tag) throws AuthException {
		if (encoded == null)
			throw new AuthException("입력 값이 null임");
		Map<Short, java.util.List<byte[]>> top = children(encoded);
		// Counts distinct tags, so trailing bytes that carry another tag are rejected.
		if (top.size() != 1)
			throw new AuthException("TLV가 하나가 아님");
		return one(top, tag);
	}

	public AuthAssertion decode(byte[] encoded) throws AuthException {
		Map<Short, java.util.List<byte[]>> parts = children(outer(encoded, AuthAssertion.TAG_UAFV1_AUTH_ASSERTION));
		// Signed data and signature sit side by side inside the assertion TLV.
		Map<Short, java.util.List<byte[]>> signed = children(one(parts, AuthAssertion.TAG_UAFV1_SIGNED_DATA));

		AuthAssertion a = new AuthAssertion();
		a.setAAID(one(signed, AuthAssertion.TAG_AAID));
		ByteBuffer info = ByteBuffer.wrap(one(signed, AuthAssertion.TAG_ASSERTION_INFO)).order(ByteOrder.LITTLE_ENDIAN);
		// Must be exactly 5 bytes; the relative gets below read in order version, mode, algorithm.
		if (info.capacity() != 5)
			throw new AuthException("ASSERTION_INFO 길이가 잘못됨");
		a.setAuthenticatorVersion(info.getShort());
		a.setAuthenticationMode(info.get());
		a.setSignatureAlgAndEncoding(info.getShort());
		a.setAuthnrNonce(one(signed, AuthAssertion.TAG_AUTHENTICATOR_NONCE));
		a.setFinalChallenge(one(signed, AuthAssertion.TAG_FINAL_CHALLENGE));
		byte[] trHash = one(signed, AuthAssertion.TAG_TRANSACTION_CONTENT_HASH);
		// An empty hash becomes null, matching how AuthAssertion encodes a null hash.
		a.setTrContentHash(trHash.length == 0 ? null : trHash);
		a.setKeyId(one(signed, AuthAssertion.TAG_KEYID));
		byte[] counters = one(signed, AuthAssertion.TAG_COUNTERS);
		if (counters.length != 4)
			throw new AuthException("COUNTERS 길이가 잘못됨");
		a.setSignCounter(ByteBuffer.wrap(counters).order(ByteOrder.LITTLE_ENDIAN).getInt());
		a.setSignature(one(parts, AuthAssertion.TAG_SIGNATURE));
		return a;
	}
}
