package com.alnolia.fido.uaf.application;

/**
 * An additional token of a server response, such as {"type":"JWT","value":"..."}.
 */
public class Token {
	private String type;
	private String value;

	public String getType() {
		return type;
	}

	public String getValue() {
		return value;
	}
}
