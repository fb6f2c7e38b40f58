/*
 * Holds the common part of an ASM response, the status code and extensions, and serialises it with
 * a new default Gson on each call. statusCode is a primitive, so it is 0 unless set and always
 * appears in the JSON.
 */
package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.google.gson.GsonBuilder;

/** ASM 응답 메시지의 공통 부분 */
public class ASMResponse {

	/** One of the values in StatusCode. */
	private short statusCode;
	private Extension[] exts;

	public ASMResponse() {
	}

	public short getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(short statusCode) {
		this.statusCode = statusCode;
	}

	public Extension[] getExts() {
		return exts;
	}

	public String toJSON() {
		return new GsonBuilder().create().toJson(this);
	}

	public String toJSONPrettyFormat() {
		return new GsonBuilder().setPrettyPrinting().create().toJson(this);
	}

	@Override
	public String toString() {
		// exts is left out of this text.
		return "ASMResponse [statusCode=" + statusCode + "]";
	}
}
