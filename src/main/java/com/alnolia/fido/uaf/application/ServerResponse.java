/*
 * Holds a server reply and round-trips it through GJson.gson. The reply carries a status code,
 * description, location, post data, an optional new UAF request and extra tokens.
 */
package com.alnolia.fido.uaf.application;

import java.util.ArrayList;
import java.util.Arrays;

public class ServerResponse {
	/**
	 * Defaults to 0, which equals StatusCode.OK, until setStatusCode is called.
	 */
	private int statusCode;
	private String description;
	private String location;
	private String postData;
	private String newUAFRequest;
	private Token[] additionalTokens = null;

	/**
	 * @return 서버 응답 코드
	 */
	public int getStatusCode() {
		return statusCode;
	}

	/**
	 * 요청에 응답한 서버코드 지정한다. 서버 오류이면 1500을 지정한다
	 */
	public void setStatusCode(int statusCode) {
		this.statusCode = statusCode;
	}

	public String getDescription() {
		return this.description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}

	public static ServerResponse fromJSON(String jsonString) {
		// Unlike the sibling classes, a syntax error here propagates as Gson's unchecked
		// JsonSyntaxException.
		return GJson.gson.fromJson(jsonString, ServerResponse.class);
	}

	public Token[] getAdditionalTokens() {
		return additionalTokens;
	}

	public void setAdditionalTokens(Token[] additionalTokens) {
		this.additionalTokens = additionalTokens;
	}

	private Object[] addObject(Object obj, Object[] arr) {
		// Copies the array into a list, appends, and uses Arrays.copyOf to get an array of arr's
		// runtime type. A Token[] in therefore gives a Token[] out, and the cast in
		// setAdditionalToken holds; for example, two tokens produce a Token[3].
		ArrayList<Object> list = new ArrayList<Object>(Arrays.asList(arr));
		list.add(obj);
		return list.toArray(Arrays.copyOf(arr, list.size()));
	}

	public void setAdditionalToken(Token addToken) {
		// Appends rather than replaces; a null argument is still stored as an element.
		if (this.additionalTokens == null) {
			this.additionalTokens = new Token[1];
			this.additionalTokens[0] = addToken;
		} else {
			this.additionalTokens = (Token[]) addObject(addToken, this.additionalTokens);
		}
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getPostData() {
		return postData;
	}

	public void setPostData(String postData) {
		this.postData = postData;
	}

	public String getNewUAFRequest() {
		return newUAFRequest;
	}

	public void setNewUAFRequest(String uafRequest) {
		this.newUAFRequest = uafRequest;
	}

}
