/*
 * Pairs a UAF protocol message string with arbitrary extra data and converts both through
 * GJson.gson.
 */
package com.alnolia.fido.uaf.application;

public class UAFMessage {
	private String uafProtocolMessage;
	/**
	 * Declared as Object, so on reading, Gson fills it with generic maps, lists, strings or
	 * numbers rather than any specific class.
	 */
	private Object additionalData;

	public String getUafProtocolMessage() {
		return uafProtocolMessage;
	}

	public void setUafProtocolMessage(String uafProtocolMessage) {
		this.uafProtocolMessage = uafProtocolMessage;
	}

	public Object getAdditionalData() {
		return additionalData;
	}

	public void setAdditionalData(Object additionalData) {
		this.additionalData = additionalData;
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	public static UAFMessage fromJSON(String jsonStr) throws Exception {
		return GJson.gson.fromJson(jsonStr, UAFMessage.class);
	}
}
