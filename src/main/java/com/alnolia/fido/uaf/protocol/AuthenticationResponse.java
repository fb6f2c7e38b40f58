/*
 * Builds, parses and checks an authentication response. The constructor presets op Auth and an
 * empty assertion list, so addAssertion works on a new object. fromJSON replaces the header, the
 * fcParams and the whole list with the first element of a parsed JSON array. validate requires a
 * header, a non-empty fcParams and at least one assertion, and validates each assertion.
 * getFCPHash hashes fcParams with SHA-256.
 */
package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.ObjectCheck;
import com.alnolia.fido.uaf.util.Util;

import java.util.ArrayList;

/**
 * An authentication response made of a header with op Auth, the final challenge params, and one
 * or more sign assertions.
 */
public class AuthenticationResponse implements UAFObject {

	public AuthenticationResponse() {
		header = new OperationHeader();
		header.setOp(Operation.Auth);
		assertions = new ArrayList<AuthenticatorSignAssertion>();
	}

	@Override
	public String toJSON() {
		// The message is serialized as a one-element JSON array.
		AuthenticationResponse[] response = {this};
		return Util.gson.toJson(response);
	}

	@Override
	public void fromJSON(String json) throws InvalidException {
		AuthenticationResponse[] response = Util.gson.fromJson(json, AuthenticationResponse[].class);
		this.header = response[0].getHeader();
		this.fcParams = response[0].getFCParams();
		// If the JSON has no assertions key, the list becomes null; validate then throws -10 and
		// getAssertions returns null.
		this.assertions = response[0].assertions;
	}

	@Override
	public void validate() throws InvalidException, UAFException {
		ObjectCheck check = new ObjectCheck(this.getClass().getName());
		check.setObject(this.header);
		// A null header is reported as NULL_VALUE before header.validate runs; unlike the request,
		// missingCheck is not applied here.
		check.nullCheck();
		header.validate();

		check.setObject(this.fcParams);
		check.nullCheck();
		check.emptyCheck();

		// -10 covers both a missing list and an empty one, and is not one of ObjectCheck's codes.
		if (this.assertions == null || this.assertions.size() == 0)
			throw new InvalidException(-10, this.getClass().getName());
		for (int i = 0; i < this.assertions.size(); i++) {
			assertions.get(i).validate();
		}
	}

	/**
	 * The array is a fresh copy, so changing it does not change the list.
	 */
	public AuthenticatorSignAssertion[] getAssertions() {
		if (assertions == null)
			return null;
		return this.assertions.toArray(new AuthenticatorSignAssertion[this.assertions.size()]);
	}

	public void addAssertion(AuthenticatorSignAssertion assertion) {
		this.assertions.add(assertion);
	}

	public OperationHeader getHeader() {
		return header;
	}

	public void setHeader(OperationHeader header) {
		this.header = header;
	}

	public String getFCParams() {
		return fcParams;
	}

	public void setFcParams(String fcParams) {
		this.fcParams = fcParams;
	}

	/** SHA-256 of fcParams; null if hashing fails. */
	public byte[] getFCPHash() {
		try {
			// getBytes uses the platform default charset, so the hash matches other code only
			// while both encode fcParams the same way.
			return CryptoHelper.hashWithSHA256(this.fcParams.getBytes());
		} catch (AuthException e) {
			e.printStackTrace();
			return null;
		}
	}

	private OperationHeader header;
	private String fcParams;
	private ArrayList<AuthenticatorSignAssertion> assertions;
}
