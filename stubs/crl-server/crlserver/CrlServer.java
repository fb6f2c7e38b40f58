/*
 * Stand-in for the CRL check server that KSCertificateManager.crlVerify reaches (host and port are
 * the caller's setting; this one listens on the loopback address). It answers KSCrlSession's
 * frames (type byte, 4-byte length, data): 0x01 is the key exchange (ECDH P-256, it replies with
 * its public key); 0xF0 is the check (AES-128-CBC under the agreed key, IV in front, then a 2-byte
 * length and the DER certificate). The reply to a check is the certificate's serial number when
 * the certificate is within its validity period and its serial is not revoked, else empty.
 * Run: java crlserver.CrlServer PORT [REVOKED_SERIAL_HEX ...]
 */
package crlserver;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import javax.crypto.Cipher;
import javax.crypto.KeyAgreement;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class CrlServer extends Thread {
    private final ServerSocket server;
    private final Set<BigInteger> revoked;

    public CrlServer(int port, Set<BigInteger> revoked) throws IOException {
        server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        this.revoked = revoked;
        setDaemon(true);
    }

    public int getPort() {
        return server.getLocalPort();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try (Socket socket = server.accept()) {
                serve(new DataInputStream(socket.getInputStream()), new DataOutputStream(socket.getOutputStream()));
            } catch (IOException | GeneralSecurityException e) {
                e.printStackTrace();
            }
        }
    }

    private void serve(DataInputStream in, DataOutputStream out) throws IOException, GeneralSecurityException {
        SecretKeySpec key = null;
        while (true) {
            int type = in.read();
            if (type < 0)
                return;
            byte[] data = new byte[in.readInt()];
            in.readFully(data);
            if (type == 0x01) {
                KeyPairGenerator generator = KeyPairGenerator.getInstance("EC");
                generator.initialize(256);
                KeyPair keyPair = generator.generateKeyPair();
                KeyAgreement agreement = KeyAgreement.getInstance("ECDH");
                agreement.init(keyPair.getPrivate());
                agreement.doPhase(KeyFactory.getInstance("EC").generatePublic(new X509EncodedKeySpec(data)), true);
                key = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance("SHA-256").digest(agreement.generateSecret()), 16), "AES");
                reply(out, type, keyPair.getPublic().getEncoded());
            } else if (type == 0xF0 && key != null) {
                Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
                cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(data, 0, 16));
                byte[] plain = cipher.doFinal(data, 16, data.length - 16);
                int length = ((plain[0] & 0xFF) << 8) | (plain[1] & 0xFF);
                X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
                        .generateCertificate(new ByteArrayInputStream(plain, 2, length));
                boolean valid;
                try {
                    cert.checkValidity();
                    valid = !revoked.contains(cert.getSerialNumber());
                } catch (CertificateException e) {
                    valid = false;
                }
                reply(out, type, valid ? cert.getSerialNumber().toByteArray() : new byte[0]);
                return;
            }
        }
    }

    private static void reply(DataOutputStream out, int type, byte[] data) throws IOException {
        out.writeByte(type);
        out.writeInt(data.length);
        out.write(data);
        out.flush();
    }

    public void close() throws IOException {
        server.close();
    }

    public static void main(String[] args) throws IOException {
        Set<BigInteger> revoked = new HashSet<BigInteger>();
        for (int i = 1; i < args.length; i++)
            revoked.add(new BigInteger(args[i], 16));
        new CrlServer(Integer.parseInt(args[0]), revoked).run();
    }
}
