/*
 * Carries one ASM reply (status code, response data and extensions) and converts it to and from
 * JSON with the inherited gson instance. fromJSON overwrites this object's fields and also logs
 * the response data.
 */
package com.alnolia.fidocombo.fidoclient.asm.message;

import com.alnolia.fido.uaf.protocol.Extension;
import com.alnolia.fidocombo.fidoclient.asm.process.ASMObject;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;
import com.google.gson.JsonSyntaxException;

public class ASMResponse extends ASMObject {

	/**
	 * Boxed Short, so it stays null when the JSON has no status code; unboxing it then throws.
	 */
	private Short statusCode;
	public Object getResponseData() {
		return responseData;
	}

	public void setResponseData(Object responseData) {
		this.responseData = responseData;
	}

	/**
	 * Declared as Object, so Gson fills it with generic maps, lists or primitives, not with a
	 * specific response class.
	 */
	private Object responseData;
	private Extension[] exts;
	
	public ASMResponse(String json) {
		super(json);
	}

	public Short getStatusCode() {
		return statusCode;
	}

	public void setStatusCode(Short statusCode) {
		this.statusCode = statusCode;
	}

	public Extension[] getExts() {
		return exts;
	}

	public void setExts(Extension[] exts) {
		this.exts = exts;
	}

	@Override
	public String toJSON() {
		return gson.toJson(this);
	}

	@Override
	public void fromJSON(String json) throws JsonSyntaxException {
		// Always parses as ASMResponse.class, unlike ASMRequest, which uses the runtime class, so
		// a subclass's extra fields are not read here.
		ASMResponse o = gson.fromJson(json, ASMResponse.class);
		
		statusCode = o.getStatusCode();
		responseData = o.getResponseData();
		exts = o.getExts();
		
		// String.valueOf writes "null" for missing data instead of throwing.
		String temp = String.valueOf(o.getResponseData());
		CustomLog.logTagged(ASMResponse.class, "responseData : " + temp);
	}
	
}
