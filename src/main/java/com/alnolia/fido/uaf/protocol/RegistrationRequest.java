/*
 * Builds and checks a registration request. It holds an operation header fixed to Reg by the
 * constructor, plus a username, a Base64URL challenge and a Policy. The request travels in JSON as
 * a one-element array. validate checks header, challenge, username and policy in that order and
 * stops at the first failure.
 */
package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.ObjectCheck;
import com.alnolia.fido.uaf.util.Util;

public class RegistrationRequest implements UAFObject {
	/**
	 * These limits are passed to ObjectCheck buffer checks: the challenge must be 8 to 64, and the
	 * username at most 128.
	 */
	private final int userNameSize = 128;
	private final int challengeMaxSize = 64;
	private final int challengeMinSize = 8;



	public RegistrationRequest(){
		header = new OperationHeader();
		header.setOp(Operation.Reg);
	}
	@Override
	public String toJSON() {
		// Wrapped in an array because the message is exchanged as a JSON array.
		RegistrationRequest[] request = {this};
		return Util.gson.toJson(request);
	}

	@Override
	public void fromJSON(String json) throws InvalidException {
		RegistrationRequest[] request;
		// Expects at least one element and copies fields only from the first.
		request = Util.gson.fromJson(json,RegistrationRequest[].class);
		this.header = request[0].getHeader();
		this.username = request[0].getUsername();
		this.challenge = request[0].getChallenge();
		this.policy = request[0].getPolicy();
	}

	@Override
	public void validate() throws InvalidException, UAFException {
		ObjectCheck check= new ObjectCheck(this.getClass().getName());

		check.setObject(this.header);
		check.nullCheck();
		check.missingCheck();
		header.validate();

		check.setObject(this.challenge);
		check.nullCheck();
		check.emptyCheck();
		check.bufferMaxCheck(this.challengeMaxSize);
		check.bufferMinCheck(this.challengeMinSize);

		check.setObject(this.username);
		check.nullCheck();
		check.emptyCheck();
		check.bufferMaxCheck(this.userNameSize);

		check.setObject(this.policy);
		check.nullCheck();
		// Delegates to Policy.validate, which rejects a policy without accepted rows.
		policy.validate();

	}
	
	public OperationHeader getHeader() {
		return header;
	}
	public void setHeader(OperationHeader header) {
		this.header = header;
	}

	public String getChallenge(){
		return challenge;
	}

	/**
	 * Stores the bytes Base64URL-encoded, so getChallenge returns the encoded string, not raw
	 * bytes.
	 */
	public void setChallenge(byte[] challenge){
		if(challenge==null)
		{
			// no challenge given: use 32 random bytes
			challenge = new byte[32];
			try {
				CryptoHelper.generateRandom(challenge);
			} catch (AuthException e) {
				e.printStackTrace();
			}
			this.challenge = Base64URLHelper.encodeToString(challenge);
		}
		else
		this.challenge = Base64URLHelper.encodeToString(challenge);
	}
	
	public Policy getPolicy() {
		return policy;
	}
	public void setPolicy(Policy policy) {
		this.policy = policy;
	}

	public String getUsername() {
		return username;
	}
	public void setUserName(String userName) {
		this.username = userName;
	}
	/**
	 * Writes through to the header, so the header must be non-null; the constructor sets one, but
	 * setHeader or fromJSON can replace it.
	 */
	public void setAppID(String appFacetID) {
		this.header.setAppID(appFacetID);
	}
	private OperationHeader header;
	private String challenge;
	private Policy policy;
	private String username;


}
