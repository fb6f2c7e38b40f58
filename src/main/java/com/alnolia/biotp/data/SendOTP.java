/*
 * Builds the JSON body that submits an OTP with its user name and tid. Each setter stores its
 * value as URL-safe, unpadded Base64 before toJSON serializes it.
 */
package com.alnolia.biotp.data;

import com.alnolia.fido.uaf.application.GJson;

public class SendOTP extends BaseData{


    private String otp;
    private String userName;        // User Name
    private String tid;             // tid


    /**
     * The byte overload encodes the raw bytes directly, while the String overload first takes the
     * text's UTF-8 bytes; both store the same Base64 form.
     */
    public void setOtp(byte[] data) {
        this.otp = encodeToBase64(data);
    }

    public void setOtp(String otp) {
        this.otp = encodeToBase64(otp);
    }

    public void setTid(String tid) {
        this.tid = encodeToBase64(tid);
    }

    public void setUserName(String userName) {
        this.userName = encodeToBase64(userName);
    }

    public String toJSON() {
        return GJson.gson.toJson(this);
    }

}
