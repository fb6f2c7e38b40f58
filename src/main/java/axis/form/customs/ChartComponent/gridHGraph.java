/*
 * Represents a fixed 136-byte header record as sixteen byte-array fields. The no-argument
 * constructor fills default values through ConvertStringToBytes. The byte[] constructor slices a
 * received buffer into the same fields. getGridH joins the fields back into a string in the same
 * order, using GetString on each one. The field sizes, the parse order and the join order must
 * stay in step with LENGTH.
 */
package axis.form.customs.ChartComponent;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class gridHGraph {

    public static byte GI_TICK = 5;
    public static byte GI_MINUTE = 4;
    public static byte GI_DAY = 1;
    public static byte GI_WEEK = 2;
    public static byte GI_MONTH = 3;

    public static byte statPREV = 1;
    public static byte statNEXT = 2;
    public static byte statSORT = 4;
    public static byte statEND = 64;

    public static byte GUI_DEF = 32;
    public static byte GUI_MOD = 33;
    public static byte GUI_TODAY = 34;
    public static byte GUI_YDAY = 35;

    /**
     * Sum of all field sizes: 6+6+1+1+8+1+1+4+4+1+1+16+1+1+4+80 = 136.
     */
    public static int LENGTH = 136;

    public byte[] count = new byte[6];
    public byte[] dummy = new byte[6];
    public byte[] dkind = new byte[1];
    public byte[] dkey = new byte[1];
    public byte[] pday = new byte[8];
    public byte[] dunit = new byte[1];
    public byte[] dindex = new byte[1];
    public byte[] lgap = new byte[4];
    public byte[] ltic = new byte[4];
    public byte[] option1 = new byte[1];
    public byte[] option2 = new byte[1];
    public byte[] rcode = new byte[16];
    public byte[] ikey = new byte[1];
    public byte[] xpos = new byte[1];
    public byte[] page = new byte[4];
    public byte[] save = new byte[80];

    public gridHGraph() {
        // Gives the six bytes of "000200"; an empty string below gives a field made only of 0x20
        // padding.
        count = ConvertStringToBytes("000200", count.length);
        dummy = ConvertStringToBytes("", dummy.length);
        dkind[0] = 0x20;
        dkey[0] = 0x1;

        Calendar cal = Calendar.getInstance();
        // Locale.US keeps the digits ASCII, so the eight-digit result exactly fills pday when each
        // char is cast to a byte.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMMdd", Locale.US);
        String date = dateFormat.format(cal.getTime());

        pday = ConvertStringToBytes(date, pday.length);

        dunit[0] = 0x1;
        dindex[0] = 0x1;
        lgap = ConvertStringToBytes("0010", lgap.length);
        ltic = ConvertStringToBytes("", ltic.length);
        option1[0] = 0x21;
        option2[0] = 0x21;
        rcode = ConvertStringToBytes("", rcode.length);
        ikey[0] = 0x20;
        xpos[0] = 0x20;
        page = ConvertStringToBytes("", page.length);
        save = ConvertStringToBytes("", save.length);
    }

    public gridHGraph(byte[] res) {

        // A shorter buffer leaves every field as the zero-filled array from its initializer; bytes
        // past 136 are ignored.
        if (res.length < LENGTH)
            return;

        // nIdx walks res once, and each field takes the next bytes in declaration order, e.g.
        // rcode starts at offset 34 and save at 56.
        int nIdx = 0;
        for (int i = 0; i < count.length; i++, nIdx++) {
            count[i] = res[nIdx];
        }

        for (int i = 0; i < dummy.length; i++, nIdx++) {
            dummy[i] = res[nIdx];
        }

        dkind[0] = res[nIdx];
        nIdx++;

        dkey[0] = res[nIdx];
        nIdx++;

        for (int i = 0; i < pday.length; i++, nIdx++) {
            pday[i] = res[nIdx];
        }

        dunit[0] = res[nIdx];
        nIdx++;

        dindex[0] = res[nIdx];
        nIdx++;


        for (int i = 0; i < lgap.length; i++, nIdx++) {
            lgap[i] = res[nIdx];
        }


        for (int i = 0; i < ltic.length; i++, nIdx++) {
            ltic[i] = res[nIdx];
        }

        option1[0] = res[nIdx];
        nIdx++;
        option2[0] = res[nIdx];
        nIdx++;


        for (int i = 0; i < rcode.length; i++, nIdx++) {
            rcode[i] = res[nIdx];
        }

        ikey[0] = res[nIdx];
        nIdx++;

        xpos[0] = res[nIdx];
        nIdx++;

        for (int i = 0; i < page.length; i++, nIdx++) {
            page[i] = res[nIdx];
        }

        for (int i = 0; i < save.length; i++, nIdx++) {
            save[i] = res[nIdx];
        }
    }


    // Concatenates all header fields in wire order
    public String getGridH() {
        // If a call threw UnsupportedEncodingException, the empty catch would return only the
        // fields appended before it; with bEuc false no charset name is looked up.
        StringBuffer ret = new StringBuffer();
        try {
            ret.append(GetString(count, 0, count.length, false));
            ret.append(GetString(dummy, 0, dummy.length, false));
            ret.append(GetString(dkind, 0, dkind.length, false));
            ret.append(GetString(dkey, 0, dkey.length, false));
            ret.append(GetString(pday, 0, pday.length, false));
            ret.append(GetString(dunit, 0, dunit.length, false));
            ret.append(GetString(dindex, 0, dindex.length, false));
            ret.append(GetString(lgap, 0, lgap.length, false));
            ret.append(GetString(ltic, 0, ltic.length, false));
            ret.append(GetString(option1, 0, option1.length, false));
            ret.append(GetString(option2, 0, option2.length, false));
            ret.append(GetString(rcode, 0, rcode.length, false));
            ret.append(GetString(ikey, 0, ikey.length, false));
            ret.append(GetString(xpos, 0, xpos.length, false));
            ret.append(GetString(page, 0, page.length, false));
            ret.append(GetString(save, 0, save.length, false));
        } catch (UnsupportedEncodingException e) {
        }

        return ret.toString();
    }

    // Copies the string's chars as bytes, right-padded with spaces up to size
    public static byte[] ConvertStringToBytes(String source, int size) {

        // A source longer than size is not cut; the array grows to the source length, e.g. "abcde"
        // with size 3 gives five bytes. Each char keeps only its low 8 bits.
        int nSize = Math.max(source.length(), size);
        byte[] ret = new byte[nSize];

        for (int i = 0; i < nSize; i++) {
            if (source.length() <= i) {
                ret[i] = (byte) 0x20;
            } else {
                char ch = source.charAt(i);
                ret[i] = (byte) ch;
            }
        }
        return ret;
    }


    // Decodes bytes from nStart up to nSize, stopping at the first zero byte
    public static String GetString(byte[] arrTrData, int nStart, int nSize, boolean bEuc) throws UnsupportedEncodingException {
        // nSize acts as an end index, so the result covers nStart to nSize-1; callers passing 0
        // and the array length get the whole field.
        int nLimitSize = nSize - nStart;
        byte[] arrTemp = new byte[nLimitSize];
        for (int i = 0; i < nLimitSize; i++) {
            // Copying stops at the first zero byte, but arrTemp keeps its full length, so the zero
            // bytes after that point still decode into the string.
            if (arrTrData[nStart + i] == 0x00)

                break;
            arrTemp[i] = arrTrData[nStart + i];
        }

        String ret;
        if (bEuc) {
            // This charset is used only when bEuc is true; otherwise the platform default charset
            // decodes the bytes.
            ret = new String(arrTemp, "MS949");
        } else {
            ret = new String(arrTemp);
        }
        return ret;
    }


}
