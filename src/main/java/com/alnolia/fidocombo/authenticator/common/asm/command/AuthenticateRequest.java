/*
 * Turns Authenticate request JSON into this object and back with Gson, which maps the args member
 * onto AuthenticateIn and includes the fields inherited from ASMRequest.
 */
package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/** Authenticate 명령에 대한 요청 메시지 코드 */
public class AuthenticateRequest extends ASMRequest {

	private AuthenticateIn args;

	public static AuthenticateRequest fromJSON(String strJSON) throws Exception {
		Gson gson = new GsonBuilder().create();

		try {
			// Gson returns null for a null or empty string, so callers must check the result.
			return gson.fromJson(strJSON, AuthenticateRequest.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	/**
	 * Gson uses this constructor when parsing, so the type is set before values from the JSON are
	 * applied.
	 */
	public AuthenticateRequest() {
		setRequestType(Request.Authenticate);
	}

	public AuthenticateIn getArgs() {
		return args;
	}

	@Override
	public String toJSON() {
		return new GsonBuilder().create().toJson(this);
	}

	@Override
	public String toJSONPrettyFormat() {
		return new GsonBuilder().setPrettyPrinting().create().toJson(this);
	}

	@Override
	public String toString() {
		return "AuthenticateRequest [" + super.toString() + ", args=" + args + "]";
	}
}
