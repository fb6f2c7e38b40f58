/*
 * Stand-in for the FIDO/bio-OTP relying party (RP) server that the app's FIDO and OTP members exchange UAF messages with.
 * It cannot be had here, so this small HTTP server answers on this machine (--host, 127.0.0.1 unless set; --port, a free
 * one unless set) under the paths com.alnolia.biotp.util.EndPoints names; the app reaches it through the system property
 * elvafen.rp.url (e.g. http://127.0.0.1:PORT). Every request and reply is a JSON body (POST):
 *  - IssueCode: {userName} (base64url) -> {returnCode "0000", issueCode, issueCodeExpired} (base64url); the code is kept
 *    for the user and a registration must bring it.
 *  - Get: a GetUAFRequest {op, context}; the context names the user (and for Reg the issue code). The reply is a
 *    ReturnUAFRequest {statusCode, op, uafRequest, lifetimeMillis}: for Reg a request with a fresh challenge and a policy
 *    of the PIN (0043#0002) or fingerprint (0043#0001) authenticator; for Auth a fresh challenge and a policy of the user's
 *    registered keys; for Dereg the user's registered keys, which are forgotten with their OTP key. An unknown user, a
 *    wrong issue code or no registered key is refused with statusCode 1401.
 *  - Send/Reg: a SendUAFResponse with the registration response. Its challenge must be one this server issued (once), each
 *    assertion must verify against the authenticator's metadata (src/main/res/raw/*_metadata.json, --metadata) and its
 *    attestation; the key (public key, format, algorithm) is stored under its key ID for the user. The header's
 *    OTP_PUB_KEY extension (RSA, X.509) gets a new OTP key: a key block (20-byte HMAC key and 16-byte challenge) and a hash
 *    key, sent as additional data of the reply's newUAFRequest: encKey (RSA, no padding, the hash key in the last 32 bytes
 *    of the 256-byte block), and AES-CBC under the hash key (key bytes 0-15, IV 16-31) encData (the key block), encToken,
 *    encTid, encOtp (base64 of the OTP's six digits) and tsExpiredOTP. Reply {statusCode 1200, newUAFRequest}.
 *  - Send/Auth: the same for an authentication response: each assertion must verify with the key stored for its key ID
 *    and the challenge issued; the reply carries the user's OTP of now the same way.
 *  - VerifyOTP: a SendOTP {userName, tid, otp} (base64url; otp the six ASCII digits) is accepted when the tid is the one
 *    of the user's last authentication and the OTP is the user's OTP of this or the last 30-second step. Reply
 *    {returnCode}: "0000" accepted, "1401" refused.
 * The OTP of a key block at a step is HMAC-SHA256(key, challenge || step as 8 bytes), dynamically truncated, mod 10^6.
 * Start alone (Gson on the class path): java -cp target/classes:GSON rpserver.RPServer --host=127.0.0.1 --port=15901
 */
package rpserver;

