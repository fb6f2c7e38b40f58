package com.alnolia.fido.uaf.application;

/**
 * Context sent with a UAF response to the RP server: the device and the package.
 */
public class UAFResContext {
	private String deviceId;
	private String deviceType;
	private String pkgName;

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}

	public void setDeviceType(String deviceType) {
		this.deviceType = deviceType;
	}

	public void setPkgName(String pkgName) {
		this.pkgName = pkgName;
	}

	public String toJSON() {
		return GJson.gson.toJson(this);
	}
}
