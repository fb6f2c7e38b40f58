package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/** OpenSettings 명령에 대한 응답 메시지 코드 */
public class OpenSettingsResponse extends ASMResponse {

	/**
	 * <pre class="code">
	 * OpenSettingsResponse open = OpenSettingsResponse.fromJSON("");
	 * </pre>
	 * 
	 * @param strJSON
	 *            JSON 문자열
	 * @return 해석된 객체
	 * @throws Exception
	 *             JSON 문자열이 잘못된 경우 반환
	 */
	public static OpenSettingsResponse fromJSON(String strJSON) throws Exception {
		Gson gson = new GsonBuilder().create();

		try {
			// There are no fields of its own, so JSON members beyond the base response fields are
			// ignored.
			return gson.fromJson(strJSON, OpenSettingsResponse.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	@Override
	public String toJSON() {
		// A new Gson is built on every call. The output differs from the pretty form only in
		// whitespace.
		return new GsonBuilder().create().toJson(this);
	}

	@Override
	public String toJSONPrettyFormat() {
		return new GsonBuilder().setPrettyPrinting().create().toJson(this);
	}

	@Override
	public String toString() {
		return "OpenSettingsResponse [" + super.toString() + "]";
	}

}
