package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.util.ObjectCheck;
import com.alnolia.fido.uaf.util.Util;

/**
 * This class represents the field in {@link DeregistrationRequest}.
 */
public class DeregisterAuthenticator implements UAFObject {
    /**
     * These public fields are also exposed through getters, and Gson uses aaid and keyID as the
     * JSON keys.
     */
    public String aaid; // Authenticator ID

    public String keyID; // the Key ID.

    /**
     * Length limits that validate applies to aaid and keyID through ObjectCheck.
     */
    private final int aaidMaxSize = 9;

    private final int keyIDMaxSize = 2048;

    private final int keyIDMinSize = 32;

    public DeregisterAuthenticator() {
    }

    /**
     * @return the AAID value
     */
    public String getAAID() {
        return aaid;
    }

    /**
     * set AAID value
     *
     * @param aaid the AAID value
     */
    public void setAAID(String aaid) {
        this.aaid = aaid;
    }

    /**
     * @return the KeyID value
     */
    public String getKeyID() {
        return keyID;
    }

    /**
     * set keyID
     *
     * @param keyID the KeyID value
     */
    public void setKeyID(String keyID) {
        this.keyID = keyID;
    }

    @Override
    public String toJSON() {
        return Util.gson.toJson(this);
    }

    @Override
    public void fromJSON(String jsonDeregisterAuthenticator) throws InvalidException {
        DeregisterAuthenticator jsonObject = Util.gson.fromJson(jsonDeregisterAuthenticator, this.getClass());
        this.aaid = jsonObject.getAAID();
        this.keyID = jsonObject.getKeyID();
    }

    @Override
    public void validate() throws InvalidException {
        ObjectCheck objectCheck = new ObjectCheck(this.getClass().getName());

        // check aaid
        objectCheck.setObject(this.aaid);
        objectCheck.nullCheck();
        objectCheck.emptyCheck();
        objectCheck.bufferMaxCheck(aaidMaxSize);
        // The null, empty and length checks run first, so aaidCheck only sees a non-empty value
        // within the bound.
        objectCheck.aaidCheck(this.aaid);

        // check keyID
        objectCheck.setObject(this.keyID);
        objectCheck.nullCheck();
        objectCheck.emptyCheck();
        objectCheck.bufferMaxCheck(keyIDMaxSize);
        // keyID must fall between 32 and 2048 as measured by ObjectCheck.
        objectCheck.bufferMinCheck(keyIDMinSize);
    }
}
