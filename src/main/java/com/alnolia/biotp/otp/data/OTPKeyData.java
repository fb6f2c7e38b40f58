/*
 * Splits a key block into two 10-byte keys and a challenge made of the remaining bytes. The
 * constructor only stores the block, and the getters return null until setData runs. clear passes
 * the three parts to OTPUtil.resetByteArray and then drops them.
 */
package com.alnolia.biotp.otp.data;

import com.alnolia.biotp.util.OTPUtil;

/**
 * 키블럭을 파싱하여 키값들을 맴버변수 값으로 저장 가지는 클래스
 */
public class OTPKeyData {
    private byte [] otpKeyA = null;
    private byte [] otpKeyB= null;
    private byte [] otpChallenge = null;
    private byte [] keyData = null;

    public OTPKeyData(byte [] data){
        keyData = data;
    }

    public void setData( ) {
        if (keyData == null) return;
        otpKeyA = new byte[10];
        otpKeyB = new byte[10];
        // A 36-byte block gives a 16-byte challenge copied from offset 20. A block shorter than 20
        // bytes gives a negative size, and the array creation throws.
        otpChallenge = new byte[keyData.length - otpKeyA.length - otpKeyB.length];

        System.arraycopy(keyData, 0 , otpKeyA,0,10);
        System.arraycopy(keyData, 10, otpKeyB ,0,10);
        System.arraycopy(keyData, 20, otpChallenge ,0,otpChallenge.length);
    }

    public byte[] getOtpKeyA() {
        return otpKeyA;
    }

    public byte[] getOtpKeyB() {
        return otpKeyB;
    }

    public byte[] getOtpChallenge() {
        return otpChallenge;
    }

    public void clear(){
        OTPUtil.resetByteArray(otpKeyA, otpKeyB, otpChallenge);
        otpKeyA = null;
        otpKeyB = null;
        otpChallenge = null;
    }
}
