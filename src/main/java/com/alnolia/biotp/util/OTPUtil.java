package com.alnolia.biotp.util;

import java.util.Arrays;

public class OTPUtil {

	/** Overwrites each buffer with zeros so key material does not linger; null ones are skipped. */
	public static void resetByteArray(byte[]... arrays) {
		for (byte[] a : arrays) {
			if (a != null)
				Arrays.fill(a, (byte) 0);
		}
	}
}
