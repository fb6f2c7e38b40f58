/*
 * Holds one list row: an identifier shown as the checkbox label, a key ID, an app ID or stored
 * value, and the ticked state that the adapters and delete handlers read and write.
 */
package com.alnolia.fidocombo.authenticator.common.ui;

public class AuthDBListItem {
	String AAID = null;
	String keyID = null;
	String appID = null;

	boolean selected = false;



	public AuthDBListItem(String AAID, String keyID, String appID, boolean selected) {
		super();
		this.AAID = AAID;
		this.keyID = keyID;
		this.appID = appID;
		this.selected = selected;
	}

	public String getAAID() {
		return AAID;
	}

	/**
	 * setCode writes the AAID field, the one shown as the checkbox label.
	 */
	public void setCode(String name) {
		this.AAID = name;
	}

	public String getKeyID() {
		return keyID;
	}

	public void setkeyID(String keyID) {
		this.keyID = keyID;
	}

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

}
