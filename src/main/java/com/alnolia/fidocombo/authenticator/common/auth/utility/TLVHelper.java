/*
 * Converts between Java integers and little-endian byte fields inside byte arrays. The
 * convertBytes overloads produce 4- or 2-byte encodings, which the set methods copy into a
 * destination at an offset. The get methods read values back through a ByteBuffer wrapped at an
 * offset. Each get and set turns an out-of-range offset or length into AuthException, so callers
 * handle one checked exception type.
 */
package com.alnolia.fidocombo.authenticator.common.auth.utility;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * @프로그램 설명 : TLV dumpHelper
 * 
 */
public class TLVHelper {

	/**
	 * Little-endian order: 0x12345678 becomes the bytes 78 56 34 12.
	 */
	public static byte[] convertBytes(int content) {
		ByteBuffer buf = ByteBuffer.allocate(4);
		buf.order(ByteOrder.LITTLE_ENDIAN);
		buf.putInt(content);

		return buf.array();
	}

	public static byte[] convertBytes(short content) {
		ByteBuffer buf = ByteBuffer.allocate(2);
		buf.order(ByteOrder.LITTLE_ENDIAN);

		buf.putShort(content);

		return buf.array();
	}

	public static int getIntValue(byte[] tlvValue) throws AuthException {
		return getIntValue(tlvValue, 0);
	}

	/**
	 * wrap throws when fewer than four bytes remain after offset, and that becomes AuthException;
	 * a null array ends up there too.
	 */
	public static int getIntValue(byte[] tlvValue, int offset) throws AuthException {
		int value = 0;
		try {
			ByteBuffer buff = ByteBuffer.wrap(tlvValue, offset, 4);
			buff.order(ByteOrder.LITTLE_ENDIAN);
			value = buff.getInt();
		} catch (Exception e) {
			throw new AuthException("버퍼의 영역 밖에서 int 값을 조회함");
		}
		
		return value;
	}

	/**
	 * getLength, getShortValue and getTag read the same way and return a signed short. Stored
	 * values 0x8000 and above come back negative unless the caller masks with 0xFFFF.
	 */
	public static short getLength(byte[] buf, int pos) throws AuthException {
		short length = 0;
		try {
			ByteBuffer buff = ByteBuffer.wrap(buf, pos, 2);
			buff.order(ByteOrder.LITTLE_ENDIAN);
			
			length = buff.getShort();
		} catch (Exception e) {
			throw new AuthException("버퍼의 영역 밖에서 길이(short) 값을 조회함");
		}
		return length;

	}

	public static short getShortValue(byte[] dumpedValue) throws AuthException {
		return getShortValue(dumpedValue, 0);
	}

	public static short getShortValue(byte[] dumpedValue, int offset) throws AuthException {
		short value = 0;
		try {
			ByteBuffer buff = ByteBuffer.wrap(dumpedValue, offset, 2);
			buff.order(ByteOrder.LITTLE_ENDIAN);
			value = buff.getShort();
		} catch (Exception e) {
			throw new AuthException("버퍼의 영역 밖에서 short 값을 조회함");
		}
		
		return value;
	}

	public static short getTag(byte[] buf, int pos) throws AuthException {
		short tag = 0;
		try {
			ByteBuffer buff = ByteBuffer.wrap(buf, pos, 2);
			buff.order(ByteOrder.LITTLE_ENDIAN);

			tag = buff.getShort();
		} catch (Exception e) {
			throw new AuthException("버퍼의 영역 밖에서 태그(2바이트) 값을 조회함");
		}

		return tag;
	}

	/**
	 * A zero length returns null, not an empty array, so callers must check for null.
	 */
	public static byte[] getValue(byte[] src, int pos, int length) throws AuthException {
		if(length < 0){
			throw new AuthException("입력한 length 값이 0보다 작음");
		}
		if (length == 0)
			return null;

		byte[] buffer = null;
		try {
			buffer = new byte[length];
			System.arraycopy(src, pos, buffer, 0, length);
		} catch (Exception e) {
			throw new AuthException("버퍼의 영역 밖의 값을 복사함");
		} 
		return buffer;
	}

	public static void setIntValue(int content, byte[] destBuffer, int destPos) throws AuthException {
		byte[] source = TLVHelper.convertBytes(content);
		try {
			System.arraycopy(source, 0, destBuffer, destPos, 4);
		} catch (Exception e) {
			throw new AuthException("버퍼의 영역 밖에 값을 설정함");
		}
	}

	/**
	 * Both branches write the same two bytes. For (short)0x9000, tran_content is 0x00009000, whose
	 * little-endian form starts 00 90; setIntegerValue copies those two, matching
	 * convertBytes((short)0x9000). The negative branch only adds the log line.
	 */
	public static void setLength(short length, byte[] destBuffer, int destPos) throws AuthException {
		if(length < 0){
			int tran_content = length & 0xffff;
			setIntegerValue(tran_content, destBuffer, destPos);
			CustomLog.s("FIDO", "setLength - tran content : "+tran_content);
		} else {
			TLVHelper.setShortValue(length, destBuffer, destPos);
		}		
	}

	public static void setShortValue(short content, byte[] destBuffer, int destPos) throws AuthException {
		byte[] source = TLVHelper.convertBytes(content);
		try {
			System.arraycopy(source, 0, destBuffer, destPos, 2);
		} catch (Exception e) {
			throw new AuthException("버퍼의 영역 밖에 값을 설정함");
		}
	}
	
	/**
	 * Only the first two bytes of the little-endian int are copied, which are its low 16 bits, so
	 * 0x00012345 is written as 45 23.
	 */
	public static void setIntegerValue(int content, byte[] destBuffer, int destPos) throws AuthException {
		byte[] source = TLVHelper.convertBytes(content);
		try {
			System.arraycopy(source, 0, destBuffer, destPos, 2);
		} catch (Exception e) {
			throw new AuthException("버퍼의 영역 밖에 값을 설정함");
		}

	}

	public static void setTag(short tag, byte[] destBuffer, int destPos) throws AuthException {
		TLVHelper.setShortValue(tag, destBuffer, destPos);
	}

	/**
	 * A null content throws NullPointerException inside the try, which also becomes AuthException.
	 */
	public static void setValue(byte[] content, byte[] destBuffer, int destPos) throws AuthException {
		try {
			System.arraycopy(content, 0, destBuffer, destPos, content.length);			
		} catch (Exception e) {
			throw new AuthException("버퍼의 영역 밖에 값을 설정함");
		}
	}
}
