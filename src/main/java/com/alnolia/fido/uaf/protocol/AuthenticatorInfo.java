package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;

/**
 * An authenticator as the ASM's GetInfo reply describes it (client side, read by Gson). The JSON
 * names are those the ASM writes.
 */
public class AuthenticatorInfo {
	private Short authenticatorIndex;
	private Version[] asmVersions;
	private Boolean isUserEnrolled;
	private Boolean hasSettings;
	private String aaid;
	private String assertionScheme;
	private Short authenticationAlgorithm;
	private Short[] attestationTypes;
	private Integer userVerification;
	private Short keyProtection;
	private Short matcherProtection;
	private Integer attachmentHint;
	private Boolean isSecondFactorOnly;
	private boolean isRoamingAuthenticator;
	private String[] supportedExtensionIDs;
	private Short tcDisplay;
	private String tcDisplayContentType;
	private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
	private String title;
	private String description;
	private String icon;
	/** The key IDs the client found registered for this authenticator. */
	private String[] keyIDs;

	public Short getAuthenticatorIndex() {
		return authenticatorIndex;
	}

	public Version[] getAsmVersions() {
		return asmVersions;
	}

	public String getAAID() {
		return aaid;
	}

	public String getAssertionScheme() {
		return assertionScheme;
	}

	public Short getAuthenticationAlgorithm() {
		return authenticationAlgorithm;
	}

	public Short[] getAttestationTypes() {
		return attestationTypes;
	}

	public Integer getUserVerification() {
		return userVerification;
	}

	public Short getKeyProtection() {
		return keyProtection;
	}

	public Short getMatcherProtection() {
		return matcherProtection;
	}

	public Integer getAttachmentHint() {
		return attachmentHint;
	}

	public Boolean isSecondFactorOnly() {
		return isSecondFactorOnly;
	}

	public boolean isRoamingAuthenticator() {
		return isRoamingAuthenticator;
	}

	public String[] getSupportedExtensionIDs() {
		return supportedExtensionIDs;
	}

	public Short getTcDisplay() {
		return tcDisplay;
	}

	public String getTcDisplayContentType() {
		return tcDisplayContentType;
	}

	public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() {
		return tcDisplayPNGCharacteristics;
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getIcon() {
		return icon;
	}

	public String[] getKeyID() {
		return keyIDs;
	}

	public void setKeyID(String[] keyIDs) {
		this.keyIDs = keyIDs;
	}
}
