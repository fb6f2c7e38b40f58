/*
 * Short status values for ASM replies: 0 means OK, and 1 to 3 mark error, access denied and user
 * cancelled.
 */
package com.alnolia.fidocombo.fidoclient.asm.message;

public class StatusCode {
	public final static short UAF_ASM_STATUS_ERROR = 0x01;

	public final static short UAF_ASM_STATUS_ACCESS_DENIED = 0x02;

	public final static short UAF_ASM_STATUS_USER_CANCELLED = 0x03;

	public final static short UAF_ASM_STATUS_OK = 0x00;
}
