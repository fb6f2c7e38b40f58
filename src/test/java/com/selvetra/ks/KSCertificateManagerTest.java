package com.selvetra.ks;

import static org.junit.Assert.assertEquals;

import crlserver.CrlServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.math.BigInteger;
import java.net.InetAddress;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class KSCertificateManagerTest {

	/** The CRL check passes a valid certificate and refuses a revoked one. */
	@Test
	public void crlVerifyTellsValidFromRevoked() throws Exception {
		String certPath = getClass().getResource("/npki/signCert.der").getPath();
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		CrlServer open = new CrlServer(0, new HashSet<BigInteger>());
		open.start();
		assertEquals("해당 인증서는 유효한 인증서입니다.", KSCertificateManager.crlVerify(certPath, host, open.getPort()));
		open.close();

		BigInteger serial = ((X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(getClass().getResourceAsStream("/npki/signCert.der"))).getSerialNumber();
		CrlServer revoking = new CrlServer(0, new HashSet<BigInteger>(Collections.singleton(serial)));
		revoking.start();
		assertEquals("해당 인증서는 유효하지 않은 인증서입니다.", KSCertificateManager.crlVerify(certPath, host, revoking.getPort()));
		revoking.close();
	}
}
