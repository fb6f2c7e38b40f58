package axis.services.auth;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import com.selvetra.ks.KSCertificateManager;

import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AxisCertifyTest {

	private static byte[] resource(String name) throws Exception {
		try (InputStream in = AxisCertifyTest.class.getResourceAsStream("/npki/" + name)) {
			return in.readAllBytes();
		}
	}

	/** The sign-on as AxisWizardSession drives it: the login record's user, the server's DN, then signed packets. */
	@Test
	public void signsLoginRequestWithStoredCertificate() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(KSCertificateManager.saveCertAndKey(resource("signCert.der"), resource("signPri.key"), context));
		List<Object> messages = new ArrayList<Object>();
		AxisCertify certify = new AxisCertify(context);
		certify.setOnCertifyEventListener((event, body, size, channelId) -> messages.add(body));

		byte[] login = new byte[394];
		Arrays.fill(login, (byte) ' ');
		System.arraycopy("testuser".getBytes(), 0, login, 0, 8);
		certify.certifyId(login);
		certify.onCertify(null, 0, "Anonymous", 0);
		byte[] dn = "0\tCN=testuser,OU=TEST,O=TestSign,C=KR".getBytes();
		byte[] reply = certify.onCertify(dn, dn.length, "Anonymous", 0);

		assertEquals("key\t", new String(reply, 0, 4));
		CMSSignedData signed = new CMSSignedData(Arrays.copyOfRange(reply, 4, reply.length));
		SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(new X509CertificateHolder(resource("signCert.der")))));
		assertArrayEquals("testuser(Anonymous)".getBytes(), (byte[]) signed.getSignedContent().getContent());

		// the server's acknowledgement, then packets signed in brief and in full
		assertEquals(0, certify.onCertify(new byte[1], 1, "Anonymous", 0).length);
		byte[] out = new byte[16384];
		assertTrue(certify.certify("packet".getBytes(), out, 0x01) > 0);
		assertTrue(certify.certify("packet".getBytes(), out, 0x02) > 0);
		assertTrue(messages.isEmpty());
	}
}
