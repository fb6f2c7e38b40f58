/*
 * Builds the JSON body that requests an issue code, carrying only a Base64-encoded userName. The
 * reply is parsed by RespIssueCode.
 */
package com.alnolia.biotp.data;

import com.alnolia.fido.uaf.application.GJson;
import com.google.gson.JsonSyntaxException;

public class ReqIssueCode extends BaseData{

    private String userName = null;             // 기기 계정    ( 필수 )

    /**
     * Encodes on store, so the serialized name is URL-safe, unpadded Base64.
     */
    public void setUserName(String userName) {
        this.userName = encodeToBase64(userName);
    }

    public static ReqIssueCode fromJSON(String jsonString) throws Exception {
        ReqIssueCode req = null;

        try {
            req = GJson.gson.fromJson(jsonString, ReqIssueCode.class);
        } catch (JsonSyntaxException ex) {
            throw new Exception("JSON 문자열에 오류가 있음");
        }

        return req;
    }

    /**
     * Returns true until setUserName has been called, or when the parsed JSON had no userName.
     */
    public boolean isEmpty() {
        return userName == null;
    }

    public String toJSON() {
        return GJson.gson.toJson(this);
    }

}
