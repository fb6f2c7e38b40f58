// Stand-in for the eKYC server (not available): a small HTTP server on 127.0.0.1 that answers the SDK's calls from what
// each request carries. Access tokens are issued for client credentials and checked on every call; a request id keeps the
// images and data of one verification. The front image's QR code (the printed data of a chip ID card:
// id|old id|name|ddMMyyyy birth|sex|address|ddMMyyyy issue) is read for /id/ocr, the sex answered as male or female; a
// selfie passes liveness when it shows something apart from a plain background; /complete approves when the id number
// matches the card and liveness passed. The FaceTec key and session-token calls answer from their headers.
package ekycserver;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import javax.imageio.ImageIO;
import org.json.JSONObject;

public class EkycServer {
    private static final int CONTRAST = 40;

    private final HttpServer server;
    private final Map<String, String> clients;
    /** token -> client id */
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    /** request id -> what that verification has sent */
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();

    static class Session {
        String frontToken;
        String backToken;
        String selfieToken;
        String nfcToken;
        String[] qrFields;
        boolean liveness;
    }

    /** Serves the given client ids and secrets on a free port of 127.0.0.1. */
    public EkycServer(Map<String, String> clients) throws IOException {
        this(0, clients);
    }

    /** Serves the given client ids and secrets on this port of 127.0.0.1 (0: a free one). */
    public EkycServer(int port, Map<String, String> clients) throws IOException {
        this.clients = clients;
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        int status = 200;
        JSONObject answer;
        try {
            if ("GET".equals(exchange.getRequestMethod())) {
                answer = path.endsWith("/session-token") ? sessionToken(exchange) : productionKey(exchange);
            } else {
                JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                if (path.endsWith("/accessToken")) {
                    answer = accessToken(body);
                } else {
                    String client = tokens.get(exchange.getRequestHeaders().getFirst("Authorization").replace("Bearer ", ""));
                    if (client == null || !client.equals(exchange.getRequestHeaders().getFirst("ClientID"))) {
                        status = 401;
                        answer = new JSONObject().put("result", 401);
                    } else {
                        answer = post(path, body);
                    }
                }
            }
        } catch (Exception e) {
            status = 400;
            answer = new JSONObject();
        }
        byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject accessToken(JSONObject body) throws Exception {
        String client = body.optString("client_id");
        if (!"client_credentials".equals(body.optString("grant_type")) || !clients.containsKey(client)
                || !clients.get(client).equals(body.optString("client_secret"))) {
            throw new IllegalArgumentException("bad client");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, client);
        return new JSONObject().put("access_token", token).put("refresh_token", UUID.randomUUID().toString())
                .put("expires_in", 3600);
    }

    private JSONObject post(String path, JSONObject body) throws Exception {
        if (path.endsWith("/request/create")) {
            String id = UUID.randomUUID().toString();
            sessions.put(id, new Session());
            return new JSONObject().put("result", 1).put("request_id", id);
        }
        Session session = sessions.get(body.optString("request_id"));
        if (session == null) return new JSONObject().put("result", 0);
        if (path.endsWith("/id/verify/front")) {
            BufferedImage image = image(body.getString("id_card"));
            if (image == null) return new JSONObject().put("result", 10);
            if (image.getWidth() < 200 || image.getHeight() < 100) return new JSONObject().put("result", 4);
            session.qrFields = qrFields(image);
            session.frontToken = digest(body.getString("id_card"));
            boolean chip = session.qrFields != null;
            return new JSONObject().put("result", 1).put("id_card_token", session.frontToken)
                    .put("attributes", new JSONObject().put("id_type",
                            new JSONObject().put("type", chip ? 5 : 1).put("name", chip ? "CCCD" : "CMND")));
        }
        if (path.endsWith("/id/verify/back")) {
            BufferedImage image = image(body.getString("id_card"));
            if (image == null) return new JSONObject().put("result", 10);
            session.backToken = digest(body.getString("id_card"));
            return new JSONObject().put("result", 1).put("id_card_token", session.backToken);
        }
        if (path.endsWith("/id/ocr")) {
            String[] f = session.qrFields;
            if (f == null) return new JSONObject().put("result", 33);
            JSONObject fields = new JSONObject().put("id_number", value(f[0])).put("name", value(f[2]))
                    .put("dob", value(date(f[3]))).put("gender", value(sex(f[4]))).put("id_address", value(f[5]))
                    .put("given_date", value(date(f[6])));
            return new JSONObject().put("result", 1).put("data_fields", fields);
        }
        if (path.endsWith("/selfie/verify")) {
            BufferedImage image = image(body.getString("selfie"));
            if (image == null) return new JSONObject().put("result", 18);
            session.liveness = hasSubject(image);
            session.selfieToken = digest(body.getString("selfie"));
            return new JSONObject().put("result", 1).put("selfie_token", session.selfieToken)
                    .put("attributes", new JSONObject().put("liveness", session.liveness));
        }
        if (path.endsWith("/nfcqr/upload")) {
            session.nfcToken = digest(body.getJSONObject("nfc_info").toString());
            return new JSONObject().put("result", 1).put("nfc_token", session.nfcToken);
        }
        if (path.endsWith("/complete")) {
            boolean idMatches = session.qrFields != null && session.qrFields[0].equals(body.optString("id_number"));
            boolean liveness = body.optBoolean("liveness_status") && session.liveness;
            boolean approved = idMatches && liveness && session.frontToken != null;
            JSONObject front = new JSONObject().put("nfc_decoding_status", session.nfcToken == null ? 2 : 0);
            JSONObject kyc = new JSONObject()
                    .put("decision", new JSONObject().put("code", approved ? 1 : 0).put("decision", approved ? "APPROVED" : "REJECTED"))
                    .put("complete", new JSONObject().put("liveness_status", liveness))
                    .put("front", front);
            return new JSONObject().put("result", 1).put("kyc_result", kyc);
        }
        return new JSONObject().put("result", 0);
    }

    private JSONObject productionKey(HttpExchange exchange) throws Exception {
        String client = exchange.getRequestHeaders().getFirst("ClientID");
        String key = "client=" + client + ";key=" + digest(client) + digest("production:" + client);
        return new JSONObject().put("data", Base64.getEncoder().encodeToString(key.getBytes(StandardCharsets.UTF_8)));
    }

    private JSONObject sessionToken(HttpExchange exchange) throws Exception {
        String deviceKey = exchange.getRequestHeaders().getFirst("X-Device-Key");
        if (deviceKey == null || deviceKey.isEmpty()) return new JSONObject();
        return new JSONObject().put("sessionToken", digest(deviceKey + UUID.randomUUID()));
    }

    private static JSONObject value(String v) throws Exception {
        return new JSONObject().put("value", v);
    }

    /** The card's printed sex ("Nam" or "Nữ") as the app reads it: male, female, or unknown. */
    private static String sex(String printed) {
        return "Nam".equalsIgnoreCase(printed) ? "male" : "Nữ".equalsIgnoreCase(printed) ? "female" : "unknown";
    }

    /** ddMMyyyy to dd/MM/yyyy */
    private static String date(String d) {
        return d.length() == 8 ? d.substring(0, 2) + "/" + d.substring(2, 4) + "/" + d.substring(4) : d;
    }

    private static BufferedImage image(String base64) {
        try {
            return ImageIO.read(new ByteArrayInputStream(Base64.getMimeDecoder().decode(base64)));
        } catch (Exception e) {
            return null;
        }
    }

    private static String[] qrFields(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        int[] pixels = image.getRGB(0, 0, w, h, null, 0, w);
        try {
            String text = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(w, h, pixels))),
                    Map.of(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
            String[] fields = text.split("\\|", -1);
            return fields.length >= 7 ? fields : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** Something stands apart from the border's brightness. */
    private static boolean hasSubject(BufferedImage image) {
        int w = image.getWidth(), h = image.getHeight();
        long sum = 0;
        for (int x = 0; x < w; x++) sum += luma(image.getRGB(x, 0)) + luma(image.getRGB(x, h - 1));
        int background = (int) (sum / (2L * w));
        for (int y = 0; y < h; y += 2)
            for (int x = 0; x < w; x += 2)
                if (Math.abs(luma(image.getRGB(x, y)) - background) > CONTRAST) return true;
        return false;
    }

    private static int luma(int rgb) {
        return (((rgb >> 16) & 0xff) * 299 + ((rgb >> 8) & 0xff) * 587 + (rgb & 0xff) * 114) / 1000;
    }

    private static String digest(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
