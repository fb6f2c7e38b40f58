package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/** GetInfo 명령에 대한 요청 메시지 코드 */
public class GetInfoRequest extends ASMRequest {

	/**
	 * <pre class="code">
	 * GetInfoRequest objRequest = GetInfoRequest.fromJSON("");
	 * </pre>
	 * 
	 * @param strJSON
	 *            JSON 문자열
	 * @return 해석된 객체
	 * @throws Exception
	 *             JSON 문자열이 잘못된 경우 반환
	 */
	public static GetInfoRequest fromJSON(String strJSON) throws Exception {
		// Only syntax errors are rewrapped, and the original exception is not attached as the
		// cause.
		Gson gson = new GsonBuilder().create();

		try {
			return gson.fromJson(strJSON, GetInfoRequest.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	/**
	 * Gson uses this no-arg constructor when parsing, so a parsed request already has the GetInfo
	 * type before JSON fields are applied.
	 */
	public GetInfoRequest() {
		setRequestType(Request.GetInfo);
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
		return "GetInfoRequest [" + super.toString() + "]";
	}

}
