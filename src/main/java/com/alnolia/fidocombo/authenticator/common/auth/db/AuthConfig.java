/*
 * In-memory copy of a configtble row: user verification setting, passcode bytes, and a token with
 * its creation time and lifetime. It carries values only, and AuthConfigDAO reads and writes the
 * columns.
 */
package com.alnolia.fidocombo.authenticator.common.auth.db;

import java.util.Arrays;

public class AuthConfig {
	
	/**
	 * Set to 1 by AuthConfigDAO's default insert.
	 */
	private int userVerify;
	private int tokenLifeTime;
	/**
	 * AuthConfigDAO's default row stores a SHA-256 digest here, 32 bytes, not the plain passcode.
	 */
	private byte[] passCode;
	/**
	 * Held as a long to match the INTEGER column read with getLong; the default row leaves it
	 * NULL, which reads back as 0.
	 */
	private long tokenCreationTime;
	private byte[] tokenValue;
	
	public byte[] getPassCode() {
		return passCode;
	}
	public long getTokenCreationTime() {
		return tokenCreationTime;
	}
	public int getTokenLifeTime() {
		return tokenLifeTime;
	}
	public byte[] getTokenValue() {
		return tokenValue;
	}
	public int getUserVerify() {
		return userVerify;
	}
	public void setPassCode(byte[] passCode) {
		this.passCode = passCode;
	}
	public void setTokenCreationTime(long tokenCreationTime) {
		this.tokenCreationTime = tokenCreationTime;
	}
	public void setTokenLifeTime(int tokenLifeTime) {
		this.tokenLifeTime = tokenLifeTime;
	}
	public void setTokenValue(byte[] tokenValue) {
		this.tokenValue = tokenValue;
	}
	public void setUserVerify(int userVerify) {
		this.userVerify = userVerify;
	}
	
    @Override
    public String toString() {
        return "AuthConfig [userVerify=" + userVerify + ", tokenLifeTime="
                + tokenLifeTime + ", passCode=" + Arrays.toString(passCode)
                + ", tokenCreationTime=" + tokenCreationTime + ", tokenValue="
                + Arrays.toString(tokenValue) + "]";
    }
	
	

}
