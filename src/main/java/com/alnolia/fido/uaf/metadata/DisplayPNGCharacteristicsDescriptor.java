package com.alnolia.fido.uaf.metadata;

import com.alnolia.fidocombo.authenticator.common.auth.command.PalletteInfo;

/**
 * The PNG characteristics a transaction-confirmation display supports (metadata and GetInfo JSON).
 */
public class DisplayPNGCharacteristicsDescriptor {
	private int width;
	private int height;
	private byte bitDepth;
	private byte colorType;
	private byte compression;
	private byte filter;
	private byte interlace;
	/** Palette entries {r,g,b}; absent for images without a palette. */
	private PalletteInfo[] plte;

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

	public PalletteInfo[] getPlte() {
		return plte;
	}
}
