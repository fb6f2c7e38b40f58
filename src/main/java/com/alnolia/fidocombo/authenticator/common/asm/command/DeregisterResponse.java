package com.alnolia.fidocombo.authenticator.common.asm.command;

/** Deregister 명령에 대한 응답 메시지 코드: 상태 코드만 보낸다 */
public class DeregisterResponse extends ASMResponse {

	@Override
	public String toString() {
		return "DeregisterResponse [" + super.toString() + "]";
	}
}
