/*
 * Builds and parses the 12-byte frame header: two 0xFE start bytes, then control, session and flag
 * bytes, two spaces, and the body length as five ASCII decimal digits. The CFLG values are bits
 * combined with OR, so one frame can carry Cmp and Con together.
 */
package com.elvafen.push.socket;

public class FmHeader {

    public static final byte SOF            = (byte)0xFE;		// Frame Header

    public static final byte CTRL_Msg       = 0x01;
    public static final byte CTRL_Err       = 0x02;

    public static final byte SESS_None      = 0x00;
    public static final byte SESS_Push 		= 0x01;

    public static final byte CFLG_None      = 0x00;
    public static final byte CFLG_Cmp       = 0x01;
    public static final byte CFLG_Con       = 0x02;

    public static final int SIZE_FMHEADER = 12;

	public int m_nLength=0;
	public byte m_byteCtrl=0;
	public byte m_byteSess=0;
	public byte m_byteCflg=0;
	
	/**
	 * Returns a buffer of 12 plus size bytes with only the header filled; the caller copies the
	 * body in at offset 12. Size 300 is written as "00300" and size 0 as five spaces, and sendTr
	 * keeps chunks at or below 16384 bytes, which fits in five digits.
	 */
	public static byte[] attachFmHeader(int ctrl, int sess, int cflg, int size) { //FMHeader 를 붙이는 과정
		byte[] data = new byte[SIZE_FMHEADER + size];
		
		data[0] = SOF;
		data[1] = SOF;
		data[2] = (byte) ctrl;
		data[3] = (byte) sess;
		data[4] = (byte) cflg;
		data[5] = 0x20;	//Space
		data[6] = 0x20;	//Space
	
		if (size == 0) {
			data[7] = 0x20;	//Space
			data[8] = 0x20;	//Space
			data[9] = 0x20;	//Space
			data[10] = 0x20;	//Space
			data[11] = 0x20;	//Space
		} else {
			String strByte = String.format("%05d", size);
			for (int nLen=0; nLen<5; nLen++) {
				if (strByte.charAt(nLen) == ' ') {
					data[7+nLen] = (byte) 0x30;
				} else {
					data[7+nLen] = (byte)strByte.charAt(nLen);
				}
			}
		}

		return data;
	}

    /**
     * Returns false on a short array or missing start bytes; five spaces read back as length 0,
     * while other non-digit text makes parseInt throw NumberFormatException.
     */
    public static boolean detachFmHeader(FmHeader header, byte[] byteData) {
        if (byteData == null || byteData.length < SIZE_FMHEADER) {
            return false;
        }

        if (byteData[0] != SOF || byteData[1] != SOF) {
            return false;
        }

        header.m_byteCtrl = byteData[2];
        header.m_byteSess = byteData[3];
        header.m_byteCflg = byteData[4];
        byte[] byteLen = { byteData[7], byteData[8], byteData[9], byteData[10], byteData[11] };
        String strLen = new String(byteLen).trim();
        header.m_nLength = strLen.isEmpty() ? 0 : Integer.parseInt(strLen);

        return true;
    }
}
