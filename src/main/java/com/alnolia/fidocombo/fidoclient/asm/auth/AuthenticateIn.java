/*
 * Holds the inputs of an ASM authenticate request (app ID, key IDs, final challenge and
 * transactions) and converts them to and from JSON with Gson. The JSON keys are the field names.
 * fromJSON parses into a temporary instance and copies each field across, so the existing object
 * is updated in place and stays unchanged if parsing throws.
 */
package com.alnolia.fidocombo.fidoclient.asm.auth;

import com.alnolia.fido.uaf.protocol.Transaction;
import com.alnolia.fidocombo.fidoclient.util.JsonUtil;
import com.google.gson.GsonBuilder;

public class AuthenticateIn implements JsonUtil {

    private String appID;

    private String[] keyIDs;

    private String finalChallenge;

    private Transaction[] transaction;

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getAppID() {
        return this.appID;
    }

    public void setKeyIDs(String[] keyIDs) {
        this.keyIDs = keyIDs;
    }

    public String[] getKeyIDs() {
        return this.keyIDs;
    }

    public void setFinalChallenge(String finalChallenge) {
        this.finalChallenge = finalChallenge;
    }

    public String getFinalChallenge() {
        return this.finalChallenge;
    }

    public void setTransaction(Transaction[] transaction) {
        this.transaction = transaction;
    }

    public Transaction[] getTransaction() {
        return this.transaction;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alnolia.fidocombo.fidoclient.util.JsonUtil#toJSON()
     */
    @Override
    public String toJSON() {
        // Gson's default settings leave out null fields, so any property that was never set is
        // absent from the output.
        return new GsonBuilder().create().toJson(this);
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alnolia.fidocombo.fidoclient.util.JsonUtil#fromJSON(java.lang
     * .String)
     */
    @Override
    public void fromJSON(String json) throws Exception {
        // Malformed JSON makes Gson throw here, before any field is copied. A null input makes
        // Gson return null, so the next line throws NullPointerException.
        AuthenticateIn ain = new GsonBuilder().create().fromJson(json, this.getClass());
        this.appID = ain.getAppID();
        this.keyIDs = ain.getKeyIDs();
        this.finalChallenge = ain.getFinalChallenge();
        this.transaction = ain.getTransaction();
    }
}
