/*
 * Stand-in for the trading servers the app connects to: the GLB server, the TR server, the ASSET server and the AnyTime
 * push server. None of them can be had here, so this small program answers the app on this machine (127.0.0.1 by default)
 * in the framing the app's own code reads and writes:
 *  - GLB and TR (default port 15217 for both): frames with the 24-byte AxisStream header (msgK, stat, auxs, winK, unit,
 *    trxK, trxS, svcN[4], trxC[8], datL as 5 ASCII digits) and datL payload bytes.
 *    - logon: msgK -126 (MTSLOGON or the code set with loginTR) carrying the 394-byte login record (id 0-63, password
 *      64-127); the reply is msgK -126 with the 418-byte axSign, then parameter blocks 1 (primary params), 8 (session
 *      token) and 9 (message). A wrong password gets signK 3 with the reason in guide.
 *    - key exchange: msgK -128 AXISENCX carries the app's getInitKey(); the reply (msgK -128, unit 1) carries this side's
 *      getInitKey(), and both sides take getFinalKey(peer's key) as the LEA key (the app's own axis.services.lea.symm.LEA
 *      class is used for this, when the build has it). Payloads with stat & 2 are then LEA-ECB, padded to 16 bytes with
 *      the pad count in the last byte, both ways.
 *    - TRs: msgK 32, winK 30, unit = the TR key; the reply has the same trxC and unit. GLB TRs (PIIOGLBX, PIIOGLBZ,
 *      PIIOGLBY) answer this machine's address for the TR, ASSET and push servers; PIBOMVER answers the version check;
 *      the watch-list TRs (PIHO1001, PIHO1002, PIBORCNT) are computed from the request and the small data set below; JSON
 *      TRs ({"JSONurl":..,"JSONdata":{..,"data":{..}}}) get {"data":{..}} computed from the request. Others get an
 *      error (msgK -128, unit 2).
 *    - real-time: codes in a TR reply are subscribed; pushes go as msgK 64 frames whose payload is PacketHeader blocks
 *      (type, channel, flags, 3-digit length): an 'I' block of field ids "0\t23\t24\t33" once, then 'D' blocks
 *      "CODE\tA\tprice\tchange\trate".
 *  - ASSET (default 15701): msgK 40 (download) frames, trxC "AXISFILE": an empty payload asks for the list
 *    ("sub/name\tsize\tmtime\n" lines); a path asks for that file, sent in frames of at most 99999 bytes, stat 8 (more)
 *    on all but the last. Serves the files under the app's asset folder (src/main/assets).
 *  - AnyTime push (default 15801): frames 0xFE 0xFE ctrl sess cflg "  " length(5), then the 28-byte middle header (trxC
 *    PIXOPUSH, tflg, error code at 24-27) and a JSON body; registrationInGubn R, A or Q is answered with errorGubn of
 *    the same letter (Q with the stored message for searchKey).
 * Start: java -cp <classes> stub.server.TradingServer [--host=127.0.0.1] [--glb=15217] [--tr=15217] [--asset=15701]
 *   [--push=15801] [--assets=src/main/assets] [--encrypt=false] [--interval=1000]
 */
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TradingServer {

    // ---- the data set -----------------------------------------------------------------------------------------------
    static final class Stock {
        final String code, name, market;
        final long priorClose;
        long price;

        Stock(String code, String name, String market, long priorClose) {
            this.code = code;
            this.name = name;
            this.market = market;
            this.priorClose = priorClose;
            this.price = priorClose;
        }

        long ceiling() { return priorClose * 107 / 100; }
        long floor() { return priorClose * 93 / 100; }
        long change() { return price - priorClose; }
        String rate() { return String.format("%.2f", change() * 100.0 / priorClose); }
    }

    static final class Account {
        final String id, password, name;
        final Map<String, String[]> groups = new LinkedHashMap<>(); // code -> name, stock codes...

        Account(String id, String password, String name) {
            this.id = id;
            this.password = password;
            this.name = name;
        }
    }

    final Map<String, Stock> stocks = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String[]> messages = new ConcurrentHashMap<>(); // searchKey -> title, body, time

    // ---- settings ---------------------------------------------------------------------------------------------------
    String host = "127.0.0.1";
    int glbPort = 15217, trPort = 15217, assetPort = 15701, pushPort = 15801;
    File assetDir = new File("src/main/assets");
    boolean encrypt = false;
    long interval = 1000;
    String latestVersion = "02.04.11";

    private final List<ServerSocket> listeners = new ArrayList<>();
    private final List<Socket> sockets = new ArrayList<>();

    public TradingServer() {
        addStock(new Stock("AAA", "Alpha Steel Corp", "HOSE", 25400));
        addStock(new Stock("BBC", "Bay Bank Commercial", "HOSE", 31850));
        addStock(new Stock("CTR", "Central Trading", "HNX", 12300));
        addStock(new Stock("DGP", "Delta Gas Power", "HOSE", 98200));
        addStock(new Stock("EFT", "East Foods", "UPCOM", 7450));
        Account demo = new Account("demo01", "1234", "Demo User");
        demo.groups.put("01", new String[] {"Favorites", "AAA", "BBC", "DGP"});
        demo.groups.put("02", new String[] {"Small caps", "CTR", "EFT"});
        accounts.put(demo.id, demo);
        addMessage("BUY FILLED", "AAA\n100\n25400\n" + demo.id);
        addMessage("Market notice", "Trading hours 09:00-15:00");
    }

    private void addStock(Stock s) {
        stocks.put(s.code, s);
    }

    public static void main(String[] args) throws IOException {
        TradingServer server = new TradingServer();
        for (String arg : args) {
            String[] kv = arg.replaceFirst("^--", "").split("=", 2);
            String v = kv.length > 1 ? kv[1] : "true";
            switch (kv[0]) {
                case "host": server.host = v; break;
                case "glb": server.glbPort = Integer.parseInt(v); break;
                case "tr": server.trPort = Integer.parseInt(v); break;
                case "asset": server.assetPort = Integer.parseInt(v); break;
                case "push": server.pushPort = Integer.parseInt(v); break;
                case "assets": server.assetDir = new File(v); break;
                case "encrypt": server.encrypt = Boolean.parseBoolean(v); break;
                case "interval": server.interval = Long.parseLong(v); break;
                default: throw new IllegalArgumentException("unknown option " + arg);
            }
        }
        server.start();
        System.out.println("trading server stand-in on " + server.host + ": GLB " + server.glbPort + ", TR " + server.trPort
                + ", ASSET " + server.assetPort + ", push " + server.pushPort);
    }

    /** Binds every port (GLB and TR share one listener when their ports are equal) and serves in daemon threads. */
    public void start() throws IOException {
        listen(glbPort, AxisConnection::new);
        if (trPort != glbPort) listen(trPort, AxisConnection::new);
        listen(assetPort, AxisConnection::new);
        listen(pushPort, AnyTimeConnection::new);
    }

    public void stop() {
        synchronized (listeners) {
            for (ServerSocket s : listeners) close(s);
            for (Socket s : sockets) close(s);
        }
    }

    interface Handler {
        Runnable open(TradingServer server, Socket socket) throws IOException;
    }

    private void listen(int port, Handler handler) throws IOException {
        ServerSocket listener = new ServerSocket(port, 50, InetAddress.getByName(host));
        synchronized (listeners) {
            listeners.add(listener);
        }
        daemon(() -> {
            while (!listener.isClosed()) {
                try {
                    Socket socket = listener.accept();
                    synchronized (listeners) {
                        sockets.add(socket);
                    }
                    daemon(handler.open(this, socket));
                } catch (IOException e) {
                    return;
                }
            }
        });
    }

    static void daemon(Runnable r) {
        Thread t = new Thread(r, "trading-server");
        t.setDaemon(true);
        t.start();
    }

    static void close(java.io.Closeable c) {
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }

    // ---- fixed-width helpers ----------------------------------------------------------------------------------------
    static String left(String s, int width) {
        if (s.length() >= width) return s.substring(0, width);
        StringBuilder b = new StringBuilder(s);
        while (b.length() < width) b.append(' ');
        return b.toString();
    }

    static String right(Object o, int width) {
        String s = String.valueOf(o);
        if (s.length() >= width) return s.substring(s.length() - width);
        StringBuilder b = new StringBuilder();
        while (b.length() + s.length() < width) b.append(' ');
        return b.append(s).toString();
    }

    static String digits(long v, int width) {
        return String.format("%0" + width + "d", v);
    }

    static String text(byte[] data, int off, int len) {
        if (off >= data.length) return "";
        len = Math.min(len, data.length - off);
        String s = new String(data, off, len, StandardCharsets.ISO_8859_1);
        int nul = s.indexOf('\0');
        return (nul >= 0 ? s.substring(0, nul) : s).trim();
    }

    static byte[] ascii(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }

    // ---- the app's LEA and compression, reached by name so this program stands alone --------------------------------
    /** One side of the LEA key exchange and the ECB ciphers that follow it, through the app's LEA.ECB. */
    static final class Lea {
        private final Object enc, dec;
        final byte[] publicKey;

        Lea(byte[] peerKey) throws ReflectiveOperationException {
            Class<?> ecb = Class.forName("axis.services.lea.symm.LEA$ECB");
            Class<?> modeClass = Class.forName("axis.services.lea.BlockCipher$Mode");
            enc = ecb.getDeclaredConstructor().newInstance();
            dec = ecb.getDeclaredConstructor().newInstance();
            publicKey = (byte[]) ecb.getMethod("getInitKey").invoke(enc);
            byte[] key = (byte[]) ecb.getMethod("getFinalKey", byte[].class).invoke(enc, (Object) peerKey);
            Method init = ecb.getMethod("init", modeClass, byte[].class);
            init.invoke(enc, modeClass.getEnumConstants()[0], key);
            init.invoke(dec, modeClass.getEnumConstants()[1], key);
        }

        byte[] encrypt(byte[] plain) throws ReflectiveOperationException {
            int pad = plain.length % 16 == 0 ? 0 : 16 - plain.length % 16;
            byte[] padded = java.util.Arrays.copyOf(plain, plain.length + pad);
            if (pad > 0) padded[padded.length - 1] = (byte) pad;
            return (byte[]) enc.getClass().getMethod("update", byte[].class).invoke(enc, (Object) padded);
        }

        byte[] decrypt(byte[] data) throws ReflectiveOperationException {
            byte[] plain = (byte[]) dec.getClass().getMethod("update", byte[].class).invoke(dec, (Object) data);
            int pad = plain.length > 0 ? plain[plain.length - 1] : 0;
            return pad > 0 && pad < 16 ? java.util.Arrays.copyOf(plain, plain.length - pad) : plain;
        }
    }

    static byte[] decompress(byte[] data) throws ReflectiveOperationException {
        Class<?> c = Class.forName("axis.session.socket.axCompress");
        Object compress = c.getMethod("getInstance").invoke(null);
        byte[] out = new byte[64 * 1024];
        int n = (Integer) c.getMethod("axDecompress", byte[].class, int.class, byte[].class, int.class)
                .invoke(compress, data, data.length, out, out.length);
        return java.util.Arrays.copyOf(out, Math.max(n, 0));
    }

    // ---- GLB, TR and ASSET: AxisStream frames -----------------------------------------------------------------------
    static final byte MSGK_AXIS = 32, MSGK_RTM = 64, MSGK_DNF = 40, MSGK_RTMA = 95;
    static final byte MSGK_SIGN = (byte) 0x82, MSGK_XCA = (byte) 0x81, MSGK_ENC = (byte) 0x80;
    static final byte STAT_ENC = 0x02, STAT_CON = 0x08;
    static final int MAX_DATL = 99999;

    final class AxisConnection implements Runnable {
        private final Socket socket;
        private final DataInputStream in;
        private final OutputStream out;
        private Lea lea;
        private Account account;
        private final Map<String, Boolean> subscribed = new LinkedHashMap<>();
        private boolean formatSent;

        AxisConnection(TradingServer server, Socket socket) throws IOException {
            this.socket = socket;
            this.in = new DataInputStream(socket.getInputStream());
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            daemon(this::pushLoop);
            try {
                byte[] header = new byte[24];
                while (true) {
                    in.readFully(header);
                    int datL = Integer.parseInt(new String(header, 19, 5, StandardCharsets.ISO_8859_1).trim());
                    byte[] payload = new byte[datL];
                    in.readFully(payload);
                    if ((header[1] & STAT_ENC) != 0) {
                        if (lea == null) {
                            error(header, "encrypted data before the key exchange");
                            continue;
                        }
                        payload = lea.decrypt(payload);
                    }
                    onFrame(header, payload);
                }
            } catch (IOException | ReflectiveOperationException | RuntimeException e) {
                close(socket);
            }
        }

        private void onFrame(byte[] header, byte[] payload) throws IOException, ReflectiveOperationException {
            byte msgK = header[0];
            String trx = text(header, 11, 8);
            if (msgK == MSGK_SIGN) {
                logon(header, payload);
            } else if (msgK == MSGK_ENC) {
                try {
                    lea = new Lea(payload);
                } catch (ReflectiveOperationException e) {
                    error(header, "LEA is not available");
                    return;
                }
                send(MSGK_ENC, (byte) 0, (byte) 0, (byte) 1, "AXISENCX", lea.publicKey, false);
            } else if (msgK == MSGK_XCA) {
                error(header, "certificate sign-on is not served");
            } else if (msgK == MSGK_DNF) {
                download(header, payload);
            } else if (msgK == MSGK_AXIS && header[3] == 30) {
                transaction(header, trx, payload);
            } else if (msgK != MSGK_RTMA) {
                error(header, "unknown frame " + msgK);
            }
        }

        /** Sends one frame; the payload is LEA-encrypted when asked and the key exchange is done. */
        synchronized void send(byte msgK, byte stat, byte winK, byte unit, String trx, byte[] payload, boolean enc)
                throws IOException {
            if (enc && lea != null) {
                try {
                    payload = lea.encrypt(payload);
                    stat |= STAT_ENC;
                } catch (ReflectiveOperationException e) {
                    throw new IOException(e);
                }
            }
            byte[] frame = new byte[24 + payload.length];
            frame[0] = msgK;
            frame[1] = stat;
            frame[3] = winK;
            frame[4] = unit;
            byte[] code = ascii(trx);
            System.arraycopy(code, 0, frame, 11, Math.min(8, code.length));
            System.arraycopy(ascii(digits(payload.length, 5)), 0, frame, 19, 5);
            System.arraycopy(payload, 0, frame, 24, payload.length);
            out.write(frame);
            out.flush();
        }

        private void error(byte[] header, String message) throws IOException {
            send(MSGK_ENC, (byte) 0, (byte) 0, (byte) 2, text(header, 11, 8), ascii(message), false);
        }

        // -- logon: the 394-byte login record in, the 418-byte axSign and parameter blocks out
        private void logon(byte[] header, byte[] payload) throws IOException {
            String id = text(payload, 0, 64);
            String password = text(payload, 64, 64);
            Account a = accounts.get(id);
            byte[] sign = new byte[418];
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            if (a == null || !a.password.equals(password)) {
                sign[0] = 3; // signER
                put(sign, 82, 70, a == null ? "Unknown user " + id : "Wrong password for " + id);
                reply.write(sign, 0, sign.length);
            } else {
                account = a;
                sign[0] = 1; // signON
                sign[19] = (byte) (encrypt ? 0x01 : 0x00); // flagENC asks for the key exchange
                put(sign, 29, 12, digits(Math.abs(a.id.hashCode()) % 1000000000000L, 12));
                put(sign, 41, 20, a.name);
                put(sign, 73, 3, "600"); // session timeout, seconds
                put(sign, 82, 70, "Welcome " + a.name);
                put(sign, 162, 64, a.id);
                // infox: the tab-separated common info, in axLogin's order (member id, client no, IPs, channel, ...)
                byte[] infox = ascii(a.id + "\t" + digits(Math.abs(a.name.hashCode()) % 100000000, 8) + "\t" + host
                        + "\t" + host + "\t20\tANDROID");
                System.arraycopy(infox, 0, sign, 226, Math.min(192, infox.length));
                reply.write(sign, 0, sign.length);
                reply.write(1);
                reply.write(2);
                writeEntry(reply, "memberId\t" + a.id);
                writeEntry(reply, "memberName\t" + a.name);
                String token = Long.toHexString(System.nanoTime());
                reply.write(8);
                reply.write(token.length());
                reply.write(ascii(token), 0, token.length());
                String message = "Logged on " + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
                reply.write(9);
                reply.write(message.length());
                reply.write(ascii(message), 0, message.length());
            }
            send(MSGK_SIGN, (byte) 0, (byte) 0, (byte) 0, text(header, 11, 8), reply.toByteArray(),
                    (header[1] & STAT_ENC) != 0);
        }

        private void put(byte[] dst, int off, int len, String s) {
            byte[] b = ascii(left(s, len));
            System.arraycopy(b, 0, dst, off, len);
        }

        private void writeEntry(ByteArrayOutputStream b, String entry) {
            byte[] e = ascii(entry);
            b.write(e, 0, e.length);
            b.write(0);
        }

        // -- TRs
        private void transaction(byte[] header, String trx, byte[] payload) throws IOException {
            String request = new String(payload, StandardCharsets.UTF_8);
            String reply;
            List<String> codes = new ArrayList<>();
            if (trx.startsWith("PIIOGLB")) {
                reply = left(host, 15) + digits(trPort, 5) + left(host, 15) + digits(assetPort, 5) + left(host, 15)
                        + digits(pushPort, 5);
            } else if (trx.equals("PIBOMVER")) {
                String version = text(payload, 0, 10);
                reply = left(latestVersion, 10) + (version.compareTo(latestVersion) < 0 ? "1" : "0") + assetStamp();
            } else if (trx.equals("PIHO1001")) {
                reply = groupList(text(payload, 0, 16));
            } else if (trx.equals("PIHO1002")) {
                reply = stockList(text(payload, 0, 16), text(payload, 16, 2), codes);
            } else if (trx.equals("PIBORCNT")) {
                List<String> asked = new ArrayList<>();
                for (int i = 0; i + 12 <= payload.length; i += 12) asked.add(text(payload, i, 12));
                reply = recentList(asked, codes);
            } else if (request.trim().startsWith("{")) {
                reply = json(trx, request);
            } else {
                error(header, "TR " + trx + " is not served");
                return;
            }
            send(MSGK_AXIS, (byte) 0, (byte) 30, header[4], trx, ascii(reply), (header[1] & STAT_ENC) != 0);
            if (!codes.isEmpty()) {
                synchronized (subscribed) {
                    for (String c : codes) subscribed.put(c, Boolean.TRUE);
                }
                push(codes);
            }
        }

        private String groupList(String userId) {
            Account a = accounts.get(userId);
            if (a == null) return "0";
            StringBuilder b = new StringBuilder("1").append(digits(a.groups.size(), 4));
            for (Map.Entry<String, String[]> g : a.groups.entrySet())
                b.append(g.getKey()).append(digits(g.getValue().length - 1, 4)).append(left(g.getValue()[0], 15));
            return b.toString();
        }

        private String stockList(String userId, String group, List<String> codes) {
            Account a = accounts.get(userId);
            String[] g = a == null ? null : a.groups.get(group);
            StringBuilder records = new StringBuilder();
            for (int i = 1; g != null && i < g.length; i++) {
                Stock s = stocks.get(g[i]);
                codes.add(s.code);
                records.append(left(s.code, 12)).append(left(s.code, 12)).append(left(s.name, 32))
                        .append(right(s.price, 9)).append(right(s.change(), 7)).append(right(s.rate(), 7))
                        .append(right(s.ceiling(), 9)).append(right(s.floor(), 9)).append(right(s.priorClose, 9))
                        .append(right(s.price - 50, 9)).append(right(1000, 9)).append(right(s.price, 9))
                        .append(right(100, 9)).append(right(s.change(), 9)).append(right(s.rate(), 9))
                        .append(right(10000, 9)).append(left(s.market, 9)).append(left("", 79));
            }
            return digits(codes.size(), 4) + records;
        }

        private String recentList(List<String> asked, List<String> codes) {
            StringBuilder records = new StringBuilder();
            for (String code : asked) {
                Stock s = stocks.get(code);
                if (s == null) continue;
                codes.add(s.code);
                records.append(left(s.code, 12)).append(left(s.code, 12)).append(left(s.name, 32))
                        .append(right(s.price, 9)).append(right(s.change(), 7)).append(right(s.rate(), 7))
                        .append(left(s.market, 9));
            }
            return digits(codes.size(), 4) + records;
        }

        /** {"data":{...}}: the request's data, the caller's ids, and each stock named in it with its price. */
        private String json(String trx, String request) {
            StringBuilder b = new StringBuilder("{\"data\":{\"mvResult_2\":\"SUCCESS\"");
            field(b, "trName", trx);
            field(b, "JSONurl", jsonValue(request, "JSONurl"));
            field(b, "memberId", account != null ? account.id : jsonValue(request, "memberId"));
            Matcher data = Pattern.compile("\"data\"\\s*:\\s*\\{([^}]*)\\}").matcher(request);
            if (data.find()) {
                Matcher pair = Pattern.compile("\"([^\"]+)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(data.group(1));
                while (pair.find()) {
                    String key = pair.group(1), value = pair.group(2);
                    if (key.equals("mvResult_2") || key.equals("memberId")) continue;
                    field(b, key, value);
                    Stock s = stocks.get(value.trim());
                    if (s != null) {
                        field(b, key + "_name", s.name);
                        field(b, key + "_price", String.valueOf(s.price));
                        field(b, key + "_change", String.valueOf(s.change()));
                        field(b, key + "_rate", s.rate());
                    }
                }
            }
            return b.append("}}").toString();
        }

        // -- real-time pushes: PacketHeader blocks in msgK 64 frames
        private void push(List<String> codes) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            if (!formatSent) {
                block(b, 'I', "0\t23\t24\t33");
                formatSent = true;
            }
            for (String code : codes) {
                Stock s = stocks.get(code);
                synchronized (s) {
                    block(b, 'D', s.code + "\tA\t" + s.price + "\t" + s.change() + "\t" + s.rate());
                }
            }
            send(MSGK_RTM, (byte) 0, (byte) 0, (byte) 0, "", b.toByteArray(), false);
        }

        private void block(ByteArrayOutputStream b, char type, String body) {
            byte[] data = ascii(body);
            b.write(type);
            b.write(0); // channel: 0x10 would ask for a list
            b.write(1); // flags: the format id the 'D' blocks refer to
            b.write(ascii(digits(data.length, 3)), 0, 3);
            b.write(data, 0, data.length);
        }

        private void pushLoop() {
            long tick = 0;
            while (!socket.isClosed()) {
                try {
                    Thread.sleep(interval);
                    List<String> codes;
                    synchronized (subscribed) {
                        codes = new ArrayList<>(subscribed.keySet());
                    }
                    if (codes.isEmpty()) continue;
                    tick++;
                    for (String code : codes) {
                        Stock s = stocks.get(code);
                        synchronized (s) {
                            // moves by one tick up or down, kept inside the day's floor and ceiling
                            long step = s.priorClose / 1000 * (((tick + code.hashCode()) % 3) - 1);
                            s.price = Math.max(s.floor(), Math.min(s.ceiling(), s.price + step));
                        }
                    }
                    push(codes);
                } catch (InterruptedException | IOException e) {
                    return;
                }
            }
        }

        // -- ASSET download
        private void download(byte[] header, byte[] payload) throws IOException {
            String path = text(payload, 0, payload.length);
            if (path.isEmpty()) {
                StringBuilder list = new StringBuilder();
                for (File f : assetFiles()) {
                    list.append(relative(f)).append('\t').append(f.length()).append('\t')
                            .append(new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(f.lastModified())))
                            .append('\n');
                }
                sendChunks(header, ascii(list.toString()));
                return;
            }
            File f = new File(assetDir, path);
            if (path.contains("..") || !f.isFile()) {
                error(header, "no file " + path);
                return;
            }
            sendChunks(header, Files.readAllBytes(f.toPath()));
        }

        private void sendChunks(byte[] header, byte[] data) throws IOException {
            int off = 0;
            do {
                int n = Math.min(MAX_DATL, data.length - off);
                byte[] chunk = java.util.Arrays.copyOfRange(data, off, off + n);
                off += n;
                send(MSGK_DNF, off < data.length ? STAT_CON : 0, (byte) 0, header[4], "AXISFILE", chunk, false);
            } while (off < data.length);
        }
    }

    List<File> assetFiles() {
        List<File> files = new ArrayList<>();
        collect(assetDir, files);
        return files;
    }

    private static void collect(File dir, List<File> files) {
        File[] children = dir.listFiles();
        if (children == null) return;
        java.util.Arrays.sort(children);
        for (File f : children) {
            if (f.isDirectory()) collect(f, files);
            else files.add(f);
        }
    }

    String relative(File f) {
        return assetDir.toPath().relativize(f.toPath()).toString().replace(File.separatorChar, '/');
    }

    /** The newest asset's time, yyyyMMddHHmmss: the app compares it to know whether to download again. */
    String assetStamp() {
        long newest = 0;
        for (File f : assetFiles()) newest = Math.max(newest, f.lastModified());
        return new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(newest));
    }

    static void field(StringBuilder b, String key, String value) {
        b.append(",\"").append(key).append("\":\"").append(value.replace("\\", "\\\\").replace("\"", "\\\"")
                .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t")).append('"');
    }

    static String jsonValue(String json, String key) {
        Matcher m = Pattern.compile("\"" + Pattern.quote(key) + "\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"").matcher(json);
        return m.find() ? m.group(1).replace("\\\"", "\"").replace("\\\\", "\\") : "";
    }

    // ---- AnyTime push server: FmHeader, middle header, JSON ---------------------------------------------------------
    static final int SIZE_FMHEADER = 12, SIZE_MIHEADER = 28;

    final class AnyTimeConnection implements Runnable {
        private final Socket socket;
        private final DataInputStream in;
        private final OutputStream out;
        private ByteArrayOutputStream pending = new ByteArrayOutputStream();

        AnyTimeConnection(TradingServer server, Socket socket) throws IOException {
            this.socket = socket;
            this.in = new DataInputStream(socket.getInputStream());
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try {
                byte[] header = new byte[SIZE_FMHEADER];
                while (true) {
                    in.readFully(header);
                    if (header[0] != (byte) 0xFE || header[1] != (byte) 0xFE) throw new IOException("no frame start");
                    String length = new String(header, 7, 5, StandardCharsets.ISO_8859_1).trim();
                    byte[] body = new byte[length.isEmpty() ? 0 : Integer.parseInt(length)];
                    in.readFully(body);
                    pending.write(body, 0, body.length);
                    if ((header[4] & 0x02) != 0) continue; // CFLG_Con: more frames of this message follow
                    byte[] message = pending.toByteArray();
                    pending = new ByteArrayOutputStream();
                    if ((header[4] & 0x01) != 0) message = decompress(message);
                    onMessage(header[3], message);
                }
            } catch (IOException | ReflectiveOperationException | RuntimeException e) {
                close(socket);
            }
        }

        private void onMessage(byte sess, byte[] message) throws IOException {
            if (message.length < SIZE_MIHEADER) {
                reply(sess, "PIXOPUSH", "9001", "{}");
                return;
            }
            String trx = text(message, 0, 8);
            String json = new String(message, SIZE_MIHEADER, message.length - SIZE_MIHEADER, StandardCharsets.UTF_8);
            String gubn = jsonValue(json, "registrationInGubn");
            StringBuilder b = new StringBuilder("{\"errorGubn\":\"");
            switch (gubn) {
                case "R":
                case "A":
                    b.append(gubn).append('"');
                    field(b, "userID", jsonValue(json, "userID"));
                    field(b, "receive", jsonValue(json, "receive"));
                    if (gubn.equals("R")) field(b, "registrationID", jsonValue(json, "registrationID"));
                    break;
                case "Q": {
                    String key = jsonValue(json, "searchKey");
                    String[] m = messages.get(key);
                    if (m == null) {
                        b.append("E\"");
                        field(b, "searchKey", key);
                        break;
                    }
                    b.append("Q\"");
                    field(b, "searchKey", key);
                    field(b, "title", m[0]);
                    field(b, "PushData", m[1]);
                    field(b, "rcvTime", m[2]);
                    field(b, "msgKind", "1");
                    break;
                }
                default:
                    b.append("E\"");
            }
            reply(sess, trx, "0000", b.append('}').toString());
        }

        private void reply(byte sess, String trx, String errorCode, String json) throws IOException {
            byte[] body = ascii(json);
            byte[] middle = new byte[SIZE_MIHEADER + body.length];
            java.util.Arrays.fill(middle, 0, SIZE_MIHEADER, (byte) ' ');
            byte[] code = ascii(trx);
            java.util.Arrays.fill(middle, 0, 8, (byte) 0);
            System.arraycopy(code, 0, middle, 0, Math.min(8, code.length));
            middle[8] = 32; // TFLG_NONE
            System.arraycopy(ascii(errorCode), 0, middle, 24, 4);
            System.arraycopy(body, 0, middle, SIZE_MIHEADER, body.length);
            byte[] frame = new byte[SIZE_FMHEADER + middle.length];
            frame[0] = (byte) 0xFE;
            frame[1] = (byte) 0xFE;
            frame[2] = 0x01; // CTRL_Msg
            frame[3] = sess;
            frame[4] = 0x00;
            frame[5] = ' ';
            frame[6] = ' ';
            System.arraycopy(ascii(digits(middle.length, 5)), 0, frame, 7, 5);
            System.arraycopy(middle, 0, frame, SIZE_FMHEADER, middle.length);
            synchronized (out) {
                out.write(frame);
                out.flush();
            }
        }
    }

    /** Stores a message for AnyTime queries (searchKey is its number, 10 digits). */
    private void addMessage(String title, String body) {
        String key = digits(messages.size() + 1, 10);
        messages.put(key, new String[] {title, body, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())});
    }
}
