/*
 * Converts between byte arrays and uppercase hexadecimal strings, two characters per byte, with no
 * separators.
 */
package com.alnolia.biotp.util;

public class HexConvert {
    /**
     * Accepts only the ASCII characters 0-9 and A-F; any other character, including lowercase a-f,
     * makes it return null. An odd trailing character is ignored because the length is halved with
     * integer division.
     */
    public static byte[] asByte(String s) {
        byte[] bytes = s.getBytes();
        byte[] result = new byte[s.length() / 2];
        for (int i = 0; i < s.length() / 2; i++) {
            byte high;
            byte low;
            if (bytes[i * 2] >= 0x30 && bytes[i * 2] <= 0x39) {
                high = (byte) (bytes[i * 2] - 0x30);
            } else if (bytes[i * 2] >= 0x41 && bytes[i * 2] <= 0x46) {
                high = (byte) (bytes[i * 2] - 0x37);
            } else {
                return null;
            }
            if (bytes[i * 2 + 1] >= 0x30 && bytes[i * 2 + 1] <= 0x39) {
                low = (byte) (bytes[i * 2 + 1] - 0x30);
            } else if (bytes[i * 2 + 1] >= 0x41 && bytes[i * 2 + 1] <= 0x46) {
                low = (byte) (bytes[i * 2 + 1] - 0x37);
            } else {
                return null;
            }
            // Combines the two nibbles, e.g. "A0" gives 10 << 4 = 160, stored as the byte -96.
            result[i] = (byte) ((high << 4) + low);
        }
        return result;
    }
    public static String asHex(byte bytes[]) {
        StringBuffer strbuf = new StringBuffer(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0xff turns negative bytes into 0-255 before padding, so -1 becomes "FF"
            // and 10 becomes "0A" after the final uppercase.
            if ((b & 0xff) < 0x10) {
                strbuf.append("0");
            }
            strbuf.append(Long.toString(b & 0xff, 16));
        }
        return strbuf.toString().toUpperCase();
    }

    /**
     * Converts only the first count bytes. A count larger than the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String asHex(byte bytes[], int count) {
        StringBuffer stringbuffer = new StringBuffer();
        for (int j = 0; j < count; j++) {
            if ((bytes[j] & 0xff) < 0x10)
                stringbuffer.append("0");
            stringbuffer.append(Long.toString(bytes[j] & 0xff, 16));
        }

        return stringbuffer.toString().toUpperCase();
    }
}
