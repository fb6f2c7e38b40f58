/*
 * Parses the reply to an issue-code request. Gson keeps the code and its expiry as Base64 text,
 * and the getters decode them on each call. returnCode is returned without decoding.
 */
package com.alnolia.biotp.data;

import com.alnolia.fido.uaf.application.GJson;
import com.google.gson.JsonSyntaxException;

public class RespIssueCode extends BaseData{

    private String returnCode;          // return code

    private String issueCodeExpired;
    private String issueCode;


    public String getReturnCode() {
        return returnCode;
    }

    public String getIssueCode() {
        // Decodes the stored Base64 on every call and does not cache the result.
        return decode(this.issueCode);
    }

    public String getIssueCodeExpired() {
        return decode(this.issueCodeExpired);
    }


    /**
     * Gson stores issueCode and issueCodeExpired without decoding, so they stay Base64 until their
     * getters run.
     */
    public static RespIssueCode fromJSON(String jsonString) throws Exception {
        RespIssueCode resp = null;

        try {
            resp = GJson.gson.fromJson(jsonString, RespIssueCode.class);
        } catch (JsonSyntaxException ex) {
            throw new Exception("JSON 문자열에 오류가 있음");
        }

        return resp;
    }

    public String toJSON() {
        return GJson.gson.toJson(this);
    }
}
