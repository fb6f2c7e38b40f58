/*
 * Holds an authenticator metadata statement read from JSON by Util.gson, which fills the fields by
 * name. The class has getters but no setters and no validation. A JSON key that is absent leaves a
 * numeric field at 0 and a reference field at null.
 */
package com.alnolia.fido.uaf.metadata;

import com.alnolia.fido.uaf.util.Util;

/**
 * An authenticator's metadata statement (JSON) with the members the installers and verifiers read.
 */
public class MetadataStatement {
	/**
	 * AuthenticatorRegistrationAssertion.verify compares this case-insensitively with the AAID
	 * decoded from the assertion.
	 */
	private String aaid;
	private String description;
	/**
	 * verify treats this as the lowest authenticator version it accepts.
	 */
	private short authenticatorVersion;
	/**
	 * verify compares this case-sensitively with the assertion's assertionScheme.
	 */
	private String assertionScheme;
	private short authenticationAlgorithm;
	private short publicKeyAlgAndEncoding;
	private short[] attestationTypes;
	private short keyProtection;
	private short matcherProtection;
	private int attachmentHint;
	private boolean isSecondFactorOnly;
	private short tcDisplay;
	private String tcDisplayContentType;
	private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
	private String icon;

	/**
	 * There is no check here, and Gson returns null for an empty input string, so callers must
	 * test the result.
	 */
	public static MetadataStatement fromJSON(String json) {
		return Util.gson.fromJson(json, MetadataStatement.class);
	}

	public String getAaid() {
		return aaid;
	}

	public String getDescription() {
		return description;
	}

	public short getAuthenticatorVersion() {
		return authenticatorVersion;
	}

	public String getAssertionScheme() {
		return assertionScheme;
	}

	public short getAuthenticationAlgorithm() {
		return authenticationAlgorithm;
	}

	public short getPublicKeyAlgAndEncoding() {
		return publicKeyAlgAndEncoding;
	}

	public short[] getAttestationTypes() {
		return attestationTypes;
	}

	public short getKeyProtection() {
		return keyProtection;
	}

	public short getMatcherProtection() {
		return matcherProtection;
	}

	public int getAttachmentHint() {
		return attachmentHint;
	}

	public short getTcDisplay() {
		return tcDisplay;
	}

	public String getTcDisplayContentType() {
		return tcDisplayContentType;
	}

	public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() {
		return tcDisplayPNGCharacteristics;
	}

	public String getIcon() {
		return icon;
	}
}
