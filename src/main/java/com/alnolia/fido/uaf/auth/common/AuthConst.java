package com.alnolia.fido.uaf.auth.common;

/**
 * Constants of the UAF authenticator.
 */
public class AuthConst {
	/** The assertion scheme the authenticator reports: "UAFV1TLV". */
	public static final byte[] Assertion_Scheme = "UAFV1TLV".getBytes();
}