import com.alnolia.fido.uaf.application.GetUAFRequest;
import com.alnolia.fido.uaf.application.SendUAFResponse;
import com.alnolia.fido.uaf.application.UAFMessage;
import com.alnolia.fido.uaf.application.UAFReqContext;
import com.alnolia.fido.uaf.auth.assertion.RegAssertion;
import com.alnolia.fido.uaf.auth.assertion.RegAssertionDecoder;
import com.alnolia.fido.uaf.metadata.MetadataStatement;
import com.alnolia.fido.uaf.protocol.AuthenticationResponse;
import com.alnolia.fido.uaf.protocol.AuthenticatorRegistrationAssertion;
import com.alnolia.fido.uaf.protocol.AuthenticatorSignAssertion;
import com.alnolia.fido.uaf.protocol.Extension;
import com.alnolia.fido.uaf.protocol.FinalChallengeParams;
import com.alnolia.fido.uaf.protocol.RegistrationResponse;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.time.Clock;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class RPServer {
    private static final String PREFIX = "/rpserver/httpapi/BIOTP";
    private static final String PIN_AAID = "0043#0002";
    private static final String FINGER_AAID = "0043#0001";

    /** A registered authenticator key. */
    static class Key {
        String aaid;
        String keyID;
        String publicKey;
        short publicKeyFormat;
        short signAlgorithm;
    }

    /** A user's registrations and OTP key. */
    static class User {
        String issueCode;
        final Map<String, Key> keys = new LinkedHashMap<>();
        PublicKey otpPublicKey;
        byte[] keyBlock;
        byte[] hashKey;
        String token;
        String tid;
    }

    private final SecureRandom random = new SecureRandom();
    private final Map<String, User> users = new HashMap<>();
    /** The challenges issued and not yet answered, with their user. */
    private final Map<String, String> challenges = new HashMap<>();
    private final Map<String, MetadataStatement> metadata = new HashMap<>();
    private HttpServer http;
    private String host = "127.0.0.1";

    public static void main(String[] args) throws IOException {
        System.out.println("RP server at " + start(args).url());
    }

    public static RPServer start(String... args) throws IOException {
        RPServer server = new RPServer();
        int port = 0;
        File metadataDir = new File("src/main/res/raw");
        for (String arg : args) {
            String[] kv = arg.replaceFirst("^--", "").split("=", 2);
            switch (kv[0]) {
                case "host": server.host = kv[1]; break;
                case "port": port = Integer.parseInt(kv[1]); break;
                case "metadata": metadataDir = new File(kv[1]); break;
                default: throw new IllegalArgumentException("unknown option " + arg);
            }
        }
        File[] files = metadataDir.listFiles((dir, name) -> name.endsWith("_metadata.json"));
        for (File f : files == null ? new File[0] : files) {
            MetadataStatement statement = MetadataStatement.fromJSON(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            server.metadata.put(statement.getAaid(), statement);
        }
        server.http = HttpServer.create(new InetSocketAddress(server.host, port), 0);
        server.http.createContext("/rpserver/", server::handle);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://" + host + ":" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The user's registered key IDs. */
    public synchronized Set<String> keyIDs(String userName) {
        User user = users.get(userName);
        return user == null ? new HashSet<>() : new HashSet<>(user.keys.keySet());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String path = exchange.getRequestURI().getPath();
        String reply;
        try {
            synchronized (this) {
                reply = answer(path, body);
            }
        } catch (Exception e) {
            reply = status(1400, String.valueOf(e.getMessage())).toString();
        }
        byte[] out = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(path.startsWith(PREFIX + "/") ? 200 : 404, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private String answer(String path, String body) throws Exception {
        switch (path.substring(PREFIX.length())) {
            case "/IssueCode": return issueCode(body);
            case "/Get": return getUAFRequest(body);
            case "/Send/Reg": return sendReg(body);
            case "/Send/Auth": return sendAuth(body);
            case "/VerifyOTP": return verifyOTP(body);
            default: return status(1404, "no such path").toString();
        }
    }

    private static JsonObject status(int code, String description) {
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", code);
        o.addProperty("description", description);
        return o;
    }

    private static String returnCode(String code) {
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", code);
        return o.toString();
    }

    private static String text(String base64url) {
        return new String(Base64URLHelper.decode(base64url), StandardCharsets.UTF_8);
    }

    private static String base64url(String s) {
        return Base64URLHelper.encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }

    private byte[] random(int n) {
        byte[] b = new byte[n];
        random.nextBytes(b);
        return b;
    }

    private String issueCode(String body) {
        String userName = text(JsonParser.parseString(body).getAsJsonObject().get("userName").getAsString());
        User user = users.computeIfAbsent(userName, k -> new User());
        user.issueCode = String.format("%08d", random.nextInt(100000000));
        JsonObject o = new JsonObject();
        o.addProperty("returnCode", "0000");
        o.addProperty("issueCode", base64url(user.issueCode));
        o.addProperty("issueCodeExpired", base64url(String.valueOf(now() + 600000)));
        return o.toString();
    }

    private JsonObject header(String op) {
        JsonObject upv = new JsonObject();
        upv.addProperty("major", 1);
        upv.addProperty("minor", 0);
        JsonObject header = new JsonObject();
        header.add("upv", upv);
        header.addProperty("op", op);
        header.addProperty("appID", "");
        header.addProperty("serverData", Base64URLHelper.encodeToString(random(16)));
        return header;
    }

    private static JsonArray criteria(String aaid, String keyID) {
        JsonObject c = new JsonObject();
        JsonArray aaids = new JsonArray();
        aaids.add(aaid);
        c.add("aaid", aaids);
        if (keyID != null) {
            JsonArray keyIDs = new JsonArray();
            keyIDs.add(keyID);
            c.add("keyIDs", keyIDs);
        }
        JsonArray set = new JsonArray();
        set.add(c);
        return set;
    }

    private String getUAFRequest(String body) throws Exception {
        GetUAFRequest get = GetUAFRequest.fromJSON(body);
        UAFReqContext context = UAFReqContext.fromJSON(get.getContext());
        String op = get.getOp();
        User user = users.get(context.getUserName());
        JsonObject request = new JsonObject();
        request.add("header", header(op));
        if ("Reg".equals(op)) {
            if (user == null || user.issueCode == null || !user.issueCode.equals(context.getIssueCode()))
                return status(1401, "wrong issue code").toString();
            user.issueCode = null;
            String challenge = Base64URLHelper.encodeToString(random(32));
            challenges.put(challenge, context.getUserName());
            request.addProperty("challenge", challenge);
            request.addProperty("username", context.getUserName());
            JsonArray accepted = new JsonArray();
            accepted.add(criteria(PIN_AAID, null));
            accepted.add(criteria(FINGER_AAID, null));
            JsonObject policy = new JsonObject();
            policy.add("accepted", accepted);
            request.add("policy", policy);
        } else if (user == null || user.keys.isEmpty()) {
            return status(1401, "no registered key").toString();
        } else if ("Auth".equals(op)) {
            String challenge = Base64URLHelper.encodeToString(random(32));
            challenges.put(challenge, context.getUserName());
            request.addProperty("challenge", challenge);
            JsonArray accepted = new JsonArray();
            for (Key key : user.keys.values())
                accepted.add(criteria(key.aaid, key.keyID));
            JsonObject policy = new JsonObject();
            policy.add("accepted", accepted);
            request.add("policy", policy);
        } else if ("Dereg".equals(op)) {
            JsonArray authenticators = new JsonArray();
            for (Key key : user.keys.values()) {
                JsonObject a = new JsonObject();
                a.addProperty("aaid", key.aaid);
                a.addProperty("keyID", key.keyID);
                authenticators.add(a);
            }
            request.add("authenticators", authenticators);
            users.remove(context.getUserName());
        } else {
            return status(1400, "unknown op").toString();
        }
        JsonArray message = new JsonArray();
        message.add(request);
        UAFMessage uafMessage = new UAFMessage();
        uafMessage.setUafProtocolMessage(message.toString());
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", 1200);
        o.addProperty("op", op);
        o.addProperty("uafRequest", uafMessage.toJSON());
        o.addProperty("lifetimeMillis", 60000);
        return o.toString();
    }

    /** The user of a response's challenge (final challenge parameters); it must be one issued and is used up. */
    private User takeChallenge(String fcParams) throws Exception {
        FinalChallengeParams fcp = new FinalChallengeParams();
        fcp.fromJSON(fcParams);
        String userName = challenges.remove(fcp.getChallenge());
        if (userName == null || !users.containsKey(userName))
            throw new Exception("challenge not issued");
        return users.get(userName);
    }

    private String sendReg(String body) throws Exception {
        SendUAFResponse send = SendUAFResponse.fromJSON(body);
        String protocolMessage = UAFMessage.fromJSON(send.getUafResponse()).getUafProtocolMessage();
        RegistrationResponse response = new RegistrationResponse();
        response.fromJSON(protocolMessage);
        User user = takeChallenge(response.getFCParams());
        List<Key> keys = new ArrayList<>();
        for (AuthenticatorRegistrationAssertion assertion : response.getAssertions()) {
            if (!assertion.parseTLV())
                return status(1400, "assertion parsing error").toString();
            MetadataStatement statement = metadata.get(assertion.getAAID());
            if (statement == null)
                return status(1480, "no metadata for " + assertion.getAAID()).toString();
            assertion.setFCHHash(response.getFCPHash());
            assertion.verify(statement, true);
            RegAssertion decoded = new RegAssertionDecoder().decode(Base64URLHelper.decode(assertion.getAssertion()));
            Key key = new Key();
            key.aaid = assertion.getAAID();
            key.keyID = assertion.getKeyID();
            key.publicKey = Base64URLHelper.encodeToString(decoded.getPublicKey());
            key.publicKeyFormat = decoded.getPublicKeyAlgAndEncoding();
            key.signAlgorithm = decoded.getSignatureAlgAndEncoding();
            keys.add(key);
        }
        for (Key key : keys)
            user.keys.put(key.keyID, key);
        Extension[] extensions = response.getHeader().getExtensions();
        for (Extension e : extensions == null ? new Extension[0] : extensions) {
            if ("OTP_PUB_KEY".equals(e.getId()))
                user.otpPublicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64URLHelper.decode(e.getData())));
        }
        if (user.otpPublicKey == null)
            return status(1400, "no OTP_PUB_KEY").toString();
        user.keyBlock = random(36);
        user.hashKey = random(32);
        user.token = "token-" + Base64URLHelper.encodeToString(random(6));
        user.tid = "tid-" + Base64URLHelper.encodeToString(random(6));
        return otpReply(user, protocolMessage);
    }

    private String sendAuth(String body) throws Exception {
        SendUAFResponse send = SendUAFResponse.fromJSON(body);
        String protocolMessage = UAFMessage.fromJSON(send.getUafResponse()).getUafProtocolMessage();
        AuthenticationResponse response = new AuthenticationResponse();
        response.fromJSON(protocolMessage);
        User owner = takeChallenge(response.getFCParams());
        for (AuthenticatorSignAssertion assertion : response.getAssertions()) {
            if (!assertion.parseTLV())
                return status(1400, "assertion parsing error").toString();
            Key key = owner.keys.get(assertion.getKeyID());
            if (key == null)
                return status(1401, "key not registered").toString();
            assertion.setPublicKey(key.publicKey);
            assertion.setPublicKeyFormat(key.publicKeyFormat);
            assertion.setSignAlgorithm(key.signAlgorithm);
            assertion.setFCHHash(response.getFCPHash());
            assertion.verify(metadata.get(key.aaid));
        }
        if (owner.keyBlock == null)
            return status(1401, "no OTP key").toString();
        owner.tid = "tid-" + Base64URLHelper.encodeToString(random(6));
        return otpReply(owner, protocolMessage);
    }

    /** This machine's time, the one the device's OTP library reads. */
    private static long now() {
        return Clock.systemUTC().millis();
    }

    private byte[] aes(User user, byte[] data) throws Exception {
        Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
        c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(user.hashKey, 0, 16, "AES"), new IvParameterSpec(user.hashKey, 16, 16));
        return c.doFinal(data);
    }

    /** The key block's OTP at a 30-second step. */
    private static int otp(byte[] keyBlock, long step) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(keyBlock, 0, 20, "HmacSHA256"));
        mac.update(keyBlock, 20, 16);
        byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(step).array());
        int off = h[31] & 0x0f;
        return (ByteBuffer.wrap(h, off, 4).getInt() & 0x7fffffff) % 1000000;
    }

    /** The reply {statusCode 1200, newUAFRequest} with the user's OTP key material and OTP of now. */
    private String otpReply(User user, String protocolMessage) throws Exception {
        // the app computes the same step's OTP from the key block: keep clear of a step change
        while (now() / 1000 % 30 > 25)
            Thread.sleep(200);
        byte[] block = new byte[256];
        System.arraycopy(user.hashKey, 0, block, 224, 32);
        Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
        rsa.init(Cipher.ENCRYPT_MODE, user.otpPublicKey);
        int now = otp(user.keyBlock, now() / 1000 / 30);
        byte[] digits = String.format("%06d", now).getBytes(StandardCharsets.US_ASCII);
        JsonObject data = new JsonObject();
        data.addProperty("encKey", Base64URLHelper.encodeToString(rsa.doFinal(block)));
        data.addProperty("encData", Base64URLHelper.encodeToString(aes(user, user.keyBlock)));
        data.addProperty("encToken", Base64URLHelper.encodeToString(aes(user, user.token.getBytes(StandardCharsets.UTF_8))));
        data.addProperty("encTid", Base64URLHelper.encodeToString(aes(user, user.tid.getBytes(StandardCharsets.UTF_8))));
        data.addProperty("encOtp", Base64URLHelper.encodeToString(aes(user, Base64.getEncoder().encodeToString(digits).getBytes(StandardCharsets.US_ASCII))));
        data.addProperty("tsExpiredOTP", now() + 60000);
        UAFMessage message = new UAFMessage();
        message.setUafProtocolMessage(protocolMessage);
        message.setAdditionalData(data.toString());
        JsonObject o = new JsonObject();
        o.addProperty("statusCode", 1200);
        o.addProperty("newUAFRequest", message.toJSON());
        return o.toString();
    }

    private String verifyOTP(String body) throws Exception {
        JsonObject send = JsonParser.parseString(body).getAsJsonObject();
        User user = users.get(text(send.get("userName").getAsString()));
        if (user == null || user.keyBlock == null || !user.tid.equals(text(send.get("tid").getAsString())))
            return returnCode("1401");

        String given = text(send.get("otp").getAsString());
        long step = now() / 1000 / 30;
        if (!given.equals(String.format("%06d", otp(user.keyBlock, step))) && !given.equals(String.format("%06d", otp(user.keyBlock, step - 1))))
            return returnCode("1401");
        return returnCode("0000");
    }
}
