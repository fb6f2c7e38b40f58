/*
 * Logs byte arrays to the Android verbose log as a hex dump of 16 bytes per row, with a text
 * column beside the hex. It uses its own nibble-to-digit and control-character helpers, and both
 * dump methods return at once while shouldLogging is false.
 */
package com.quarinex.axis.chartsolution.charttrparser;

import android.util.Log;

public class KSDebug
{
	static public void printHex( String i_strText, byte[] i_byPacket )
	{
		if( shouldLogging == false ) return;

		Log.v(LOGKEY, i_strText );
		// Logs the caption first so the dump that follows appears under it.
		printHex( i_byPacket );
	}

	static public void printHex( byte[] i_byPacket )
	{
		if( shouldLogging == false ) return;

		char high;
		char low;

		int i_nHeight = 0;
		int i_nBufLen = 0;
		int i_nEndPos = 0;

		i_nBufLen = i_byPacket.length;
		i_nHeight = i_nBufLen / 16;

		StringBuffer a_buffer ;
		Log.v(LOGKEY, i_byPacket.length + "bytes" );
		Log.v(LOGKEY, "> 00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15    0123456789abcdef");
		Log.v(LOGKEY, "> ===============================================    ================");


		for(int i = 0 ; i <= i_nHeight; i++){
			a_buffer = new StringBuffer(83);

			/*
			 * 한 줄에 16 byte씩 출력
			 */

			i_nEndPos = 16;
			// The last row holds only the bytes left over, so a 20-byte array shows 16 bytes on
			// row 0 and 20 - 16 = 4 on row 1.
			i_nEndPos = Math.min(i_nEndPos, i_byPacket.length - (i * 16));

			for( int j = 0 ; j < i_nEndPos ; j++ ){
				// Shifting sign-extends negative bytes, so the mask keeps only the high nibble;
				// byte 0xAB gives 10, which becomes 'a' and then 'A'.
				high = forDigit( (i_byPacket[j+(i*16)] >> 4) & 0x0f, 16 );
				low = forDigit( i_byPacket[j+(i*16)] & 0x0f, 16 );

				a_buffer.append( Character.toUpperCase( high ) );
				a_buffer.append( Character.toUpperCase( low ) );

				a_buffer.append(' ');
			}

			// Appends 17 - endPos groups of three spaces to line up the text column: a full row
			// gets one group as a separator, and a 4-byte row gets 13.
			for( int j = 16 ; j >= i_nEndPos ; j-- ){
				a_buffer.append("   ");
			}

			for( int j = 0 ; j < i_nEndPos ; j++ ){
				// Control characters are shown as '.' so they do not disturb the log line.
				if( isISOControl( (char)(i_byPacket[j+(i*16)]) )){
					a_buffer.append('.');
				}else{
					a_buffer.append( (char)i_byPacket[j+(i*16)] );
				}
			}
			Log.v(LOGKEY, "> " + a_buffer);
		}
	}

	static public char forDigit(int i_nData, int i_nRadix) {

		// Returns '\0' for a digit outside 0 to radix-1 or a radix outside 2 to 36.
		if ((i_nData >= i_nRadix) || (i_nData < 0) ||
			(i_nRadix < 2) || (i_nRadix > 36))
			return '\0';

		return (i_nData < 10)?(char)(i_nData + '0'):(char)(i_nData + 'a' - 10);
	}

	static public boolean isISOControl(char ch){
		return ch <= 0x1F || (ch >= 0x7F && ch <= 0x9F);

	}

	static public boolean shouldLogging = true;

	static public String LOGKEY = "debug";
}
