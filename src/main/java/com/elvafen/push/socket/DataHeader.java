/*
 * Carries one message to or from the socket: codes, frame-header bytes, a transfer flag defaulting
 * to 32, the body and flags.
 */
package com.elvafen.push.socket;

public class DataHeader {
	public String strTranCode = "";
	public String strErrorCode = "";
	public byte byteCtrl;				// Message///Msg(1)/Error(2)
	public byte byteSess;				// Category
	public byte byteCflg;				// None(None)/Compress(Cmp)/Continue(Con)
	public byte byteTflg = 32;
	public byte[] byteData = null;
	
	public boolean bError = false;
	public boolean bDebug = false;
}
