/*
 * Carries a registration result, made of an assertion scheme and an assertion string, as a JSON
 * message. toJSON serializes both fields through Gson, and fromJSON parses text into a new
 * instance and copies both fields onto this one.
 */
package com.alnolia.fidocombo.fidoclient.asm.reg;

import com.alnolia.fidocombo.fidoclient.util.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class RegisterOut implements JsonUtil {
	
	private String assertionScheme;
	private String assertion;
	
	public String getAssertion() {
		return assertion;
	}

	public void setAssertion(String assertion) {
		this.assertion = assertion;
	}

	
	public String getAssertionScheme() {
		return assertionScheme;
	}

	public void setAssertionScheme(String assertionScheme) {
		this.assertionScheme = assertionScheme;
	}

	@Override
	public String toJSON(){
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
	}
	
	@Override
	public void fromJSON(String data) throws Exception {
        Gson gson = new GsonBuilder().create();

        // Fields absent from the input come back null and overwrite any earlier values.
        RegisterOut obj = gson.fromJson(data, getClass());
        assertionScheme = obj.getAssertionScheme();
        assertion = obj.getAssertion();
	}
	
}
