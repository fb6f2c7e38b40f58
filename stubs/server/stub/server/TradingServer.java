/*
 * Stand-in for the trading servers the app connects to: the GLB server, the TR server, the ASSET server and the AnyTime
 * push server. None of them can be had here, so this small program answers the app on this machine (127.0.0.1 by default)
 * in the framing the app's own code reads and writes:
 *  - GLB and TR (default port 15217 for both): frames with the 24-byte AxisStream header (msgK, stat, auxs, winK, unit,
 *    trxK, trxS, svcN[4], trxC[8], datL as 5 ASCII digits) and datL payload bytes.
 *    - logon: msgK -126 (MTSLOGON or the code set with loginTR) carrying the 394-byte login record (id 0-63, password
 *      64-127); the reply is msgK -126 with the 418-byte axSign, then parameter blocks 1 (primary params), 8 (session
 *      token) and 9 (message). A wrong password gets signK 3 with the reason in guide. The sign carries the user id and
 *      infox the common info at axLogin's positions. An account with a certificate (cert01) gets flagCA and its DN in
 *      block 9, and signs on with AXISENCA (msgK -127): the signature is checked with the certificate's public key.
 *    - key exchange (msgK -128, AXISENCX): an empty frame asks this side to open with its key (getInitKey()); a frame
 *      with the app's getInitKey() is answered with this side's key, and each side keys LEA with getFinalKey(the
 *      other's key) (with the app's own axis.services.lea.symm.LEA.ECB; replies are msgK -128, unit 1). Payloads
 *      with stat & 2 are then LEA-ECB, padded to 16 bytes with the pad count in the last byte, both ways.
 *    - TRs: msgK 32, winK 30, unit = the TR key; the reply has the same trxC and unit.
 *      GLB TRs (PIIOGLBX, PIIOGLBZ, PIIOGLBY) answer this machine's address: TR host(15) port(5), ASSET host(15)
 *      port(5), push host(15) port(5). PIBOMVER (the request starts with the app's version, 10 wide) answers the latest
 *      version(10), "1" when the app's is older else "0", and the newest asset's time (yyyyMMddHHmmss).
 *      The custom controls' TRs are computed from the request and the small data set below: lists and rankings
 *      (PIHO1001, PIHO1002, PIBORCNT, PIBOTOPV, HOTSTRNK, HOTSECIF, HOTSECGL), charts (PIBOG001, PIBOG002, PIBOMTST,
 *      PIBOHSTD oldest first, PIBOFLDI, GLOBMTSW, GLOBDIDX), notices (OT4017V4), the deposit QR (BANKBIDV: bank 8, account
 *      12; a PNG of "BANK|ACCOUNT"), the media links (MEDIALNK: image, report PDF, chart page, playlist page and video id on
 *      this stand-in's https web server, started on the first ask) and the market depth (its name comes from the form;
 *      asked with just a 12-wide code; 3 levels, prices sign-coded; its 'H' pushes follow); derivatives COMET (PIBOCOMT)
 *      and EasyCash (PIBOCAUD, OTP or matrix card). JSON TRs ({"JSONurl":..,"JSONdata":{..,"data":{..}}}) get
 *      {"data":{..}} with the request's data and each stock named in it; /stock/list gets the stocks of a market as
 *      the array "stocks"; /stock/info adds the stock's recent closes as the array "history" (an unknown code gets an
 *      error). Others get an error (msgK -128, unit 2).
 *    - real-time: codes in a TR reply are subscribed; pushes go as msgK 64 frames whose payload is PacketHeader blocks
 *      (type, channel, flags, 3-digit length): an 'I' block of field ids "0\t23\t24\t33" once, then 'D' blocks
 *      "CODE\tA\tprice\tchange\trate", the price with its sign code as the tile TRs and /stock/list give it (depthSigned), a
 *      rise's change and rate with '+'.
 *  - ASSET (default 15701): msgK 40 (download) frames, trxC "AXISFILE": an empty payload asks for the list
 *    ("sub/name\tsize\tmtime\n" lines); a path asks for that file, sent in frames of at most 99999 bytes, stat 8 (more)
 *    on all but the last. Serves the files under the app's asset folder (src/main/assets).
 *  - AnyTime push (default 15801): frames 0xFE 0xFE ctrl sess cflg "  " length(5), then the 28-byte middle header (trxC
 *    PIXOPUSH, tflg, error code at 24-27) and a JSON body; registrationInGubn R, A or Q is answered with errorGubn of
 *    the same letter (Q with the stored message for searchKey). With --anytime=N, a connection that registered (R) gets
 *    every N seconds the notice of a new message (errorGubn N, msgSkey, title, body), as a push service sends it.
 * Start: java -cp <classes> stub.server.TradingServer [--host=127.0.0.1] [--glb=15217] [--tr=15217] [--asset=15701]
 *   [--push=15801] [--assets=src/main/assets] [--encrypt=true] [--interval=1000] [--anytime=0]
 *   (--encrypt=false: the logon asks for no key exchange)
 */
package stub.server;

