/*
 * Decodes the fixed six-byte prefix of a received packet into public fields: type, channel and
 * flags take one byte each, and a three-character decimal field gives the sequence number.
 */
package axis.agent.define;

import java.io.UnsupportedEncodingException;

public class PacketHeader {
    public static final byte MARK_I = 0x49;//'I';
    public static final byte MARK_D= 0x44;//'D';
    public static final byte FLAG_LOW = 16;
    public static final byte FLAG_HIGH = 32;

    public byte type;
    public byte channel;
    public byte flags;
    public  int sequence;

    public PacketHeader()
    {
    }

    public PacketHeader(byte[] buff) {
        this(buff, 0);
    }

    public PacketHeader(byte[] buff, int pos) {
        parse(buff, pos);
    }

    /**
     * Reads six bytes from pos, so buff must hold at least pos + 6 bytes or an index exception is
     * thrown; for example the characters "042" at offsets 3 to 5 give sequence 42.
     */
    public void parse(byte[] buff, int pos) {
        type = buff[pos + 0];
        channel = buff[pos + 1];
        flags = buff[pos + 2];
        String s;
        try {
             s = new String(buff, pos + 3, 3, "utf-8");
        } catch (UnsupportedEncodingException ex) {
            s = new String(buff, pos + 3, 3);
            ex.printStackTrace();
        }
        try {
            sequence = Integer.parseInt(s);
        } catch (NumberFormatException ex ) {
            sequence = 0;
        }
    }

    public static final class PacketType {
        public static final int KIND_NONE = 0;
        public static final int KIND_READ = 1;
        public static final int KIND_WRITE = 1;
        public static final int KIND_OPEN = 1;
        public static final int KIND_CLOSE = 2;
        public static final int KIND_SYNC = 1;
        public static final int KIND_QUERY = 3;
        public static final int KIND_STATUS = 3;
        public static final int KIND_LIMIT = 6;
    }
}
