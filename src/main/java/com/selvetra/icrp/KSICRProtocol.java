/*
 * Client for a certificate relay server. Each public exchange builds one request packet, opens a
 * new CrlSession to the configured host and port, writes the packet, reads one framed reply
 * through receiveResponse and closes the session. It returns a Hashtable whose CODE and MESSAGE
 * describe the outcome. Import takes two steps: import1 creates the session values (client index,
 * random value, SEED key and IV) and keeps them in fields. import2 reuses the client index and
 * decrypts the returned certificate and key with those stored values, so import1 must run first on
 * the same instance. Export sends an envelope of a local certificate and key.
 */
package com.selvetra.icrp;

import android.content.Context;

import com.selvetra.ks.CrlConnectException;
import com.selvetra.ks.CrlSession;
import com.selvetra.ks.KSCertificate;
import com.selvetra.ks.KSCertificateManager;
import com.selvetra.ks.KSException;
import com.selvetra.ks.KSUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Hashtable;

public class KSICRProtocol extends ProtocolBase {
	/**
	 * Set by import1 from the generated session info and sent again in the R2 packet by import2;
	 * it stays null until import1 runs.
	 */
	private byte[] clientIndex = null;
	/**
	 * Random value from import1's session info, copied into import1's successful result under
	 * RANDOMNUMBER.
	 */
	public String userRandomValue = null;
	/**
	 * IV and key used to decrypt R2 certificate replies; import1 replaces both arrays with the
	 * ones from its session info.
	 */
	private byte[] seedIv = new byte[16];
	private byte[] seedSecretKey = new byte[16];
	/**
	 * Extra request bytes sent in the import packets and in export2; the constructors fall back to
	 * a new 5-byte array when none is given.
	 */
	private byte[] requestInfo = null;

	private String serverHost = null;
	private int serverPort = 0;

	/**
	 * One session per exchange; each is opened by its own method and closed before that method
	 * returns, and close() also closes any that are still set.
	 */
	CrlSession import1Socket = null;
	CrlSession import2Socket = null;
	CrlSession exportSocket = null;

	public KSICRProtocol(String serverHost, int serverPort) {
		this.serverHost = serverHost;
		this.serverPort = serverPort;
		requestInfo = new byte[5];
	}

  public KSICRProtocol(String serverHost, int serverPort, byte[] requestInfo) {
    this.serverHost = serverHost;
    this.serverPort = serverPort;
    if(requestInfo == null)
      this.requestInfo = new byte[5];
    else
      this.requestInfo = requestInfo;
  }

	/**
	 * Unlike the other constructors, this one also sets ProtocolBase.enabled, a static flag, so it
	 * changes the packet type export2 picks for every instance.
	 */
	public KSICRProtocol(String serverHost, int serverPort, byte[] requestInfo, boolean enabled) {
		this.serverHost = serverHost;
		this.serverPort = serverPort;
		ProtocolBase.enabled = enabled;
		if(requestInfo == null)
			this.requestInfo = new byte[5];
		else
			this.requestInfo = requestInfo;
	}

