/*
 * Static logging helpers that forward to android.util.Log only while the public FLAG is true, plus
 * a hex dump of byte arrays. printHex checks its arguments and logs the array length, then dumpHex
 * writes a header and one verbose line per 16 bytes, showing hex pairs and a printable-character
 * column. The constructor is private, so callers use the static methods.
 */
package com.selvetra.kslog;

import android.util.Log;

public class KSLog {

    private static KSLog instance            = new KSLog();

    public static boolean FLAG = true;

    private KSLog()
    {
    }

    /**
     * Returns the digit character for d in the given radix, lowercase for values above 9, so 11
     * gives 'b'; out-of-range input returns the char 0.
     */
    private static char toHexDigit(int d, int radix)
    {
        if    (d >= radix || d < 0 || radix < 2 || radix > 36)
            return  0;

        if (d < 10)
            return (char) ('0' + d);
        else
            return (char) ('a' + d-10);
    }

    private static void dumpHex(byte[] data)
    {
        if (!FLAG )
            return;

        int  size	=data.length;
        char hi;
        char lo;
        int  index;
        // The loop runs lines + 1 times so that a final partial row is printed; for example, 20
        // bytes give rows of 16 and 4.
        int  lines   = size / 16;

        Log.v("raon","> 00 01 02 03 04 05 06 07 08 09 10 11 12 13 14 15    0123456789abcdef");
        Log.v("raon","> ===============================================    ================");

        for  (int line = 0; line <= lines ; line++)
        {
            StringBuffer buf  = new StringBuffer(16 * 3 + 35);
            int          base = 16 * line;
            int          len  = Math.min(16, size - base);

            for  (int i = 0; i < len; i++)
            {
                index =  base + i;
                hi    =  toHexDigit((data[index]>> 4) & 0x0f, 16);
                lo    =  toHexDigit(data[index] & 0x0f,       16);

                buf.append(Character.toUpperCase(hi));
                buf.append(Character.toUpperCase(lo));
                buf.append(':');
            }

            for (int i=16; i >= len; i--)
                buf.append("   ");

            for (int i=0; i < len; i++)
            {
                index =  base + i;
                buf.append(
                        isControlChar((char) (data[index] & 0xff)) ? '.' : (char) (data[index] & 0xff));
            }
            Log.v("raon","> " + buf);
        }
    }

    private static boolean isControlChar(char ch)
    {
        // Treats 0x00 to 0x1F and 0x7F to 0x9F as control characters, which the dump prints as
        // '.'.
        return ch <= 0x9f && (ch <= 0x1f || ch >= 0x7f);
    }

    public static void d(String TAG, String logStr)
    {
        if (FLAG )
            Log.d(TAG, logStr);
    }

    public static void e(String TAG, String logStr)
    {
        if (FLAG )
            Log.e(TAG, logStr);
    }

    public static void i(String TAG, String logStr)
    {
        if (FLAG )
            Log.i(TAG, logStr);
    }

    public static void printHex(String tag, byte[] value)
    {
        // The non-short-circuit & still evaluates every operand, but none of them dereferences
        // anything, so a null tag or array just skips logging.
        if (FLAG & (tag != null) & (value != null) )
        {
            Log.v("raon", "> [" + tag + "] " + value.length + "byte");
            dumpHex(value);
        }
    }

    public static void v(String TAG, String logStr)
    {
        if (FLAG )
            Log.v(TAG, logStr);
    }

    public static void w(String TAG, String logStr)
    {
        if (FLAG )
            Log.w(TAG, logStr);
    }
}
