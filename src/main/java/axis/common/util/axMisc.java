package axis.common.util;

import java.io.UnsupportedEncodingException;

/**
 * Byte-buffer helpers for the fixed-width records of the wire protocol. Strings travel in the
 * platform's byte encoding of the records (UTF-8).
 */
public class axMisc
{
	public static final String ENCODING = "UTF-8";

	public static void copyMemory(byte[] dst, int dstOffset, byte[] src, int srcOffset, int length)
	{
		System.arraycopy(src, srcOffset, dst, dstOffset, length);
	}

	public static void fillMemory(byte[] dst, int offset, int length, byte value)
	{
		java.util.Arrays.fill(dst, offset, offset + length, value);
	}

	public static byte[] getBytes(String str)
	{
		if( str == null ) return new byte[0];

		try
		{
			return str.getBytes(ENCODING);
		}
		catch(UnsupportedEncodingException e)
		{
			return str.getBytes();
		}
	}

	/**
	 * The text of length bytes at offset; the record's trailing NUL bytes are left out.
	 */
	public static String getString(byte[] src, int offset, int length)
	{
		if( src == null ) return "";
		if( offset + length > src.length ) length = src.length - offset;
		if( length <= 0 ) return "";

		int end = offset + length;
		while( end > offset && src[end - 1] == 0 ) end--;

		try
		{
			return new String(src, offset, end - offset, ENCODING);
		}
		catch(UnsupportedEncodingException e)
		{
			return new String(src, offset, end - offset);
		}
	}
}
