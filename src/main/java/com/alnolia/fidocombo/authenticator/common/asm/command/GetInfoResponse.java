package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.alnolia.fidocombo.fidoclient.asm.reg.GetInfoOut;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/** GetInfo 명령에 대한 응답 메시지 코드 */
public class GetInfoResponse extends ASMResponse {
	
	/**
	 * Response 수신 메시지
	 */
	private GetInfoOut responseData;
 
	/**
	 * <pre class="code">
	 * GetInfoResponse objResponse = GetInfoResponse.fromJSON("");
	 * </pre>
	 * 
	 * @param strJSON
	 *            JSON 문자열
	 * @return 해석된 객체
	 * @throws Exception
	 *             JSON 문자열이 잘못된 경우 반환
	 */
	public static GetInfoResponse fromJSON(String strJSON) throws Exception {
		Gson gson = new GsonBuilder().create();

		try {
			// A null input returns null instead of throwing, so callers must check the result.
			return gson.fromJson(strJSON, GetInfoResponse.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}
	/**
	 * Null when the JSON had no responseData member.
	 */
	public GetInfoOut getResponseData() {
		return responseData;
	}

	public void setResponseData(GetInfoOut responseData) {
		this.responseData = responseData;
	}
	
	
	@Override
	public String toJSON() {
		// Inherited fields are serialized too, and null fields are left out under default Gson
		// settings.
		return new GsonBuilder().create().toJson(this);
	}

	@Override
	public String toJSONPrettyFormat() {
		return new GsonBuilder().setPrettyPrinting().create().toJson(this);
	}

	@Override
	public String toString() {
		return "GetInfoResponse [" + super.toString() + ", responseData=" + responseData + "]";
	}

}
