/*
 * Holds the app ID and key ID of a deregister request and converts them to and from JSON with a
 * fresh default Gson instance on each call.
 */
package com.alnolia.fidocombo.fidoclient.asm.dereg;

import com.alnolia.fidocombo.fidoclient.util.JsonUtil;
import com.google.gson.GsonBuilder;

public class DeregisterIn implements JsonUtil {
	private String appID;
	private String keyID;
	
	public String getAppID() {
		return appID;
	}
	public void setAppID(String appID) {
		this.appID = appID;
	}
	public String getKeyID() {
		return keyID;
	}
	public void setKeyID(String keyID) {
		this.keyID = keyID;
	}
	
	@Override
	public String toJSON() {
		return new GsonBuilder().create().toJson(this);
	}

	@Override
	public void fromJSON(String json) throws Exception {
		// Gson parses into a temporary instance of the runtime class, and both fields are copied
		// from it, so a key missing from the JSON resets that field to null.
		DeregisterIn obj = new GsonBuilder().create().fromJson(json, this.getClass());
		
		this.appID = obj.getAppID();
		this.keyID = obj.getKeyID();
	}
}
