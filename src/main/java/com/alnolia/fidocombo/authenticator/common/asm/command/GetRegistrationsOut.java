/*
 * Holds the list of app registrations that a GetRegistrations reply carries, and converts it to
 * and from JSON with Gson, which maps the field appRegs to the JSON key of the same name.
 */
package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

import java.util.Arrays;

public class GetRegistrationsOut {
	
	/**
	 * 등록된 AppRegistration 목록
	 */
	private AppRegistration[] appRegs;
	
	
	public static GetRegistrationsOut fromJSON(String strJSON) throws Exception {
		Gson gson = new GsonBuilder().create();

		try {
			return gson.fromJson(strJSON, GetRegistrationsOut.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}


	public AppRegistration[] getAppRegs() {
		return appRegs;
	}


	public void setAppRegs(AppRegistration[] appRegs) {
		this.appRegs = appRegs;
	}
	
	
	public String toJSON() {
		return new GsonBuilder().create().toJson(this);
	}

	public String toJSONPrettyFormat() {
		return new GsonBuilder().setPrettyPrinting().create().toJson(this);
	}

	@Override
	public String toString() {
		// Arrays.toString prints "null" when no array was set and "[]" for an empty one, so both
		// cases stay visible in logs.
		return "GetRegistrationsOut [appRegs=" + Arrays.toString(appRegs) + "]";
	}

}
