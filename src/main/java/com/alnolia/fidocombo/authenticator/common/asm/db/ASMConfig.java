/*
 * Holder for the values read from a configtbl row: an ASM token, an authenticator index and a UV
 * token. The getters and setters return and keep the same array objects they are given, so
 * changing an array outside also changes it here. toString prints each array element by element
 * through Arrays.toString, and prints a null array as null.
 */
package com.alnolia.fidocombo.authenticator.common.asm.db;

import java.util.Arrays;

public class ASMConfig {

	private byte[] asmToken;
	private short authIndex;
	private byte[] uvToken;
	
	public byte[] getAsmToken() {
		return this.asmToken;
	}

	public short getAuthIndex() {
		return this.authIndex;
	}

	public byte[] getUvToken() {
		return this.uvToken;
	}


	public void setAsmToken(byte[] asmToken) {
		this.asmToken = asmToken;
	}

	public void setAuthIndex(short authIndex) {
		this.authIndex = authIndex;
	}

	public void setUvToken(byte[] uvToken) {
		this.uvToken = uvToken;
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("ASMConfig")
			  .append(" [asmToken=")
			  .append(Arrays.toString(asmToken))
			  .append(", authIndex=")
			  .append(authIndex)
			  .append(", uvToken=")
			  .append(Arrays.toString(uvToken))
			  .append("]");
		return result.toString();
	}
	
}
