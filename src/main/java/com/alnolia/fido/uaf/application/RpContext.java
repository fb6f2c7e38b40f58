/*
 * Holds device, user, registration data and transaction text for an RP context, and converts it to
 * and from JSON through the shared GJson.gson instance. The transaction text is kept only in
 * encoded form. Both setters encode it with Base64URLHelper and the getter decodes it back to a
 * UTF-8 string. toJSON therefore writes the encoded value.
 */
package com.alnolia.fido.uaf.application;

import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

public class RpContext {
	private String deviceId;
	private String userName;
	private String registrationData;
	/**
	 * Stored encoded, so JSON read by fromJSON must already carry the encoded text under this key.
	 */
	private String transactionText;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceID) {
		this.deviceId = deviceID;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getRegistrationData() {
		return registrationData;
	}

	public void setRegistrationData(String regData) {
		this.registrationData = regData;
	}

	public String getTransactionText() {
		if (transactionText == null)
			return null;
		byte[] data = Base64URLHelper.decode(this.transactionText);
		String tranString = null;
		try {
			// UTF-8 is always supported by the Java platform, so the catch path that returns null
			// is not reached in practice. A value set earlier as "abc" decodes back to "abc".
			tranString = new String(data, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return tranString;
	}

	public void setTransactionText(String transactionText) {
		// A null argument leaves any earlier value in place rather than clearing it.
		if (transactionText != null) {
			try {
				this.transactionText = Base64URLHelper.encodeToString(transactionText.getBytes("UTF-8"));
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}

	public void setTransactionText(byte[] transactionText) {
		if (transactionText != null) {
			this.transactionText = Base64URLHelper.encodeToString(transactionText);
		}
	}

	public static RpContext fromJSON(String jsonString) throws Exception {
		RpContext rp = null;
		try {
			rp = GJson.gson.fromJson(jsonString, RpContext.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
		return rp;
	}

	public boolean isEmpty() {
		// True only when all four fields are null; an empty string counts as set.
		if (this.deviceId == null && this.userName == null && this.registrationData == null
				&& this.transactionText == null)
			return true;
		else
			return false;
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}

}
