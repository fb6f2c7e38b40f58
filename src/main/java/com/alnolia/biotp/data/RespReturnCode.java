/*
 * Parses a reply that carries only a return code, and turns it back into JSON.
 */
package com.alnolia.biotp.data;

import com.alnolia.fido.uaf.application.GJson;
import com.google.gson.JsonSyntaxException;

/**
 * Unlike the other reply classes, this one does not extend BaseData and has no Base64 helpers.
 */
public class RespReturnCode {

    private String returnCode;          // return code

    public String getReturnCode() {
        return returnCode;
    }

    /**
     * A JsonSyntaxException is rethrown as a plain Exception.
     */
    public static RespReturnCode fromJSON(String jsonString) throws Exception {
        RespReturnCode resp = null;

        try {
            resp = GJson.gson.fromJson(jsonString, RespReturnCode.class);
        } catch (JsonSyntaxException ex) {
            throw new Exception("JSON 문자열에 오류가 있음");
        }

        return resp;
    }

    public String toJSON() {
        return GJson.gson.toJson(this);
    }
}
