package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

/** Register 명령에 대한 요청 메시지 코드 */
public class RegisterRequest extends ASMRequest {

	/**
	 * Register<br>
	 * 수신 메시지
	 */
	private RegisterIn args;

	/**
	 * <pre class="code">
	 * RegisterRequest objRequest = RegisterRequest.fromJSON("");
	 * </pre>
	 * 
	 * @param strJSON
	 *            JSON 문자열
	 * @return 해석된 객체
	 * @throws Exception
	 *             JSON 문자열이 잘못된 경우 반환
	 */
	public static RegisterRequest fromJSON(String strJSON) throws Exception {
		Gson gson = new GsonBuilder().create();

		try {
			return gson.fromJson(strJSON, RegisterRequest.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	/**
	 * Gson also uses this constructor, so parsed requests carry the Register type before JSON
	 * fields are filled in.
	 */
	public RegisterRequest() {
		setRequestType(Request.Register);
	}

	/**
	 * Null until set, or when the JSON had no args member.
	 */
	public RegisterIn getArgs() {
		return args;
	}

	public void setArgs(RegisterIn args) {
		this.args = args;
	}

	@Override
	public String toJSON() {
		// args is written as a nested object next to the base request fields.
		return new GsonBuilder().create().toJson(this);
	}

	@Override
	public String toJSONPrettyFormat() {
		return new GsonBuilder().setPrettyPrinting().create().toJson(this);
	}

	@Override
	public String toString() {
		return "RegisterRequest [" + super.toString() + ", args=" + args + "]";
	}

}
