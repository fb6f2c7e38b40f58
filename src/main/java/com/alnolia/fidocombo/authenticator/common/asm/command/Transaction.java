/*
 * Transaction content to show the user, with its content type and an optional PNG display
 * descriptor, read from and written to JSON by Gson under the field names contentType, content and
 * tcDisplayPNGCharacteristics. The descriptor is serialized as a nested object through its own
 * fields.
 */
package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.alnolia.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class Transaction {

	private String contentType;
	private String content;
	private DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics;

	public static Transaction fromJSON(String strJSON) throws Exception {
		Gson gson = new GsonBuilder().create();

		try {
			return gson.fromJson(strJSON, Transaction.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	/**
	 * Gson can fill fields after this empty constructor runs, so every field starts as null until
	 * set or parsed.
	 */
	public Transaction() {
	}

	/**
	 * Takes all three values at once; none are checked, so nulls are stored as given and later
	 * left out of toJSON.
	 */
	public Transaction(String contentType, String content,
			DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics) {
		this.contentType = contentType;
		this.content = content;
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}

	public String getContent() {
		return content;
	}

	public String getContentType() {
		return contentType;
	}

	public DisplayPNGCharacteristicsDescriptor getTcDisplayPNGCharacteristics() {
		return tcDisplayPNGCharacteristics;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public void setTcDisplayPNGCharacteristics(DisplayPNGCharacteristicsDescriptor tcDisplayPNGCharacteristics) {
		this.tcDisplayPNGCharacteristics = tcDisplayPNGCharacteristics;
	}

	public String toJSON() {
		return new GsonBuilder().create().toJson(this);
	}

	public String toJSONPrettyFormat() {
		return new GsonBuilder().setPrettyPrinting().create().toJson(this);
	}

	@Override
	public String toString() {
		return "Transaction [contentType=" + contentType + ", content=" + content + ", tcDisplayPNGCharacteristics="
				+ tcDisplayPNGCharacteristics + "]";
	}

}
