package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/** ASM 요청 메시지의 공통 부분 */
public class ASMRequest {

	/** One of the names in Request. */
	private String requestType;
	private Version asmVersion;
	/** Boxed, so it stays null when the JSON has no such key. */
	private Short authenticatorIndex;
	private Extension[] exts;

	/**
	 * Reads only the common part; the handler for getRequestType() parses the whole message again
	 * as its own request class.
	 */
	public static ASMRequest fromJSON(String strJSON) throws Exception {
		Gson gson = new GsonBuilder().create();

		try {
			return gson.fromJson(strJSON, ASMRequest.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	public String getRequestType() {
		return requestType;
	}

	public void setRequestType(String requestType) {
		this.requestType = requestType;
	}

	public Version getAsmVersion() {
		return asmVersion;
	}

	public Short getAuthenticatorIndex() {
		return authenticatorIndex;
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
		return "ASMRequest [requestType=" + requestType + ", asmVersion=" + asmVersion
				+ ", authenticatorIndex=" + authenticatorIndex + "]";
	}
}
