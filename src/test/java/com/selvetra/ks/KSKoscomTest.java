/*
 * Checks that a stored signing key is refused under the wrong password. The certificate and key
 * are saved to external storage, then found again by subject. They are then handed to the signer
 * with a bad password, which must answer with the invalid-password code.
 */
package com.selvetra.ks;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;

@RunWith(RobolectricTestRunner.class)
public class KSKoscomTest {

	/**
	 * Reads a fixture from the /npki folder of the test classpath. The try block closes the stream
	 * once every byte is read.
	 */
	private static byte[] resource(String name) throws Exception {
		try (InputStream in = KSKoscomTest.class.getResourceAsStream("/npki/" + name)) {
			return in.readAllBytes();
		}
	}

	/** AxisCertify always signs with an empty password; a key stored under another one is refused. */
	@Test
	public void wrongPasswordIsRefused() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Marks the emulated external storage as mounted before the certificate and key are saved.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(KSCertificateManager.saveCertAndKey(resource("signCert.der"), resource("signPri.key"), context));

		// The subject lookup gives an index into the user certificate list, and the path of that
		// entry is what the signer opens.
		int slot = KSCertificateLoader.getUserCertificate("CN=testuser,OU=TEST,O=TestSign,C=KR", context);
		String path = KSCertificateLoader.getUserCertificateList(context).get(slot).getPath();
		// The 8192-byte zero array is the data to sign, and "testuser" the second argument; only
		// the returned code is checked.
		assertEquals(KSException.KS_INVALID_PASSWORD, KSKoscom.koscomSign(new byte[8192], "testuser".getBytes(), path, "wrong"));
	}
}
