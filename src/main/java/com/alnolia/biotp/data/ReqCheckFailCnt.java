/*
 * Builds the JSON body that asks for a user's authentication failure counts, holding a
 * Base64-encoded userName and a plain-int productType. The matching reply is parsed by
 * RespCheckFailCnt.
 */
package com.alnolia.biotp.data;

import com.alnolia.fido.uaf.application.GJson;
import com.google.gson.JsonSyntaxException;

public class ReqCheckFailCnt extends BaseData{

    private String userName = null;             // 기기 계정    ( 필수 )

    private int productType;                    // 제품 구분     (필수)

    /**
     * Encodes on store, so toJSON emits the Base64 form of the name and never the raw text.
     */
    public void setUserName(String userName) {
        this.userName = encodeToBase64(userName);
    }
    public void setProductType(int productType) {
        this.productType = productType;
    }

    public static ReqCheckFailCnt fromJSON(String jsonString) throws Exception {
        ReqCheckFailCnt req = null;

        try {
            req = GJson.gson.fromJson(jsonString, ReqCheckFailCnt.class);
        } catch (JsonSyntaxException ex) {
            throw new Exception("JSON 문자열에 오류가 있음");
        }

        return req;
    }

    /**
     * Only userName decides emptiness; productType stays 0 until it is set.
     */
    public boolean isEmpty() {
        return userName == null;
    }

    public String toJSON() {
        return GJson.gson.toJson(this);
    }

}
