/*
 * Wraps an array of AuthenticatorInfo as a JSON message whose single key is the field name
 * Authenticators, capital letter included. toJSON and fromJSON convert through Gson.
 */
package com.alnolia.fidocombo.fidoclient.asm.reg;

import com.alnolia.fido.uaf.protocol.AuthenticatorInfo;
import com.alnolia.fidocombo.fidoclient.util.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GetInfoOut implements JsonUtil {

	public GetInfoOut() {
	}

	private AuthenticatorInfo[] Authenticators;

	/**
	 * Returns the stored array itself, or null when it is unset.
	 */
	public AuthenticatorInfo[] getAuthenticators() {
		if(Authenticators==null){
			return null;
		}else{
			return Authenticators;
		}
	}

	public void setAuthenticators(AuthenticatorInfo[] authenticatorInfos) {
		Authenticators = authenticatorInfos;
	}

	@Override
	public String toJSON(){
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
	}

	@Override
	public void fromJSON(String data) {
        Gson gson = new GsonBuilder().create();

        // Unlike the sibling messages, this override declares no checked exception.
        GetInfoOut obj=gson.fromJson(data, getClass());
        Authenticators = obj.getAuthenticators();	
	}

}
