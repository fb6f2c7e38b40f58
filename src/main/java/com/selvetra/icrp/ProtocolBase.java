package com.selvetra.icrp;

import com.selvetra.ks.KSException;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.Locale;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Packets of the certificate relay (ICRP) protocol. A certificate moves from an exporting device to
 * an importing one through the relay server: the importer registers (R1) and shows the user a
 * random number; the exporter, given that number, sends its certificate and key under a SEED key
 * derived from it (S1 or S2); the importer then fetches them (R2) and decrypts them.
 * <p>
 * A packet is a 44-byte header (type: 2 ASCII, client index: 32 hex digits, body length: 10 ASCII
 * digits) and the body. A reply body is the code (5 ASCII), the message length (4 ASCII digits),
 * the UTF-8 message and, in an R2 reply, the encrypted envelope. An envelope is a list of items,
 * each a 4-byte big-endian length and its bytes: cert, key and then the KM cert and key.
 */
public abstract class ProtocolBase {
	/** Marks export2's packet type as coming from an enabled sender. */
	public static boolean enabled = false;

	static final int HEADER_LENGTH = 44;

	protected String parseType(byte[] header) {
		return new String(header, 0, 2, StandardCharsets.US_ASCII);
	}

	protected int parseLength(byte[] header) throws KSICRProtocolException {
		try {
			return Integer.parseInt(new String(header, 34, 10, StandardCharsets.US_ASCII).trim());
		} catch (NumberFormatException e) {
			throw new KSICRProtocolException();
		}
	}

	protected String parseCode(byte[] body) {
		return new String(body, 0, 5, StandardCharsets.US_ASCII);
	}

	protected String parseMessage(byte[] body) {
		return new String(body, 9, messageLength(body), StandardCharsets.UTF_8);
	}

	private static int messageLength(byte[] body) {
		return Integer.parseInt(new String(body, 5, 4, StandardCharsets.US_ASCII));
	}

	/** Decrypts the envelope that follows the message of an R2 reply. */
	protected byte[] decryptCertPlusKey(byte[] body, byte[] iv, byte[] key) throws KSICRProtocolException, KSException {
		int start;
		try {
			start = 9 + messageLength(body);
		} catch (NumberFormatException e) {
			throw new KSICRProtocolException();
		}
		if (start >= body.length)
			throw new KSICRProtocolException();
		try {
			return seed(Cipher.DECRYPT_MODE, key, iv).doFinal(body, start, body.length - start);
		} catch (GeneralSecurityException e) {
			throw new KSException(KSException.CRYPTO_DECRYPTING_IS_FAILED);
		}
	}

	protected byte[] extractCert(byte[] certPlusKey) {
		return item(certPlusKey, 0);
	}

	protected byte[] extractKey(byte[] certPlusKey) {
		return item(certPlusKey, 1);
	}

	protected byte[] extractKmCert(byte[] certPlusKey) {
		return item(certPlusKey, 2);
	}

	protected byte[] extractKmKey(byte[] certPlusKey) {
		return item(certPlusKey, 3);
	}

	private static byte[] item(byte[] envelope, int index) {
		ByteBuffer buffer = ByteBuffer.wrap(envelope);
		for (int i = 0; i < index; i++)
			buffer.position(buffer.position() + 4 + buffer.getInt(buffer.position()));
		byte[] item = new byte[buffer.getInt()];
		buffer.get(item);
		return item;
	}

	protected byte[] makeEnvelope(byte[] cert, byte[] key) {
		return items(cert, key);
	}

	protected byte[] makeEnvelopeWithKm(byte[] cert, byte[] key, byte[] kmCert, byte[] kmKey) {
		return items(cert, key, kmCert, kmKey);
	}