	/**
	 * Reads one framed reply: a fixed-size header giving the type and the body length, then a body
	 * holding the code and message. A failure at any stage returns early with only CODE and
	 * MESSAGE set: NT301 for a socket read, PT202 for a type other than R1, R2, S1 or S2, and
	 * PT205 for a bad or negative length. The session is left open for the caller to close.
	 */
	private Hashtable receiveResponse(CrlSession socket) {
		byte[] header = new byte[HEADER_LENGTH];
		byte[] body = null;

		Hashtable res = new Hashtable();

		// Get header
		try {
			socket.read(header);
		} catch (IOException e) {
			e.printStackTrace();
			res.put("CODE", "NT301");
			res.put("MESSAGE", "Data receiving is fail");
			return res;
		}

		String typeStr = parseType(header);
		if (!typeStr.equals("R1") && !typeStr.equals("R2") && !typeStr.equals("S1") && !typeStr.equals("S2")) {
            res.put("CODE", "PT202");
            res.put("MESSAGE", "Invalid type");
			return res;
		}

		// Get body length
		int dataLength = 0;
		try {
			dataLength = parseLength(header);
		} catch (KSICRProtocolException e) {
			e.printStackTrace();
            res.put("CODE", "PT205");
            res.put("MESSAGE", "Picking length fail");
			return res;
		}
		if (dataLength < 0) {
            res.put("CODE", "PT205");
            res.put("MESSAGE", "Picking length fail");
			return res;
		}

		// Get body
		try {
			body = readBody(socket, dataLength);
		} catch (IOException e) {
			e.printStackTrace();
            res.put("CODE", "NT301");
            res.put("MESSAGE", "Data receiving is fail");
			return res;
		}

		String message = parseMessage(body);
		String codeStr = parseCode(body);
		res.put("CODE", codeStr);
		res.put("MESSAGE", message);

		// Only an R2 reply with code SC201 or SC203 carries encrypted certificate material, and it
		// is decrypted with the SEED key and IV that import1 stored, so import2 depends on those
		// fields.
		if (typeStr.equals("R2")) {
			if (codeStr.equals("SC201")) {
				byte[] certPlusKey;
				try {
					certPlusKey = decryptCertPlusKey(body, seedIv, seedSecretKey);
				} catch (KSICRProtocolException e) {
					e.printStackTrace();
                    res.put("CODE", "PT206");
                    res.put("MESSAGE", "Picking certPlusKey fail");
					return res;
				} catch (KSException e) {
					e.printStackTrace();
                    res.put("CODE", "PT201");
                    res.put("MESSAGE", "Decryption fail");
					return res;
				}

				byte[] cert = extractCert(certPlusKey);
				byte[] key = extractKey(certPlusKey);

				res.put("CERT", cert);
				res.put("KEY", key);

			} else if (codeStr.equals("SC203")) {
				// Cert + Key
				byte[] certPlusKey;
				try {
					certPlusKey = decryptCertPlusKey(body, seedIv, seedSecretKey);
				} catch (KSICRProtocolException e) {
					e.printStackTrace();
                    res.put("CODE", "PT206");
                    res.put("MESSAGE", "Picking certPlusKey fail");
					return res;
				} catch (KSException e) {
					e.printStackTrace();
                    res.put("CODE", "PT201");
                    res.put("MESSAGE", "Decryption fail");
					return res;
				}
				byte[] cert = extractCert(certPlusKey);
				byte[] key = extractKey(certPlusKey);
				// SC203 adds a KM certificate and key alongside the signing pair, returned under
				// KMCERT and KMKEY.
				byte[] KmCert = extractKmCert(certPlusKey);
				byte[] KmKey = extractKmKey(certPlusKey);

				res.put("CERT", cert);
				res.put("KEY", key);
				res.put("KMCERT", KmCert);
				res.put("KMKEY", KmKey);
			}
		}

		return res;
	}

