package com.alnolia.fidocombo.authenticator.common.asm.command;

/**
 * Status values are shorts. Of these codes only 0x00 means success, and the rest are kinds of
 * failure.
 */
public interface StatusCode {

	/** 요청된 태스크가 정상적으로 실행 */
	public final static short UAF_ASM_Status_Ok = 0x00;

	/** 요청된 태스크에 오류 발생 */
	public final static short UAF_ASM_Status_Error = 0x01;

	/** 요청된 태스크를 실행할 권한이 없음 */
	public final static short UAF_ASM_Status_Access_Denied = 0x02;

	/** 요청한 태스크를 유저가 취소 */
	public final static short UAF_ASM_Status_User_Cancelled = 0x03;
}
