/*
 * Carries a UAF response string and its context string, converts them through GJson.gson, and
 * reads the operation name out of the response header.
 */
package com.alnolia.fido.uaf.application;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

public class SendUAFResponse {
	private String uafResponse;
	private String context;

	public String getContext() {
		return context;
	}

	public String getUafResponse() {
		return uafResponse;
	}

	public void setContext(String context) {
		this.context = context;
	}

	public void setUafResponse(String uafResponse) {
		this.uafResponse = uafResponse;
	}

	public String getOperation() {
		JsonParser parser = new JsonParser();
		// Expects uafResponse to be a JSON array whose first element holds a header object with an
		// op string. An empty array makes get(0) throw, and a missing op makes the final call
		// throw a NullPointerException.
		JsonElement element = parser.parse(uafResponse);
		JsonObject headers = element.getAsJsonArray().get(0).getAsJsonObject().getAsJsonObject("header");
		return headers.get("op").getAsString();
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	public static SendUAFResponse fromJSON(String jsonString) throws Exception {
		SendUAFResponse sd = null;
		try {
			// A syntax error becomes a checked Exception; empty input makes Gson return null.
			sd = GJson.gson.fromJson(jsonString, SendUAFResponse.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
		return sd;
	}

	@Override
	public String toString() {
		return "SendUAFResponse [uafResponse=" + uafResponse + ", context=" + context + "]";
	}

}
