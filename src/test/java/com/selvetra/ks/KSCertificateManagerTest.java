/*
 * Tests two KSCertificateManager functions against fixtures built at run time. The CRL test runs a
 * local CrlServer twice with the same certificate. The first server has an empty revoked-serial
 * set and the second holds that certificate's serial, so only the server's set differs between the
 * two expected messages. The key test decrypts the bundled key, adds a random-value attribute, and
 * re-encrypts it under "1234" in a temp directory. getRandom must return the same bytes before and
 * after changePwd.
 */
package com.selvetra.ks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import crlserver.CrlServer;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.DERBitString;
import org.bouncycastle.asn1.DERSet;
import org.bouncycastle.asn1.pkcs.Attribute;
import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.openssl.PKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.pkcs.PKCS8EncryptedPrivateKeyInfoBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.InputStream;
import java.math.BigInteger;
import java.net.InetAddress;
import java.nio.file.Files;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashSet;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

@RunWith(RobolectricTestRunner.class)
public class KSCertificateManagerTest {

	/** The CRL check passes a valid certificate and refuses a revoked one. */
	@Test
	public void crlVerifyTellsValidFromRevoked() throws Exception {
		String certPath = getClass().getResource("/npki/signCert.der").getPath();
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		// An empty set means no serial is revoked, so the valid-certificate message is expected.
		CrlServer open = new CrlServer(0, new HashSet<BigInteger>());
		open.start();
		assertEquals("해당 인증서는 유효한 인증서입니다.", KSCertificateManager.crlVerify(certPath, host, open.getPort()));
		open.close();

		// The serial comes from the same DER file that crlVerify is given, so the revoked set
		// holds exactly this certificate.
		BigInteger serial = ((X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(getClass().getResourceAsStream("/npki/signCert.der"))).getSerialNumber();
		CrlServer revoking = new CrlServer(0, new HashSet<BigInteger>(Collections.singleton(serial)));
		revoking.start();
		assertEquals("해당 인증서는 유효하지 않은 인증서입니다.", KSCertificateManager.crlVerify(certPath, host, revoking.getPort()));
		revoking.close();
	}

	/** The identity-check random value that the key file carries as an attribute is read back, also after a password change. */
	@Test
	public void randomValueIsReadFromTheKey() throws Exception {
		EncryptedPrivateKeyInfo info;
		try (InputStream in = getClass().getResourceAsStream("/npki/signPri.key")) {
			info = new EncryptedPrivateKeyInfo(in.readAllBytes());
		}
		// The text form of the algorithm parameters is used as the algorithm name for both the
		// Cipher and the SecretKeyFactory.
		String algorithm = info.getAlgParameters().toString();
		Cipher cipher = Cipher.getInstance(algorithm);
		// The bundled key is decrypted with an empty password.
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(algorithm).generateSecret(new PBEKeySpec(new char[0])),
				info.getAlgParameters());
		PrivateKeyInfo plain = PrivateKeyInfo.getInstance(info.getKeySpec(cipher).getEncoded());
		byte[] random = "0123456789abcdefghij".getBytes();
		// The key is rebuilt with a single attribute, OID 1.2.410.200004.10.1.1.3, whose set holds
		// the 20 ASCII bytes as a bit string. getRandom is expected to return exactly these 20
		// bytes.
		PrivateKeyInfo withRandom = new PrivateKeyInfo(plain.getPrivateKeyAlgorithm(), plain.parsePrivateKey(), new DERSet(
				new Attribute(new ASN1ObjectIdentifier("1.2.410.200004.10.1.1.3"), new DERSet(new DERBitString(random)))));
		// getRandom and changePwd take a directory, so the key is written into a fresh temp
		// directory under the name signPri.key.
		File dir = Files.createTempDirectory("npki").toFile();
		// Re-encrypts the key as PKCS#8 with AES-128-CBC, an HMAC-SHA256 PRF and the password
		// "1234".
		Files.write(new File(dir, "signPri.key").toPath(), new PKCS8EncryptedPrivateKeyInfoBuilder(withRandom).build(
				new JceOpenSSLPKCS8EncryptorBuilder(PKCS8Generator.AES_128_CBC).setPRF(PKCS8Generator.PRF_HMACSHA256)
						.setPassword("1234".toCharArray()).build()).getEncoded());

		assertArrayEquals(random, KSCertificateManager.getRandom(dir.getPath(), "1234"));
		assertEquals(KSException.SUCC, KSCertificateManager.changePwd(dir.getPath(), "1234", "5678"));
		// Reading with the new password "5678" shows that the attribute survives the re-encryption
		// done by changePwd.
		assertArrayEquals(random, KSCertificateManager.getRandom(dir.getPath(), "5678"));
	}
}
