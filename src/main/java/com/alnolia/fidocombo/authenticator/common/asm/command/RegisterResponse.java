package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/** Register 명령에 대한 응답 메시지 코드 */
public class RegisterResponse extends ASMResponse {

	/**
	 * Register<br>
	 * Response 수신 메시지
	 */
	private RegisterOut responseData;

	/**
	 * <pre class="code">
	 * RegisterResponse objRequest = RegisterResponse.fromJSON("");
	 * </pre>
	 * 
	 * @param strJSON
	 *            JSON 문자열
	 * @return 해석된 객체
	 * @throws Exception
	 *             JSON 문자열이 잘못된 경우 반환
	 */
	public static RegisterResponse fromJSON(String strJSON) throws Exception {
		Gson gson = new GsonBuilder().create();

		try {
			// A null input returns null. Only syntax errors become the fixed-message Exception,
			// and the cause is not kept.
			return gson.fromJson(strJSON, RegisterResponse.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	/**
	 * Null when the JSON had no responseData member.
	 */
	public RegisterOut getResponseData() {
		return responseData;
	}

	public void setResponseData(RegisterOut responseData) {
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
		// Includes the toString of responseData, so the assertion text appears in full.
		return "RegisterResponse [" + super.toString() + ", responseData=" + responseData + "]";
	}

}
