/*
 * Fixed int request codes, all distinct; five are single bits, for example 1 << 14 = 16384, while
 * the open-settings code is 0x1010.
 */
package com.alnolia.fidocombo.fidoclient.asm.message;

public class RequestCode {
	public final static int ASMGetInfoReqCode = 1 << 27;

	public final static int ASMOpenSettingReqCode = 0x1010;

	public final static int ASMRegisterReqCode = 1 << 14;

	public final static int ASMAuthenticateReqCode = 1 << 13;

	public final static int ASMGetRegistrationReqCode = 1 << 15;

	public final static int ASMDeRegisterReqCode = 1 << 12;
}
