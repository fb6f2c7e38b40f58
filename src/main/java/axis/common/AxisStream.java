/*
 * Holds the 24-byte message header and two payload records as plain public fields, together with
 * the flag and code constants that fill them. constructAxisH reads a header at any offset of a
 * received buffer, and makeAxisH writes one back at offset 0. In the header, byte offsets 0 to 6
 * hold single-byte codes, 7 to 10 hold svcN, 11 to 18 hold trxC, and 19 to 23 hold the data length
 * as five ASCII decimal digits. axAux and axSign copy their records out of a buffer starting at a
 * given offset.
 */
package axis.common;

import android.util.Log;

import axis.common.util.axMisc;

public class AxisStream {
	/**
	 * Values for the unit byte.
	 */
	public static final byte unitMAIN = 0x00;
	public static final byte unitSUB = (byte)0xFF;
	
	/**
	 * Single-bit flags for the stat byte, so several can be combined with OR and tested with AND.
	 */
	public static final byte statNEW = 0x01;
	public static final byte statENC = 0x02;
	public static final byte statREP = 0x04;
	public static final byte statCON = 0x08;
	public static final byte statNOC = 0x10;
	public static final byte statCNV = 0x20;
	public static final byte statCLS = 0x40;
	public static final byte statAUX = (byte)0x80;
	
	/**
	 * Single-bit flags for the auxs byte.
	 */
	public static final byte auxsMAP = 0x01;
	public static final byte auxsFCA = 0x02;
	public static final byte auxsXPUSH = 0x04;
	public static final byte auxsCA = 0x08;
	public static final byte auxsOOP = 0x10;
	public static final byte auxsOOPn = 0x20;
	public static final byte auxsEF = (byte)0x80;
	
	/**
	 * Codes for the winK byte. The ones above 0x7F are cast, so they compare correctly against the
	 * signed field.
	 */
	public static final byte winK_END = (byte)0xFF; 
	public static final byte winK_POPUP = (byte)0x80; 
	public static final byte winK_FMX = 30;
	public static final byte winK_DDE = 31;
	public static final byte winK_NORM = 32;
	
	/**
	 * Single-bit flags for the trxK byte.
	 */
	public static final byte trxK_HOME = 0x01;
	public static final byte trxK_END = 0x02;
	public static final byte trxK_PGUP = 0x04;
	public static final byte trxK_PGDN = 0x08;
	public static final byte trxK_SCUP = 0x10;
	public static final byte trxK_SCDN = 0x20;
	public static final byte trxK_FIRST = (byte)0x40;
	
	/**
	 * Codes for the msgK byte. These are plain values, not flags, apart from msgK_ENC, which is
	 * the high bit.
	 */
	public static final byte msgK_ENC = (byte)0x80;
	public static final byte msgK_AXIS = 32;
	public static final byte msgK_HTM = 33;
	public static final byte msgK_TAB = 34;
	public static final byte msgK_RTM = 64;
	public static final byte msgK_RTMx = 81;
	public static final byte msgK_MAPX = 80;
	public static final byte msgK_RTMa = 95;
	public static final byte msgK_RSM = 48;
	public static final byte msgK_ARM = (byte)0x92;	// -110
	public static final byte msgK_POP = (byte)0x91;	// -111
	public static final byte msgK_DNF = 40;	// download.
	public static final byte msgK_UPF = 39;	// upload.
	public static final byte msgK_TICK = (byte)0x90;	// -112
	public static final byte msgK_SIGN = (byte)0x82;	// -126
	public static final byte msgK_XCA = (byte)0x81;	// -127
	public static final byte msgK_APC = 37;
	public static final byte msgK_SVC = 36;
	public static final byte msgK_CTRL = 38;
	public static final byte msgK_ERR = (byte)0x99;
	public static final byte msgK_DIAL = (byte)0x94;
	public static final byte msgK_AUX = (byte)0x93;
	
	/**
	 * Result codes that are separate from the header bytes.
	 */
	public static final byte encENC = 0x01;
	public static final byte encERR = 0x02;
	public static final byte encOK = 0x03;
	
	/**
	 * Header fields, in the order they appear on the wire.
	 */
	public byte msgK;
	public byte stat;
	public byte auxs;
	public byte winK;
	public byte unit;
	public byte trxK;
	public byte trxS;
	public byte[] svcN;
	public byte[] trxC=new byte[8];
	public int datL;
	
	public AxisStream()
	{
		msgK = 0;
		
		stat = 0;
		auxs = 0;
		
		winK = 0;
		unit = 0;
		
		trxK = 0;
		trxS = 0;
		
		svcN = new byte[4];
		trxC = new byte[8];
		datL = 0;
		
		axMisc.fillMemory(svcN, 0, 4, (byte)0);
		axMisc.fillMemory(trxC, 0, 8, (byte)0);
	}
	
	/**
	 * The buffer needs at least 24 bytes from start, or the array access throws.
	 */
	public void constructAxisH(byte[] buffer, int start)
	{
		msgK = buffer[start+0];
		
		stat = buffer[start+1];
		auxs = buffer[start+2];
		
		winK = buffer[start+3];	
		unit = buffer[start+4];
		
		trxK = buffer[start+5];
		trxS = buffer[start+6];
		
		for (int i = 0; i < 4; i++)
			svcN[i] = buffer[start+7+i];
		for (int i = 0; i < 8; i++)
			trxC[i] = buffer[start+11+i];
		// The five digit bytes are turned into a string by axMisc.getString, trimmed, and parsed
		// as decimal. Integer.parseInt throws NumberFormatException if the text is not a number.
		datL = Integer.parseInt(axMisc.getString(buffer, start+19, 5).trim());
	}
	
