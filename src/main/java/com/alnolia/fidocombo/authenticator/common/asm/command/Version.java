/*
 * Major and minor number pair, parsed from and written to JSON by Gson as {"major":1,"minor":0};
 * validate checks the range after parsing, since fromJSON accepts any short values.
 */
package com.alnolia.fidocombo.authenticator.common.asm.command;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.util.ObjectCheck;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;

public class Version {

	private short major;
	private short minor;

	public static Version fromJSON(String strJSON) throws Exception {
		Gson gson = new GsonBuilder().create();

		try {
			return gson.fromJson(strJSON, Version.class);
		} catch (JsonSyntaxException e) {
			throw new Exception("JSON 문자열에 오류가 있음");
		}
	}

	/**
	 * Used when fields are filled afterward by setters or Gson; both numbers start at 0.
	 */
	public Version() {
	}

	public Version(short major, short minor) {
		this.major = major;
		this.minor = minor;
	}

	public short getMajor() {
		return major;
	}

	public short getMinor() {
		return minor;
	}

	public void setMajor(short major) {
		this.major = major;
	}

	public void setMinor(short minor) {
		this.minor = minor;
	}

	/** Neither number may be negative (upv of a UAF message, versions of an ASM). */
	public void validate() throws InvalidException {
		// Rejects only negatives: 1.0 and 0.0 pass, while major 1 with minor -1 throws; a key
		// missing from the JSON leaves its short at 0, which passes.
		if (major < 0 || minor < 0)
			throw new InvalidException(ObjectCheck.EMPTY_VALUE, this.getClass().getName());
	}

	public String toJSON() {
		return new GsonBuilder().create().toJson(this);
	}

	public String toJSONPrettyFormat() {
		return new GsonBuilder().setPrettyPrinting().create().toJson(this);
	}

	@Override
	public String toString() {
		return "Version [major=" + major + ", minor=" + minor + "]";
	}

}
