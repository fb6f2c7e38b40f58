/*
 * Holds one app ID and its key ID array as a JSON message. toJSON serializes both fields through
 * Gson, and fromJSON overwrites them from parsed text.
 */
package com.alnolia.fidocombo.fidoclient.asm.reg;

import com.alnolia.fidocombo.fidoclient.util.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class AppRegistration implements JsonUtil {

	private String appID;
	private String[] keyIDs;

	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String[] getKeyIDs() {
		return keyIDs;
	}

	public void setKeyIDs(String[] keyIDs) {
		this.keyIDs = keyIDs;
	}

	@Override
	public String toJSON(){
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
	}

	@Override
	public void fromJSON(String data) throws Exception {
        Gson gson = new GsonBuilder().create();

        // Parses into a separate instance first, then copies its fields over. Field names act as
        // JSON keys, so renaming a field changes the accepted format.
        AppRegistration obj=gson.fromJson(data, getClass());
        appID = obj.getAppID();
        keyIDs = obj.getKeyIDs();	
	}

}
