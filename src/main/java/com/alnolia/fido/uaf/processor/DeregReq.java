/*
 * Wraps a deregistration request. parseMessage fills it from JSON and turns any parse error into a
 * 1400 UAFException, and process validates the request and returns the authenticators it names.
 */
package com.alnolia.fido.uaf.processor;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.protocol.DeregisterAuthenticator;
import com.alnolia.fido.uaf.protocol.DeregistrationRequest;

public class DeregReq {

	private DeregistrationRequest deregReq;

	{
		deregReq = new DeregistrationRequest();
	}

	public DeregistrationRequest getDeregReq() {
		return this.deregReq;
	}

	public DeregisterAuthenticator[] getDeregisterAuthenticators() {
		return this.deregReq.getAuthenticators();
	}

	public String getAppID() {
		return this.deregReq.getHeader().getAppID();
	}

	public DeregistrationRequest getDeregistrationRequest() {
		return this.deregReq;
	}

	public void parseMessage(String message) throws UAFException {
		try {
			this.deregReq.fromJSON(message);
		} catch (Exception e) {
			throw new UAFException(1400, e.getMessage());
		}
	}

	/**
	 * Validation runs on every call, so an invalid request throws before any authenticator is
	 * returned.
	 */
	public DeregisterAuthenticator[] process() throws UAFException, InvalidException {
		this.deregReq.validate();

		return this.deregReq.getAuthenticators();
	}
}
