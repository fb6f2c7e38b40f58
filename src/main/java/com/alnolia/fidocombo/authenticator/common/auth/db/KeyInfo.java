/*
 * Mutable holder for one keyinfotbl row: the AAID and key ID that identify a key, an optional
 * access token, and the key's signature counter.
 */
package com.alnolia.fidocombo.authenticator.common.auth.db;

import java.util.Arrays;

public class KeyInfo {

    private byte[] AAID;
    private byte[] keyId;
    /**
     * Its column allows NULL, so it may be null.
     */
    private byte[] kHAccessToken;
    /**
     * Stored as INTEGER NOT NULL, so every key row has a counter.
     */
    private int signCounter;
    
	public byte[] getAAID() {
		return AAID;
	}
	public byte[] getKeyId() {
		return keyId;
	}
	public byte[] getkHAccessToken() {
		return kHAccessToken;
	}
	public int getSignCounter() {
		return signCounter;
	}
	
	public void setAAID(byte[] pAAID) {
		AAID = pAAID;
	}
	public void setKeyId(byte[] pKeyId) {
		keyId = pKeyId;
	}
	public void setkHAccessToken(byte[] pKHAccessToken) {
		kHAccessToken = pKHAccessToken;
	}
	public void setSignCounter(int pSignCounter) {
		signCounter = pSignCounter;
	}
	@Override
	public String toString() {
		return "KeyInfo [AAID=" + Arrays.toString(AAID) + ", keyId="
				+ Arrays.toString(keyId) + ", kHAccessToken="
				+ Arrays.toString(kHAccessToken) + ", signCounter="
				+ signCounter + "]";
	}
	
}
