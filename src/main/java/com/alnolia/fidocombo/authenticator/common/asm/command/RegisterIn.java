/*
 * Arguments of a Register request, read from and written to JSON by Gson field by field, so the
 * JSON keys are appID, username, attestationType and finalChallenge. RegisterRequest carries an
 * instance as its args.
 */
package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class RegisterIn {

	/** 등록될 AppID */
	private String appID;

	/** 사용자 ID */
	private String username;

	/** 등록에 사용되는 attestation 타입 */
	private short attestationType;

	/** FinalChallenge 파라미터 */
	private String finalChallenge;

	public static RegisterIn fromJSON(String strJSON) throws Exception {
		Gson gson = new GsonBuilder().create();

		try {
			return gson.fromJson(strJSON, RegisterIn.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	public String getAppID() {
		return appID;
	}

	/**
	 * attestationType is a primitive short, so a JSON object without that key leaves it 0 rather
	 * than null; callers cannot tell a missing value from an explicit 0.
	 */
	public short getAttestationType() {
		return attestationType;
	}

	public String getFinalChallenge() {
		return finalChallenge;
	}

	public String getUsername() {
		return username;
	}

	public void setAppID(String appID) {
		this.appID = appID;
	}

	public void setAttestationType(short attestationType) {
		this.attestationType = attestationType;
	}

	public void setFinalChallenge(String finalChallenge) {
		this.finalChallenge = finalChallenge;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	/**
	 * Gson skips null fields by default, so an instance with only appID set serializes to
	 * {"appID":"...","attestationType":0}.
	 */
	public String toJSON() {
		return new GsonBuilder().create().toJson(this);
	}

	public String toJSONPrettyFormat() {
		return new GsonBuilder().setPrettyPrinting().create().toJson(this);
	}

	@Override
	public String toString() {
		return "RegisterIn [appID=" + appID + ", username=" + username + ", attestationType=" + attestationType
				+ ", finalChallenge=" + finalChallenge + "]";
	}

}
