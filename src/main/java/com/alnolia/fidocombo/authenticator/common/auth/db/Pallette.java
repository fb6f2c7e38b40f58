package com.alnolia.fidocombo.authenticator.common.auth.db;

/**
 * A row of the palette table: one RGB entry of a PNG characteristic.
 */
public class Pallette {
	private short r;
	private short g;
	private short b;

	Pallette(short r, short g, short b) {
		this.r = r;
		this.g = g;
		this.b = b;
	}

	public short getR() {
		return r;
	}

	public short getG() {
		return g;
	}

	public short getB() {
		return b;
	}
}
