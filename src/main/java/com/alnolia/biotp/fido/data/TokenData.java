/*
 * Gson model of the decoded JWT payload; only tid is read, and other JSON fields are ignored.
 */
package com.alnolia.biotp.fido.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class TokenData {

    private String tid;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public static TokenData fromJSON(String jsonData) throws Exception {
        // Pretty printing affects only output, not parsing.
        Gson gson = new GsonBuilder().setPrettyPrinting().create();
        try {
            return gson.fromJson(jsonData, TokenData.class);
        }
        catch (JsonSyntaxException ex) {
            // Any JsonSyntaxException is mapped to a plain Exception.
            throw new Exception ("JSON 문자열에 오류가 있음");
        }
    }
}
