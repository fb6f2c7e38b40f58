/*
 * Stand-in for the certificate relay (ICRP) server that KSICRProtocol reaches (host and port are
 * the caller's setting; this one listens on the loopback address). It keeps, per client index, the
 * encrypted envelope an exporter sent (S1, or S2 with request info, packet type and signer in
 * front) for an importer that registered first (R1), and hands it over once (R2: SC201, or SC203
 * when the packet type says the KM pair is inside). It never sees the key. Packets as in
 * com.selvetra.icrp.ProtocolBase.
 * Run: java icrpserver.IcrpServer PORT
 */
package icrpserver;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class IcrpServer extends Thread {
    private final ServerSocket server;
    /** Registered client indexes and the envelope exported for each (null until then). */
    private final Map<String, byte[]> envelopes = new HashMap<String, byte[]>();
    private final Map<String, Boolean> withKm = new HashMap<String, Boolean>();

    public IcrpServer(int port) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        setDaemon(true);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                serve(new DataInputStream(socket.getInputStream()), socket.getOutputStream());
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private void serve(DataInputStream in, OutputStream out) throws IOException {
        byte[] header = new byte[44];
        in.readFully(header);
        String type = new String(header, 0, 2, StandardCharsets.US_ASCII);
        String index = new String(header, 2, 32, StandardCharsets.US_ASCII);
        byte[] body = new byte[Integer.parseInt(new String(header, 34, 10, StandardCharsets.US_ASCII).trim())];
        in.readFully(body);
        if (type.equals("R1")) {
            envelopes.put(index, null);
            reply(out, type, index, "SC100", "Waiting for export", new byte[0]);
        } else if ((type.equals("S1") || type.equals("S2")) && envelopes.containsKey(index)) {
            boolean km = false;
            int start = 0;
            if (type.equals("S2")) {
                ByteBuffer buffer = ByteBuffer.wrap(body);
                for (int item = 0; item < 3; item++) {
                    int length = buffer.getInt();
                    if (item == 1)
                        km = (buffer.get(buffer.position()) & 1) != 0;
                    buffer.position(buffer.position() + length);
                }
                start = buffer.position();
            }
            envelopes.put(index, Arrays.copyOfRange(body, start, body.length));
            withKm.put(index, km);
            reply(out, type, index, "SC200", "Exported", new byte[0]);
        } else if (type.equals("R2") && envelopes.get(index) != null) {
            byte[] envelope = envelopes.remove(index);
            reply(out, type, index, withKm.remove(index) ? "SC203" : "SC201", "Imported", envelope);
        } else {
            reply(out, type, index, "NL100", "No matching request", new byte[0]);
        }
    }

    private static void reply(OutputStream out, String type, String index, String code, String message, byte[] payload)
            throws IOException {
        byte[] text = message.getBytes(StandardCharsets.UTF_8);
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(String.format(Locale.US, "%s%04d", code, text.length).getBytes(StandardCharsets.US_ASCII));
        body.write(text);
        body.write(payload);
        out.write(String.format(Locale.US, "%-2s%-32s%10d", type, index, body.size()).getBytes(StandardCharsets.US_ASCII));
        body.writeTo(out);
        out.flush();
    }

    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws IOException {
        new IcrpServer(Integer.parseInt(args[0])).run();
    }
}
