/*
 * Keeps one TCP connection per channel, each run by its own reader thread. That thread connects,
 * splits the stream into header-plus-payload frames and reports them to the listener, so events
 * arrive on reader threads. Outgoing data is copied and queued on one shared writer thread, which
 * writes under the connection's lock so a write cannot interleave with shutdown. The channel map
 * is the shared state: connect replaces the entry for its channel, close removes an entry before
 * shutting it, and a failing reader removes only itself.
 */
package axis.session.socket;

import android.util.Log;

import axis.common.AxisStream;
import axis.session.define.SessionCallbacks;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * TCP transport for AxisWizardSession, one socket per channel. Every frame on the wire is a
 * 24-byte AXIS header (datL, the payload length, as 5 ASCII digits at 19..23) and its payload.
 * Real-time frames (msgK 64) hand their payload (PacketHeader blocks) on as op 11, all other
 * frames go on whole as op 10. encryptInit asks the server to start the key exchange with an
 * empty AXISENCX frame (msgK -128).
 */
public class SocketSession implements SessionCallbacks {
    private static final int HEADER_SIZE = 24;
    private static final int CONNECT_TIMEOUT = 5000;

    private SocketSessionListener listener = null;
    private final ConcurrentHashMap<Integer, Connection> connections = new ConcurrentHashMap<Integer, Connection>();
    /**
     * send refuses everything while this is negative; each connect resets it to 0.
     */
    private int status = 0;
    // writes leave the caller's (UI) thread, in order
    private final ExecutorService writer = Executors.newSingleThreadExecutor(r -> {
        Thread thread = new Thread(r, "axis-socket-writer");
        thread.setDaemon(true);
        return thread;
    });

    private class Connection extends Thread {
        final String address;
        final int port;
        final int channel;
        /**
         * Set by shut from other threads and polled by the reader loop, hence volatile.
         */
        volatile boolean closed = false;
        Socket socket = null;
        OutputStream out = null;

        Connection(String address, int port, int channel) {
            this.address = address;
            this.port = port;
            this.channel = channel;
            setDaemon(true);
        }

        @Override
        public void run() {
            try {
                Socket s = new Socket();
                s.connect(new InetSocketAddress(address, port), CONNECT_TIMEOUT);
                // Stored under the same lock that write and shut take, so both see the socket once
                // it exists.
                synchronized (this) {
                    socket = s;
                    out = s.getOutputStream();
                }
                // A close during the blocking connect found no socket to close, so the reader
                // closes it here and reports nothing.
                if (closed) {
                    s.close();
                    return;
                }
                notify(0, null, 0);

                DataInputStream in = new DataInputStream(s.getInputStream());
                byte[] header = new byte[HEADER_SIZE];
                while (!closed) {
                    in.readFully(header);
                    // datL is five ASCII digits with spaces trimmed, so "00125" gives a 125-byte
                    // payload; a value that does not parse ends the connection through the catch
                    // below.
                    int length = Integer.parseInt(new String(header, 19, 5, StandardCharsets.US_ASCII).trim());
                    byte[] frame = new byte[HEADER_SIZE + length];
                    System.arraycopy(header, 0, frame, 0, HEADER_SIZE);
                    in.readFully(frame, HEADER_SIZE, length);
                    if (header[0] == AxisStream.msgK_RTM) {
                        byte[] body = new byte[length];
                        System.arraycopy(frame, HEADER_SIZE, body, 0, length);
                        notify(11, body, length);
                    } else {
                        notify(10, frame, frame.length);
                    }
                }
            } catch (IOException | NumberFormatException e) {
                // A local close sets closed first, so only unexpected failures are reported.
                if (!closed) {
                    Log.d("axis", "socket [" + channel + "] " + e);
                    closed = true;
                    // The two-argument remove drops the entry only if it still maps to this
                    // connection, so a newer connect on the same channel survives.
                    connections.remove(channel, this);
                    // A null socket means the connect itself failed (op 99); otherwise an
                    // established link dropped (op 1).
                    if (socket == null) {
                        notify(99, "Fail to connect " + address + ":" + port, 0);
                    } else {
                        notify(1, null, 0);
                    }
                }
            } finally {
                shut();
            }
        }

        void notify(int op, Object obj, int length) {
            // Reads the field once so the null check and the call use the same listener; the
            // callback runs on this reader thread.
            SocketSessionListener l = listener;
            if (l != null) {
                l.OnStream(op, obj, length, channel);
            }
        }

        synchronized void write(byte[] data, int length) {
            // Data sent before the connect completes, or after close, is dropped without error.
            if (out == null || closed) {
                return;
            }
            try {
                out.write(data, 0, length);
                out.flush();
            } catch (IOException e) {
                // A failed write is only logged; the reader thread hits the dead socket and
                // reports the disconnect.
                Log.d("axis", "socket [" + channel + "] " + e);
            }
        }

        /**
         * Can be called more than once. Closing the socket unblocks readFully with an exception
         * that raises no event, because closed is already true.
         */
        synchronized void shut() {
            closed = true;
            try {
                if (socket != null) {
                    socket.close();
                }
            } catch (IOException e) {
                // already closed
            }
        }
    }

    public SocketSession() {
    }

    @Override
    public void setListener(SocketSessionListener listener) {
        this.listener = listener;
    }

    @Override
    public void close() {
        closeAll();
    }

    @Override
    public void close(int channel) {
        // Removing first means send no longer finds the connection, and its reader's own remove
        // becomes a no-op.
        Connection connection = connections.remove(channel);
        if (connection != null) {
            connection.shut();
        }
    }

    @Override
    public void closeAll() {
        for (Integer channel : new ArrayList<Integer>(connections.keySet())) {
            close(channel);
        }
    }

    @Override
    public void setStatus(int status) {
        this.status = status;
    }

    /** The asset connection: the session holds it alone, on channel 0. */
    @Override
    public boolean connect(String address, int port, String homePath, String alternatePath) {
        return connect(address, port, homePath, 0);
    }

    @Override
    public boolean connect(String address, int port, String homePath, int channel) {
        // Any earlier connection on this channel is shut before it is replaced.
        close(channel);
        status = 0;
        Connection connection = new Connection(address, port, channel);
        connections.put(channel, connection);
        // Returns at once; the outcome arrives later as op 0 or op 99.
        connection.start();
        return true;
    }

    @Override
    public boolean isConnected(int channel) {
        Connection connection = connections.get(channel);
        return connection != null && !connection.closed && connection.socket != null
                && connection.socket.isConnected();
    }

    @Override
    public void encryptInit(int channel) {
        byte[] frame = new byte[HEADER_SIZE];
        // 0x80 is msgK -128 as a signed byte; "00000" at 19..23 declares no payload.
        frame[0] = (byte) 0x80;
        System.arraycopy("AXISENCX".getBytes(StandardCharsets.US_ASCII), 0, frame, 11, 8);
        System.arraycopy("00000".getBytes(StandardCharsets.US_ASCII), 0, frame, 19, 5);
        send(frame, HEADER_SIZE, channel, true);
    }

    @Override
    public boolean send(byte[] data, int length, int channel, boolean flush) {
        Connection connection = connections.get(channel);
        if (status < 0 || connection == null || connection.closed) {
            return false;
        }
        // Copied because the caller may reuse its buffer before the writer thread runs; the single
        // writer keeps frames in call order.
        final byte[] copy = new byte[length];
        System.arraycopy(data, 0, copy, 0, length);
        writer.execute(() -> connection.write(copy, length));
        return true;
    }
}
