/*
 * Carries user, device, policy, transaction-text and channel-binding values as JSON through the
 * shared GJson.gson instance. Transaction text is held only in its Base64URLHelper-encoded form:
 * the setters encode, the getter decodes back to a UTF-8 string, and toJSON writes the encoded
 * field as is.
 */
package com.alnolia.fido.uaf.application;

import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class FidoContext {
    private String userID;
    private String deviceID;
    private String policyID;
    private String transactionText;
    private String channelBinding;

    /**
     * Malformed input becomes a plain Exception with a fixed message; a null or empty string
     * returns null rather than throwing.
     */
    public static FidoContext fromJSON(String json) throws Exception{

        try {
            return GJson.gson.fromJson(json , FidoContext.class);

        }catch (JsonSyntaxException e){
            throw new Exception("JSON 문자열에 오류가 있음");
        }
    }

    public String toJSON() {
        return GJson.gson.toJson(this);
    }


    public String getChannelBinding() {
        return channelBinding;
    }

    public void setChannelBinding(String channelBinding) {
        this.channelBinding = channelBinding;
    }

    public String getTransactionText() {
        if(transactionText == null)
            return null;

        // Decodes with Base64URLHelper and reads the bytes as UTF-8; the catch only logs, so that
        // path returns null.
        byte [] decoded = Base64URLHelper.decode(transactionText);
        try {
            return new String(decoded,"UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * A null argument leaves any earlier value in place instead of clearing it; the byte[]
     * overload does the same.
     */
    public void setTransactionText(String transactionText) {
        if(transactionText!= null){
            try {
                this.transactionText = Base64URLHelper.encodeToString(transactionText.getBytes("UTF-8"));
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
    public void setTransactionText(byte[] transactionText) {
        if(transactionText != null)
            this.transactionText = Base64URLHelper.encodeToString(transactionText);

    }

    public String getPolicyID() {
        return policyID;
    }
    public void setPolicyID(String policyID) {
        this.policyID = policyID;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    /**
     * True only when all five fields are null; empty strings count as present.
     */
    public boolean isEmpty(){
        if(userID ==null&&
            deviceID ==null&&
            policyID ==null&&
            transactionText ==null&&
            channelBinding ==null
        )
            return true;
        else
            return false;
    }
}
