package com.alnolia.fido.uaf.exception;

/**
 * A protocol object that fails validation. The code tells which check failed (see ObjectCheck).
 */
public class InvalidException extends Exception {

	private static final long serialVersionUID = 1L;

	private int errorCode;

	public InvalidException(int errorCode) {
		super("invalid value (" + errorCode + ")");
		this.errorCode = errorCode;
	}

	public InvalidException(int errorCode, String message) {
		super(message + " (" + errorCode + ")");
		this.errorCode = errorCode;
	}

	public int getErrorCode() {
		return errorCode;
	}
}
