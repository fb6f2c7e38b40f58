/*
 * Reply message for the GetRegistrations command: it extends ASMResponse and nests a
 * GetRegistrationsOut under the key responseData. fromJSON parses the whole reply, nested list
 * included, in one Gson call, and toJSON writes it back the same way, inherited fields with it.
 */
package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class GetRegistrationsResponse extends ASMResponse {

	/**
	 * Response 수신 메시지
	 */
	private GetRegistrationsOut responseData;

	/**
	 * <pre class="code">
	 * GetRegistrationsResponse objRequest = GetRegistrationsResponse.fromJSON("");
	 * </pre>
	 * 
	 * @param strJSON
	 *            JSON 문자열
	 * @return 해석된 객체
	 * @throws Exception
	 *             JSON 문자열이 잘못된 경우 반환
	 */
	public static GetRegistrationsResponse fromJSON(String strJSON) throws Exception {
		Gson gson = new GsonBuilder().create();

		try {
			return gson.fromJson(strJSON, GetRegistrationsResponse.class);
		} catch (JsonSyntaxException e) {
			// Only Gson syntax errors are turned into this fixed-message Exception; a null or
			// empty input string makes Gson return null instead of throwing.
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	public GetRegistrationsOut getResponseData() {
		return responseData;
	}

	public void setResponseData(GetRegistrationsOut responseData) {
		this.responseData = responseData;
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
		return "GetRegistrationsResponse [" + super.toString() + ", responseData=" + responseData + "]";
	}
	

}
