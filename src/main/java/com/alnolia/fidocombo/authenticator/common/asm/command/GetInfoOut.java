package com.alnolia.fidocombo.authenticator.common.asm.command;

/**
 * Result of GetInfo, held in the responseData of GetInfoResponse. The member name is the one the
 * FIDO client reads.
 */
public class GetInfoOut {
	private AuthenticatorInfo[] Authenticators;

	public void setAuthenticators(AuthenticatorInfo[] authenticators) {
		Authenticators = authenticators;
	}
}
