/*
 * Models a deregistration message. Both constructors create a header whose operation is Dereg, and
 * the authenticator array is either preallocated and filled slot by slot or assigned whole. The
 * JSON form wraps the request in a one-element array, which toJSON writes and fromJSON unwraps.
 */
package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.util.ObjectCheck;
import com.alnolia.fido.uaf.util.Util;

/**
 * A DeregistrationRequest holds an array of {@link DeregisterAuthenticator} and includes information for
 * De-registering Authenticators.
 *
 * @see DeregisterAuthenticator
 */
public class DeregistrationRequest implements UAFObject {
    private OperationHeader header;

    private DeregisterAuthenticator[] authenticators;

    public DeregistrationRequest() {
        this.header = new OperationHeader();
        this.header.setOp(Operation.Dereg);
    }

    /**
     * Slots start null; setAuthenticator fills them by index from 0 to size-1. With the
     * no-argument constructor the array stays null until setAuthenticators is called, so
     * setAuthenticator would throw.
     */
    public DeregistrationRequest(int size) {
        this.header = new OperationHeader();
        this.header.setOp(Operation.Dereg);
        this.authenticators = new DeregisterAuthenticator[size];
    }

    public DeregisterAuthenticator[] getAuthenticators() {
        return authenticators;
    }

    public void setAuthenticator(DeregisterAuthenticator a, int index) {
        this.authenticators[index] = a;
    }

    @Override
    public void validate() throws InvalidException, UAFException {
        /**
         * 1. check header
         */
        ObjectCheck objectCheck = new ObjectCheck(this.getClass().getName());
        // header
        objectCheck.setObject(this.header);
        objectCheck.nullCheck();
        // Comes after the null check because calling validate dereferences the header.
        this.header.validate();

        /**
         * 2. check authenticators
         */
        objectCheck.setObject(this.authenticators);
        // Only the array reference is checked; an empty array or null entries get past this step.
        objectCheck.nullCheck();
    }

    @Override
    public String toJSON() {
        DeregistrationRequest[] jsonArr = new DeregistrationRequest[1];
        jsonArr[0] = this;
        return Util.gson.toJson(jsonArr);
    }

    @Override
    public void fromJSON(String jsonDeregistrationRequest) throws InvalidException {
        DeregistrationRequest[] jsonArr = Util.gson.fromJson(jsonDeregistrationRequest,
                DeregistrationRequest[].class);
        // Only the first element is read and any others are ignored; an empty JSON array makes
        // this index throw ArrayIndexOutOfBoundsException.
        DeregistrationRequest jsonObject = jsonArr[0];

        this.header = jsonObject.getHeader();
        this.authenticators = jsonObject.getAuthenticators();
    }

    public OperationHeader getHeader() {
        return header;
    }

    public void setHeader(OperationHeader header) {
        this.header = header;
    }

    public void setAuthenticators(DeregisterAuthenticator[] authenticators) {
        this.authenticators = authenticators;
    }

    /**
     * Writes into the current header, so it depends on the header not having been replaced with
     * null.
     */
    public void setAppID(String appID) {
        this.header.setAppID(appID);
    }

}
