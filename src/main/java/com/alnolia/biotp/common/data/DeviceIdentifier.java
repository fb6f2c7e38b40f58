package com.alnolia.biotp.common.data;

/**
 * This device as the RP server knows it: an id (sent hexed, and an input of the OTP key
 * protection) and the device type code.
 */
public class DeviceIdentifier {
	private byte[] deviceId;
	private String deviceCode;

	public DeviceIdentifier(byte[] deviceId, String deviceCode) {
		this.deviceId = deviceId;
		this.deviceCode = deviceCode;
	}

	public byte[] getDeviceId() {
		return deviceId;
	}

	public String getDeviceCode() {
		return deviceCode;
	}
}
