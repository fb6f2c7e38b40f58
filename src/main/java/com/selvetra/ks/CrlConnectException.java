package com.selvetra.ks;

/**
 * A CRL or ICRP server session could not be opened or closed.
 */
public class CrlConnectException extends Exception {
	public CrlConnectException(Throwable cause) {
		super(cause);
	}
}
