/*
 * Parses the server's reply to a failure-count check. The reply holds a user name plus separate
 * PIN and pattern failure counts, and the getters return the values unchanged.
 */
package com.alnolia.biotp.data;

import com.alnolia.fido.uaf.application.GJson;
import com.google.gson.JsonSyntaxException;

public class RespCheckFailCnt extends BaseData{

    private String  userName;           // user Name
    private int pinFailCnt;             // pin 인증 실패 카운트
    private int patternFailCnt;         // 패턴 인증 실패 카운트

    /**
     * userName is returned as received, with no Base64 decoding, although ReqCheckFailCnt sends
     * the name encoded.
     */
    public String getUserName() {
        return userName;
    }

    public int getPinFailCnt() {
        return pinFailCnt;
    }

    public int getPatternFailCnt() {
        return patternFailCnt;
    }

    /**
     * Counts missing from the JSON stay at 0, so 0 cannot be told apart from an absent field.
     */
    public static RespCheckFailCnt fromJSON(String jsonString) throws Exception {
        RespCheckFailCnt resp = null;

        try {
            resp = GJson.gson.fromJson(jsonString, RespCheckFailCnt.class);
        } catch (JsonSyntaxException ex) {
            throw new Exception("JSON 문자열에 오류가 있음");
        }

        return resp;
    }

    public String toJSON() {
        return GJson.gson.toJson(this);
    }
}
