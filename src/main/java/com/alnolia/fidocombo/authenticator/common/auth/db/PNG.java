/*
 * Holds one stored PNG characteristic of an authenticator: the AAID it belongs to, its position
 * seq, and the image header values (size, bit depth, color type, compression, filter, interlace).
 * The constructor is package-private, so only code in this package builds rows; the getters only
 * read.
 */
package com.alnolia.fidocombo.authenticator.common.auth.db;

/**
 * A row of the PNG table: one transaction-confirmation PNG characteristic of an authenticator.
 */
public class PNG {
	private byte[] AAID;
	private int seq;
	private int width;
	private int height;
	private byte bitDepth;
	private byte colorType;
	private byte compression;
	private byte filter;
	private byte interlace;

	PNG(byte[] AAID, int seq, int width, int height, byte bitDepth, byte colorType, byte compression, byte filter, byte interlace) {
		this.AAID = AAID;
		this.seq = seq;
		this.width = width;
		this.height = height;
		this.bitDepth = bitDepth;
		this.colorType = colorType;
		this.compression = compression;
		this.filter = filter;
		this.interlace = interlace;
	}

	/**
	 * Returns the array the constructor was given, not a copy, so a caller that changes it changes
	 * this row.
	 */
	public byte[] getAAID() {
		return AAID;
	}

	public int getSeq() {
		return seq;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public byte getBitDepth() {
		return bitDepth;
	}

	public byte getColorType() {
		return colorType;
	}

	public byte getCompression() {
		return compression;
	}

	public byte getFilter() {
		return filter;
	}

	public byte getInterlace() {
		return interlace;
	}
}
