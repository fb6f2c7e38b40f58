/*
 * Checks a certificate relay through a local IcrpServer. The importer registers first, and the
 * exporter then sends a certificate and key tagged with the importer's RANDOMNUMBER. The same
 * importer instance then collects them with import2. The calls must run in this order: import1,
 * export1, import2.
 */
package com.selvetra.icrp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import icrpserver.IcrpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.InetAddress;
import java.util.Hashtable;

@RunWith(RobolectricTestRunner.class)
public class KSICRProtocolTest {

	/**
	 * Loads a test file from the /npki/ classpath folder and returns all of its bytes.
	 */
	private static byte[] resource(String name) throws Exception {
		try (InputStream in = KSICRProtocolTest.class.getResourceAsStream("/npki/" + name)) {
			return in.readAllBytes();
		}
	}

	/** A certificate exported with the importer's number arrives at the importer whole. */
	@Test
	public void exportedCertificateIsImported() throws Exception {
		// Port 0 is passed and the real port is read back with getPort, so the test needs no fixed
		// free port.
		IcrpServer server = new IcrpServer(0);
		server.start();
		String host = InetAddress.getLoopbackAddress().getHostAddress();
		byte[] cert = resource("signCert.der");
		byte[] key = resource("signPri.key");

		KSICRProtocol importer = new KSICRProtocol(host, server.getPort());
		Hashtable registered = importer.import1();
		assertEquals("SC100", registered.get("CODE"));

		KSICRProtocol exporter = new KSICRProtocol(host, server.getPort());
		// An export sent with the fixed number "00000000" is expected to return NL100, not SC200.
		assertEquals("NL100", exporter.export1(cert, key, "00000000").get("CODE"));
		assertEquals("SC200", exporter.export1(cert, key, (String) registered.get("RANDOMNUMBER")).get("CODE"));

		// Uses the same importer object as import1, after the export has succeeded.
		Hashtable imported = importer.import2();
		assertEquals("SC201", imported.get("CODE"));
		assertArrayEquals(cert, (byte[]) imported.get("CERT"));
		assertArrayEquals(key, (byte[]) imported.get("KEY"));
		server.close();
	}
}
