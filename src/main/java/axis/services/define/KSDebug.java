/*
 * Writes debug output to the Android log, gated by shouldLogging: plain messages framed by banner
 * lines, tagged messages, and hex dumps that show 16 bytes per row as hex pairs followed by their
 * printable characters.
 */
package axis.services.define;

import android.util.Log;

public class KSDebug {

	/**
	 * Every print method checks this flag first; false silences all output from this class.
	 */
	static public boolean shouldLogging = true;
	static public boolean shouldLoggingRts = true;
	
	static public String LOGKEY = "debug";
	
	 static public void print_log(String msg) {
		 if(shouldLogging) {
			 Log.v("debug", "\n> Platform log =====================================================" );
	         Log.v("debug", msg);
	         Log.v("debug", "> end ==============================================================\n");
		 }
	 }
	 
	 static public void print_log(String tag, String msg) {
		 if(shouldLogging) {
	         Log.d(tag, msg);
		 }
	 }
	 static public void printHex(byte[] data) {
		 	if(shouldLogging) {
			    int size = data.length;
			    int lines = size/16;
			    Log.v(LOGKEY, size + "bytes");
			    Log.v(LOGKEY, "> 00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15    0123456789abcdef");
			    Log.v(LOGKEY, "> ===============================================    ================");
			 
			    // Runs size/16 + 1 rows, the last holding the remainder; e.g. 20 bytes give rows
			    // of 16 and 4, while 32 bytes end with an empty row.
			    for(int line = 0; line <= lines; ++line) {
			        StringBuffer sb = new StringBuffer(83);
			        int baseIndex = line*16;
			        int lineWidth = Math.min( (16), size-baseIndex);
			        for(int index = 0; index < lineWidth; ++index) {
			            // The mask keeps only the nibble, so a negative byte such as 0x9C still
			            // yields 9 and C.
			            int hi = (data[baseIndex+index]>>4)&0xF;
			            int lo = (data[baseIndex+index])&0xF;
			            sb.append( Character.toUpperCase(forDigit(hi,16)) );
			            sb.append( Character.toUpperCase(forDigit(lo,16)) );
			            sb.append(' ');
			        }
			        // Adds 17 - lineWidth three-space blanks so the character column starts after
			        // the hex column.
			        for(int index = 16; index >= lineWidth; --index)
			            sb.append("   ");
			        for(int index = 0; index < lineWidth; ++index) {
			            if(isISOControl((char)(data[baseIndex+index]))) {
			                sb.append('.');
			            } else {
			                sb.append((char)(data[baseIndex+index]));
			            }
			        }
			        Log.v(LOGKEY, "> " + sb);
			    }
		 	}
		 
	}
	 static public void printHex(String prefix, byte[] data) {
		 	if(shouldLogging) {
		 		Log.v( LOGKEY, prefix );
		 		printHex(data);
		 	}
	 }
	
	
	// Same as Character.forDigit(digit, radix)
	static public char forDigit(int digit, int radix) {
		if ((digit >= radix) || (digit < 0)) {
			return Character.MIN_VALUE;
		}
		if ((radix < Character.MIN_RADIX) || (radix > Character.MAX_RADIX)) {
			return Character.MIN_VALUE;
		}

		// Gives lower-case letters for 10 and above; printHex uppercases them.
		return (char)((digit < 10) ? ('0' + digit) : ('a' - 10 + digit));
	}

	// Same as Character.isISOControl(c)
	static public boolean isISOControl(char c) {
		return c <= '\u009f' && (c <= '\u001f' || c >= '\u007f');
	}
}
