/*
 * Carries a registration request as JSON: app ID, username, final challenge and attestation type.
 * toJSON serializes all four fields through Gson. fromJSON parses text into a new instance and
 * copies each field over, replacing the current values.
 */
package com.alnolia.fidocombo.fidoclient.asm.reg;

import com.alnolia.fidocombo.fidoclient.util.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class RegisterIn implements JsonUtil {
	
	private String appID;
	private String username;
	private String finalChallenge;
	/**
	 * This is a boxed Short, so a missing attestationType in the JSON leaves null rather than
	 * zero, and Gson leaves a null out of toJSON output.
	 */
	private Short attestationType;
	
	
	public String getAppID() {
		return appID;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getFinalChallenge() {
		return finalChallenge;
	}

	public void setFinalChallenge(String finalChallenge) {
		this.finalChallenge = finalChallenge;
	}

	public Short getAttestationType() {
		return attestationType;
	}

	public void setAttestationType(Short attestationType) {
		this.attestationType = attestationType;
	}

	@Override
	public String toJSON(){
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
	}

	@Override
	public void fromJSON(String data) throws JsonSyntaxException {
        Gson gson = new GsonBuilder().create();

        RegisterIn obj=gson.fromJson(data, getClass());
        appID = obj.getAppID();
        username = obj.getUsername();
        finalChallenge = obj.getFinalChallenge();
        attestationType = obj.getAttestationType();
	}
}
