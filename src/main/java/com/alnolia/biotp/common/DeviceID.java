package com.alnolia.biotp.common;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;

import com.alnolia.biotp.common.data.DeviceIdentifier;

import java.nio.charset.StandardCharsets;

/**
 * Identifies this device: the Android ID (the build fingerprint where there is none), with the
 * device type code "ANDROID".
 */
public class DeviceID {

	public static final String DEVICE_CODE = "ANDROID";

	public static DeviceIdentifier getDeviceIdentifier(Context context) {
		String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (id == null || id.isEmpty())
			id = Build.FINGERPRINT;
		return new DeviceIdentifier(id.getBytes(StandardCharsets.UTF_8), DEVICE_CODE);
	}
}
