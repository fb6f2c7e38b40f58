package com.alnolia.fido.uaf.auth.common;

/**
 * An authenticator-side failure (TLV coding, crypto, key store).
 */
public class AuthException extends Exception {

	private static final long serialVersionUID = 1L;

	public AuthException() {
		super();
	}

	public AuthException(String message) {
		super(message);
	}
}
