package com.alnolia.fido.uaf.exception;

/**
 * A UAF failure carrying a UAF client error code or a server status code.
 */
public class UAFException extends Exception {

	private static final long serialVersionUID = 1L;

	private int statusCode;

	public UAFException(int statusCode) {
		super("UAF error " + statusCode);
		this.statusCode = statusCode;
	}

	public UAFException(int statusCode, String message) {
		super(message);
		this.statusCode = statusCode;
	}

	public int getStatusCode() {
		return statusCode;
	}
}
