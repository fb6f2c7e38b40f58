package com.alnolia.biotp.util;

public class HexConvert {
    /**
     * Accepts only uppercase hex. Lowercase letters or any other character return null. An odd
     * last character is ignored, so "ABC" gives the single byte 0xAB. An empty string gives an
     * empty array.
     */
    public static byte[] asByte(String s) {
        byte[] bytes = s.getBytes();
        byte[] abyte1 = new byte[s.length() / 2];
        for (int i = 0; i < s.length() / 2; i++) {
            byte byte0;
            byte byte1;
            if (bytes[i * 2] >= 0x30 && bytes[i * 2] <= 0x39) {
                byte0 = (byte) (bytes[i * 2] - 0x30);
            } else if (bytes[i * 2] >= 0x41 && bytes[i * 2] <= 0x46) {
                // Subtracting 0x37 maps 'A' (0x41) to 10 and 'F' (0x46) to 15.
                byte0 = (byte) (bytes[i * 2] - 0x37);
            } else {
                return null;
            }
            if (bytes[i * 2 + 1] >= 0x30 && bytes[i * 2 + 1] <= 0x39) {
                byte1 = (byte) (bytes[i * 2 + 1] - 0x30);
            } else if (bytes[i * 2 + 1] >= 0x41 && bytes[i * 2 + 1] <= 0x46) {
                byte1 = (byte) (bytes[i * 2 + 1] - 0x37);
            } else {
                return null;
            }
            abyte1[i] = (byte) ((byte0 << 4) + byte1);
        }
        return abyte1;
    }
    public static String asHex(byte abyte0[]) {
        StringBuffer strbuf = new StringBuffer(abyte0.length * 2);
        for (byte b : abyte0) {
            // Values below 0x10 get a leading zero so each byte is exactly two characters, e.g.
            // 0x0A becomes "0A".
            if ((b & 0xff) < 0x10) {
                strbuf.append("0");
            }
            strbuf.append(Long.toString(b & 0xff, 16));
        }
        return strbuf.toString().toUpperCase();
    }

    /**
     * Converts only the first i bytes. An i larger than the array throws
     * ArrayIndexOutOfBoundsException.
     */
    public static String asHex(byte abyte0[], int i) {
        StringBuffer stringbuffer = new StringBuffer();
        for (int j = 0; j < i; j++) {
            if ((abyte0[j] & 0xff) < 0x10)
                stringbuffer.append("0");
            stringbuffer.append(Long.toString(abyte0[j] & 0xff, 16));
        }

        return stringbuffer.toString().toUpperCase();
    }
}
