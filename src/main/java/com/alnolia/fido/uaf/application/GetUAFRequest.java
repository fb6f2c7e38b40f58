/*
 * Request holder with op, previousRequest and context strings; toJSON uses GJson.gson, while
 * fromJSON parses with its own Gson instance.
 */
package com.alnolia.fido.uaf.application;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class GetUAFRequest {

    private String op;
    private String previousRequest;
    private String context;



    public String getContext() {
        return context;
    }


    public String getOp() {
        return op;
    }


    public String getPreviousRequest() {
        return previousRequest;
    }


    public void setContext(String context) {
        this.context = context;
    }


    public void setOp(String op) {
        this.op = op;
    }


    public void setPreviousRequest(String previousRequest) {
        this.previousRequest = previousRequest;
    }


    public String toJSON(){
        return GJson.gson.toJson(this);
    }


    public static GetUAFRequest fromJSON(String json) throws Exception{
        // Pretty printing affects output only, so parsing matches GJson for these non-final,
        // non-transient fields; a null or empty string returns null.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        try{
         	return gson.fromJson(json, GetUAFRequest.class);
        }catch (JsonSyntaxException e){
            throw new Exception("JSON 문자열에 오류가 있음");
        }

    }


	@Override
	public String toString() {
		return "GetUAFRequest [op=" + op + ", previousRequest="
				+ previousRequest + ", context=" + context + "]";
	}
    
}
