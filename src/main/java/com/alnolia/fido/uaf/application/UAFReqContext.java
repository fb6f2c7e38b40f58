/*
 * Holds per-request context values sent by the RP server and converts them through GJson.gson. The
 * values run from device and user identity to transaction, OTP and new-device fields. fromJSON
 * turns syntax errors into a checked Exception, and isEmpty reports whether the user name is
 * missing.
 */
package com.alnolia.fido.uaf.application;

import com.google.gson.JsonSyntaxException;

/**
 * RP server 에서 보내주는 Context 중 UAFIntentType 별 구분 값
 */
public class UAFReqContext {
	private String deviceId;
	private String deviceType;
	private String userName;
	private String pkgName;
	private String issueCode;
	private String model;
	private String alias;
	private String transaction;
	private String tranInfo;
	private String AAID;
	/**
	 * A boxed Long, so an absent value stays null rather than becoming 0.
	 */
	private Long userVerification;
	/**
	 * Kept apart from deviceId, so the current device and the new device can travel in one
	 * context.
	 */
	private String newDeviceId;
	private String newDeviceType;
	private String otp;

	public String getUserName() {
		return userName;
	}

	public void setUserName(String user) {
		this.userName = user;
	}

    public String getPkgName() { return pkgName; }

    public void setPkgName(String pkg) {
        this.pkgName = pkg;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

	public String getIssueCode() {
		return issueCode;
	}

	public void setIssueCode(String code) {
		this.issueCode = code;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getAlias() {
		return alias;
	}

	public void setAlias(String alias) {
		this.alias = alias;
	}

	public String getTransaction() {
		return transaction;
	}

	public void setTransaction(String transaction) {
		this.transaction = transaction;
	}

	public String getTranInfo() {
		return tranInfo;
	}

	public void setTranInfo(String info) {
		this.tranInfo = info;
	}

	public String getAAID() {
		return AAID;
	}

	public void setAAID(String AAID) {
		this.AAID = AAID;
	}

	public Long getUserVerification() {
		return userVerification;
	}

	public void setUserVerification(Long userVerification) {
		this.userVerification = userVerification;
	}

    public String getNewDeviceId() { return newDeviceId; }

    public void setNewDeviceId(String deviceId) { this.newDeviceId = deviceId; }

    public String getNewDeviceType() { return newDeviceType; }

    public void setNewDeviceType(String deviceType) { this.newDeviceType = deviceType; }

	public String getOtp() {
		return otp;
	}

	public void setOtp(String otp) {
		this.otp = otp;
	}

	public static UAFReqContext fromJSON(String jsonString) throws Exception {
		UAFReqContext context = null;
		try {
			// Empty input makes Gson return null, which is passed back to the caller instead of
			// raising the exception.
			context = GJson.gson.fromJson(jsonString, UAFReqContext.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
		return context;
	}

	public boolean isEmpty() {
		// Looks only at userName: a context with every other field set but no user name counts as
		// empty.
		if (this.userName == null)
			return true;
		else
			return false;
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}
}
