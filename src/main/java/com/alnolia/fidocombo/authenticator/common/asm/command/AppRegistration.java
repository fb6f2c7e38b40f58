package com.alnolia.fidocombo.authenticator.common.asm.command;

/**
 * The key IDs registered for one application, an element of GetRegistrationsOut.
 */
public class AppRegistration {
	private String appID;
	private String[] keyIDs;

	public AppRegistration(String appID, String[] keyIDs) {
		this.appID = appID;
		this.keyIDs = keyIDs;
	}
}
