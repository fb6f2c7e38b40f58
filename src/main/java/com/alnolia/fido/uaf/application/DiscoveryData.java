/*
 * Mutable holder for a client's discovery information, including an array of Authenticator
 * entries, serialized with the shared GJson.gson instance. fromJSON parses into a new object and
 * copies its four fields onto this one.
 */
package com.alnolia.fido.uaf.application;

import com.alnolia.fidocombo.authenticator.common.asm.command.Version;
import com.google.gson.JsonSyntaxException;

public class DiscoveryData {
    private Version[] supportedUAFVersions;
    private String clientVendor;
    private Version clientVersion;
    /**
     * Gson builds the nested Authenticator objects directly from their fields; their own fromJSON
     * is not called.
     */
    private Authenticator[] availableAuthenticators;

    public Version[] getSupportedUAFVersions() {
        return supportedUAFVersions;
    }

    public void setSupportedUAFVersions(Version[] supportedUAFVersions) {
        this.supportedUAFVersions = supportedUAFVersions;
    }

    public String getClientVendor() {
        return clientVendor;
    }

    public void setClientVendor(String clientVendor) {
        this.clientVendor = clientVendor;
    }

    public Version getClientVersion() {
        return clientVersion;
    }

    public void setClientVersion(Version clientVersion) {
        this.clientVersion = clientVersion;
    }

    public Authenticator[] getAvailableAuthenticators() {
        return availableAuthenticators;
    }

    public void setAvailableAuthenticators(Authenticator[] availableAuthenticators) {
        this.availableAuthenticators = availableAuthenticators;
    }




    public String toJSON(){
        return GJson.gson.toJson(this);

    }

    public void fromJSON(String json) throws JsonSyntaxException{

        // Malformed JSON throws before any field changes; a null or empty string makes Gson return
        // null, so the copy below throws NullPointerException.
        DiscoveryData parsed = GJson.gson.fromJson(json, getClass());

        this.supportedUAFVersions = parsed.getSupportedUAFVersions();
        this.clientVendor = parsed.getClientVendor();
        this.clientVersion = parsed.getClientVersion();
        this.availableAuthenticators = parsed.getAvailableAuthenticators();
    }
}
