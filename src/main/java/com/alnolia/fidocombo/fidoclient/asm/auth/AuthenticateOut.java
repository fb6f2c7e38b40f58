/*
 * Holds an ASM authenticate result, an assertion and its scheme name, and converts it to and from
 * JSON with Gson. The field names serve as JSON keys, and fromJSON copies values from a freshly
 * parsed instance into this one.
 */
package com.alnolia.fidocombo.fidoclient.asm.auth;

import com.alnolia.fidocombo.fidoclient.util.JsonUtil;
import com.google.gson.GsonBuilder;

public class AuthenticateOut implements JsonUtil {

    private String assertionScheme;

    private String assertion;

    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }

    public String getAssertion() {
        return this.assertion;
    }

    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    public String getAssertionScheme() {
        return this.assertionScheme;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.alnolia.fidocombo.fidoclient.util.JsonUtil#toJSON()
     */
    @Override
    public String toJSON() {
        // With Gson's default settings, unset (null) fields are omitted from the JSON text.
        return new GsonBuilder().create().toJson(this);
    }

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * com.alnolia.fidocombo.fidoclient.util.JsonUtil#fromJSON(java.lang.String
	 * )
	 */
	@Override
	public void fromJSON(String json) throws Exception {
		// If parsing fails, the exception propagates before either field is overwritten.
		AuthenticateOut aout = new GsonBuilder().create().fromJson(json, this.getClass());
		this.assertionScheme = aout.getAssertionScheme();
		this.assertion = aout.getAssertion();
	}

}
