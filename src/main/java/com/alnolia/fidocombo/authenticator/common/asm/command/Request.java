/*
 * String constants naming each ASM command; each request class shown passes one to setRequestType
 * in its constructor, e.g. Register for RegisterRequest.
 */
package com.alnolia.fidocombo.authenticator.common.asm.command;

public class Request {

	public final static String Authenticate = "Authenticate";

	public final static String Deregister = "Deregister";

	public final static String Register = "Register";

	public final static String GetInfo = "GetInfo";

	public final static String GetRegistrations = "GetRegistrations";

	public final static String OpenSettings = "OpenSettings";
}
