/*
 * Names the ASM operations; Gson writes each enum as its constant name, such as "GetInfo".
 */
package com.alnolia.fidocombo.fidoclient.asm.message;

public enum Request {
	GetInfo,
	Register,
	Authenticate,
	Deregister,
	GetRegistrations,
	OpenSettings;
}
