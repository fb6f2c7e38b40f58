package com.selvetra.ks;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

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
import java.util.Arrays;
import java.util.Vector;

@RunWith(RobolectricTestRunner.class)
public class KSKoscomTest {

	private static byte[] resource(String name) throws Exception {
		try (InputStream in = KSKoscomTest.class.getResourceAsStream("/npki/" + name)) {
			return in.readAllBytes();
		}
	}

	/** The login request signed the way AxisCertify does it, with an imported test certificate. */
	@Test
	public void signsLoginRequestWithStoredCertificate() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		assertTrue(KSCertificateManager.saveCertAndKey(resource("signCert.der"), resource("signPri.key"), context));

		int slot = KSCertificateLoader.getUserCertificate("CN=testuser,OU=TEST,O=TestSign,C=KR", context);
		Vector<KSCertificate> list = KSCertificateLoader.getUserCertificateList(context);
		String path = list.get(slot).getPath();
		byte[] request = "testuser(20261217)".getBytes();
		byte[] out = new byte[8192];

		int length = KSKoscom.koscomSign(out, request, path, "");
		CMSSignedData signed = new CMSSignedData(Arrays.copyOf(out, length));
		SignerInformation signer = signed.getSignerInfos().getSigners().iterator().next();
		X509CertificateHolder cert = new X509CertificateHolder(resource("signCert.der"));
		assertTrue(signer.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
		assertArrayEquals(request, (byte[]) signed.getSignedContent().getContent());

		assertTrue(KSKoscom.koscomBriefSign(out, request, path, "") > 0);
		assertEquals(KSException.KS_INVALID_PASSWORD, KSKoscom.koscomSign(out, request, path, "wrong"));
	}
}
