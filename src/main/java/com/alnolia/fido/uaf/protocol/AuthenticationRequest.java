/*
 * Builds, parses and checks an authentication request. The constructor presets a header with op
 * Auth. fromJSON reads a JSON array and copies the fields of its first element. validate checks
 * the header, the challenge length and the policy, and leaves the transactions unchecked.
 */
package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.util.ObjectCheck;
import com.alnolia.fido.uaf.util.Util;

/**
 * An authentication request made of a header with op Auth, a challenge, optional transactions
 * and a policy.
 */
public class AuthenticationRequest implements UAFObject {

	/**
	 * These bounds are counted in characters of the challenge string, because ObjectCheck measures
	 * a String by length().
	 */
	private final int challengeMaxSize = 64;
	private final int challengeMinSize = 8;

	public AuthenticationRequest() {
		header = new OperationHeader();
		header.setOp(Operation.Auth);
	}

	@Override
	public String toJSON() {
		// The message is serialized as a one-element JSON array.
		AuthenticationRequest[] request = {this};
		return Util.gson.toJson(request);
	}

	@Override
	public void fromJSON(String json) throws InvalidException {
		// Only the first element of the parsed array is copied; any further elements are ignored.
		AuthenticationRequest[] request = Util.gson.fromJson(json, AuthenticationRequest[].class);
		this.header = request[0].getHeader();
		this.challenge = request[0].getChallenge();
		this.transaction = request[0].getTransaction();
		this.policy = request[0].getPolicy();
	}

	@Override
	public void validate() throws InvalidException, UAFException {
		ObjectCheck check = new ObjectCheck(this.getClass().getName());
		check.setObject(this.header);
		check.nullCheck();
		// The header must be present and must not serialise as "{}"; otherwise validate throws
		// MISSING_VALUE (-7).
		check.missingCheck();
		header.validate();

		check.setObject(this.challenge);
		check.nullCheck();
		// The order decides the error code: "" gives EMPTY_VALUE (-2), 70 characters gives
		// TOO_LONG (-3), and 5 characters passes the first three checks and fails with TOO_SHORT
		// (-4).
		check.emptyCheck();
		check.bufferMaxCheck(this.challengeMaxSize);
		check.bufferMinCheck(this.challengeMinSize);

		check.setObject(this.policy);
		check.nullCheck();
		policy.validate();
	}

	public OperationHeader getHeader() {
		return header;
	}

	public String getChallenge() {
		return challenge;
	}

	public Transaction[] getTransaction() {
		return transaction;
	}

	public Policy getPolicy() {
		return policy;
	}

	private OperationHeader header;
	private String challenge;
	private Transaction[] transaction;
	private Policy policy;
}
