/*
 * Carries one registration assertion from a registration response and checks it against metadata.
 * validate checks only the JSON members. parseTLV decodes the base64url assertion into
 * regAssertion, and getAAID, getKeyID, getAttestationType and verify all read regAssertion, so
 * they need a successful parseTLV first. verify also needs setFCHHash to have been called. The
 * usual order is fromJSON, validate, parseTLV, setFCHHash, then verify.
 */
package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.auth.assertion.RegAssertion;
import com.alnolia.fido.uaf.auth.assertion.RegAssertionDecoder;
import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.alnolia.fido.uaf.metadata.MetadataStatement;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.ObjectCheck;
import com.alnolia.fido.uaf.util.Util;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.SignatureVerifier;

import java.util.Arrays;

/**
 * This class represents the AuthenticatorRegistrationAssertion attribute in
 * {@link RegistrationResponse}.
 */
public class AuthenticatorRegistrationAssertion implements UAFObject {
	private String assertionScheme;
	private String assertion;
	private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
	private Extension[] exts;

	/** Set by the caller before verify; never sent. */
	private transient byte[] fchHash;

	/** Null until parseTLV succeeds. */
	private transient RegAssertion regAssertion;

	/**
	 * The limit is on the base64url text, so a 4096-character assertion decodes to at most 3072
	 * bytes (4096 × 3 / 4).
	 */
	private final int assertionMaxSize = 4096;
	private final String assertionSchemeName = "UAFV1TLV";

	public AuthenticatorRegistrationAssertion() {
	}

	@Override
	public String toJSON() {
		return Util.gson.toJson(this);
	}

	@Override
	public void fromJSON(String json) throws InvalidException {
		// The transient fields are not read by Gson; only the four serialised members are copied,
		// so a previously set fchHash or regAssertion remains.
		AuthenticatorRegistrationAssertion o = Util.gson.fromJson(json, this.getClass());
		this.assertionScheme = o.assertionScheme;
		this.assertion = o.assertion;
		this.tcDisplayPNGCharacteristics = o.tcDisplayPNGCharacteristics;
		this.exts = o.exts;
	}

	@Override
	public void validate() throws InvalidException {
		ObjectCheck objectCheck = new ObjectCheck(this.getClass().getName());
		objectCheck.setObject(this.assertionScheme);
		objectCheck.nullCheck();
		objectCheck.emptyCheck();
		// The scheme must equal "UAFV1TLV" exactly, including case.
		objectCheck.strMatchCheck(assertionSchemeName);

		objectCheck.setObject(this.assertion);
		objectCheck.nullCheck();
		objectCheck.emptyCheck();
		objectCheck.bufferMaxCheck(assertionMaxSize);
	}

	public String getAssertionScheme() {
		return assertionScheme;
	}

	public void setAssertionScheme(String assertionScheme) {
		this.assertionScheme = assertionScheme;
	}

	public String getAssertion() {
		return assertion;
	}

	public void setAssertion(String assertion) {
		this.assertion = assertion;
	}

	public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics) {
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}

	public void setFCHHash(byte[] fchHash) {
		this.fchHash = fchHash;
	}

	/** Decode failures are reported as false. */
	public boolean parseTLV() {
		try {
			// regAssertion is assigned only after decoding returns, so a failure leaves any
			// previous value in place and reports false.
			this.regAssertion = new RegAssertionDecoder().decode(Base64URLHelper.decode(this.assertion));
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	public String getAAID() {
		// This uses the platform default charset to turn the AAID bytes into text such as
		// "ABCD#0001".
		return new String(regAssertion.getAAID());
	}

	public String getKeyID() {
		// The key ID is re-encoded as base64url without padding, so it can be compared with key
		// IDs in that form.
		return Base64URLHelper.encodeToString(regAssertion.getKeyId());
	}

	/** TAG_ATTESTATION_BASIC_FULL (0x3E07) or TAG_ATTESTATION_BASIC_SURROGATE (0x3E08). */
	public short getAttestationType() {
		return regAssertion.isAttestationBasicFull() ? (short) 0x3E07 : (short) 0x3E08;
	}

	/**
	 * Checks the parsed assertion against the metadata and the final challenge hash, then its
	 * signature. With pathValidation the attestation certificate must be within its validity.
	 */
	public boolean verify(MetadataStatement metadata, boolean pathValidation) throws UAFException {
		// Checks run in a fixed order, and the first failure throws: scheme (1496), AAID (1480),
		// final challenge (1496), version (1496), then certificate and signature.
		if (!assertionScheme.equals(metadata.getAssertionScheme())) {
			throw new UAFException(1496, "AssertionScheme is different");
		}
		if (!getAAID().equalsIgnoreCase(metadata.getAaid())) {
			throw new UAFException(1480, "No MetadataStatement found");
		}
		// The decoded final challenge must match the fchHash given to setFCHHash byte for byte.
		if (!Arrays.equals(regAssertion.getFinalChallenge(), this.fchHash)) {
			throw new UAFException(1496, "FinalChallenge mismatched");
		}
		// The metadata version is a minimum: metadata 2 with assertion 1 is rejected, while
		// metadata 2 with assertion 2 or 3 passes.
		if (metadata.getAuthenticatorVersion() > regAssertion.getAuthenticatorVersion().shortValue()) {
			throw new UAFException(1496, "Authenticator version too low");
		}
		try {
			if (pathValidation && regAssertion.isAttestationBasicFull()) {
				// Only the first certificate is checked, and checkValidity compares only its
				// validity dates with the current time.
				CryptoHelper.getX509Certificate(regAssertion.getCertificates()[0]).checkValidity();
			}
			if (!SignatureVerifier.verifySignature(regAssertion)) {
				throw new UAFException(1496, "Signature verification failed");
			}
		} catch (AuthException e) {
			throw new UAFException(1496, "Signature verification failed");
		} catch (java.security.cert.CertificateException e) {
			throw new UAFException(1496, "Attestation certificate invalid");
		}
		return true;
	}
}
