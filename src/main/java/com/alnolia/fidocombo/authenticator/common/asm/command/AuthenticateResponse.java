/*
 * Carries the Authenticate result: the caller sets responseData, and toJSON serializes it together
 * with the fields inherited from ASMResponse.
 */
package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.alnolia.fidocombo.fidoclient.asm.auth.AuthenticateOut;
import com.google.gson.GsonBuilder;

/** Authenticate 명령에 대한 응답 메시지 코드 */
public class AuthenticateResponse extends ASMResponse {

	private AuthenticateOut responseData;

	public AuthenticateOut getResponseData() {
		return responseData;
	}

	public void setResponseData(AuthenticateOut responseData) {
		this.responseData = responseData;
	}

	@Override
	public String toJSON() {
		// Gson's default settings leave out null fields, so a response without responseData has no
		// such member in its JSON.
		return new GsonBuilder().create().toJson(this);
	}

	@Override
	public String toJSONPrettyFormat() {
		return new GsonBuilder().setPrettyPrinting().create().toJson(this);
	}

	@Override
	public String toString() {
		return "AuthenticateResponse [" + super.toString() + ", responseData=" + responseData + "]";
	}
}
