/*
 * Static helpers for fixed-width text fields and binary numeric fields held in byte arrays, char
 * arrays and Strings. The writers (the padded converters, ConvertStringToNString and SetTRByte)
 * fill fields with spaces. The readers (GetString, FindTab, FindChar and the digit parsers) slice
 * buffers by index. Numbers go to and from big-endian bytes through ByteBuffer, and StringToInt
 * feeds the encoders. The class has no fields, so no call depends on another, and the socket
 * receiver uses MemCopy and MergeTwoBytes to assemble frames.
 */
package com.elvafen.push.socket;

import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class AxisAnyTimeFunction {

    /**
     * Returns the host text of the first non-loopback address in enumeration order, which may be
     * IPv4 or IPv6; gives "" when none is found or when listing the interfaces throws
     * SocketException.
     */
    public static String getLocalIpAddress() {
        try {
            Enumeration en = NetworkInterface.getNetworkInterfaces();
            while (en.hasMoreElements()) {
                NetworkInterface intf = (NetworkInterface)en.nextElement();
                Enumeration enumIpAddr = intf.getInetAddresses();
                while (enumIpAddr.hasMoreElements()) {
                    InetAddress inetAddress = (InetAddress)enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()) {
                        return inetAddress.getHostAddress().toString();
                    }
                }
            }
        } catch (SocketException ex) {

            ex.printStackTrace();
        }
        return "";
    }

    /**
     * Parses plen ASCII decimal digits from ioffset, weighting each by a shrinking power of ten:
     * "042" gives 0*100 + 4*10 + 2*1 = 42.
     */
    public static int ByteArrayToInt(byte[] arrayData, int ioffset, int plen) {
        int shReturn = 0;
        int iEnd = ioffset + plen;
        // The iEnd <= length test means a field that runs past the array skips the loop and
        // returns 0 instead of throwing.
        for (int i = ioffset; i < iEnd && iEnd <= arrayData.length; i++) {
            shReturn = (int) (shReturn + (arrayData[i] - '0') * Math.pow(10, plen - 1));
            // plen shrinks each pass, so it doubles as the exponent of the next digit.
            plen--;
        }

        return shReturn;

    }
    /**
     * Same digit parsing over chars, but without the end-of-array check, so a field past the end
     * throws ArrayIndexOutOfBoundsException.
     */
    public static int CharArrayToInt(char[] arrayData, int ioffset, int plen) {
        int shReturn = 0;
        int iEnd = ioffset + plen;
        for (int i = ioffset; i < iEnd; i++) {
            shReturn = (int) (shReturn + (arrayData[i]-'0') * Math.pow(10, plen -1));
            plen--;
        }
        return shReturn;
    }
    /**
     * Casting a char to byte keeps only its low 8 bits, so chars above 0xFF do not round-trip.
     */
    public static byte[] ConvertStringToBytes(String strValue) {
        byte[] arrayResult = new byte[strValue.length()];

        for (int i = 0; i < arrayResult.length; i++) {
            arrayResult[i] = (byte) strValue.charAt(i);
        }

        return arrayResult;
    }
    public static char[] ConvertStringToChars(String strValue) {
        char[] arrayResult = new char[strValue.length()];

        for (int i = 0; i < arrayResult.length; i++) {
            arrayResult[i] =  strValue.charAt(i);
        }
        return arrayResult;
    }
    /**
     * Pads with spaces up to iCount but never truncates, because the length is the larger of the
     * two: ("AB", 4) gives "AB  " and ("ABCDE", 3) stays "ABCDE".
     */
    public static char[] ConvertStringToChars(String strValue, int iCount) {
        int iRCnt = Math.max(strValue.length(), iCount);
        char[] arrayResult = new char[iRCnt];

        for (int i = 0; i < iRCnt; i++) {
            if (strValue.length() <= i) {
                arrayResult[i] = ' ';
            } else {
                arrayResult[i] =  strValue.charAt(i);
            }
        }
        return arrayResult;
    }
    /**
     * Follows the same rule as the char version: the result is space-padded to at least iCount,
     * longer input is kept whole, and each char is reduced to its low 8 bits.
     */
    public static byte[] ConvertStringToBytes(String strValue, int iCount) {
        int iRCnt = Math.max(strValue.length(), iCount);
        byte[] arrayResult = new byte[iRCnt];

        for (int i = 0; i < arrayResult.length; i++) {
            if (strValue.length() <= i) {
                arrayResult[i] = ' ';
            } else {
                arrayResult[i] =  (byte)strValue.charAt(i);
            }
        }
        return arrayResult;
    }
    /**
     * Copies into a new array of at least iCount bytes, space-filling the tail; the result is
     * never shorter than the input.
     */
    public static byte[] ConvertByteToNBytes(byte[] arrValue, int iCount) {
        int iRCnt = Math.max(arrValue.length, iCount);
        byte[] arrayResult = new byte[iRCnt];

        for (int i = 0; i < arrayResult.length; i++) {
            if (arrValue.length <= i) {
                arrayResult[i] = ' ';
            } else {
                arrayResult[i] =  arrValue[i];
            }
        }
        return arrayResult;
    }

    /**
     * Gives exactly iCount chars, padding or cutting: ("ABCDE", 3) gives "ABC", and a zero or
     * negative iCount gives "".
     */
    public static String ConvertStringToNString(String strValue, int iCount) {

        StringBuffer sb = new StringBuffer();

        for (int i = 0; i < iCount; i++) {
            if (strValue.length() <= i) {
                sb.append(' ');
            } else {
                sb.append(strValue.charAt(i));
            }
        }

        return sb.toString();
    }

    /**
     * Goes through StringToInt first, so "12.9" and "+12" both encode 12.
     */
    public static byte[] convertStringtoULongByte(String strData) {
        int number = StringToInt(strData);
        ByteBuffer dbuf = ByteBuffer.allocate(4);
        // Masking to 32 bits and casting back leaves the same bits, so the bytes equal those of
        // convertStringtoLongByte; the unsigned reading happens when convertULongtoString decodes
        // them.
        dbuf.putInt((int)(number&0xFFFFFFFFL));

        return dbuf.array();
    }

    public static byte[] convertStringtoLongByte(String strData) {
        int number = StringToInt(strData);
        ByteBuffer dbuf = ByteBuffer.allocate(4);
        // ByteBuffer writes big-endian by default, so 1 becomes 00 00 00 01.
        dbuf.putInt(number);
        return dbuf.array();
    }

    public static byte[] convertStringtoShortByte(String strData){
        int number = StringToInt(strData);
        ByteBuffer shortBuf = ByteBuffer.allocate(2);
        // The cast keeps the low 16 bits: "70000" becomes 70000 - 65536 = 4464, stored big-endian
        // in two bytes.
        shortBuf.putShort((short)number);
        return shortBuf.array();
    }

    public static String convertShorttoString(byte[] byData){
        // Reads the first two bytes as a big-endian signed short; extra bytes are ignored, and
        // fewer than two throw BufferUnderflowException.
        short value = ByteBuffer.wrap(byData).getShort();
        return String.format("%d",value);
    }

    public static String convertDoubletoString(byte[] byData){
        double value = ByteBuffer.wrap(byData).getDouble();
        // %f prints six decimal places using the default locale, so the decimal separator may not
        // be '.'.
        return String.format("%f",value);
    }

    public static String convertFloattoString(byte[] byData){
        float value = ByteBuffer.wrap(byData).getFloat();
        return String.format("%f",value);
    }

    public static String convertLongtoString(byte[] byData){
        int value = ByteBuffer.wrap(byData).getInt();
        // Only positive values get an explicit '+': 5 gives "+5", 0 gives "0", and -5 gives "-5".
        if( value > 0)
            return String.format("+%d",value);
        else
            return String.format("%d",value);
    }

    public static String convertULongtoString(byte[] byData){
        // The mask reads the signed int as unsigned: bytes FF FF FF FF give -1, which becomes
        // 4294967295.
        long value = ByteBuffer.wrap(byData).getInt()&0xffffffffL;
        return String.format("%d",value);
    }

    public static String convertTimetoString(byte[] byData){
        long value = ByteBuffer.wrap(byData).getInt()&0xffffffffL;
        // Uses the same unsigned reading, zero-padded to at least eight digits: 93015 becomes
        // "00093015".
        return String.format("%08d",value);
    }

    /**
     * Always returns a new array: left then right when both are present, a copy of the other when
     * one is null, and an empty array when both are null, so a caller can start accumulating from
     * null.
     */
    public static byte[] MergeTwoBytes(byte[] arrLeft, byte[] arrRight) {
        if (arrLeft != null && arrRight != null) {
            byte[] arrayResult = new byte[arrLeft.length + arrRight.length];

            int iIdx = 0;
            for (int i = 0; i < arrLeft.length; i++) {
                arrayResult[iIdx] = arrLeft[i];
                iIdx++;
            }
            for (int i = 0; i < arrRight.length; i++) {
                arrayResult[iIdx] = arrRight[i];
                iIdx++;
            }
            return arrayResult;
        } else if (arrLeft == null && arrRight != null) {
            byte[] arrayResult = new byte[arrRight.length];

            int iIdx = 0;

            for (int i = 0; i < arrRight.length; i++) {
                arrayResult[iIdx] = arrRight[i];
                iIdx++;
            }
            return arrayResult;
        } else if (arrLeft != null) {
            return arrLeft.clone();
        }

        return new byte[0];
    }

    /**
     * Returns a new array of iSrclen bytes taken from arrSrc at istart, and throws if that range
     * passes the end of the source.
     */
    public static byte[] AllocMemCopy(byte[] arrSrc, int istart, int iSrclen) {
        byte[] arrayResult = new byte[iSrclen];

        for (int i = 0; i < iSrclen; i++) {
            arrayResult[i] = arrSrc[istart + i];

        }
        return arrayResult;
    }

    public static void MemSet(byte[] arrDst, byte byValue) {

        for (int i = 0; i < arrDst.length; i++) {
            arrDst[i] = byValue;

        }
    }

    /**
     * ilen is an end index in the source, not a count: source indices istartSrc through ilen - 1
     * go to arrDst from istartDst. With istartSrc 0, as the receiver calls it, ilen bytes are
     * copied, and a zero or negative ilen copies nothing.
     */
    public static byte[] MemCopy(byte[] arrDst, byte[] arrSrc, int istartDst, int istartSrc, int ilen) {

        for (int i = 0; i + istartSrc < ilen; i++) {
            arrDst[istartDst + i] = arrSrc[i + istartSrc];

        }
        return arrDst;
    }

    /**
     * Copies exactly iCount bytes, whereas MemCopy is bounded by a source end index.
     */
    public static byte[] MemCopyCount(byte[] arrDst, byte[] arrSrc, int istartDst, int istartSrc, int iCount) {
        for (int i = 0; i < iCount; i++) {
            arrDst[istartDst + i] = arrSrc[i + istartSrc];
        }
        return arrDst;
    }

    public static char[] MemCopy(char[] arrDst, char[] arrSrc, int istartDst, int istartSrc, int ilen) {

        for (int i = 0; i + istartSrc < ilen; i++) {
            arrDst[istartDst + i] = arrSrc[i + istartSrc];

        }
        return arrDst;
    }

    public static char[] MemCopy(char[] arrDst, byte[] arrSrc, int istartDst, int istartSrc, int ilen) {

        for (int i = 0; i + istartSrc < ilen; i++) {
            // Casting a byte to char sign-extends it, so bytes 0x80 and above become chars from
            // U+FF80 up.
            arrDst[istartDst + i] = (char) arrSrc[i + istartSrc];

        }
        return arrDst;
    }


    /**
     * Throws NullPointerException on null, whereas DeleteComma returns "".
     */
    public static String RemoveComma(String str) {
        StringBuffer sb = new StringBuffer();
        int i, nLen;

        nLen = str.length();
        for (i = 0; i < nLen; i++) {
            if (str.charAt(i) != ',')
                sb.append(str.charAt(i));
        }

        return (sb.toString());
    }

    /**
     * Adds a comma after index i when (i+1)%3 equals the digit count mod 3, except at the last
     * index. "1234567" has comma = 1, so commas follow indices 0 and 3, giving "1,234,567";
     * "123456" has comma = 0 and gives "123,456".
     */
    public static String FormatComma(int Number) {
        String readNumber = Number + "";
        StringBuffer sb = new StringBuffer();

        int comma = readNumber.length()%3;
        for (int i = 0 ; i < readNumber.length() ; i++) {
            if ((i+1)%3 == comma && i != readNumber.length()-1)
                sb.append(readNumber.charAt(i)).append(",");
            else
                sb.append(readNumber.charAt(i));
        }
        return (sb.toString());
    }
    /**
     * Returns the input unchanged when it has at most three chars or contains '.'; otherwise it
     * groups digits like the int version.
     */
    public static String  FormatComma(String strNumber) {
        if (strNumber.length() <= 3)
            return strNumber;

        if (strNumber.indexOf('.') != -1)
            return strNumber;

        StringBuffer sb = new StringBuffer();

        int comma = strNumber.length()%3;
        for (int i = 0 ; i < strNumber.length() ; i++) {
            if ((i+1)%3 == comma && i != strNumber.length()-1)
                sb.append(strNumber.charAt(i)).append(",");
            else
                sb.append(strNumber.charAt(i));
        }
        return (sb.toString());
    }

    /**
     * Groups only the part before the first '.', then keeps the dot and at most two following
     * digits without rounding: "1234.567" gives "1,234.56".
     */
    public static String FormatCommaDot(String str) {
        int nIdxDot = str.indexOf('.');
        if (nIdxDot == -1)
            return FormatComma(str);

        String strlefttoken = str.substring(0, nIdxDot);
        String strrighttoken = str.substring(nIdxDot);

        if (strrighttoken.length() > 3)
            return FormatComma(strlefttoken) + strrighttoken.substring(0,3);

        return FormatComma(strlefttoken) + strrighttoken;
    }
    public static String DeleteComma(String strSrc) {
        if(strSrc == null) return "";
        StringBuffer sb = new StringBuffer();
        // 쉼표 삭제
        for(int i=0; i < strSrc.length(); i++) {
            if(strSrc.charAt(i) != ',')
                sb.append(strSrc.charAt(i));
        }
        return sb.toString();
    }
    /**
     * Trims, returns 0 for blank input, cuts at the first '.' when it is not the first char, and
     * strips one leading '+': " +12.7 " gives 12. Other text lets Integer.parseInt throw
     * NumberFormatException.
     */
    public static int StringToInt(String strToken) {
        strToken = strToken.trim();
        if (strToken.length() <= 0)
            return 0;

        if (strToken.indexOf('.') > 0) {
            strToken = strToken.substring(0, strToken.indexOf('.'));
        }

        return (strToken.charAt(0) != '+'
                ? Integer.parseInt(strToken)
                : Integer.parseInt(strToken.substring(1, strToken.length())));
    }
    /**
     * Unlike StringToInt, this does not trim; a leading '.' gets a "0" prefix, so ".5" parses as
     * 0.5.
     */
    public static double StringToDouble(String strToken) {
        if (strToken.length() <= 0)
            return 0.0;

        char cFirstChar = strToken.charAt(0);

        if (cFirstChar == '.')
            strToken = "0" + strToken;

        return (cFirstChar != '+'
                ? Double.parseDouble(strToken)
                : Double.parseDouble(strToken.substring(1, strToken.length())));
    }


    /**
     * Copies bytes from iStartIndex up to but not including iEndIndex and decodes them with the
     * platform default charset; equal indices give "".
     */
    public static String GetString(byte[] arrayData, int iStartIndex, int iEndIndex) {
        byte[] arrayTemp = new byte[iEndIndex - iStartIndex];

        for (int i = 0; i < arrayTemp.length; i++) {
            arrayTemp[i] = arrayData[iStartIndex + i];

        }

        return new String(arrayTemp);

    }

    public static String GetString(byte[] arrayData, int iStartIndex, int iEndIndex, boolean bHangul) throws UnsupportedEncodingException {
        byte[] arrayTemp = new byte[iEndIndex - iStartIndex];

        for (int i = 0; i < arrayTemp.length; i++) {
            arrayTemp[i] = arrayData[iStartIndex + i];

        }
        // The charset is named as a string, so UnsupportedEncodingException must be declared, even
        // though UTF-8 is a standard charset on every Java platform.
        if(bHangul) {
            return new String(arrayTemp, "UTF-8");
        }
        else {
            return new String(arrayTemp);
        }
    }

    /**
     * Returns the index of the first tab byte (0x09) at or after iStartIndex, or -1.
     */
    public static int FindTab(byte[] arrayData, int iStartIndex) {
        for (int i = iStartIndex; i < arrayData.length; i++) {
            if (arrayData[i] == 0x09)
                return i;
        }

        return -1;
    }

    /**
     * Returns the text from iStartIndex up to the next tab, without the tab; it gives "" both when
     * no tab follows and when the tab is at iStartIndex.
     */
    public static String FindTabStr(byte[] arrayData, int iStartIndex) {
        for (int i = iStartIndex; i < arrayData.length; i++) {
            if (arrayData[i] == 0x09) {
                return AxisAnyTimeFunction.GetString(arrayData, iStartIndex, i);
            }
        }

        return "";
    }

    /**
     * Returns -10, not -1, for a negative start or no match; bytes widen with their sign, so only
     * chars up to 0x7F can match.
     */
    public static int FindChar(byte[] arrayData, int iStartIndex, char cChar) {
        if (iStartIndex < 0)
            return -10;

        for (int i = iStartIndex; i < arrayData.length; i++) {
            if (arrayData[i] == cChar)
                return i;
        }

        return -10;
    }


    /**
     * Writes exactly iLength bytes into arrayResult from istartDst, cutting longer text and
     * space-filling the rest, and returns the same array.
     */
    public static byte[] SetTRByte(byte[] arrayResult, String strString, int istartDst, int iLength, boolean bHangul) {
        if (bHangul) {
            byte[] byHanData = new byte[0];
            try {
                // KSC5601 is a Korean charset; if it is unavailable, byHanData stays empty and the
                // whole field becomes spaces.
                byHanData = strString.getBytes("KSC5601");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            for (int i = 0; i < iLength; i++) {
                if (i < byHanData.length) {
                    arrayResult[istartDst + i] = byHanData[i];
                } else {
                    arrayResult[istartDst + i] = ' ';
                }
            }
        } else {
            // The padded string is exactly iLength long, so charAt(i) below stays in range, and
            // each char is stored as its low 8 bits.
            String strMirrorField = AxisAnyTimeFunction.ConvertStringToNString(strString, iLength);

            for (int i = 0; i < iLength; i++) {
                if (strMirrorField.charAt(i) == ' ') {
                    arrayResult[istartDst + i] = ' ';
                } else {
                    arrayResult[istartDst + i] = (byte) strMirrorField.charAt(i);
                }
            }
        }

        return arrayResult;

    }

    /**
     * Sums each digit value times 16 to the power of its place: "1F" gives 1*16 + 15 = 31. Letters
     * a-f count as 10-15 in either case.
     */
    public static int ConvertHexaStringToInt(String strValue) {
        int iLength = strValue.length();
        int ibuf = 0;
        double base = 16;
        int iret = 0;

        for (int i = 0; i < iLength; i++) {
            ibuf = strValue.charAt(i);

            if ( 'a' <= ibuf && ibuf <= 'f')
                iret += ((ibuf - 'a') + 10) * (Math.pow(base, iLength - i - 1));
            else if ( 'A' <= ibuf && ibuf <= 'F')
                iret += ((ibuf - 'A') + 10) * (Math.pow(base, iLength - i - 1));
            else
                iret += (ibuf - '0') * (Math.pow(base, iLength - i - 1));

        }

        return iret;
    }

    /**
     * Appends the pieces of strArray split at strSplit to arrStrData, which is not cleared, and
     * returns how many were appended. "a|b|c" gives a, b, c and returns 3, and "a||b" keeps the
     * empty middle piece. A trailing separator adds no empty last piece, and with no separator the
     * whole string, even "", is added and 1 returned.
     */
    public static int ParsingCharString(String strArray, ArrayList<String> arrStrData, String strSplit) {

        int nIdxNext = strArray.indexOf(strSplit);
        if (nIdxNext < 0) {
            arrStrData.add(strArray);
            return 1;
        }

        int nCtl = 0;
        while (nIdxNext >= 0) {
            arrStrData.add(strArray.substring(0, nIdxNext));

            // Skips one character past the match before searching again.
            strArray = strArray.substring(nIdxNext + 1);

            nIdxNext = strArray.indexOf(strSplit);
            if (nIdxNext < 0) {
                if (strArray.length() > 0) {
                    arrStrData.add(strArray.substring(0, strArray.length()));
                    nCtl++;
                }
            }

            // Counts the piece added at the top of the loop; the nested increment counts the final
            // piece.
            nCtl++;
        }
        return nCtl;
    }

    /**
     * Loads packageName + ".R" by reflection, picks the nested class whose name after '$' equals
     * className, and reads its static int field name; any of the caught reflection failures is
     * printed and 0 is returned.
     */
    public static int getResourseIdByName(String packageName, String className, String name) {
        Class r = null;
        int id = 0;
        try {
            r = Class.forName(packageName + ".R");

            Class[] classes = r.getClasses();

            Class desireClass = null;

            for (int i = 0; i < classes.length; ++i) {
                // Nested class names take the form Outer$Inner, so index 1 is the inner name.
                if (classes[i].getName().split("\\$")[1].equals(className)) {
                    desireClass = classes[i];

                    break;
                }
            }

            // For a static field the object passed to getInt is ignored.
            if (desireClass != null)
                id = desireClass.getField(name).getInt(desireClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        }

        return id;

    }

    /**
     * Returns "" for a null object, a null or blank key, a missing key or a JSON null, and
     * otherwise the trimmed value; a lookup exception is printed and also yields "".
     */
    public static String getJsonString(JSONObject jsData, String sKey) {
        if (jsData == null || sKey == null || sKey.trim().length() <= 0)
            return "";

        if(jsData.isNull(sKey))
            return "";

        String sRet = "";

        try {
            sRet = jsData.getString(sKey).trim();
        } catch (JSONException e) {
            sRet = "";;
            e.printStackTrace();
        } catch (Exception e) {
            sRet = "";;
            e.printStackTrace();
        }

        return sRet;
    }
}
