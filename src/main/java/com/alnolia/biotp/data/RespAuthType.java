/*
 * Parses the server's reply to an authentication-method change into a return code and a failure
 * count.
 */
package com.alnolia.biotp.data;

import com.alnolia.fido.uaf.application.GJson;
import com.google.gson.JsonSyntaxException;

public class RespAuthType extends BaseData{

    private String returnCode;          // return code

    private int authFailCnt;            // 인증실패 카운트

    public String getReturnCode() {
        return returnCode;
    }
    public int getAuthFailCnt() {
        return authFailCnt;
    }

    /**
     * No decoding step follows parsing, so returnCode is returned exactly as received; a missing
     * authFailCnt reads as 0.
     */
    public static RespAuthType fromJSON(String jsonString) throws Exception {
        RespAuthType resp = null;

        try {
            resp = GJson.gson.fromJson(jsonString, RespAuthType.class);
        } catch (JsonSyntaxException ex) {
            throw new Exception("JSON 문자열에 오류가 있음");
        }

        return resp;
    }

    public String toJSON() {
        return GJson.gson.toJson(this);
    }
}
