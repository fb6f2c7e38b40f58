/*
 * Mutable data holder describing one authenticator, converted to and from JSON through the shared
 * GJson.gson instance. Every field is a reference type, so a value missing from the input JSON
 * stays null rather than defaulting to zero or false. Null fields are left out of toJSON output
 * because GJson does not enable serializeNulls. fromJSON parses into a new object and copies all
 * seventeen fields onto this instance, overwriting any value set earlier, including with null.
 */
package com.alnolia.fido.uaf.application;

import com.alnolia.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.alnolia.fidocombo.authenticator.common.asm.command.Version;
import com.google.gson.JsonSyntaxException;

public class Authenticator {

    /**
     * Gson reads and writes these private fields directly by name, so renaming a field changes its
     * JSON key even if its getter and setter keep their names.
     */
    private String title;
    private String aaid;
    private String description;
    /**
     * Array fields are handed out and stored as the same array object; the getters and setters
     * make no copy, so changes made by a caller show up in this object.
     */
    private Version[] supportedUAFVersions;
    private String assertionScheme;
    private Short authenticationAlgorithm;
    private Short[] attestationTypes;
    private Integer userVerification;
    private Short keyProtection;

    private Short matcherProtection;
    private Integer attachmentHint;
    /**
     * The JSON key is isSecondFactorOnly, taken from the field, not from getIsSecondFactorOnly.
     */
    private Boolean isSecondFactorOnly;
    private Short tcDisplay;
    private String tcDisplayContentType;
    private DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics;
    private String icon;
    private String[] supportedExtensionIDs;

    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public String getAaid() {
        return aaid;
    }
    public void setAaid(String aaid) {
        this.aaid = aaid;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String description) {
        this.description = description;
    }
    public Version[] getSupportedUAFVersions() {
        return supportedUAFVersions;
    }
    public void setSupportedUAFVersions(Version[] supportedUAFVersions) {
        this.supportedUAFVersions = supportedUAFVersions;
    }
    public String getAssertionScheme() {
        return assertionScheme;
    }
    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }
    public Short getAuthenticationAlgorithm() {
        return authenticationAlgorithm;
    }
    public void setAuthenticationAlgorithm(Short authenticationAlgorithm) {
        this.authenticationAlgorithm = authenticationAlgorithm;
    }
    public Short[] getAttestationTypes() {
        return attestationTypes;
    }
    public void setAttestationTypes(Short[] attestationTypes) {
        this.attestationTypes = attestationTypes;
    }
    public Integer getUserVerification() {
        return userVerification;
    }
    public void setUserVerification(Integer userVerification) {
        this.userVerification = userVerification;
    }
    public Short getKeyProtection() {
        return keyProtection;
    }
    public void setKeyProtection(Short keyProtection) {
        this.keyProtection = keyProtection;
    }
    public Short getMatcherProtection() {
        return matcherProtection;
    }
    public void setMatcherProtection(Short matcherProtection) {
        this.matcherProtection = matcherProtection;
    }
    public Integer getAttachmentHint() {
        return attachmentHint;
    }
    public void setAttachmentHint(Integer attachmentHint) {
        this.attachmentHint = attachmentHint;
    }
    public Boolean getIsSecondFactorOnly() {
        return isSecondFactorOnly;
    }
    public void setIsSecondFactorOnly(Boolean isSecondFactorOnly) {
        this.isSecondFactorOnly = isSecondFactorOnly;
    }
    public Short getTcDisplay() {
        return tcDisplay;
    }
    public void setTcDisplay(Short tcDisplay) {
        this.tcDisplay = tcDisplay;
    }
    public String getTcDisplayContentType() {
        return tcDisplayContentType;
    }
    public void setTcDisplayContentType(String tcDisplayContentType) {
        this.tcDisplayContentType = tcDisplayContentType;
    }
    public DisplayPNGCharacteristicsDescriptor[] getTcDisplayPNGCharacteristics() {
        return tcDisplayPNGCharacteristics;
    }
    public void setTcDisplayPNGCharacteristics(
            DisplayPNGCharacteristicsDescriptor[] tcDisplayPNGCharacteristics) {
        this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
    }
    public String getIcon() {
        return icon;
    }
    public void setIcon(String icon) {
        this.icon = icon;
    }
    public String[] getSupportedExtensionIDs() {
        return supportedExtensionIDs;
    }
    public void setSupportedExtensionIDs(String[] supportedExtensionIDs) {
        this.supportedExtensionIDs = supportedExtensionIDs;
    }




    /**
     * No field here is final or transient, so GJson's exclusions drop nothing and every non-null
     * field appears in the output.
     */
    public String toJSON(){
        return GJson.gson.toJson(this);

    }
    /**
     * Throws JsonSyntaxException on malformed input before any field is touched, so a failed parse
     * leaves the current values intact.
     */
    public void fromJSON(String json) throws JsonSyntaxException{

        // getClass() makes Gson build the runtime class, so a subclass parses its own fields too;
        // a null or empty string makes Gson return null, and the copy below then throws
        // NullPointerException.
        Authenticator parsed = GJson.gson.fromJson(json, getClass());

        // All seventeen fields are copied, so a field added to the class must also be added here,
        // or fromJSON will leave it unchanged.
        this.title = parsed.getTitle();
        this.aaid = parsed.getAaid();
        this.description = parsed.getDescription();
        this.supportedUAFVersions = parsed.getSupportedUAFVersions();
        this.assertionScheme = parsed.getAssertionScheme();
        this.authenticationAlgorithm = parsed.getAuthenticationAlgorithm();
        this.attestationTypes = parsed.getAttestationTypes();
        this.userVerification = parsed.getUserVerification();
        this.keyProtection = parsed.getKeyProtection();
        this.matcherProtection = parsed.getMatcherProtection();
        this.attachmentHint = parsed.getAttachmentHint();
        this.isSecondFactorOnly = parsed.getIsSecondFactorOnly();
        this.tcDisplay = parsed.getTcDisplay();
        this.tcDisplayContentType = parsed.getTcDisplayContentType();
        this.tcDisplayPNGCharacteristics = parsed.getTcDisplayPNGCharacteristics();
        this.icon = parsed.getIcon();
        this.supportedExtensionIDs = parsed.getSupportedExtensionIDs();
    }
}
