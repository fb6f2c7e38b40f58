package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.util.ObjectCheck;

/**
 * UAF protocol version (upv) and ASM version: major and minor.
 */
public class Version {

	private short major;
	private short minor;

	public Version() {
	}

	public short getMajor() {
		return major;
	}

	public void setMajor(short major) {
		this.major = major;
	}

	public short getMinor() {
		return minor;
	}

	public void setMinor(short minor) {
		this.minor = minor;
	}

	/** Both numbers must be set to a value that is not negative. */
	public void validate() throws InvalidException {
		if (major < 0 || minor < 0)
			throw new InvalidException(ObjectCheck.EMPTY_VALUE, this.getClass().getName());
	}

	@Override
	public String toString() {
		return "Version [major=" + major + ", minor=" + minor + "]";
	}
}
