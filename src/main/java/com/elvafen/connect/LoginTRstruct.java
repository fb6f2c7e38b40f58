/*
 * Builds the fixed 394-byte login packet that Connect sends: id in bytes 0-63, password in 64-127,
 * optn in 128-137 and etc in 138-393. Fields are set through the setters, and getByte copies each
 * into its slot with MemCopy, cutting longer values and zero-filling the rest. A null field
 * becomes all zeros.
 */
package com.elvafen.connect;

public class LoginTRstruct {
    public static final int START_ID = 0;
    public static final int SIZE_ID = 64;
    public static final int START_PASSWORD = START_ID+SIZE_ID;
    public static final int SIZE_PASSWORD = 64;
    public static final int START_OPTN = START_PASSWORD+SIZE_PASSWORD;
    public static final int SIZE_OPTN = 10;
    public static final int START_ETC = START_OPTN + SIZE_OPTN;
    public static final int SIZE_ETC = 256;
    public static final int SIZE = SIZE_ID+SIZE_PASSWORD+SIZE_OPTN+SIZE_ETC;

    private String id;
    private String password;
    private String optn;
    private String etc;

    public void setId(String id) {
        this.id = id;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setOptn(String optn) {
        this.optn = optn;
    }

    public void setEtc(String etc) {
        this.etc = etc;
    }

    public byte[] getByte() {
        byte[] bytes = new byte[SIZE];

        bytes = MemCopy(bytes,  id  ,START_ID,        0, SIZE_ID);
        bytes = MemCopy(bytes,  password  ,START_PASSWORD,        0, SIZE_PASSWORD);
        bytes = MemCopy(bytes,  optn  ,START_OPTN,        0, SIZE_OPTN);
        bytes = MemCopy(bytes,  etc  ,START_ETC,        0, SIZE_ETC);

        return bytes;
    }


    // copies the string into the buffer and pads the rest of the field with zeros
    private byte[] MemCopy(byte[] dest, String src, int start_dst, int start_src, int size) {
        int i;
        if (src != null) {
            byte[] srcBuf = src.getBytes();

            int src_len = src.length();

            // Copies up to size bytes, also limited by the string's char count. For example, "abc"
            // in the 10-byte optn slot copies 3 bytes, and the loop below zeroes the other 7.
            for (i = 0; start_src + i < size && start_src + i < src_len; i++) {
                dest[start_dst + i] = srcBuf[start_src + i];
            }
        } else {
            i = 0;
        }

        while (start_src + i < size) {
            dest[start_dst + i] = 0;
            i++;
        }

        return dest;
    }
}
