/*
 * One palette colour as red, green and blue shorts; AuthDBHelper.insertPNG stores each entry as a
 * row keyed by its array position.
 */
package com.alnolia.fidocombo.authenticator.common.auth.command;

/**
 * An RGB palette entry of a PNGInfo.
 */
public class PalletteInfo {
	private short r;
	private short g;
	private short b;

	public short getR() {
		return r;
	}

	public void setR(short r) {
		this.r = r;
	}

	public short getG() {
		return g;
	}

	public void setG(short g) {
		this.g = g;
	}

	public short getB() {
		return b;
	}

	public void setB(short b) {
		this.b = b;
	}
}
