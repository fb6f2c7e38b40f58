/*
 * Converts PNG image characteristics to and from a TLV element whose value is a fixed 13-byte
 * header (4-byte width, 4-byte height, then five single bytes) followed by zero or more 6-byte
 * palette entries of three shorts each. decode reads the header fields in order and infers the
 * palette count from how far the declared length exceeds 13; encode gets the value size from
 * calcVSize and writes the same layout. A null palette array encodes as no palette bytes, and
 * decode returns null palettes when the length is exactly 13, so a round trip keeps that state.
 * Out-of-range buffer access in either direction becomes AuthException.
 */
package com.alnolia.fidocombo.authenticator.common.auth.command;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fidocombo.authenticator.common.auth.utility.TLVHelper;

import java.util.Arrays;

public class PNGInfo {

    private int width;
    private int height;
    private byte bitDepth;
    private byte colorType;
    private byte compression;
    private byte filter;
    private byte interlace;
    /**
     * Null means no palette entries; otherwise each element adds 6 bytes to the encoded value.
     */
    private PalletteInfo[] pallettes;

    public static PNGInfo decode(byte[] buf) throws AuthException {
        try {
            PNGInfo instance = new PNGInfo();
            if (buf == null) {
                throw new AuthException();
            }
            int offset = 0;

            if (TLVHelper.getTag(buf, offset) != 10251) {
                throw new AuthException();
            }
            offset += 2;

            // Declared value length; it is used only to work out the palette count, while the
            // header fields are read at fixed offsets regardless of it.
            short fieldSize = TLVHelper.getLength(buf, offset);
            offset += 2;

            instance.setWidth(TLVHelper.getIntValue(buf, offset));
            offset += 4;

            instance.setHeight(TLVHelper.getIntValue(buf, offset));
            offset += 4;

            instance.setBitDepth(buf[offset]);
            offset += 1;

            instance.setColorType(buf[offset]);
            offset += 1;

            instance.setCompression(buf[offset]);
            offset += 1;

            instance.setFilter(buf[offset]);
            offset += 1;

            instance.setInterlace(buf[offset]);
            offset += 1;

            // width + height + bit depth + color type + compression + filter + interlace
            short baseLength = 4 + 4 + 1 + 1 + 1 + 1 + 1;

            // An empty palette array encoded earlier also produces length 13, so it decodes back
            // as null rather than as an empty array.
            if (fieldSize == baseLength) {
                //No plte chunk
                instance.setPallettes(null);
                return instance;
            }

            // Example: a declared length of 25 leaves 12 bytes, which divides by 6 into 2 palette
            // entries; a length of 29 leaves 16 and is rejected below.
            int pallettesLength = fieldSize - baseLength;

            // each palette entry holds three shorts (r, g, b)
            if ((pallettesLength % 6) != 0) {
                throw new AuthException();
            }

            int numPalettes = pallettesLength / 6;
            PalletteInfo[] pallettes = new PalletteInfo[numPalettes];
            // Entries are read one after another straight after the interlace byte, in red, green,
            // blue order.
            for (int i = 0; i < numPalettes; i++) {
                PalletteInfo info = new PalletteInfo();
                info.setR(TLVHelper.getShortValue(buf, offset));
                offset += 2;

                info.setG(TLVHelper.getShortValue(buf, offset));
                offset += 2;

                info.setB(TLVHelper.getShortValue(buf, offset));
                offset += 2;

                pallettes[i] = info;
            }
            instance.setPallettes(pallettes);
            return instance;

        } catch (IndexOutOfBoundsException e) {
            throw new AuthException();
        }
    }

    /**
     * Value size without the 4-byte tag and length header: 13 bytes of header fields plus 6 per
     * palette entry, e.g. 13 + 6 * 2 = 25 for two entries.
     */
    int calcVSize() {
        int vSize = 0;
        vSize += 4; //Width
        vSize += 4; //height
        vSize += 1;//bit depth
        vSize += 1;//color type
        vSize += 1;//compression
        vSize += 1;//filter
        vSize += 1;//interlace

        if (pallettes != null) {
            vSize += 6 * pallettes.length;
        }

        return vSize;
    }

    public byte[] encode() throws AuthException {
        try {
            int vSize = calcVSize();
            // Adds the 2-byte tag and 2-byte length; two palette entries give 25 + 4 = 29 bytes.
            int totalSize = vSize + 4;

            int offset = 0;
            byte[] buf = new byte[totalSize];

            TLVHelper.setTag((short) 10251, buf, offset);
            offset += 2;

            // The length field holds only the value size, not the 4-byte header, which is how
            // decode interprets it when counting palette entries.
            TLVHelper.setLength((short) vSize, buf, offset);
            offset += 2;

            TLVHelper.setIntValue(width, buf, offset);
            offset += 4;

            TLVHelper.setIntValue(height, buf, offset);
            offset += 4;

            buf[offset] = bitDepth;
            offset += 1;

            buf[offset] = colorType;
            offset += 1;

            buf[offset] = compression;
            offset += 1;

            buf[offset] = filter;
            offset += 1;

            buf[offset] = interlace;
            offset += 1;

            // Each entry is written as red, green, blue shorts, in the same order decode reads
            // them back.
            if (pallettes != null) {
                for (int i = 0; i < pallettes.length; i++) {
                    TLVHelper.setShortValue(pallettes[i].getR(), buf, offset);
                    offset += 2;
                    TLVHelper.setShortValue(pallettes[i].getG(), buf, offset);
                    offset += 2;
                    TLVHelper.setShortValue(pallettes[i].getB(), buf, offset);
                    offset += 2;
                }
            }

            return buf;
        } catch (IndexOutOfBoundsException e) {
            throw new AuthException();
        }

    }

    public byte getBitDepth() {
        return bitDepth;
    }

    public byte getColorType() {
        return colorType;
    }

    public byte getCompression() {
        return compression;
    }

    public byte getFilter() {
        return filter;
    }

    public int getHeight() {
        return height;
    }

    public byte getInterlace() {
        return interlace;
    }

    public PalletteInfo[] getPallettes() {
        return pallettes;
    }

    public int getWidth() {
        return width;
    }

    public void setBitDepth(byte bitDepth) {
        this.bitDepth = bitDepth;
    }

    public void setColorType(byte colorType) {
        this.colorType = colorType;
    }

    public void setCompression(byte compression) {
        this.compression = compression;
    }

    public void setFilter(byte filter) {
        this.filter = filter;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setInterlace(byte interlace) {
        this.interlace = interlace;
    }

    public void setPallettes(PalletteInfo[] pallettes) {
        this.pallettes = pallettes;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    @Override
    public String toString() {
        return "DisplayPNGCharacteristicsDescriptor [width=" + width + ", height=" + height
                + ", bitDepth=" + bitDepth + ", colorType=" + colorType + ", compression="
                + compression + ", filter=" + filter + ", interlace=" + interlace + ", plte="
                + Arrays.toString(pallettes) + "]";
    }
}
