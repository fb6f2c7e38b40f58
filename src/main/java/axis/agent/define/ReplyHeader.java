package axis.agent.define;

/**
 * 3-byte reply header: the length of the data that follows, as 3 ASCII digits.
 */
public class ReplyHeader {
    public int dataLength;

    public ReplyHeader(byte[] buff) {
        try {
            dataLength = Integer.parseInt(new String(buff, 0, 3, "US-ASCII").trim());
        } catch (Exception ex) {
            dataLength = 0;
        }
    }
}
