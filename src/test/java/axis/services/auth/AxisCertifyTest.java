/*
 * Runs the whole app under Robolectric to check the certificate step of logging in. Each test
 * first writes a certificate and private key to device storage through KSCertificateManager, then
 * logs in through the LOGIN form. It reads the outcome from three places: the latest alert dialog,
 * the LOGIN_SUCCESS data popped from the main activity, and the user id held by axLogin. A fresh
 * RunningApp is opened before each test and closed after it, and external storage is marked
 * mounted before anything is saved.
 */
package axis.services.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Environment;


import axis.custom.Screens;
import axis.form.define.AxisForm;
import axis.services.login.axLogin;

import com.elvafen.main.CommRgstKey;
import com.elvafen.main.RunningApp;
import com.selvetra.ks.KSCertificateManager;

import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;
import javax.crypto.EncryptedPrivateKeyInfo;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.bouncycastle.openssl.PKCS8Generator;
import org.bouncycastle.openssl.jcajce.JceOpenSSLPKCS8EncryptorBuilder;
import org.bouncycastle.pkcs.jcajce.JcaPKCS8EncryptedPrivateKeyInfoBuilder;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The certificate sign-on from the LOGIN form: the stand-in's account cert01 asks for it (flagCA),
 * AxisCertify signs with the certificate in the device's NPKI folder (KeySharp stand-in) and the
 * server checks the signature. The login record carries an empty certificate password, so a
 * certificate whose key has another password gets the password-error count.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class AxisCertifyTest {
	/**
	 * Created in start and closed in stop, so each test drives its own app instance.
	 */
	private RunningApp app;

	@Before
	public void start() throws Exception {
		app = new RunningApp();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		app.close();
	}

	/**
	 * Reads a whole file from the /npki folder on the test classpath. If the name is missing,
	 * getResourceAsStream returns null and readAllBytes throws a NullPointerException.
	 */
	private static byte[] resource(String name) throws Exception {
		try (InputStream in = AxisCertifyTest.class.getResourceAsStream("/npki/" + name)) {
			return in.readAllBytes();
		}
	}

	/**
	 * Always pairs the same signCert.der with the given key bytes, so tests differ only in how the
	 * key is encrypted. The assertion stops the test at once if saving reports failure.
	 */
	private static void placeCertificate(byte[] key) throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		assertTrue(KSCertificateManager.saveCertAndKey(resource("signCert.der"), key, context));
	}

	@Test
	public void certificateWithTheEmptyPasswordSignsOn() throws Exception {
		// The shipped key is used as it is, so the login passes without an alert and the stored
		// user id becomes cert01.
		placeCertificate(resource("signPri.key"));
		RunningApp.login("cert01", "1234");
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals("1", RunningApp.main().popData(CommRgstKey.LOGIN_SUCCESS));
		assertEquals("cert01", axis.services.login.axLogin.sharedService().lu_getUserId());
	}

	@Test
	public void certificateWithAnotherPasswordGetsThePasswordError() throws Exception {
		// Recovers the plain RSA key from the shipped encrypted key using an empty password, so it
		// can be encrypted again under a different password.
		EncryptedPrivateKeyInfo info = new EncryptedPrivateKeyInfo(resource("signPri.key"));
		String algorithm = info.getAlgParameters().toString();
		Cipher cipher = Cipher.getInstance(algorithm);
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance(algorithm).generateSecret(new PBEKeySpec(new char[0])),
				info.getAlgParameters());
		PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(info.getKeySpec(cipher).getEncoded()));
		// Re-encrypts the same key as PKCS#8 with AES-128-CBC, HMAC-SHA256 as the PRF and the
		// password other. The certificate is unchanged, so only the key's password differs from
		// the empty one the login supplies.
		placeCertificate(new JcaPKCS8EncryptedPrivateKeyInfoBuilder(key).build(new JceOpenSSLPKCS8EncryptorBuilder(
				PKCS8Generator.AES_128_CBC).setPRF(PKCS8Generator.PRF_HMACSHA256).setPassword("other".toCharArray()).build())
				.getEncoded());

		RunningApp.login("cert01", "1234");
		// After this one wrong-password attempt, the alert message carries the count 1/7 and no
		// success flag is left for the main activity.
		assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("1/7"));
		assertNull(RunningApp.main().popData(CommRgstKey.LOGIN_SUCCESS));
	}

	/**
	 * No certificate on the device: the sign-on is accepted, the certificate step refuses, and the app is left logged
	 * out, so BOTTOM's Login opens LOGIN at the first tap and another account logs in there.
	 */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void refusedForWantOfACertificateLeavesTheAppLoggedOut() throws Exception {
		// Nothing was saved to storage, yet the login still runs; it ends at the alert checked
		// next.
		RunningApp.login("cert01", "1234");
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(alert).getMessage().toString().contains("공인인증서가 없습니다"));
		// Confirming the alert leaves the user id empty, which is how the logged-out state is
		// checked.
		Screens.tapInWindow(alert.getButton(AlertDialog.BUTTON_POSITIVE));
		assertEquals("", axLogin.sharedService().lu_getUserId());
		// LOGIN is closed with its own button before the screenshot, so the next tap reaches
		// btnLogin on the form returned by RunningApp.view(4).
		Screens.tapInWindow(((AxisForm) RunningApp.shown("LOGIN").getObject("btnClose")).getView());
		Screens.shot("certify-refused");

		// One tap must reopen LOGIN, and a different account must then log in normally, showing
		// that the refused attempt does not block a later login.
		Screens.tapInWindow(((AxisForm) RunningApp.view(4).getObject("btnLogin")).getView());
		assertNotNull(RunningApp.shown("LOGIN"));
		RunningApp.login("demo01", "1234");
		assertEquals("1", RunningApp.main().popData(CommRgstKey.LOGIN_SUCCESS));
		assertEquals("demo01", axLogin.sharedService().lu_getUserId());
		Screens.shot("certify-refused-demo01");
	}
}
