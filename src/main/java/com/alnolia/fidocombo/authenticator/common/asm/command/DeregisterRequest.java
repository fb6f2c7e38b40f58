/*
 * Parses and writes Deregister request JSON with Gson, which maps the args member onto
 * DeregisterIn; fromJSON turns malformed text into a plain Exception.
 */
package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.alnolia.fidocombo.fidoclient.asm.dereg.DeregisterIn;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/** Deregister 명령에 대한 요청 메시지 코드 */
public class DeregisterRequest extends ASMRequest {

	private DeregisterIn args;

	public static DeregisterRequest fromJSON(String strJSON) throws Exception {
		Gson gson = new GsonBuilder().create();

		try {
			// A null or empty string makes Gson return null instead of throwing.
			return gson.fromJson(strJSON, DeregisterRequest.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	/**
	 * Gson calls this no-argument constructor while parsing, so the Deregister type is set before
	 * values from the JSON are applied.
	 */
	public DeregisterRequest() {
		setRequestType(Request.Deregister);
	}

	public DeregisterIn getArgs() {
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
		return "DeregisterRequest [" + super.toString() + ", args=" + args + "]";
	}
}
