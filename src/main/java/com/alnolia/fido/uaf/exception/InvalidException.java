package com.alnolia.fido.uaf.exception;

/**
 * A protocol object that fails validation. The code tells which check failed (see ObjectCheck).
 */
public class InvalidException extends Exception {

	private static final long serialVersionUID = 1L;

	public InvalidException(int errorCode) {
		super("invalid value (" + errorCode + ")");
	}

	public InvalidException(int errorCode, String message) {
		super(message + " (" + errorCode + ")");
	}
}
