/*
 * Holds the Authenticate arguments; it has no setters, so its fields are filled by Gson when
 * AuthenticateRequest.fromJSON parses the args member, matching JSON keys to field names.
 */
package com.alnolia.fidocombo.authenticator.common.asm.command;

/**
 * Arguments of Authenticate, held in the args of AuthenticateRequest.
 */
public class AuthenticateIn {
	private String appID;
	private String[] keyIDs;
	private String finalChallenge;
	private Transaction[] transaction;

	public String getAppID() {
		return appID;
	}

	public String[] getKeyIDs() {
		return keyIDs;
	}

	public String getFinalChallenge() {
		return finalChallenge;
	}

	public Transaction[] getTransaction() {
		return transaction;
	}

	@Override
	public String toString() {
		return "AuthenticateIn [appID=" + appID + ", finalChallenge=" + finalChallenge + "]";
	}
}
