package axis.session.define;

/**
 * The socket layer under AxisWizardSession: one TCP connection per channel.
 * Events reach the listener as OnStream(op, obj, length, channel):
 * 0 connected, 1 disconnected, 10 received frames (obj = byte[] of whole AXIS frames),
 * 11 real-time data (obj = byte[] of PacketHeader blocks), 99 error (obj = message).
 */
public interface SessionCallbacks {

    interface SocketSessionListener {
        void OnStream(int op, Object obj, int length, int channel);
    }

    void setListener(SocketSessionListener listener);

    void close();

    void close(int channel);

    void closeAll();

    void setStatus(int status);

    boolean connect(String address, int port, String homePath, String alternatePath);

    boolean connect(String address, int port, String homePath, int channel);

    boolean isConnected(int channel);

    void encryptInit(int channel);

    boolean send(byte[] data, int length, int channel, boolean flush);
}