	/**
	 * Reads exactly length bytes in blocks of at most 8192, reusing one buffer for full blocks and
	 * allocating a right-sized array for the tail. For length 20000 the reads are 8192, 8192 and
	 * 3616 bytes. A length of 0 skips the loop and yields an empty array. Reusing the buffer works
	 * because ByteArrayOutputStream.write copies the bytes.
	 */
	private static byte[] readBody(CrlSession socket, int length) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] chunk = new byte[Math.min(length, 8192)];
		int remaining = length;
		while (remaining > 0) {
			byte[] part = remaining >= chunk.length ? chunk : new byte[remaining];
			socket.readFully(part);
			out.write(part, 0, part.length);
			remaining -= part.length;
		}
		return out.toByteArray();
	}

	/**
	 * Closes whichever sessions are still set; a CrlConnectException is swallowed.
	 */
	public void close() {
		try {
			if (import1Socket != null)
				import1Socket.close();

			if (import2Socket != null)
				import2Socket.close();

			if (exportSocket != null)
				exportSocket.close();
		} catch (CrlConnectException e) {
		}
	}

	/**
	 * Wraps the certificate and private key in an envelope, sends it as an S1 packet tagged with
	 * the index, and returns the parsed reply. Packet-building errors map to PT204 (index) or
	 * PT200 (encryption) before any connection is made.
	 */
	public Hashtable export1(byte[] cert, byte[] privateKey, String index) {
		Hashtable res = new Hashtable();
		byte[] sendPacket = null;

		byte[] enckey = makeEnvelope(cert, privateKey);

		// Create Packet for Export 1
		try {
			sendPacket = makeExport1Packet("S1", index, enckey);
		} catch (KSICRProtocolException e) {
			res.put("CODE", "PT204");
			res.put("MESSAGE", "Making index fail");
			return res;
		} catch (KSException e) {
			e.printStackTrace();
			res.put("CODE", "PT200");
			res.put("MESSAGE", "Encryption fail");
			return res;
		}

		// Create socket
		try {
			exportSocket = new CrlSession(serverHost, serverPort);
		} catch (CrlConnectException e) {
			e.printStackTrace();
			res.put("CODE", "NT110");
			res.put("MESSAGE", "Server Connection Fail");
			return res;
		}

		// Send packet
		try {
			exportSocket.write(sendPacket);
		} catch (IOException e) {
			e.printStackTrace();
            res.put("CODE", "NT302");
            res.put("MESSAGE", "Data Sending is fail");
			try {
				exportSocket.close();
			} catch (CrlConnectException e1) {
			}
			return res;
		}

		// Receive Packet
		res = receiveResponse(exportSocket);

		try {
			exportSocket.close();
		} catch (CrlConnectException e) {
		}

		return res;

	}

	/**
	 * Works like export1 but sends an S2 packet that carries requestInfo, the subject DN as UTF-8
	 * bytes, and an envelope that also includes the KM certificate and key when the certificate
	 * has one.
	 */
	public Hashtable export2(KSCertificate kc, String index) {
		Hashtable res = new Hashtable();
		byte[] sendPacket = null;
		byte[] cert = kc.getCertByteArray();
		byte[] key = KSCertificateManager.getPri(kc);
		byte[] outerCms = null;
		byte[] signCert = null;
		// The type code combines both choices: without a KM certificate it is 0, or 2 when
		// enabled; with a KM certificate it is 1, or 3 when enabled.
		int packetType;

		// Packet type depends on the KM certificate and the protocol flag
		if (KSCertificateManager.getKmCert(kc) == null) {
			outerCms = makeEnvelope(cert, key);
			packetType = enabled ? 2 : 0;
		} else {
			outerCms = makeEnvelopeWithKm(cert, key, KSCertificateManager.getKmCert(kc), KSCertificateManager.getKmPri(kc));
			packetType = enabled ? 3 : 1;
		}

		// Create Packet for Export 2
		try {
			signCert = new String(kc.getSubjectDn().getBytes(), "UTF-8").getBytes("UTF-8");
			sendPacket = makeExport2Packet("S2", index, requestInfo, packetType, signCert, outerCms);
		} catch (KSICRProtocolException e) {
			res.put("CODE", "PT204");
			res.put("MESSAGE", "Making index fail");
			return res;
		} catch (KSException e) {
			res.put("CODE", "PT200");
			res.put("MESSAGE", "Encryption fail");
			return res;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			sendPacket = null;
		}

		// Create socket
		try {
			exportSocket = new CrlSession(serverHost, serverPort);
		} catch (CrlConnectException e) {
			res.put("CODE", "NT110");
			res.put("MESSAGE", "Server Connection Fail");
			return res;
		}

		// Send packet
		try {
			exportSocket.write(sendPacket);
		} catch (IOException e) {
			e.printStackTrace();
            res.put("CODE", "NT302");
            res.put("MESSAGE", "Data Sending is fail");
			try {
				exportSocket.close();
			} catch (CrlConnectException e1) {
			}
			return res;
		}

		// Receive Packet
		res = receiveResponse(exportSocket);

		try {
			exportSocket.close();
		} catch (CrlConnectException e) {
		}

		return res;
	}

	/**
	 * Loads the stored certificate file for userid; a read error or null content becomes a
	 * KSICRProtocolException, so callers never receive null.
	 */
	public byte[] getCert(String userid) throws KSICRProtocolException {
		byte[] res = null;

		try {
			res = KSUtil.readFile(KSUtil.makeCertFilePath(userid));
		} catch (IOException e) {
			e.printStackTrace();
			res = null;
		}

		if (res == null)
			throw new KSICRProtocolException();

		return res;
	}

	/**
	 * Same as getCert, but for the private key file.
	 */
	public byte[] getKey(String userid) throws KSICRProtocolException {
		byte[] res = null;

		try {
			res = KSUtil.readFile(KSUtil.makeKeyFilePath(userid));
		} catch (IOException e) {
			e.printStackTrace();
			res = null;
		}

		if (res == null)
			throw new KSICRProtocolException();

		return res;
	}

	/**
	 * First import step: generates new session values and keeps them in fields for import2, then
	 * sends an R1 packet with the client index. When the reply code starts with SC, the random
	 * value is added to the result as RANDOMNUMBER.
	 */
	public Hashtable import1() {
		Hashtable res = new Hashtable();

		byte[] sendPacket = null;

		// Client Index Request
		Hashtable sessionInfo = generateSessionInfo();
		// Each call overwrites the earlier session values, so calling import1 again replaces what
		// an earlier call set up for import2.
		clientIndex = getClientIndex(sessionInfo);
		userRandomValue = (String) sessionInfo.get("USERRANDOMVALUE");
		seedSecretKey = (byte[]) sessionInfo.get("SEED_SECRETKEY");
		seedIv = (byte[]) sessionInfo.get("SEED_IV");

		try {
			sendPacket = makeImportPacket("R1", clientIndex, requestInfo);
		} catch (KSICRProtocolException e) {
            res.put("CODE", "NL108");
            res.put("MESSAGE", "인증번호생성에 문제가 있어, 생성되지 않았습니다. 인증서 가져오기 요청성공을 먼저 수행 하세요.");
			return res;
		}

		try {
			import1Socket = new CrlSession(serverHost, serverPort);
		} catch (CrlConnectException e) {
            res.put("CODE", "NT110");
            res.put("MESSAGE", "Server Connection Fail");
			return res;
		}

		// Send packet to ICRP
		try {
			import1Socket.write(sendPacket);
		} catch (IOException e) {
            res.put("CODE", "NT302");
            res.put("MESSAGE", "Data Sending is fail");
			try {
				import1Socket.close();
			} catch (CrlConnectException e1) {
			}
			return res;
		}

		// Receive packet from ICRP
		res = receiveResponse(import1Socket);
		if (!((String) res.get("CODE")).substring(0, 2).equals("SC")) {
			try {
				import1Socket.close();
			} catch (CrlConnectException e) {
			}
			return res;
		} else {
			res.put("RANDOMNUMBER", userRandomValue);
		}

		try {
			import1Socket.close();
		} catch (CrlConnectException e) {
		}
		return res;
	}

	/**
	 * Second import step: sends an R2 packet with the client index from import1 and returns the
	 * reply. On SC201 or SC203 the reply also holds the decrypted CERT and KEY, plus KMCERT and
	 * KMKEY for SC203.
	 */
	public Hashtable import2() {
		Hashtable res = new Hashtable();

		byte[] sendPacket = null;

		// Send packet
		try {
			sendPacket = makeImportPacket("R2", clientIndex, requestInfo);
		} catch (KSICRProtocolException e) {
            res.put("CODE", "NL108");
            res.put("MESSAGE", "인증번호생성에 문제가 있어, 생성되지 않았습니다. 인증서 가져오기 요청성공을 먼저 수행 하세요.");
			return res;
		}

		try {
			import2Socket = new CrlSession(serverHost, serverPort);
		} catch (CrlConnectException e) {
            res.put("CODE", "NT110");
            res.put("MESSAGE", "Server Connection Fail");
			return res;
		}

		// Send packet to ICRP
		try {
			import2Socket.write(sendPacket);
		} catch (IOException e) {
            res.put("CODE", "NT302");
            res.put("MESSAGE", "Data Sending is fail");
			try {
				import2Socket.close();
			} catch (CrlConnectException e1) {
				e1.printStackTrace();
			}
			return res;
		}

		// Receive packet from ICRP
		res = receiveResponse(import2Socket);

		if (!((String) res.get("CODE")).substring(0, 1).equals("SC")) {
			try {
				import2Socket.close();
			} catch (CrlConnectException e) {
			}
			return res;
		}

		try {
			import2Socket.close();
		} catch (CrlConnectException e) {
		}

		return res;
	}

	/**
	 * These overloads delegate to KSCertificateManager: with a user id, without one, or with the
	 * KM certificate and key as well.
	 */
	public boolean saveCertAndKey(String userId, byte[] cert, byte[] key, Context context) throws IOException {
		return KSCertificateManager.saveCertAndKey(userId, cert, key, context);
	}

	public boolean saveCertAndKey(byte[] cert, byte[] key, Context context) throws IOException {
		return KSCertificateManager.saveCertAndKey(cert, key, context);
	}

	public boolean saveCertAndKey(byte[] cert, byte[] key, byte[] KmCert, byte[] KmKey, Context context)
			throws IOException {
		return KSCertificateManager.saveCertAndKey_Sign_Km(cert, key, KmCert, KmKey, context);
	}
}