	/**
	 * Always writes at offset 0, unlike constructAxisH, so the buffer must have at least 24 bytes.
	 */
	public void makeAxisH(byte[] buffer)
	{
		buffer[0] = msgK;
		
		buffer[1] = stat;
		buffer[2] = auxs;
		
		buffer[3] = winK;	
		buffer[4] = unit;
		
		buffer[5] = trxK;
		buffer[6] = trxS;
		
		for (int i = 0; i < 4; i++)
			buffer[7+i] = svcN[i];
		for (int i = 0; i < 8; i++)
			buffer[11+i] = trxC[i];
		
		// Zero-padded to five digits, so 123 becomes 00123. Only the first five characters are
		// copied, so 123456 would be written as 12345.
		String strDatL = String.format("%05d", datL);
		for (int i = 0; i < 5; i++)
			buffer[19+i] = (byte)strDatL.charAt(i);
	}
	
	/**
	 * A 10-byte record made of an 8-byte cursor, one type byte holding an ASCII digit code, and a
	 * one-byte length.
	 */
	public static class axAux
	{
		public static final byte typeNO = '0';
		public static final byte typeFM = '1';
		public static final byte typeSM = '2';
		public static final byte typeERR = '3';
		public static final byte typeCON = '4';
		
		public byte cursor[] = new byte[8];
		public byte type;
		public byte datL;
		
		public axAux(byte[] buffer, int start)
		{
			for (int i = 0; i < 8; i++)
				cursor[i] = buffer[start+0+i];
			type = buffer[start+8];
			// A single signed byte, so lengths above 127 read as negative values.
			datL = buffer[start+9];
		}
	}
	
	/**
	 * A 418-byte signing record copied field by field from start. The last field, infox, ends at
	 * start+417.
	 */
	public static class axSign
	{
		public static final byte maskNO = 0x00;
		public static final byte maskOR = 0x01;	
		public static final byte maskAND = 0x02;
		public static final byte maskXOR = 0x03;
		public static final byte maskSEC = 0x07;
		public static final byte maskSYS = 0x20;
		
		public static final byte flagENC = 0x01;
		public static final byte flagVER = 0x02;	
		public static final byte flagACN = 0x04;
		public static final byte flagCA = 0x08;
		public static final byte flagENX = 0x10;
		public static final byte flagCAX = 0x20;
		public static final byte flagXXX = 0x40;
		
		public static final byte devPBPR = 0x01;
		public static final byte devMSRE = 0x02;	
		public static final byte devICARD = 0x04;
		public static final byte devMCR = 0x08;
		
		// signer status
		public static final byte signON = 0x01;
		public static final byte signOX = 0x02;
		public static final byte signER = 0x03;
		
		public byte signK;
		public byte mask;
		public byte absS;
		
		public byte[] incS =new byte[4];
		public byte[] excS = new byte[4];
		public byte[] termN = new byte[8];
		public byte flag;
		public byte dev;
		public byte[] mapN = new byte[8];
		
		public byte[] sign = new byte[12];
		public byte[] name = new byte[20];
		public byte[] menu = new byte[12];
		
		public byte[] trx = new byte[3];
		public byte[] usage = new byte[3];
		public byte[] idle = new byte[3];
		
		public byte[] guide = new byte[70];
		
		public byte[] service = new byte[10];
		public byte[] info = new byte[64];
		
		public byte[] infox = new byte[192];
		
		public axSign(byte[] buffer, int start)
		{
			signK = buffer[start+0];
			mask = buffer[start+1];
			absS = buffer[start+2];
			
			for (int i = 0; i < 4; i++)
				incS[i] = buffer[start+3+i];
			for (int i = 0; i < 4; i++)
				excS[i] = buffer[start+7+i];
			for (int i = 0; i < 8; i++)
				termN[i] = buffer[start+11+i];
			flag = buffer[start+19];
			// Logs the flag and its absolute position on every parse.
			Log.d("AAA", "axSign Flag : " + flag + " post : " + (start+19));
			dev = buffer[start+20];
			for (int i = 0; i < 8; i++)
				mapN[i] = buffer[start+21+i];

			for (int i = 0; i < 12; i++)
				sign[i] = buffer[start+29+i];
			for (int i = 0; i < 20; i++)
				name[i] = buffer[start+41+i];
			for (int i = 0; i < 12; i++)
				menu[i] = buffer[start+61+i];
			
			for (int i = 0; i < 3; i++)
				trx[i] = buffer[start+73+i];
			for (int i = 0; i < 3; i++)
				usage[i] = buffer[start+76+i];
			for (int i = 0; i < 3; i++)
				idle[i] = buffer[start+79+i];
			
			for (int i = 0; i < 70; i++)
				guide[i] = buffer[start+82+i];
			
			for (int i = 0; i < 10; i++)
				service[i] = buffer[start+152+i];
			for (int i = 0; i < 64; i++)
				info[i] = buffer[start+162+i];
			for (int i = 0; i < 192; i++)
				infox[i] = buffer[start+226+i];
		}
	}
}
