/*
 * Response holder with status code, UAF request, op, lifetime and context, mapped to JSON through
 * the shared GJson.gson instance.
 */
package com.alnolia.fido.uaf.application;

import com.google.gson.JsonSyntaxException;

public class ReturnUAFRequest {
    /**
     * statusCode is a primitive and parses as 0 when absent, while lifetimeMillis is boxed and
     * stays null.
     */
    private long statusCode;
    private String uafRequest;
    private String op;
    private Long lifetimeMillis;
    private String context;





    public String getContext() {
        return context;
    }


    /**
     * Unboxes the Long field, so it throws NullPointerException when lifetimeMillis was absent
     * from the parsed JSON.
     */
    public long getLifetimeMillis() {
        return lifetimeMillis;
    }


    public String getOp() {
        return op;
    }


    public long getStatusCode() {
        return statusCode;
    }


    public String getUafRequest() {
        return uafRequest;
    }


    public void setContext(String context) {
        this.context = context;
    }


    public void setLifetimeMillis(long lifetimeMillis) {
        this.lifetimeMillis = lifetimeMillis;
    }


    public void setOp(String op) {
        this.op = op;
    }


    public void setStatusCode(long statusCode) {
        this.statusCode = statusCode;
    }


    public void setUafRequest(String uafMessage) {
        this.uafRequest = uafMessage;
    }

    /**
     * A null or empty string returns null; malformed JSON becomes a plain Exception.
     */
    public static ReturnUAFRequest fromJSON(String json) throws Exception{

        try{
            return GJson.gson.fromJson(json, ReturnUAFRequest.class);
        }catch (JsonSyntaxException e){
            throw new Exception("JSON 문자열에 오류가 있음");
        }

    }

    public String toJSON() {
        return GJson.gson.toJson(this);
    }


    /**
     * Lists every field except context.
     */
    @Override
    public String toString() {
        return "ReturnUAFRequest [statusCode=" + statusCode + ", uafRequest="
                + uafRequest + ", op=" + op + ", lifetimeMillis="
                + lifetimeMillis + "]";
    }
}
