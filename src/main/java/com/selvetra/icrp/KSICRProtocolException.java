package com.selvetra.icrp;

/**
 * A certificate relay (ICRP) packet could not be made or read.
 */
public class KSICRProtocolException extends Exception {
	public KSICRProtocolException() {
		super();
	}
}
