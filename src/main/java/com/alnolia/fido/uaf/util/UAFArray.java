package com.alnolia.fido.uaf.util;

import java.util.Arrays;

public class UAFArray {

	/** Returns a copy of array, of the same component type, with obj appended. */
	public static Object[] addObject(Object obj, Object[] array) {
		Object[] ret = Arrays.copyOf(array, array.length + 1);
		ret[array.length] = obj;
		return ret;
	}
}
