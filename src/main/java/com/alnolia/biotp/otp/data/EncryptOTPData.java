/*
 * Holds the encrypted fields of an OTP response, filled only by fromJSON and read through getters.
 * Gson matches JSON members to fields by the same names, so absent members leave Strings null and
 * tsExpiredOTP at 0. Malformed JSON becomes a generic Exception.
 */
package com.alnolia.biotp.otp.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class EncryptOTPData {

    private String encKey;

    private String encData;

    private String encTid;

    private String encRndSeedKey;

    private String encToken;

    private String expiredDateTime;

    private String encOtp;

    private long tsExpiredOTP;

    public String getEncKey() {
        return encKey;
    }
    public String getEncData() {
        return encData;
    }
    public String getEncTid() {
        return encTid;
    }
    public String getEncRndSeedKey() {
        return encRndSeedKey;
    }
    public String getEncToken() {
        return encToken;
    }
    public String getExpiredDateTime() {
        return expiredDateTime;
    }
    public String getEncOtp() {
        return encOtp;
    }
    public long getTsExpiredOTP() {
        return tsExpiredOTP;
    }

    public static EncryptOTPData fromJSON(String jsonStr) throws Exception {
        // Pretty printing affects only output, so it does not change how the input is parsed.
        Gson gson = new GsonBuilder()
                .setPrettyPrinting()
                .create();
        EncryptOTPData sd = null;
        try {
            sd = gson.fromJson(jsonStr, EncryptOTPData.class);
        } catch (JsonSyntaxException e) {
            throw new Exception("JSON 문자열에 오류가 있음");
        }
        return sd;
    }
}