import axis.services.lea.BlockCipher;
import axis.services.lea.symm.LEA;
import axis.session.socket.axCompress;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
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
        final String code, name, market, sector;
        final long priorClose, weight;
        long price;
        /** The session's highest and lowest price so far (the price itself at the start): every move feeds them. */
        long high, low;

        Stock(String code, String name, String market, String sector, long priorClose, long weight) {
            this.code = code;
            this.name = name;
            this.market = market;
            this.sector = sector;
            this.priorClose = priorClose;
            this.weight = weight;
            this.price = this.high = this.low = priorClose;
        }

        long ceiling() { return priorClose * 107 / 100; }
        long floor() { return priorClose * 93 / 100; }
        long change() { return price - priorClose; }
        String rate() { return String.format("%.2f", change() * 100.0 / priorClose); }
        /** The change and the rate as the tiles read them: a rise with its '+' (a fall has its '-'). */
        String signedChange() { return (change() > 0 ? "+" : "") + change(); }
        String signedRate() { return (change() > 0 ? "+" : "") + rate(); }

        /** Moves the price by ticks (a thousandth of the prior close each, down when negative), inside the day's floor and ceiling. */
        synchronized void move(long ticks) {
            price = Math.max(floor(), Math.min(ceiling(), price + priorClose / 1000 * ticks));
            high = Math.max(high, price);
            low = Math.min(low, price);
        }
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
    final Map<String, String> sectors = new LinkedHashMap<>();
    final Map<String, Account> accounts = new LinkedHashMap<>();
    final Map<String, String[]> messages = new ConcurrentHashMap<>(); // searchKey -> title, body, time

    // ---- settings ---------------------------------------------------------------------------------------------------
    String host = "127.0.0.1";
    int glbPort = 15217, trPort = 15217, assetPort = 15701, pushPort = 15801;
    File assetDir = new File("src/main/assets");
    boolean encrypt = true;
    long interval = 1000;
    String latestVersion = "02.04.11";

    private final List<ServerSocket> listeners = new ArrayList<>();
    private final List<Socket> sockets = new ArrayList<>();

    public TradingServer() {
        addStock(new Stock("AAA", "Alpha Steel Corp", "HOSE", "STEE", 25400, 120));
        addStock(new Stock("BBC", "Bay Bank Commercial", "HOSE", "BANK", 31850, 340));
        addStock(new Stock("CTR", "Central Trading", "HNX", "TRAD", 12300, 45));
        addStock(new Stock("DGP", "Delta Gas Power", "HOSE", "ENER", 98200, 410));
        addStock(new Stock("EFT", "East Foods", "UPCOM", "FOOD", 7450, 20));
        addStock(new Stock("FBK", "First Bank", "HNX", "BANK", 18900, 150));
        addStock(new Stock("VCG", "Valley Construction Group", "HNX", "CONS", 23500, 90));
        sectors.put("STEE", "Steel");
        sectors.put("BANK", "Banking");
        sectors.put("TRAD", "Trading");
        sectors.put("ENER", "Energy");
        sectors.put("FOOD", "Food");
        sectors.put("CONS", "Construction");
        Account demo = new Account("demo01", "1234", "Demo User");
        demo.groups.put("01", new String[] {"Favorites", "AAA", "BBC", "DGP"});
        demo.groups.put("02", new String[] {"Small caps", "CTR", "EFT"});
        accounts.put(demo.id, demo);
        accounts.put("new01", new Account("new01", "1234", "New User")); // no watch groups
        addServiceAccounts();
        addMessage("BUY FILLED", "AAA\n100\n25400\n" + demo.id);
        addMessage("Market notice", "Trading hours 09:00-15:00");
    }

    private void addStock(Stock s) {
        stocks.put(s.code, s);
    }

    /**
     * Moves the stock's price by ticks (a thousandth of its prior close each, down when negative), inside its floor and
     * ceiling as the pushes move it, so that a run can start with a stock fallen or risen.
     */
    public void move(String code, long ticks) {
        stocks.get(code).move(ticks);
    }

    public static void main(String[] args) throws IOException, InterruptedException {
        TradingServer server = start(args);
        System.out.println("trading server stand-in on " + server.host + ": GLB " + server.glbPort + ", TR " + server.trPort
                + ", ASSET " + server.assetPort + ", push " + server.pushPort);
        Thread.currentThread().join(); // serves until the process is stopped
    }

    /** Starts a server with the options of main (--name=value) and returns it, for stop(). */
    public static TradingServer start(String... args) throws IOException {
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
                case "anytime": server.anytime = Long.parseLong(v); break;
                default: throw new IllegalArgumentException("unknown option " + arg);
            }
        }
        server.start();
        return server;
    }

    /** Binds every port (GLB and TR share one listener when their ports are equal) and serves in daemon threads. */
    private void start() throws IOException {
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
        serve(new ServerSocket(port, 50, InetAddress.getByName(host)), handler);
    }

    /** Accepts connections on listener, each served by handler on a thread of its own, until stop(). */
    private void serve(ServerSocket listener, Handler handler) {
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

    // ---- the app's LEA and compression ------------------------------------------------------------------------------
    /** One side of the LEA key exchange and the ECB ciphers that follow it, with the app's own LEA.ECB. */
    static final class Lea {
        private final LEA.ECB enc = new LEA.ECB(), dec = new LEA.ECB();
        final byte[] publicKey = enc.getInitKey();
        boolean agreed;

        /** Keys both ciphers with getFinalKey(the peer's key); false when the peer's key is no good. */
        boolean agree(byte[] peerKey) {
            byte[] key = enc.getFinalKey(peerKey);
            if (key == null) return false;
            enc.init(BlockCipher.Mode.ENCRYPT, key);
            dec.init(BlockCipher.Mode.DECRYPT, key);
            agreed = true;
            return true;
        }

        byte[] encrypt(byte[] plain) {
            int pad = plain.length % 16 == 0 ? 0 : 16 - plain.length % 16;
            byte[] padded = java.util.Arrays.copyOf(plain, plain.length + pad);
            if (pad > 0) padded[padded.length - 1] = (byte) pad;
            return enc.update(padded);
        }

        byte[] decrypt(byte[] data) {
            byte[] plain = dec.update(data);
            int pad = plain.length > 0 ? plain[plain.length - 1] : 0;
            return pad > 0 && pad < 16 ? java.util.Arrays.copyOf(plain, plain.length - pad) : plain;
        }
    }

    static byte[] decompress(byte[] data) {
        byte[] out = new byte[64 * 1024];
        int n = axCompress.getInstance().axDecompress(data, data.length, out, out.length);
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
        private Lea lea, exchange;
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
            } catch (IOException | RuntimeException e) {
                close(socket);
            }
        }

        private void onFrame(byte[] header, byte[] payload) throws IOException {
            byte msgK = header[0];
            String trx = text(header, 11, 8);
            if (msgK == MSGK_SIGN) {
                logon(header, payload);
            } else if (msgK == MSGK_ENC) {
                // AXISENCX: an empty one asks this side to open the exchange with its key; one with the app's key
                // completes it, and is answered with this side's key again so the app can complete it too.
                if (exchange == null || exchange.agreed) exchange = new Lea();
                if (payload.length > 0) {
                    if (!exchange.agree(payload)) {
                        error(header, "bad key");
                        return;
                    }
                    lea = exchange;
                }
                send(MSGK_ENC, (byte) 0, (byte) 0, (byte) 1, "AXISENCX", exchange.publicKey, false);
            } else if (msgK == MSGK_XCA) {
                certificateSignOn(this, header, payload);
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
                payload = lea.encrypt(payload);
                stat |= STAT_ENC;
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
                // flagENC asks for the key exchange, flagCA for the certificate sign-on
                sign[19] = (byte) ((encrypt ? 0x01 : 0x00) | (certificateDns.containsKey(a.id) ? 0x08 : 0x00));
                put(sign, 29, 12, a.id); // the sign: the user id that AxisLogin.setLogin reads
                put(sign, 41, 20, a.name);
                put(sign, 73, 3, "600"); // session timeout, seconds
                put(sign, 82, 70, "Welcome " + a.name);
                put(sign, 162, 64, a.id);
                // infox: the tab-separated common info at axLogin.setLogin's positions: member id, client no, private
                // and public IP, MAC, channel, channel name, screen, member type, investor type, birth date, name, today
                byte[] infox = ascii(a.id + "\t" + digits(Math.abs(a.name.hashCode()) % 100000000, 8) + "\t" + host
                        + "\t" + host + "\t\t20\tANDROID\t\t\t\t\t" + a.name + "\t"
                        + new SimpleDateFormat("yyyyMMdd").format(new Date()));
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
                String message = certificateDns.containsKey(a.id) ? "0\t" + certificateDns.get(a.id) // status, DN to sign with
                        : "Logged on " + new SimpleDateFormat("yyyyMMddHHmmss").format(new Date());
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
            noteEncrypted(header, trx);
            String reply;
            List<String> codes = new ArrayList<>();
            if (trx.startsWith("PIIOGLB")) {
                reply = left(host, 15) + digits(trPort, 5) + left(host, 15) + digits(assetPort, 5) + left(host, 15)
                        + digits(pushPort, 5);
            } else if (trx.equals("PIBOCOMT") || trx.equals("PIBOCAUD")) {
                reply = service(trx, request);
            } else if (trx.equals("PIBOMVER")) {
                String version = text(payload, 0, 10);
                reply = left(latestVersion, 10) + (version.compareTo(latestVersion) < 0 ? "1" : "0") + assetStamp();
            } else if (trx.equals("PIHO1001")) {
                reply = groupList(text(payload, 0, 16));
            } else if (trx.equals("PIHO1002")) {
                reply = stockList(text(payload, 0, 16), text(payload, 16, 2), codes);
            } else if (trx.equals("PIBORCNT")) {
                List<String> asked = new ArrayList<>();
                for (int i = 4; i + 12 <= payload.length; i += 12) asked.add(text(payload, i, 12));
                reply = recentList(asked, codes);
            } else if (trx.equals("PIBOTOPV")) {
                reply = topViewed(text(payload, 12, 4), codes);
            } else if (trx.equals("HOTSTRNK")) {
                reply = topSorted(text(payload, 0, 1), text(payload, 1, 1), text(payload, 2, 1), codes);
            } else if (trx.equals("HOTSECIF")) {
                reply = topContribution(text(payload, 15, 1), codes);
            } else if (trx.equals("HOTSECGL")) {
                reply = topSectors(text(payload, 11, 1), codes);
            } else if (trx.equals("BANKBIDV") || trx.equals("MEDIALNK")) {
                reply = screensB(trx, payload);
            } else if (trx.equals("PIBOG001") || trx.equals("PIBOG002") || trx.equals("PIBOMTST")) {
                reply = intraday(stocks.get(text(payload, 0, 32)), text(payload, 64, 4));
            } else if (trx.equals("PIBOHSTD")) {
                reply = oldestFirst(dailyHistory(stocks.get(text(payload, 0, 12)), text(payload, 12, 1), text(payload, 13, 8)));
            } else if (trx.equals("PIBOFLDI")) {
                reply = investorFlow(stocks.get(text(payload, 0, 16)), text(payload, 16, 1), text(payload, 18, 8));
            } else if (trx.equals("GLOBMTSW")) {
                reply = closingDays(stocks.get(text(payload, 0, 32)));
            } else if (trx.equals("GLOBDIDX")) {
                reply = periodHistory(stocks.get(text(payload, 0, 12)), text(payload, 12, 1), text(payload, 13, 8));
            } else if (trx.startsWith("chart_")) { // Technical chart part: chart_st, chart_in, chart_ab
                if ((reply = chartReply(this, header, request)) == null) return; // chartReply sent its error
            } else if (trx.equals("OT4017V4")) {
                reply = noticePage(text(payload, 0, 20));
            } else if (payload.length == 12 && stocks.containsKey(text(payload, 0, 12))) {
                // the market-depth TR: its name comes from the form's script, its request is the 12-wide code
                reply = marketDepth(stocks.get(text(payload, 0, 12)), codes);
            } else if (jsonValue(request, "JSONurl").replace("\\/", "/").equals("/stock/list")) {
                reply = stockListJson(jsonValue(request, "market"), codes);
            } else if (jsonValue(request, "JSONurl").replace("\\/", "/").equals("/stock/info")) {
                if ((reply = stockInfoJson(header, trx, request)) == null) return; // it sent its error
            } else if (request.trim().startsWith("{")) {
                reply = json(trx, request);
            } else {
                reply = null;
            }
            if (reply == null) {
                error(header, "TR " + trx + " is not served for " + request.trim());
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
            Account a = accountOf(userId);
            if (a == null) return "0";
            StringBuilder b = new StringBuilder("1").append(digits(a.groups.size(), 4));
            for (Map.Entry<String, String[]> g : a.groups.entrySet())
                b.append(g.getKey()).append(digits(g.getValue().length - 1, 4)).append(left(g.getValue()[0], 15));
            return b.toString();
        }

        private String stockList(String userId, String group, List<String> codes) {
            Account a = accountOf(userId);
            String[] g = a == null ? null : a.groups.get(group);
            StringBuilder records = new StringBuilder();
            for (int i = 1; g != null && i < g.length; i++) {
                Stock s = stocks.get(g[i]);
                codes.add(s.code);
                records.append(left(s.code, 12)).append(left(s.code, 12)).append(left(s.name, 32))
                        .append(right(depthSigned(s, s.price), 9)).append(right(s.signedChange(), 7)).append(right(s.signedRate(), 7))
                        .append(right(s.ceiling(), 9)).append(right(s.floor(), 9)).append(right(s.priorClose, 9))
                        .append(right(s.price - 50, 9)).append(right(1000, 9)).append(right(s.price, 9))
                        .append(right(100, 9)).append(right(s.signedChange(), 9)).append(right(s.signedRate(), 9))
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
                        .append(right(depthSigned(s, s.price), 9)).append(right(s.signedChange(), 7)).append(right(s.signedRate(), 7))
                        .append(left(s.market, 9));
            }
            return digits(codes.size(), 4) + records;
        }

        private String topViewed(String market, List<String> codes) {
            List<Stock> list = inMarket(market);
            list.sort((a, b) -> Long.compare(b.weight, a.weight));
            StringBuilder records = new StringBuilder();
            for (Stock s : list) {
                codes.add(s.code);
                records.append(left(s.code, 12)).append(left(s.code, 12)).append(s.market.charAt(0))
                        .append(right(depthSigned(s, s.price), 9)).append(right(s.signedChange(), 7)).append(right(s.signedRate(), 7));
            }
            return digits(list.size(), 4) + left("", 13) + records;
        }

        /** sort: the ordinal of NONE, CURR, DIFF, RATE, FRN_SELL, FRN_BUY, VOL, VALUE; order 0 ascending, 1 descending. */
        private String topSorted(String market, String sort, String order, List<String> codes) {
            List<Stock> list = inMarket(market);
            int key = sort.isEmpty() ? 0 : sort.charAt(0) - '0';
            java.util.Comparator<Stock> by = java.util.Comparator.comparingDouble(s -> {
                long[] bar = bar(s, java.time.LocalDate.now());
                switch (key) {
                    case 1: return s.price;
                    case 2: return s.change();
                    case 3: return s.change() * 1.0 / s.priorClose;
                    case 4: return bar[4] * 0.3;
                    case 5: return bar[4] * 0.2;
                    case 6: return bar[4];
                    default: return bar[4] * s.price;
                }
            });
            list.sort(order.equals("1") ? by.reversed() : by);
            StringBuilder records = new StringBuilder();
            for (Stock s : list) {
                codes.add(s.code);
                long volume = bar(s, java.time.LocalDate.now())[4];
                records.append(left(s.code, 12)).append(right(depthSigned(s, s.price), 9)).append(right(s.signedChange(), 7))
                        .append(right(s.signedRate(), 7)).append(right(volume * s.price / 1000000, 9)).append(right(volume, 9));
            }
            return left(market, 1) + digits(list.size(), 4) + left("", 12) + records;
        }

        /** The stocks that moved the index most: change times weight, rising first ("1") or falling first ("2"). */
        private String topContribution(String direction, List<String> codes) {
            List<Stock> list = new ArrayList<>(stocks.values());
            java.util.Comparator<Stock> by = java.util.Comparator.comparingLong(s -> s.change() * s.weight);
            list.sort(direction.equals("2") ? by : by.reversed());
            StringBuilder records = new StringBuilder();
            for (Stock s : list) {
                codes.add(s.code);
                records.append(left(s.code, 12)).append(right(depthSigned(s, s.price), 9)).append(right(s.signedChange(), 7))
                        .append(right(s.signedRate(), 7)).append(left("", 84));
            }
            return digits(list.size(), 4) + records;
        }

        /**
         * Sectors by the average rate of their stocks: "2" highest first, otherwise lowest first. Their codes are
         * subscribed: the pushes give each one's sums as this reply does (sectorSums).
         */
        private String topSectors(String sort, List<String> codes) {
            List<String[]> rows = new ArrayList<>();
            for (Map.Entry<String, String> sector : sectors.entrySet()) {
                String[] sums = sectorSums(sector.getKey());
                if (sums == null) continue;
                codes.add(sector.getKey());
                rows.add(new String[] {sector.getValue(), sector.getKey(), sums[0], sums[1], sums[2]});
            }
            java.util.Comparator<String[]> by = java.util.Comparator.comparingDouble(r -> Double.parseDouble(r[4]));
            rows.sort(sort.equals("2") ? by.reversed() : by);
            StringBuilder records = new StringBuilder();
            for (String[] r : rows)
                records.append(left(r[0], 100)).append(left(r[1], 4)).append(right(r[2], 9)).append(right(r[3], 7))
                        .append(right(r[4], 7)).append(left("", 88));
            return digits(rows.size(), 4) + records;
        }

        /**
         * A sector's price, change and rate: the sum of its stocks' prices, against the sum of their prior closes (a
         * rise with '+', a fall with '-'); null for a sector without stocks. The price carries its sign code against the
         * sums of the prior closes, ceilings and floors, as a stock's does (depthSigned).
         */
        private String[] sectorSums(String sector) {
            long price = 0, prior = 0, ceiling = 0, floor = 0;
            for (Stock s : stocks.values()) {
                if (!s.sector.equals(sector)) continue;
                price += s.price;
                prior += s.priorClose;
                ceiling += s.ceiling();
                floor += s.floor();
            }
            if (prior == 0) return null;
            String rise = price > prior ? "+" : ""; // unchanged reads even
            return new String[] {signCode(price, prior, ceiling, floor) + price, rise + (price - prior), rise + String.format("%.2f", (price - prior) * 100.0 / prior)};
        }

        /** A sector's 'D' block: its sums as fields 23, 24 and 33, as AxHotSectorController.dispatchPushData reads them. */
        private void sectorBlock(ByteArrayOutputStream b, String sector) {
            block(b, 'D', sector + "\tA\t" + String.join("\t", sectorSums(sector)));
        }

        /** The stocks that the subscribed codes move: a stock itself, a sector (HOTSECGL) each of its stocks. */
        private java.util.Set<String> moving(List<String> codes) {
            java.util.Set<String> moving = new java.util.LinkedHashSet<>();
            for (String code : codes) {
                if (!sectors.containsKey(code)) moving.add(code);
                else for (Stock s : stocks.values()) if (s.sector.equals(code)) moving.add(s.code);
            }
            return moving;
        }

        private List<Stock> inMarket(String market) {
            List<Stock> list = new ArrayList<>();
            for (Stock s : stocks.values()) if (!market.isEmpty() && s.market.startsWith(market)) list.add(s);
            return list.isEmpty() ? new ArrayList<>(stocks.values()) : list;
        }

        /** Today's minutes from 09:00, every gap minutes, newest first: time, last, change, volume and value so far. */
        private String intraday(Stock s, String gap) {
            if (s == null) return null;
            chartSubscribe(this, s.code); // the line reads the chart's pushes (list blocks with fields 23 and 34)
            int step = Math.max(1, gap.isEmpty() ? 1 : Integer.parseInt(gap));
            java.time.LocalTime now = java.time.LocalTime.now().withSecond(0).withNano(0);
            int minutes = (int) Math.max(step, Math.min(360, java.time.Duration.between(java.time.LocalTime.of(9, 0), now).toMinutes()));
            java.util.Random random = new java.util.Random(s.code.hashCode() * 31L + java.time.LocalDate.now().toEpochDay());
            List<String> records = new ArrayList<>();
            long price = s.priorClose, volume = 0, value = 0;
            for (int m = step; m <= minutes; m += step) {
                price = Math.max(s.floor(), Math.min(s.ceiling(), price + s.priorClose / 1000 * (random.nextInt(3) - 1)));
                if (m + step > minutes) price = s.price;
                long traded = s.weight * (10 + random.nextInt(90));
                volume += traded;
                value += traded * price;
                String time = java.time.LocalTime.of(9, 0).plusMinutes(m).toString() + ":00";
                records.add(0, left(time, 8) + right(signed(price), 12) + right(signed(price - s.priorClose), 8)
                        + right(volume, 16) + right(value, 16));
            }
            return " " + digits(records.size(), 4) + left("", 32) + left(s.code, 32) + left(s.name, 32)
                    + right(s.priorClose, 9) + left(now + ":00", 10) + left(isWeekend(java.time.LocalDate.now()) ? "1" : "0", 2)
                    + String.join("", records);
        }

        /** Daily (D/1), weekly (W/2) or monthly (M/3) bars, newest first, 60 a page, a year back at most. */
        private String dailyHistory(Stock s, String type, String skey) {
            if (s == null) return null;
            List<long[]> bars = new ArrayList<>();
            List<String> dates = new ArrayList<>();
            boolean more = periodBars(s, type, skey, bars, dates);
            StringBuilder records = new StringBuilder();
            for (int i = 0; i < bars.size(); i++) {
                long[] b = bars.get(i);
                records.append(dates.get(i)).append(right(b[0], 9)).append(right(b[1], 9)).append(right(b[2], 9))
                        .append(right(b[3], 9)).append(right(b[4], 10));
            }
            return (more ? "1" : " ") + digits(bars.size(), 4) + left(more ? dates.get(dates.size() - 1) : "", 8) + records;
        }

        /** Foreign and domestic buying per period: volumes, net and values, newest first. */
        private String investorFlow(Stock s, String type, String skey) {
            if (s == null) return null;
            List<long[]> bars = new ArrayList<>();
            List<String> dates = new ArrayList<>();
            boolean more = periodBars(s, type, skey, bars, dates);
            StringBuilder records = new StringBuilder();
            for (int i = 0; i < bars.size(); i++) {
                long[] b = bars.get(i);
                long foreign = b[4] * (10 + b[3] % 30) / 100, domestic = b[4] - foreign;
                long foreignNet = foreign * ((b[3] % 7) - 3) / 10;
                records.append(dates.get(i)).append(right(foreign, 20)).append(right(domestic, 20)).append(right(foreignNet, 20))
                        .append(right(foreign * b[3], 20)).append(right(domestic * b[3], 20)).append(right(foreignNet * b[3], 20))
                        .append(left("", 120));
            }
            return (more ? "1" : " ") + digits(bars.size(), 4) + left(more ? dates.get(dates.size() - 1) : "", 8) + records;
        }

        /** The last 20 trading days' closes, newest first. */
        private String closingDays(Stock s) {
            if (s == null) return null;
            List<java.time.LocalDate> days = tradingDays(java.time.LocalDate.now(), 21);
            StringBuilder records = new StringBuilder();
            for (int i = 0; i < 20; i++) {
                long[] b = bar(s, days.get(i));
                records.append(ymd(days.get(i))).append(right(signed(b[3]), 12)).append(ymd(days.get(i + 1)))
                        .append(right(b[4], 16)).append(right(b[4] * b[3], 16));
            }
            long monthEnd = bar(s, tradingDays(java.time.LocalDate.now().withDayOfMonth(1).minusDays(1), 1).get(0))[3];
            return " " + digits(20, 4) + left("", 32) + left(s.code, 32) + left(s.name, 32) + right(s.priorClose, 9)
                    + right(monthEnd, 9) + left("", 3) + records;
        }

        /** Bars with the 3-month, 12-month and last year's highs and lows ahead of them. */
        private String periodHistory(Stock s, String type, String skey) {
            if (s == null) return null;
            List<long[]> bars = new ArrayList<>();
            List<String> dates = new ArrayList<>();
            boolean more = periodBars(s, type, skey, bars, dates);
            java.time.LocalDate today = java.time.LocalDate.now();
            long[] m3 = range(s, today.minusMonths(3), today), m12 = range(s, today.minusMonths(12), today);
            long[] ly = range(s, today.withDayOfYear(1).minusYears(1), today.withDayOfYear(1).minusDays(1));
            StringBuilder b = new StringBuilder((more ? "1" : " ") + digits(bars.size(), 4)
                    + left(more ? dates.get(dates.size() - 1) : "", 8));
            b.append(right(bar(s, today)[0], 9)).append(right(s.price, 9)).append(right(s.priorClose, 9)).append(right(m3[0], 9))
                    .append(right(m3[1], 9)).append(right(m12[0], 9)).append(right(m12[1], 9)).append(right(ly[0], 9))
                    .append(right(ly[1], 9)).append(left("", 17));
            for (int i = 0; i < bars.size(); i++) {
                long[] r = bars.get(i);
                long prior = i + 1 < bars.size() ? bars.get(i + 1)[3] : r[0];
                b.append(dates.get(i)).append(right(signed(r[3]), 9)).append(right(signed(r[1]), 9)).append(right(signed(r[2]), 9))
                        .append(right(signed(r[0]), 9)).append(right(signed(r[3] - prior), 9))
                        .append(right((r[3] >= prior ? "+" : "") + String.format("%.2f", (r[3] - prior) * 100.0 / prior), 9));
            }
            return b.toString();
        }

        /**
         * Three levels of asks and bids around the current price, with totals, and the day's figures: open, high, low
         * and average (dayFigures), ceiling, floor and the prior close.
         */
        private String marketDepth(Stock s, List<String> codes) {
            codes.add(s.code);
            depthCodes.add(s.code);
            long[] bar = bar(s, java.time.LocalDate.now()), day = dayFigures(s);
            StringBuilder b = new StringBuilder(left(s.code, 12));
            b.append(java.time.LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HHmmss")));
            // the current price and the levels' prices carry their sign code against the prior close and the limits
            b.append(right(depthSigned(s, s.price), 9)).append(right(day[0], 9)).append(right(day[1], 9)).append(right(day[2], 9))
                    .append(right(s.ceiling(), 9)).append(right(s.floor(), 9)).append(right(day[3], 9));
            long[][] levels = depthLevels(s);
            for (long price : levels[0]) b.append(right(depthPrice(s, price), 9));
            for (long price : levels[1]) b.append(right(depthPrice(s, price), 9));
            for (long volume : levels[2]) b.append(right(volume, 9));
            for (long volume : levels[3]) b.append(right(volume, 9));
            b.append(left("", 42));
            return b.append(right(levels[4][0], 9)).append(right(levels[4][1], 9)).append(right(bar[4] * 3 / 10, 9))
                    .append(right(bar[4] * 2 / 10, 9)).append(right(s.priorClose, 9)).toString();
        }

        /** A notice as an HTML page: 5-digit length, then the page in two fields of 30000 and 28000 bytes. */
        private String noticePage(String id) {
            StringBuilder html = new StringBuilder("<html><body>");
            for (Map.Entry<String, String[]> m : messages.entrySet()) {
                if (!id.isEmpty() && !m.getKey().equals(id)) continue;
                html.append("<h3>").append(m.getValue()[0]).append("</h3><p>")
                        .append(m.getValue()[1].replace("\n", "<br>")).append("</p>");
            }
            html.append("</body></html>");
            return digits(html.length(), 5) + left(html.toString(), 58000);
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
                if (sectors.containsKey(code)) {
                    sectorBlock(b, code);
                    continue;
                }
                Stock s = stocks.get(code);
                synchronized (s) {
                    block(b, 'D', s.code + "\tA\t" + depthSigned(s, s.price) + "\t" + s.signedChange() + "\t" + s.signedRate());
                }
            }
            send(MSGK_RTM, (byte) 0, (byte) 0, (byte) 0, "", b.toByteArray(), false);
            pushDepth(codes);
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
                    for (String code : moving(codes)) {
                        // moves by one tick up or down, kept inside the day's floor and ceiling
                        stocks.get(code).move(((tick + code.hashCode()) % 3) - 1);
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

        // ---- Screens, part A: the stock list (JSON) and the market depth's levels and pushes --------------------------
        /** The account of a user id in any case: a form's send (form:send) upper-cases what it sends. */
        private Account accountOf(String userId) {
            for (Account a : accounts.values()) {
                if (a.id.equalsIgnoreCase(userId)) return a;
            }
            return null;
        }

        /**
         * /stock/info: the JSON TRs' reply for the stock named by "code", with its recent closes as the array "history"
         * ({"date":yyyyMMdd,"close":..}, newest first: the daily history's first page); a code no market lists gets an
         * error (msgK -128, unit 2), as the chart TR answers one, and null.
         */
        private String stockInfoJson(byte[] header, String trx, String request) throws IOException {
            String code = jsonValue(request, "code").trim();
            Stock s = stocks.get(code);
            if (s == null) {
                error(header, "Unknown code " + code);
                return null;
            }
            List<long[]> bars = new ArrayList<>();
            List<String> dates = new ArrayList<>();
            String info;
            synchronized (s) { // the newest close and the price at one moment
                periodBars(s, "D", "", bars, dates);
                info = json(trx, request);
            }
            StringBuilder history = new StringBuilder();
            for (int i = 0; i < bars.size(); i++) {
                StringBuilder item = new StringBuilder();
                field(item, "date", dates.get(i));
                field(item, "close", String.valueOf(bars.get(i)[3]));
                history.append(i == 0 ? "{" : ",{").append(item.substring(1)).append('}');
            }
            return info.substring(0, info.length() - 2) + ",\"history\":[" + history + "]}}";
        }

        private final java.util.Set<String> depthCodes = java.util.Collections.synchronizedSet(new java.util.LinkedHashSet<>());
        private boolean depthFormatSent;

        /** {"data":{"stocks":[{"code":..,"price":..},..]}}: the stocks of the market (HOSE, HNX, UPCOM; every one if blank). */
        private String stockListJson(String market, List<String> codes) {
            StringBuilder b = new StringBuilder("{\"data\":{\"mvResult_2\":\"SUCCESS\",\"stocks\":[");
            for (Stock s : stocks.values()) {
                if (!market.isEmpty() && !market.equals(s.market)) continue;
                StringBuilder item = new StringBuilder();
                field(item, "code", s.code);
                synchronized (s) {
                    field(item, "price", depthSigned(s, s.price));
                }
                b.append(codes.isEmpty() ? "{" : ",{").append(item.substring(1)).append('}');
                codes.add(s.code);
            }
            return b.append("]}}").toString();
        }

        /**
         * Sell prices, buy prices, sell volumes, buy volumes (3 levels, nearest first) and the sell and buy totals. The
         * last trade's price is a level: the best bid above the prior close, else the best ask; a level past the
         * ceiling or the floor is left out (price and volume 0).
         */
        private long[][] depthLevels(Stock s) {
            long tick = Math.max(10, s.priorClose / 1000);
            long[][] levels = new long[5][3];
            synchronized (s) {
                long ask = s.price > s.priorClose ? s.price + tick : s.price;
                for (int i = 0; i < 3; i++) {
                    long sell = ask + tick * i, buy = ask - tick * (i + 1);
                    if (sell <= s.ceiling()) {
                        levels[0][i] = sell;
                        levels[2][i] = s.weight * 10 * (i + 1);
                    }
                    if (buy >= s.floor()) {
                        levels[1][i] = buy;
                        levels[3][i] = s.weight * 12 * (i + 1);
                    }
                    levels[4][0] += levels[2][i];
                    levels[4][1] += levels[3][i];
                }
            }
            return levels;
        }

        /** A level's price as the book takes it: sign-coded (depthSigned), or 0 for a level left out. */
        private String depthPrice(Stock s, long price) {
            return price == 0 ? "0" : depthSigned(s, price);
        }

        /**
         * The depth of each code asked for by the market-depth TR, in a frame of its own ('H' blocks of format 2: type,
         * current price, sell and buy prices 1-3, sell and buy volumes 1-3, the totals, the time and the day's open,
         * high, low and average), as the order book takes it.
         */
        private void pushDepth(List<String> codes) throws IOException {
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            if (!depthFormatSent) {
                depthBlock(b, 'I', "0\t23\t51\t52\t53\t71\t72\t73\t41\t42\t43\t61\t62\t63\t101\t106\t40\t29\t30\t31\t153");
            }
            boolean any = false;
            for (String code : codes) {
                if (!depthCodes.contains(code)) continue;
                Stock s = stocks.get(code);
                long[][] levels = depthLevels(s);
                StringBuilder body = new StringBuilder(s.code).append("\tH\t").append(depthSigned(s, s.price));
                for (long price : levels[0]) body.append('\t').append(depthPrice(s, price));
                for (long price : levels[1]) body.append('\t').append(depthPrice(s, price));
                for (long volume : levels[2]) body.append('\t').append(volume);
                for (long volume : levels[3]) body.append('\t').append(volume);
                body.append('\t').append(levels[4][0]).append('\t').append(levels[4][1]).append('\t')
                        .append(java.time.LocalTime.now().format(java.time.format.DateTimeFormatter.ofPattern("HHmmss")));
                for (long figure : dayFigures(s)) body.append('\t').append(figure);
                depthBlock(b, 'D', body.toString());
                any = true;
            }
            if (any) {
                send(MSGK_RTM, (byte) 0, (byte) 0, (byte) 0, "", b.toByteArray(), false);
                depthFormatSent = true;
            }
        }

        private void depthBlock(ByteArrayOutputStream b, char type, String body) {
            byte[] data = ascii(body);
            b.write(type);
            b.write(0);
            b.write(2); // format 2: the depth's field ids
            b.write(ascii(digits(data.length, 3)), 0, 3);
            b.write(data, 0, data.length);
        }
    }

    // ---- price history computed from the data set: the same bar for the same stock and day; the session's at the price
    static boolean isWeekend(java.time.LocalDate d) {
        return d.getDayOfWeek().getValue() >= 6;
    }

    /** Whether day has a bar: a weekday, or today, which trades whatever the day since the pushes run every day. */
    static boolean traded(java.time.LocalDate d) {
        return !isWeekend(d) || d.equals(java.time.LocalDate.now());
    }

    static String ymd(java.time.LocalDate d) {
        return d.format(java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
    }

    static String signed(long v) {
        return (v >= 0 ? "+" : "") + v;
    }

    /**
     * A depth price with the sign code the order book colours it by: '1' at the ceiling (or a level past it), '2' above
     * the prior close, '3' at it, '5' below, '4' at the floor (or past it).
     */
    static String depthSigned(Stock s, long price) {
        return signCode(price, s.priorClose, s.ceiling(), s.floor()) + price;
    }

    /** The sign code of a price against a prior close and the limits, as depthSigned gives it (a sector's sums too). */
    static String signCode(long price, long prior, long ceiling, long floor) {
        return price >= ceiling ? "1" : price > prior ? "2" : price == prior ? "3" : price > floor ? "5" : "4";
    }

    /** The day's open, high and low as the daily history's bar of today has them, and their average (the depth's). */
    static long[] dayFigures(Stock s) {
        long[] bar = bar(s, java.time.LocalDate.now());
        return new long[] {bar[0], bar[1], bar[2], (bar[1] + bar[2]) / 2};
    }

    /** count trading days, newest first, from day back. */
    static List<java.time.LocalDate> tradingDays(java.time.LocalDate day, int count) {
        List<java.time.LocalDate> days = new ArrayList<>();
        for (java.time.LocalDate d = day; days.size() < count; d = d.minusDays(1)) if (traded(d)) days.add(d);
        return days;
    }

    /**
     * open, high, low, close, volume of one day. The newest trading day (today, which always trades: see traded) is the
     * session the current price trades in: it closes at the price, its high and low are the highest and lowest it
     * traded at so far (its open among them), and the day before it closes at the prior close. Earlier days
     * close on a slow wave through the prior close with some noise; a day opens near the day before's close, and each
     * price of the day stays inside its limits (7% off the day before's close).
     */
    static long[] bar(Stock s, java.time.LocalDate day) {
        List<java.time.LocalDate> session = tradingDays(java.time.LocalDate.now(), 2); // the session and the day before it
        java.util.Random r = new java.util.Random(s.code.hashCode() * 31L + day.toEpochDay());
        long tick = Math.max(1, s.priorClose / 1000), prior, close;
        long[] traded = null; // the session's high and low so far
        if (day.isBefore(session.get(0))) {
            prior = dayClose(s, tradingDays(day.minusDays(1), 1).get(0), session.get(1));
            close = dayClose(s, day, session.get(1));
        } else {
            prior = s.priorClose;
            synchronized (s) {
                close = s.price;
                traded = new long[] {s.high, s.low};
            }
        }
        long ceiling = prior * 107 / 100, floor = prior * 93 / 100;
        long open = prior + tick * (r.nextInt(21) - 10);
        long high = Math.min(ceiling, Math.max(open, close) + tick * r.nextInt(8));
        long low = Math.max(floor, Math.min(open, close) - tick * r.nextInt(8));
        if (traded != null) { // the session's extremes, inside its limits as each price it traded at
            high = Math.max(open, traded[0]);
            low = Math.min(open, traded[1]);
        }
        return new long[] {open, high, low, close, s.weight * (500 + r.nextInt(1500))};
    }

    /** A day's close: a slow wave that passes the prior close on the day before the session, with some noise. */
    private static long dayClose(Stock s, java.time.LocalDate day, java.time.LocalDate beforeSession) {
        if (day.equals(beforeSession)) return s.priorClose;
        int noise = new java.util.Random(s.code.hashCode() * 29L + day.toEpochDay()).nextInt(21) - 10;
        return s.priorClose + (long) (s.priorClose * 0.08 * Math.sin((day.toEpochDay() - beforeSession.toEpochDay()) / 9.0
                + (s.code.hashCode() % 2) * Math.PI)) + Math.max(1, s.priorClose / 1000) * noise;
    }

    /** highest high and lowest low of the trading days from..to. */
    static long[] range(Stock s, java.time.LocalDate from, java.time.LocalDate to) {
        long high = Long.MIN_VALUE, low = Long.MAX_VALUE;
        for (java.time.LocalDate d = from; !d.isAfter(to); d = d.plusDays(1)) {
            if (!traded(d)) continue;
            long[] b = bar(s, d);
            high = Math.max(high, b[1]);
            low = Math.min(low, b[2]);
        }
        return new long[] {high, low};
    }

    /**
     * Bars per day (D or 1), week (W or 2) or month (M or 3), newest first, before the date skey (yyyyMMdd) when it is
     * given: 60 a page and a year back at most. Returns whether older bars remain.
     */
    static boolean periodBars(Stock s, String type, String skey, List<long[]> bars, List<String> dates) {
        java.time.LocalDate today = java.time.LocalDate.now(), oldest = today.minusYears(1);
        java.time.LocalDate day = skey.isEmpty() ? today : java.time.LocalDate.parse(skey, java.time.format.DateTimeFormatter.BASIC_ISO_DATE).minusDays(1);
        String unit = type.equals("W") || type.equals("2") ? "W" : type.equals("M") || type.equals("3") ? "M" : "D";
        for (; bars.size() < 60 && !day.isBefore(oldest); day = day.minusDays(1)) {
            if (!traded(day)) continue;
            long[] b = bar(s, day).clone();
            String key = unit.equals("W") ? String.valueOf(day.with(java.time.DayOfWeek.MONDAY))
                    : unit.equals("M") ? ymd(day).substring(0, 6) : ymd(day);
            int last = bars.size() - 1;
            if (!unit.equals("D") && last >= 0 && keyOf(unit, dates.get(last)).equals(key)) {
                long[] newer = bars.get(last); // the newer bar keeps its close; the older day gives the open
                newer[0] = b[0];
                newer[1] = Math.max(newer[1], b[1]);
                newer[2] = Math.min(newer[2], b[2]);
                newer[4] += b[4];
                dates.set(last, ymd(day));
            } else {
                bars.add(b);
                dates.add(ymd(day));
            }
        }
        return !day.isBefore(oldest);
    }

    private static String keyOf(String unit, String ymd) {
        java.time.LocalDate d = java.time.LocalDate.parse(ymd, java.time.format.DateTimeFormatter.BASIC_ISO_DATE);
        return unit.equals("W") ? String.valueOf(d.with(java.time.DayOfWeek.MONDAY)) : ymd.substring(0, 6);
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
            } catch (IOException | RuntimeException e) {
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
                    if (gubn.equals("R")) daemon(() -> sendNotices(this, sess));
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

    // ---- App shell part: AnyTime notices ------------------------------------------------------------------------------
    /** --anytime=SECONDS: on each connection that registered (R), a new message every that many seconds and its notice. */
    public long anytime = 0;

    /**
     * While the registered connection stays open, stores a new AnyTime message every anytime seconds and sends its
     * notice on the connection (msgSkey, title, body), as a push service does; the app asks for the message (Q).
     */
    private void sendNotices(AnyTimeConnection connection, byte sess) {
        while (anytime > 0 && !connection.socket.isClosed()) {
            try {
                Thread.sleep(anytime * 1000);
                String title = "AnyTime notice " + (messages.size() + 1);
                addMessage(title, "Market notice number " + (messages.size() + 1));
                String key = digits(messages.size(), 10);
                StringBuilder b = new StringBuilder("{\"errorGubn\":\"N\"");
                field(b, "msgSkey", key);
                field(b, "title", title);
                field(b, "body", messages.get(key)[1]);
                connection.reply(sess, "PIXOPUSH", "0000", b.append('}').toString());
            } catch (IOException | InterruptedException e) {
                return;
            }
        }
    }

    // ---- Technical chart part: the chart TRs (chart_st, chart_in, chart_ab) and the chart's real-time pushes ------
    // A request (TRInfo.getTRData) is "SYM\x7fvalue\x13" inputs, the output symbols each ending in \x13, then
    // "?GRID\x7f", the 136-byte gridHGraph header and the grid symbols each ending in \n. The reply holds the output
    // fields in the order asked, each ending in \x13, then the header (count, xpos statEND when no older page,
    // save = the key of the next page) and one row a bar, oldest first, its columns as asked, tab-separated.
    static final char CHART_SEP = 0x13, CHART_GN = 0x7F;
    static final int CHART_HEADER = 136;
    final Map<AxisConnection, Map<String, Boolean>> chartCodes = new ConcurrentHashMap<>();
    /** The clock today's chart bars (up to now) and the chart's pushes are timed by: the machine's, or one a run sets in the session. */
    public java.time.Clock chartClock = java.time.Clock.systemDefaultZone();

    /**
     * The chart TR's reply; null when it answered with an error (msgK -128, unit 2, as the TRs this side does not
     * serve): a request without its grid, or a code it does not trade, named in the message as a server names it.
     */
    String chartReply(AxisConnection c, byte[] frame, String request) throws IOException {
        int grid = request.indexOf("?");
        if (grid < 0) return chartError(c, frame, "No grid in the chart request");
        Map<String, String> in = new LinkedHashMap<>();
        List<String> out = new ArrayList<>();
        for (String f : request.substring(0, grid).split(String.valueOf(CHART_SEP))) {
            int gn = f.indexOf(CHART_GN);
            if (gn >= 0) in.put(f.substring(0, gn), f.substring(gn + 1).trim());
            else if (!f.isEmpty()) out.add(f);
        }
        int gn = request.indexOf(CHART_GN, grid);
        if (gn < 0 || request.length() < gn + 1 + CHART_HEADER) return chartError(c, frame, "No grid header in the chart request");
        StringBuilder header = new StringBuilder(request.substring(gn + 1, gn + 1 + CHART_HEADER));
        String[] columns = request.substring(gn + 1 + CHART_HEADER).replace(String.valueOf(CHART_SEP), "").split("\n");
        Stock s = stocks.get(in.getOrDefault("CODE", ""));
        if (s == null) return chartError(c, frame, "Unknown code " + in.getOrDefault("CODE", ""));
        int count = Integer.parseInt("0" + header.substring(0, 6).trim());
        String next = header.substring(56, 136).trim();
        List<String[]> bars = chartBars(s, header.charAt(23), Math.max(1, Integer.parseInt("0" + header.substring(24, 28).trim())));
        int end = bars.size(); // the rows before the next key, the newest count of them
        while (!next.isEmpty() && end > 0 && bars.get(end - 1)[0].compareTo(next) >= 0) end--;
        int start = Math.max(0, end - Math.max(1, count));
        StringBuilder b = new StringBuilder();
        synchronized (s) { // today's bar closes at the price, inside its high and low
            long[] today = bar(s, java.time.LocalDate.now());
            for (String f : out) {
                String v = f.equals("CODE") || f.equals("RTSCODE") ? s.code : f.equals("NAME") ? s.name
                        : f.equals("OPEN") ? String.valueOf(today[0]) : f.equals("HIGH") ? String.valueOf(today[1])
                        : f.equals("LOW") ? String.valueOf(today[2]) : f.equals("CLOSE") ? String.valueOf(today[3])
                        : f.equals("VOLUME") ? String.valueOf(today[4]) : f.equals("UPPER") ? String.valueOf(s.ceiling())
                        : f.equals("LOWER") ? String.valueOf(s.floor()) : f.equals("BASE") ? String.valueOf(s.priorClose) : "";
                b.append(v).append(CHART_SEP);
            }
        }
        header.replace(0, 6, digits(end - start, 6));
        header.replace(28, 32, "0000"); // ltic: no last tick count
        header.setCharAt(51, start > 0 ? ' ' : (char) 0x40); // xpos: statEND when no older page is left
        header.replace(56, 136, left(start > 0 ? bars.get(start)[0] : "", 80));
        b.append(header);
        for (int i = start; i < end; i++) {
            String[] r = bars.get(i);
            StringBuilder row = new StringBuilder();
            for (String col : columns) {
                int k = java.util.Arrays.asList("DATE", "TIME", "OPEN", "HIGH", "LOW", "CLOSE", "VOLUME", "AMOUNT").indexOf(col);
                if (k < 0) continue;
                if (row.length() > 0) row.append('\t');
                row.append(k == 0 ? r[0].substring(0, 8) : k == 1 ? r[0].substring(8) : r[k - 1]);
            }
            b.append(row).append('\n');
        }
        chartSubscribe(c, s.code);
        return b.toString();
    }

    /** The code joins the chart's pushes on this connection; its first code starts them. */
    void chartSubscribe(AxisConnection c, String code) {
        chartCodes.computeIfAbsent(c, k -> {
            daemon(() -> chartPushLoop(c));
            return new ConcurrentHashMap<>();
        }).put(code, Boolean.TRUE);
    }

    private String chartError(AxisConnection c, byte[] frame, String message) throws IOException {
        c.error(frame, message);
        return null;
    }

    /**
     * The bars of a period (dindex of the header: 1 day, 2 week, 3 month, 4 minutes of gap, 5 ticks of gap), oldest
     * first, each key (yyyyMMddHHmmss), open, high, low, close, volume, amount: a year of days, or today's trades.
     */
    List<String[]> chartBars(Stock s, char unit, int gap) {
        List<long[]> values = new ArrayList<>();
        List<String> keys = new ArrayList<>();
        java.time.LocalDate today = java.time.LocalDate.now();
        if (unit == 4 || unit == 5) {
            // today's trades, one each 10 seconds from 09:00 to now (15:00 at most): a walk that ends at the price
            java.time.LocalTime now = java.time.LocalTime.now(chartClock);
            int trades = (int) Math.max(1, Math.min(2160, java.time.Duration.between(java.time.LocalTime.of(9, 0), now).getSeconds() / 10));
            java.util.Random random = new java.util.Random(s.code.hashCode() * 17L + today.toEpochDay());
            long[] walk = new long[trades];
            long price;
            synchronized (s) {
                price = s.price;
            }
            for (int t = trades - 1; t >= 0; t--) {
                walk[t] = price;
                price = Math.max(s.floor(), Math.min(s.ceiling(), price + Math.max(1, s.priorClose / 1000) * (random.nextInt(3) - 1)));
            }
            for (int t = 0; t < trades; t++) {
                // a minute bar is keyed as the chart reads it: by its start, or by its end when of several minutes; a tick bar by its first trade
                long seconds = unit == 4 ? ((10L * (t + 1)) / 60 / gap + (gap > 1 ? 1 : 0)) * gap * 60 : 10L * (t / gap * gap + 1);
                String key = ymd(today) + java.time.LocalTime.of(9, 0).plusSeconds(seconds).format(java.time.format.DateTimeFormatter.ofPattern("HHmmss"));
                long volume = s.weight * (1 + random.nextInt(10));
                chartAdd(values, keys, key, new long[] {walk[t], walk[t], walk[t], walk[t], volume});
            }
        } else {
            for (java.time.LocalDate d = today.minusYears(1); !d.isAfter(today); d = d.plusDays(1)) {
                if (!traded(d)) continue;
                long[] v = bar(s, d);
                java.time.LocalDate first = unit == 2 ? d.with(java.time.DayOfWeek.MONDAY) : unit == 3 ? d.withDayOfMonth(1) : d;
                chartAdd(values, keys, ymd(first) + "000000", v);
            }
        }
        List<String[]> bars = new ArrayList<>();
        for (int i = 0; i < values.size(); i++) {
            long[] v = values.get(i);
            bars.add(new String[] {keys.get(i), String.valueOf(v[0]), String.valueOf(v[1]), String.valueOf(v[2]), String.valueOf(v[3]),
                    String.valueOf(v[4]), String.valueOf(v[4] * v[3])});
        }
        return bars;
    }

    /** Adds a bar, or folds it into the last one when it has the same key (the later one gives the close). */
    private static void chartAdd(List<long[]> values, List<String> keys, String key, long[] v) {
        int last = keys.size() - 1;
        if (last >= 0 && keys.get(last).equals(key)) {
            long[] bar = values.get(last);
            bar[1] = Math.max(bar[1], v[1]);
            bar[2] = Math.min(bar[2], v[2]);
            bar[3] = v[3];
            bar[4] += v[4];
        } else {
            keys.add(key);
            values.add(v);
        }
    }

    /**
     * The chart's pushes: list blocks (channel 0x10) of format 3 (the depth's pushes are format 2, the others 1: the app
     * keeps one field list per format id), fields 0 (A), 23 (the price with its sign code, depthSigned), 24 and 33 (the
     * change and rate, as the 'A' pushes give them: the tiles read every 'A' push of their code), 32 (the volume traded
     * since the last push) and 34 (HHmmss), as AxChartView.pushObject and TRParser.receiveRTSObjectData read them. A code
     * that the other pushes don't move is moved here.
     */
    void chartPushLoop(AxisConnection c) {
        boolean formatSent = false;
        java.util.Random random = new java.util.Random();
        while (!c.socket.isClosed()) {
            try {
                Thread.sleep(interval);
                ByteArrayOutputStream b = new ByteArrayOutputStream();
                if (!formatSent) chartBlock(b, 'I', 0, "0\t23\t24\t32\t33\t34");
                for (String code : chartCodes.getOrDefault(c, new ConcurrentHashMap<>()).keySet()) {
                    Stock s = stocks.get(code);
                    boolean moved;
                    synchronized (c.subscribed) {
                        moved = c.subscribed.containsKey(code);
                    }
                    synchronized (s) {
                        if (!moved)
                            s.move(random.nextInt(3) - 1);
                        chartBlock(b, 'D', 0x10, code + "\tA\t" + depthSigned(s, s.price) + "\t" + s.signedChange() + "\t"
                                + s.weight * (1 + random.nextInt(10)) + "\t" + s.signedRate() + "\t"
                                + java.time.LocalTime.now(chartClock).format(java.time.format.DateTimeFormatter.ofPattern("HHmmss")));
                    }
                }
                c.send(MSGK_RTM, (byte) 0, (byte) 0, (byte) 0, "", b.toByteArray(), false);
                formatSent = true;
            } catch (InterruptedException | IOException e) {
                return;
            }
        }
        chartCodes.remove(c);
    }

    private static void chartBlock(ByteArrayOutputStream b, char type, int channel, String body) {
        byte[] data = ascii(body);
        b.write(type);
        b.write(channel);
        b.write(3); // flags: the chart's format id
        b.write(ascii(digits(data.length, 3)), 0, 3);
        b.write(data, 0, data.length);
    }

    /** Stores a message for AnyTime queries (searchKey is its number, 10 digits). */
    private void addMessage(String title, String body) {
        String key = digits(messages.size() + 1, 10);
        messages.put(key, new String[] {title, body, new SimpleDateFormat("yyyyMMddHHmmss").format(new Date())});
    }

    // ---- Form engine and services part: certificate sign-on, derivatives COMET and EasyCash -----------------------

    /** The TRs that came LEA-encrypted (stat 2), in the order they came. */
    public final List<String> encryptedTRs = java.util.Collections.synchronizedList(new ArrayList<>());

    void noteEncrypted(byte[] header, String trx) {
        if ((header[1] & STAT_ENC) != 0) encryptedTRs.add(trx);
    }

    /** The accounts that sign on with a certificate: id -> the certificate's subject DN. */
    final Map<String, String> certificateDns = new LinkedHashMap<>();
    /** Certificate password errors per account, counted until a good signature. */
    final Map<String, Integer> certificateErrors = new ConcurrentHashMap<>();

    private void addServiceAccounts() {
        Account cert = new Account("cert01", "1234", "Cert User");
        cert.groups.put("01", new String[] {"Banks", "BBC", "FBK"});
        accounts.put(cert.id, cert);
        certificateDns.put(cert.id, "CN=testuser,OU=TEST,O=TestSign,C=KR");
    }

    /**
     * AXISENCA (msgK -127): "key\t" + a CMS SignedData of "id(name)" made with the account's certificate is checked with
     * the certificate's public key and answered unit 1; "pswd\t" (the app could not open its key) is answered unit 1
     * with the error count (a byte and its digit); a signature that does not verify gets an error (unit 2, "S0000"
     * and the reason, as AxisCertify.certifyErr reads it).
     */
    void certificateSignOn(AxisConnection c, byte[] header, byte[] payload) throws IOException {
        Account a = c.account;
        String dn = a == null ? null : certificateDns.get(a.id);
        if (dn == null) {
            c.error(header, "S0000No certificate sign-on for this user");
            return;
        }
        String text = new String(payload, StandardCharsets.ISO_8859_1);
        if (text.startsWith("key\t") && signedBy(java.util.Arrays.copyOfRange(payload, 4, payload.length), dn,
                a.id + "(" + a.name + ")")) {
            certificateErrors.remove(a.id);
            c.send(MSGK_XCA, (byte) 0, (byte) 0, (byte) 1, "AXISENCA", ascii("0"), (header[1] & STAT_ENC) != 0);
            return;
        }
        int count = Math.min(certificateErrors.merge(a.id, 1, Integer::sum), 9);
        if (text.startsWith("pswd\t")) {
            c.send(MSGK_XCA, (byte) 0, (byte) 0, (byte) 1, "AXISENCA", new byte[] {(byte) count, (byte) ('0' + count)},
                    (header[1] & STAT_ENC) != 0);
        } else {
            c.error(header, "S0000The certificate signature does not verify (" + count + ")");
        }
    }

    /** The CMS SignedData holds content, signed with the key of its certificate, whose subject is dn. */
    private static boolean signedBy(byte[] cms, String dn, String content) {
        try {
            org.bouncycastle.cms.CMSSignedData signed = new org.bouncycastle.cms.CMSSignedData(cms);
            org.bouncycastle.cms.SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
            @SuppressWarnings("unchecked")
            org.bouncycastle.cert.X509CertificateHolder cert = (org.bouncycastle.cert.X509CertificateHolder)
                    signed.getCertificates().getMatches(signer.getSID()).iterator().next();
            return rdns(new javax.security.auth.x500.X500Principal(cert.getSubject().getEncoded())).equals(
                    rdns(new javax.security.auth.x500.X500Principal(dn)))
                    && content.equals(new String((byte[]) signed.getSignedContent().getContent(), StandardCharsets.UTF_8))
                    && signer.verify(new org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder().build(cert));
        } catch (Exception e) {
            return false;
        }
    }

    private static java.util.Set<String> rdns(javax.security.auth.x500.X500Principal name) {
        return new java.util.TreeSet<>(java.util.Arrays.asList(name.getName(javax.security.auth.x500.X500Principal.RFC2253).split(",")));
    }

    /**
     * PIBOCOMT (the derivatives member id): the COMET state, "1\tid\tname" for an account here, else "0\tid".
     * PIBOCAUD, EasyCash: "id\totp" checks the account's six-digit OTP of this 30-second step; "id\tcellA\tcellB\tvalues"
     * checks the values typed (digits; other characters between them are left out) against the account's 7x7 matrix
     * card at the two cells asked (such as "3,E"). "1\tid" when they match, else "0\tid\t" and the reason.
     */
    String service(String trx, String request) {
        String[] f = request.trim().split("\t", -1);
        Account a = accounts.get(f[0].trim());
        if (trx.equals("PIBOCOMT")) {
            return a == null ? "0\t" + f[0].trim() : "1\t" + a.id + "\t" + a.name;
        }
        if (a == null) return "0\t" + f[0].trim() + "\tUnknown customer";
        if (f.length == 2) {
            return f[1].trim().equals(otp(a.id, System.currentTimeMillis() / 30000)) ? "1\t" + a.id
                    : "0\t" + a.id + "\tWrong OTP";
        }
        boolean match = f.length == 4
                && f[3].replaceAll("[^0-9]", "").equals(matrixValue(a.id, f[1]) + matrixValue(a.id, f[2]));
        return match ? "1\t" + a.id : "0\t" + a.id + "\tWrong matrix card numbers";
    }

    /** The value at a cell ("3,E": row 1-7, column A-G) of the account's matrix card: two digits. */
    public static String matrixValue(String id, String cell) {
        return digits(Math.floorMod((id + "@" + cell.trim()).hashCode(), 100), 2);
    }

    /** The account's OTP for a 30-second step: six digits of an HMAC-SHA256 keyed with the id. */
    static String otp(String id, long step) {
        try {
            javax.crypto.Mac mac = javax.crypto.Mac.getInstance("HmacSHA256");
            mac.init(new javax.crypto.spec.SecretKeySpec(ascii(id), "HmacSHA256"));
            byte[] h = mac.doFinal(ascii(Long.toString(step)));
            int v = ((h[0] & 0x7f) << 24) | ((h[1] & 0xff) << 16) | ((h[2] & 0xff) << 8) | (h[3] & 0xff);
            return digits(v % 1000000, 6);
        } catch (java.security.GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- Screens, part B: the deposit QR, the daily history in its reader's order, the media links and their web server

    /** The TRs of the screens part: BANKBIDV and MEDIALNK (see below). */
    String screensB(String trx, byte[] payload) throws IOException {
        return trx.equals("BANKBIDV") ? depositQr(text(payload, 0, 8), text(payload, 8, 12)) : mediaLinks(text(payload, 0, 12));
    }

    /**
     * PIBOHSTD as AxCurrentPriceChart.dispatchTRHistory reads it: the 13-byte head (next, count, key), then the 54-byte
     * daily records oldest first, since that chart draws them in the order they come.
     */
    static String oldestFirst(String newestFirst) {
        if (newestFirst == null) return null;
        StringBuilder b = new StringBuilder(newestFirst.substring(0, 13));
        for (int end = newestFirst.length(); end - 54 >= 13; end -= 54) b.append(newestFirst, end - 54, end);
        return b.toString();
    }

    /**
     * BANKBIDV: the QR code a payer scans to transfer to the account, "BANK|ACCOUNT", as a PNG: error code (8, "0000"
     * when made), then the PNG in Base64 in a field of 15000. No account gives error code "0001" and no image.
     */
    static String depositQr(String bank, String account) throws IOException {
        if (account.isEmpty()) return left("0001", 8) + left("", 15000);
        com.google.zxing.common.BitMatrix matrix;
        try {
            matrix = new com.google.zxing.qrcode.QRCodeWriter().encode(bank + "|" + account,
                    com.google.zxing.BarcodeFormat.QR_CODE, 200, 200);
        } catch (com.google.zxing.WriterException e) {
            throw new IOException(e);
        }
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(matrix.getWidth(), matrix.getHeight(),
                java.awt.image.BufferedImage.TYPE_BYTE_BINARY);
        for (int y = 0; y < matrix.getHeight(); y++)
            for (int x = 0; x < matrix.getWidth(); x++) image.setRGB(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        javax.imageio.ImageIO.write(image, "png", png);
        return left("0000", 8) + left(java.util.Base64.getEncoder().encodeToString(png.toByteArray()), 15000);
    }

    private volatile int webPort;
    private java.security.cert.X509Certificate webCertificate;

    /**
     * MEDIALNK (asked with a 12-wide code): where the media of the app are, on this stand-in's web server (https, on a
     * free port of the host, started on the first ask): an image, the market report (PDF), the code's chart page, the
     * video playlist page and a video id, tab-separated.
     */
    private String mediaLinks(String code) throws IOException {
        startWeb();
        String base = "https://" + host + ":" + webPort;
        return base + "/images/bank_icon.png\t" + base + "/report.pdf\t" + base + "/chart?code=" + code + "\t" + base
                + "/playlist\tM7lc1UVf-VE";
    }

    /** The web server's self-signed certificate (for its host's address), which a client has to trust. */
    public synchronized java.security.cert.X509Certificate webCertificate() throws IOException {
        startWeb();
        return webCertificate;
    }

    private synchronized void startWeb() throws IOException {
        if (webPort != 0) return;
        javax.net.ssl.SSLServerSocketFactory tls;
        try {
            java.security.KeyPairGenerator generator = java.security.KeyPairGenerator.getInstance("EC");
            generator.initialize(256);
            java.security.KeyPair pair = generator.generateKeyPair();
            org.bouncycastle.asn1.x500.X500Name name = new org.bouncycastle.asn1.x500.X500Name("CN=" + host);
            java.math.BigInteger serial = java.math.BigInteger.valueOf(System.currentTimeMillis());
            Date from = new Date(System.currentTimeMillis() - 86400000L), to = new Date(System.currentTimeMillis() + 86400000L);
            org.bouncycastle.cert.X509v3CertificateBuilder builder = new org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder(
                    name, serial, from, to, name, pair.getPublic());
            builder.addExtension(org.bouncycastle.asn1.x509.Extension.subjectAlternativeName, false,
                    new org.bouncycastle.asn1.x509.GeneralNames(new org.bouncycastle.asn1.x509.GeneralName(
                            org.bouncycastle.asn1.x509.GeneralName.iPAddress, host)));
            webCertificate = new org.bouncycastle.cert.jcajce.JcaX509CertificateConverter().getCertificate(builder.build(
                    new org.bouncycastle.operator.jcajce.JcaContentSignerBuilder("SHA256withECDSA").build(pair.getPrivate())));
            java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
            keys.load(null, null);
            keys.setKeyEntry("web", pair.getPrivate(), new char[0], new java.security.cert.Certificate[] {webCertificate});
            javax.net.ssl.KeyManagerFactory managers = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
            managers.init(keys, new char[0]);
            javax.net.ssl.SSLContext context = javax.net.ssl.SSLContext.getInstance("TLS");
            context.init(managers.getKeyManagers(), null, null);
            tls = context.getServerSocketFactory();
        } catch (java.security.GeneralSecurityException | org.bouncycastle.operator.OperatorCreationException e) {
            throw new IOException(e);
        }
        ServerSocket listener = tls.createServerSocket(0, 50, InetAddress.getByName(host));
        webPort = listener.getLocalPort();
        serve(listener, (server, socket) -> () -> serveWeb(socket));
    }

    /** One GET per connection: the request line's path, answered with its content and closed. */
    private void serveWeb(Socket socket) {
        try (Socket s = socket) {
            java.io.BufferedReader in = new java.io.BufferedReader(new java.io.InputStreamReader(s.getInputStream(),
                    StandardCharsets.ISO_8859_1));
            String[] request = String.valueOf(in.readLine()).split(" ");
            for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                // the headers are not needed
            }
            String path = request.length > 1 ? request[1] : "/";
            byte[] body = null;
            String type = "text/html";
            if (path.startsWith("/images/") && !path.contains("..")) {
                File file = new File(assetDir, path.substring(1));
                if (file.isFile()) body = Files.readAllBytes(file.toPath());
                type = "image/png";
            } else if (path.equals("/report.pdf")) {
                body = report();
                type = "application/pdf";
            } else if (path.startsWith("/chart?code=")) {
                Stock st = stocks.get(path.substring(12));
                if (st != null) body = ascii("<html><body><h3>" + st.code + " " + st.name + "</h3><p>" + st.price
                        + "</p></body></html>");
            } else if (path.equals("/playlist")) {
                body = ascii("<html><body><h3>Playlist</h3><p>M7lc1UVf-VE</p></body></html>");
            }
            String status = body == null ? "404 Not Found" : "200 OK";
            if (body == null) body = new byte[0];
            OutputStream out = s.getOutputStream();
            out.write(ascii("HTTP/1.1 " + status + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length
                    + "\r\nConnection: close\r\n\r\n"));
            out.write(body);
            out.flush();
        } catch (IOException e) {
            // the client went away
        }
    }

    /** The market report: a one-page PDF listing each stock's code, name and price. */
    private byte[] report() {
        StringBuilder text = new StringBuilder("BT /F1 16 Tf 50 780 Td (Market report) Tj /F1 11 Tf");
        for (Stock st : stocks.values()) text.append(" 0 -20 Td (").append(st.code).append("  ").append(st.name)
                .append("  ").append(st.price).append(") Tj");
        text.append(" ET");
        String[] objects = {
            "<< /Type /Catalog /Pages 2 0 R >>",
            "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
            "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 595 842] /Resources << /Font << /F1 4 0 R >> >> /Contents 5 0 R >>",
            "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>",
            "<< /Length " + text.length() + " >>\nstream\n" + text + "\nendstream"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return ascii(pdf.toString());
    }
}
