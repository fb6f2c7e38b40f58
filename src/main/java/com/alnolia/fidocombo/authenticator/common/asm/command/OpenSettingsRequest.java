package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/** OpenSettings 명령에 대한 요청 메시지 코드 */
public class OpenSettingsRequest extends ASMRequest {

	/**
	 * <pre class="code">
	 * OpenSettingsRequest open = OpenSettingsRequest.fromJSON("");
	 * </pre>
	 * 
	 * @param strJSON
	 *            JSON 문자열
	 * @return 해석된 객체
	 * @throws Exception
	 *             JSON 문자열이 잘못된 경우 반환
	 */
	public static OpenSettingsRequest fromJSON(String strJSON) throws Exception {
		Gson gson = new GsonBuilder().create();

		try {
			return gson.fromJson(strJSON, OpenSettingsRequest.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	/**
	 * Both new and Gson-parsed instances start as OpenSettings, and fields read from the JSON are
	 * applied after this.
	 */
	public OpenSettingsRequest() {
		setRequestType(Request.OpenSettings);
	}
	

	@Override
	public String toJSON() {
		// There are no fields of its own, so the output holds only what the base request defines.
		return new GsonBuilder().create().toJson(this);
	}

	@Override
	public String toJSONPrettyFormat() {
		return new GsonBuilder().setPrettyPrinting().create().toJson(this);
	}

	@Override
	public String toString() {
		return "OpenSettingsRequest [" + super.toString() + "]";
	}
	

}
