package com.alnolia.fido.uaf.util;

import com.alnolia.fido.uaf.exception.InvalidException;

import java.lang.reflect.Array;
import java.util.Collection;

/**
 * Checks one value of a protocol object at a time; the first failing check throws an
 * InvalidException naming the class and the check.
 */
public class ObjectCheck {

	public static final int NULL_VALUE = -1;
	public static final int EMPTY_VALUE = -2;
	public static final int TOO_LONG = -3;
	public static final int TOO_SHORT = -4;
	public static final int INVALID_AAID = -5;
	public static final int MISMATCHED_STRING = -6;
	public static final int MISSING_VALUE = -7;

	private String className;
	private Object object;

	public ObjectCheck(String className) {
		this.className = className;
	}

	public void setObject(Object object) {
		this.object = object;
	}

	public void nullCheck() throws InvalidException {
		if (object == null)
			throw new InvalidException(NULL_VALUE, className + ": null value");
	}

	public void emptyCheck() throws InvalidException {
		if (object != null && length() == 0)
			throw new InvalidException(EMPTY_VALUE, className + ": empty value");
	}

	/** A protocol object none of whose members is set (it serialises as "{}"). */
	public void missingCheck() throws InvalidException {
		if (object != null && "{}".equals(Util.gson.toJson(object)))
			throw new InvalidException(MISSING_VALUE, className + ": missing members");
	}

	public void bufferMaxCheck(int max) throws InvalidException {
		if (object != null && length() > max)
			throw new InvalidException(TOO_LONG, className + ": longer than " + max);
	}

	public void bufferMinCheck(int min) throws InvalidException {
		if (object != null && length() < min)
			throw new InvalidException(TOO_SHORT, className + ": shorter than " + min);
	}

	/** An AAID is "vvvv#mmmm": vendor and model as 4 hex digits each. */
	public void aaidCheck(String aaid) throws InvalidException {
		if (aaid == null || !aaid.matches("[0-9A-Fa-f]{4}#[0-9A-Fa-f]{4}"))
			throw new InvalidException(INVALID_AAID, className + ": invalid AAID " + aaid);
	}

	public void strMatchCheck(String expected) throws InvalidException {
		if (object != null && !object.equals(expected))
			throw new InvalidException(MISMATCHED_STRING, className + ": not " + expected);
	}

	private int length() {
		if (object instanceof String)
			return ((String) object).length();
		if (object instanceof Collection)
			return ((Collection<?>) object).size();
		if (object.getClass().isArray())
			return Array.getLength(object);
		return 1;
	}
}
