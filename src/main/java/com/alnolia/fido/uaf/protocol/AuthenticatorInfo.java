/*
 * Describes one authenticator in a GetInfo reply: the ASM fills it with setters and serialises it,
 * and the FIDO client reads it back with Gson and uses the getters. Most members are boxed, so a
 * member that was never set stays null instead of becoming 0 or false. The setters take primitives
 * and autobox them, except the array setters, which store the arrays they are given.
 * isUserEnrolled and hasSettings have setters but no getters.
 */
package com.alnolia.fido.uaf.protocol;

import com.alnolia.fidocombo.authenticator.common.asm.command.Version;
import com.alnolia.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;

/**
 * An authenticator as the ASM's GetInfo reply describes it: the ASM fills it in, the FIDO client
 * reads it back with Gson.
 */
public class AuthenticatorInfo {
	/**
	 * This is null until setAuthenticatorIndex runs or the JSON holds it; unboxing a null into a
	 * short throws NullPointerException.
	 */
	private Short authenticatorIndex;
	private Version[] asmVersions;
	/**
	 * Together with hasSettings, this is written through a setter and read only by serialisation.
	 */
	private Boolean isUserEnrolled;
	private Boolean hasSettings;
	private String aaid;
	private String assertionScheme;
	/**
	 * A boxed Short, so an unset algorithm stays distinguishable from code 0.
	 */
	private Short authenticationAlgorithm;
	private Short[] attestationTypes;
	private Integer userVerification;
	private Short keyProtection;
	private Short matcherProtection;
	private Integer attachmentHint;
	private Boolean isSecondFactorOnly;
	/**
	 * This is the only primitive flag here, so it always has a value and is false when the JSON
	 * omits it.
	 */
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

	/**
	 * This may return null; assigning it to a boolean throws NullPointerException.
	 */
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

	/**
	 * Despite the singular name, this returns the whole keyIDs array, which may be null.
	 */
	public String[] getKeyID() {
		return keyIDs;
	}

	public void setKeyID(String[] keyIDs) {
		this.keyIDs = keyIDs;
	}

	public void setAuthenticatorIndex(short authenticatorIndex) {
		this.authenticatorIndex = authenticatorIndex;
	}

	public void setASMVersions(Version[] asmVersions) {
		this.asmVersions = asmVersions;
	}

	public void setUserEnrolled(boolean isUserEnrolled) {
		this.isUserEnrolled = isUserEnrolled;
	}

	public void setHasSettings(boolean hasSettings) {
		this.hasSettings = hasSettings;
	}

	public void setAAID(String aaid) {
		this.aaid = aaid;
	}

	public void setAssertionScheme(String assertionScheme) {
		this.assertionScheme = assertionScheme;
	}

	public void setAuthenticationAlgorithm(short authenticationAlgorithm) {
		this.authenticationAlgorithm = authenticationAlgorithm;
	}

	/**
	 * Unlike the scalar setters, this takes a Short[] and stores that same array.
	 */
	public void setAttestationTypes(Short[] attestationTypes) {
		this.attestationTypes = attestationTypes;
	}

	public void setUserVerification(int userVerification) {
		this.userVerification = userVerification;
	}

	public void setKeyProtection(short keyProtection) {
		this.keyProtection = keyProtection;
	}

	public void setMatcherProtection(short matcherProtection) {
		this.matcherProtection = matcherProtection;
	}

	public void setAttachmentHint(int attachmentHint) {
		this.attachmentHint = attachmentHint;
	}

	public void setSecondFactorOnly(boolean isSecondFactorOnly) {
		this.isSecondFactorOnly = isSecondFactorOnly;
	}

	public void setRoamingAuthenticator(boolean isRoamingAuthenticator) {
		this.isRoamingAuthenticator = isRoamingAuthenticator;
	}

	public void setSupportedExtensionIDs(String[] supportedExtensionIDs) {
		this.supportedExtensionIDs = supportedExtensionIDs;
	}

	public void setTcDisplay(short tcDisplay) {
		this.tcDisplay = tcDisplay;
	}

	public void setTcDisplayContentType(String tcDisplayContentType) {
		this.tcDisplayContentType = tcDisplayContentType;
	}

	public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics) {
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}
}