	private static byte[] items(byte[]... items) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (byte[] item : items) {
			out.write(item.length >>> 24);
			out.write(item.length >>> 16);
			out.write(item.length >>> 8);
			out.write(item.length);
			out.write(item, 0, item.length);
		}
		return out.toByteArray();
	}

	protected byte[] makeExport1Packet(String type, String index, byte[] envelope) throws KSICRProtocolException, KSException {
		return packet(type, clientIndexOf(index), encrypt(index, envelope));
	}

	/** The body carries the request info, the packet type and the signer before the envelope. */
	protected byte[] makeExport2Packet(String type, String index, byte[] requestInfo, int packetType, byte[] signer, byte[] envelope)
			throws KSICRProtocolException, KSException {
		byte[] clientIndex = clientIndexOf(index);
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] head = items(requestInfo, new byte[] { (byte) packetType }, signer);
		body.write(head, 0, head.length);
		byte[] encrypted = encrypt(index, envelope);
		body.write(encrypted, 0, encrypted.length);
		return packet(type, clientIndex, body.toByteArray());
	}

	protected byte[] makeImportPacket(String type, byte[] clientIndex, byte[] requestInfo) throws KSICRProtocolException {
		if (clientIndex == null)
			throw new KSICRProtocolException();
		return packet(type, clientIndex, requestInfo);
	}

	/** A new random number for the user, with the SEED key and IV derived from it. */
	protected Hashtable generateSessionInfo() {
		String number = String.format(Locale.US, "%08d", new SecureRandom().nextInt(100000000));
		byte[] digest = sha256(number.getBytes(StandardCharsets.US_ASCII));
		Hashtable info = new Hashtable();
		info.put("USERRANDOMVALUE", number);
		info.put("SEED_SECRETKEY", Arrays.copyOfRange(digest, 0, 16));
		info.put("SEED_IV", Arrays.copyOfRange(digest, 16, 32));
		return info;
	}

	protected byte[] getClientIndex(Hashtable sessionInfo) {
		return indexOf((String) sessionInfo.get("USERRANDOMVALUE"));
	}

	private static byte[] clientIndexOf(String number) throws KSICRProtocolException {
		if (number == null || number.length() == 0)
			throw new KSICRProtocolException();
		return indexOf(number);
	}

	/** The relay finds both sides by this: 32 hex digits of a hash over the key material. */
	private static byte[] indexOf(String number) {
		byte[] digest = sha256(sha256(number.getBytes(StandardCharsets.US_ASCII)));
		StringBuilder hex = new StringBuilder();
		for (int i = 0; i < 16; i++)
			hex.append(String.format(Locale.US, "%02x", digest[i]));
		return hex.toString().getBytes(StandardCharsets.US_ASCII);
	}

	private static byte[] encrypt(String number, byte[] envelope) throws KSException {
		byte[] digest = sha256(number.getBytes(StandardCharsets.US_ASCII));
		try {
			return seed(Cipher.ENCRYPT_MODE, Arrays.copyOfRange(digest, 0, 16), Arrays.copyOfRange(digest, 16, 32)).doFinal(envelope);
		} catch (GeneralSecurityException e) {
			throw new KSException(KSException.CRYPTO_ENCRYPTING_IS_FAILED);
		}
	}

	private static Cipher seed(int mode, byte[] key, byte[] iv) throws GeneralSecurityException {
		Cipher cipher = Cipher.getInstance("SEED/CBC/PKCS5Padding", new BouncyCastleProvider());
		cipher.init(mode, new SecretKeySpec(key, "SEED"), new IvParameterSpec(iv));
		return cipher;
	}

	private static byte[] packet(String type, byte[] clientIndex, byte[] body) {
		byte[] header = String.format(Locale.US, "%-2s%-32s%10d", type,
				new String(clientIndex, StandardCharsets.US_ASCII), body.length).getBytes(StandardCharsets.US_ASCII);
		byte[] packet = Arrays.copyOf(header, HEADER_LENGTH + body.length);
		System.arraycopy(body, 0, packet, HEADER_LENGTH, body.length);
		return packet;
	}

	private static byte[] sha256(byte[] data) {
		try {
			return MessageDigest.getInstance("SHA-256").digest(data);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}
}
