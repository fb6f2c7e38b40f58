/*
 * Carries an OTP value, transaction id, token id, expiry timestamp and encrypted OTP. The defaults
 * are -1 and null, and isEmpty tests for the -1 default. toJSON serializes it with the shared Gson
 * instance.
 */
package com.alnolia.biotp.otp.data;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.Expose;

import java.lang.reflect.Modifier;

public class OTPResult {

    /**
     * Excluding FINAL and TRANSIENT replaces Gson's default exclusions, but gson itself is final,
     * so it never appears in the output.
     */
    @Expose
    public static final Gson gson = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.TRANSIENT | Modifier.FINAL)
            .create();

    private int otp = -1;

    private String tid= null;

    private String tokenId = null;

    private long tsExpiredOTP = -1;

    private String encOtp = null;

    public int getOtp() {
        return otp;
    }

    public void setOtp(int otp) {
        this.otp = otp;
    }

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getTokenId() {
        return tokenId;
    }

    public void setTokenId(String tokenId) {
        this.tokenId = tokenId;
    }

    public long getTsExpiredOTP() {
        return tsExpiredOTP;
    }

    public void setTsExpiredOTP(long tsExpiredOTP) {
        this.tsExpiredOTP = tsExpiredOTP;
    }

    public String getEncOtp() {
        return encOtp;
    }

    public void setEncOtp(String encOtp) {
        this.encOtp = encOtp;
    }

    /**
     * Looks only at otp. A result with a tid but no OTP set still counts as empty.
     */
    public boolean isEmpty() {
        return otp == -1;
    }

    /**
     * Default Gson leaves out null fields, so an unset tid or encOtp is absent from the JSON.
     */
    public String toJSON() {
        return gson.toJson(this);
    }
}
