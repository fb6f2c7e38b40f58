package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/** GetRegistrations 명령에 대한 요청 메시지 */
public class GetRegistrationsRequest extends ASMRequest {

	/**
	 * <pre class="code">
	 * GetRegistrationsRequest objRequest = GetRegistrationsRequest.fromJSON("");
	 * </pre>
	 * 
	 * @param strJSON
	 *            JSON 문자열
	 * @return 해석된 객체
	 * @throws Exception
	 *             JSON 문자열이 잘못된 경우 반환
	 */
	public static GetRegistrationsRequest fromJSON(String strJSON) throws Exception {
		Gson gson = new GsonBuilder().create();

		try {
			return gson.fromJson(strJSON, GetRegistrationsRequest.class);
		} catch (JsonSyntaxException e) {
			// The original parse error is dropped, and callers see only this fixed message.
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}
	
	/**
	 * Gson calls this constructor when parsing, so the GetRegistrations type is set before fields
	 * from the JSON are applied.
	 */
	public GetRegistrationsRequest() {
		setRequestType(Request.GetRegistrations);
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
		return "GetRegistrationsRequest [" + super.toString() + "]";
	}

	
}
