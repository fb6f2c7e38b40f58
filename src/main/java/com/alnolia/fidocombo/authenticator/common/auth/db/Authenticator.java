/*
 * Mutable in-memory record of one authenticatortbl row, with one field per column: identity, keys,
 * counters, capability codes and attestation flags. AuthenticatorDAO gives the column names and
 * Cursor readers, and the caller copies each value into these setters.
 */
package com.alnolia.fidocombo.authenticator.common.auth.db;

import java.util.Arrays;

public class Authenticator {
	
	/**
	 * Primary key of authenticatortbl, and the value certtble and keyinfotbl rows refer to.
	 */
	private byte[] AAID;
	/**
	 * One byte, read from the first byte of a BLOB(1) column.
	 */
	private byte authenticatorIndex;
	/**
	 * May be absent, because its column is the only nullable key column.
	 */
	private byte[] attestPrivKey;
	/**
	 * Its column is NOT NULL, so a stored authenticator always has one.
	 */
	private byte[] wrapKey;
	/**
	 * Stored as INTEGER NOT NULL and read with Cursor.getInt.
	 */
	private int regCounter;
	private short authenticatorVersion;
	private short authenticatorType;
	/**
	 * One byte, read from the first byte of a BLOB(1) column.
	 */
	private byte maxKeyHandles;
	/**
	 * Kept as an int, unlike the other capability values, which are shorts.
	 */
	private int userVerification;
	private short keyProtection;
	private short matcherProtection;
	private short TCDisplay;
	private short authenticationAlg;
	/**
	 * Its accessors are spelled getPublicKeyAlgandEncoding and setPublicKeyAlgandEncoding, with a
	 * lowercase "and" unlike the field, and they map to the publickeyalg column.
	 */
	private short publicKeyAlgAndEncoding;
	/**
	 * Raw bytes from a NOT NULL BLOB column.
	 */
	private byte[] contentType;
	/**
	 * The table stores this and attestationSurrogate as INTEGER defaulting to 0, while
	 * AuthenticatorDAO returns an int, so whoever fills this record converts that int to a
	 * boolean.
	 */
	private boolean attestationFull;
	private boolean attestationSurrogate;
	
	public byte[] getAAID() {
		return AAID;
	}
	public byte[] getAttestPrivKey() {
		return attestPrivKey;
	}
	public short getAuthenticationAlg() {
		return authenticationAlg;
	}
	public byte getAuthenticatorIndex() {
		return authenticatorIndex;
	}
	public short getAuthenticatorType() {
		return authenticatorType;
	}
	public short getAuthenticatorVersion() {
		return authenticatorVersion;
	}
	public byte[] getContentType() {
		return contentType;
	}
	public short getKeyProtection() {
		return keyProtection;
	}
	public short getMatcherProtection() {
		return matcherProtection;
	}
	public byte getMaxKeyHandles() {
		return maxKeyHandles;
	}
	public short getPublicKeyAlgandEncoding() {
		return publicKeyAlgAndEncoding;
	}
	public int getRegCounter() {
		return regCounter;
	}
	public short getTCDisplay() {
		return TCDisplay;
	}
	public int getUserVerification() {
		return userVerification;
	}
	public byte[] getWrapKey() {
		return wrapKey;
	}
	public boolean isAttestationFull() {
		return attestationFull;
	}
	public boolean isAttestationSurrogate() {
		return attestationSurrogate;
	}
	public void setAAID(byte[] pAAID) {
		AAID = pAAID;
	}
	public void setAttestationFull(boolean attestationFull) {
		this.attestationFull = attestationFull;
	}
	public void setAttestationSurrogate(boolean attestationSurrogate) {
		this.attestationSurrogate = attestationSurrogate;
	}
	public void setAttestPrivKey(byte[] attestPrivKey) {
		this.attestPrivKey = attestPrivKey;
	}
	public void setAuthenticationAlg(short authenticationAlg) {
		this.authenticationAlg = authenticationAlg;
	}
	public void setAuthenticatorIndex(byte authenticatorIndex) {
		this.authenticatorIndex = authenticatorIndex;
	}
	public void setAuthenticatorType(short authenticatorType) {
		this.authenticatorType = authenticatorType;
	}
	public void setAuthenticatorVersion(short authenticatorVersion) {
		this.authenticatorVersion = authenticatorVersion;
	}
	public void setContentType(byte[] contentType) {
		this.contentType = contentType;
	}
	public void setKeyProtection(short keyProtection) {
		this.keyProtection = keyProtection;
	}
	public void setMatcherProtection(short matcherProtection) {
		this.matcherProtection = matcherProtection;
	}
	public void setMaxKeyHandles(byte maxKeyHandles) {
		this.maxKeyHandles = maxKeyHandles;
	}
	public void setPublicKeyAlgandEncoding(short publicKeyAlgandEncoding) {
		this.publicKeyAlgAndEncoding = publicKeyAlgandEncoding;
	}
	public void setRegCounter(int regCounter) {
		this.regCounter = regCounter;
	}
	public void setTCDisplay(short tcDisplay) {
		this.TCDisplay = tcDisplay;
	}
	public void setUserVerification(int userVerification) {
		this.userVerification = userVerification;
	}
	public void setWrapKey(byte[] wrapKey) {
		this.wrapKey = wrapKey;
	}
	/**
	 * Lists every field, key arrays included, element by element.
	 */
	@Override
	public String toString() {
		return "Authenticator [AAID=" + Arrays.toString(AAID)
				+ ", authenticatorIndex=" + authenticatorIndex
				+ ", attestPrivKey=" + Arrays.toString(attestPrivKey)
				+ ", wrapKey=" + Arrays.toString(wrapKey) + ", regCounter="
				+ regCounter + ", authenticatorVersion="
				+ authenticatorVersion + ", authenticatorType="
				+ authenticatorType + ", maxKeyHandles=" + maxKeyHandles
				+ ", userVerification=" + userVerification
				+ ", keyProtection=" + keyProtection + ", matcherProtection="
				+ matcherProtection + ", TCDisplay=" + TCDisplay
				+ ", authenticationAlg=" + authenticationAlg
				+ ", publicKeyAlgAndEncoding=" + publicKeyAlgAndEncoding
				+ ", contentType=" + Arrays.toString(contentType)
				+ ", attestationFull=" + attestationFull
				+ ", attestationSurrogate=" + attestationSurrogate + "]";
	}
	
	
	
}
