/*
 * Packs and unpacks the 28-byte middle header that comes before each message body. Bytes 0 to 7
 * hold the tran code and byte 8 the transfer flag. On send, bytes 9 to 27 are spaces; on receive,
 * bytes 24 to 27 are read as the four-byte error code.
 */
package com.elvafen.push.socket;

import java.io.IOException;

public class MiddleHeader {
	
	public static final int SIZE_MIHEADER  = 28;
	public static final int TFLG_NONE = 32;
	public static final int TFLG_TIME = 1;
	public static final int TFLG_ENC  = 2;
	
	public byte[] byteTrxC = null;
	public byte[] byteTret = null;
	public int tflg;

	public MiddleHeader() {//mi헤더 클래스 생성시 데이터공간할당 
		byteTrxC = new byte[8];
		byteTret = new byte[4];
	}
	
	/**
	 * A tran code shorter than eight characters leaves the rest of its field zero, and a longer
	 * one is cut to eight.
	 */
	public static byte[] attachMiddleHeader(DataHeader header) {
		int size = header.byteData.length;
		byte[] data = new byte[SIZE_MIHEADER + size];
		
		
		AxisAnyTimeFunction.MemCopy(data, header.strTranCode.getBytes(), 0, 0, Math.min(8, header.strTranCode.length()));//strTrancode 복사
		data[8] = header.byteTflg;//byte tflg  값 data의 8의 인덱스
		for (int i = 9; i < SIZE_MIHEADER; i++) //(data의 9~27) 공백처리
			data[i] = 0x20;
		AxisAnyTimeFunction.MemCopy(data, header.byteData, SIZE_MIHEADER, 0, header.byteData.length);//byteData를 Mi헤더 이후에 붙이고(byte[] 복사)
		
		return data;
	}

	public static MiddleHeader detachMiddleHeader(byte[] byteData) throws IOException {
		if (byteData == null || byteData.length < SIZE_MIHEADER) {
			throw new IOException("invalid middle header");
		}

		MiddleHeader header = new MiddleHeader();

		int nIdx = 0;
		for (int nIdx2 = 0; nIdx2 < header.byteTrxC.length; nIdx++, nIdx2++){
			header.byteTrxC[nIdx2] = byteData[nIdx]; //트렌젝션 코드 복사
		}
		
		header.tflg = byteData[nIdx++]&0x000000FF; //트랜젝션 플래그 복사
		
		// The index is 9 here, so skipping 15 puts the error code at bytes 24 to 27.
		nIdx += 15;
		
		for (int nIdx2 = 0; nIdx2 < header.byteTret.length; nIdx++, nIdx2++){
			header.byteTret[nIdx2] = byteData[nIdx]; //오류코드 복사
		}
		
		return header; //middleHeader객체를 반환한다.
	}

}
