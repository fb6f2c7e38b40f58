/*
 * Wraps an array of AppRegistration as a JSON message under the key appRegs. Gson serializes each
 * nested registration's appID and keyIDs fields in place.
 */
package com.alnolia.fidocombo.fidoclient.asm.reg;

import com.alnolia.fidocombo.fidoclient.util.JsonUtil;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

public class GetRegistrationsOut implements JsonUtil {
	
	private AppRegistration[] appRegs;

	public AppRegistration[] getAppRegs() {
		return appRegs;
	}

	public void setAppRegs(AppRegistration[] appReg) {
		appRegs = appReg;
	}

	@Override
	public String toJSON(){
        Gson gson = new GsonBuilder().create();
        return gson.toJson(this);
	}

	@Override
	public void fromJSON(String data) throws Exception {
        Gson gson = new GsonBuilder().create();

        // The array from the parsed copy is adopted by reference.
        GetRegistrationsOut obj=gson.fromJson(data, getClass());
        appRegs = obj.getAppRegs();	
	}
}
