/*
 * Mutable holder for one authenticator description, with fields that match the columns
 * ASMAuthenticatorDAO reads from authenticatorinfotbl, except the DAO's authenticatortype column,
 * which has no field here. Each getter returns its field unchanged and each setter stores its
 * argument without validation or conversion, so unset fields keep Java defaults: null for strings,
 * 0 for numbers and false for flags. Nothing here touches the database, so a caller fills an
 * instance by passing each DAO column read to the matching setter. toString joins every field into
 * one bracketed line for logging.
 */
package com.alnolia.fidocombo.authenticator.common.asm.db;

public class ASMAuthenticator {
	/**
	 * Key of the row: the table built by ASMAuthenticatorDAO makes aaid its primary key, so two
	 * instances with the same AAID map to the same row.
	 */
	private String AAID;
	private short authenticatorIndex;
	private String asmVersions;
	/**
	 * The table stores these flags as INTEGER, and the DAO turns only exactly 1 into true, so a
	 * stored 0, 2 or -1 arrives here as false.
	 */
	private boolean isUserEnrolled;
	private boolean hasSettings;

	private String assertionscheme;
	private short authenticationAlg;
	private String attestationTypes;
	/**
	 * The DAO reads this column with getInt, so the full int range survives the copy into this
	 * field.
	 */
	private int userVerification;
	private short keyProtection;
	private short matcherProtection;
	/**
	 * Held as int, but ASMAuthenticatorDAO.getAttachmentHint returns a short, so the value widens
	 * when it is passed to setAttachmentHint.
	 */
	private int attachmentHint;
	private boolean isSecondFactorOnly;
	private boolean isRoamingAuthenticator;
	/**
	 * The table allows NULL for this column and for the three text columns below, so these getters
	 * can return null even for a stored row.
	 */
	private String supportedExtensionIds;

	/**
	 * TCDisplay is declared NOT NULL in the table, but its two companion columns are nullable, so
	 * a row can carry a display value with no content type or PNG data.
	 */
	private short TCDisplay;
	private String tCContentType;
	private String tCPNGs;

	/**
	 * title, description and icon are nullable TEXT columns and may stay null after loading.
	 */
	private String title;
	private String description;
	private String icon;
	
	public String getAAID() {
		return this.AAID;
	}
	public String getAsmVersions() {
		return this.asmVersions;
	}
	public String getAssertionscheme() {
		return this.assertionscheme;
	}
	public int getAttachmentHint() {
		return this.attachmentHint;
	}
	public String getAttestationTypes() {
		return this.attestationTypes;
	}
	public short getAuthenticationAlg() {
		return this.authenticationAlg;
	}
	public short getAuthenticatorIndex() {
		return this.authenticatorIndex;
	}
	public String getDescription() {
		return this.description;
	}
	public String getIcon() {
		return this.icon;
	}
	public short getKeyProtection() {
		return this.keyProtection;
	}
	public short getMatcherProtection() {
		return this.matcherProtection;
	}
	public String getSupportedExtensionIds() {
		return this.supportedExtensionIds;
	}
	public String getTCContentType() {
		return this.tCContentType;
	}
	public short getTCDisplay() {
		return this.TCDisplay;
	}
	public String getTCPNGs() {
		return this.tCPNGs;
	}
	public String getTitle() {
		return this.title;
	}
	public int getUserVerification() {
		return this.userVerification;
	}
	public boolean isHasSettings() {
		return this.hasSettings;
	}
	public boolean isRoamingAuthenticator() {
		return this.isRoamingAuthenticator;
	}
	
	public boolean isSecondFactorOnly() {
		return this.isSecondFactorOnly;
	}
	public boolean isUserEnrolled() {
		return this.isUserEnrolled;
	}
	
	public void setAAID(String aAID) {
		this.AAID = aAID;
	}
	public void setAsmVersions(String asmVersions) {
		this.asmVersions = asmVersions;
	}
	public void setAssertionscheme(String assertionscheme) {
		this.assertionscheme = assertionscheme;
	}

	public void setAttachmentHint(int attachmentHint) {
		this.attachmentHint = attachmentHint;
	}

	public void setAttestationTypes(String attestationTypes) {
		this.attestationTypes = attestationTypes;
	}
	public void setAuthenticationAlg(short authenticationAlg) {
		this.authenticationAlg = authenticationAlg;
	}
	public void setAuthenticatorIndex(short authenticatorIndex) {
		this.authenticatorIndex = authenticatorIndex;
	}
	public void setDescription(String description) {
		this.description = description;
	}
	public void setHasSettings(boolean hasSettings) {
		this.hasSettings = hasSettings;
	}
	public void setIcon(String icon) {
		this.icon = icon;
	}
	public void setKeyProtection(short keyProtection) {
		this.keyProtection = keyProtection;
	}
	public void setMatcherProtection(short matcherProtection) {
		this.matcherProtection = matcherProtection;
	}
	public void setRoamingAuthenticator(boolean isRoamingAuthenticator) {
		this.isRoamingAuthenticator = isRoamingAuthenticator;
	}
	
	public void setSecondFactorOnly(boolean isSecondFactorOnly) {
		this.isSecondFactorOnly = isSecondFactorOnly;
	}
	
	public void setSupportedExtensionIds(String supportedExtensionIds) {
		this.supportedExtensionIds = supportedExtensionIds;
	}
	
	public void setTCContentType(String tCContentType) {
		this.tCContentType = tCContentType;
	}
	public void setTCDisplay(short tCDisplay) {
		this.TCDisplay = tCDisplay;
	}
	public void setTCPNGs(String tCPNGs) {
		this.tCPNGs = tCPNGs;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public void setUserEnrolled(boolean isUserEnrolled) {
		this.isUserEnrolled = isUserEnrolled;
	}
	public void setUserVerification(int userVerification) {
		this.userVerification = userVerification;
	}
	/**
	 * Labels do not all match field names: attachmentHint prints as "attachmenthint",
	 * tCContentType as "contentType" and tCPNGs as "tcPNGs", which matters when searching logs.
	 * Null strings print as the text null.
	 */
	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("Authenticator")
			  .append(" [AAID=")
			  .append(AAID)
			  .append(", authenticatorIndex=")
			  .append(authenticatorIndex)
			  .append(", asmVersions=")
			  .append(asmVersions)
			  .append(", isUserEnrolled=")
			  .append(isUserEnrolled)
			  .append(", hasSettings=")
			  .append(hasSettings)
			  .append(", assertionscheme=")
			  .append(assertionscheme)
			  .append(", authenticationAlg=")
			  .append(authenticationAlg)
			  .append(", attestationTypes=")
			  .append(attestationTypes)
			  .append(", userVerification=")
			  .append(userVerification)
			  .append(", keyProtection=")
			  .append(keyProtection)
			  .append(", matcherProtection=")
			  .append(matcherProtection)
			  .append(", attachmenthint=")
			  .append(attachmentHint)
			  .append(", isSecondFactorOnly=")
			  .append(isSecondFactorOnly)
			  .append(", isRoamingAuthenticator=")
			  .append(isRoamingAuthenticator)
			  .append(", supportedExtensionIds=")
			  .append(supportedExtensionIds)
			  .append(", TCDisplay=")
			  .append(TCDisplay)
			  .append(", contentType=")
			  .append(tCContentType)
			  .append(", tcPNGs=")
			  .append(tCPNGs)
			  .append(", title=")
			  .append(title)
			  .append(", description=")
			  .append(description)
			  .append(", icon=")
			  .append(icon)
			  .append("]");
		return result.toString();
	}
	
}
