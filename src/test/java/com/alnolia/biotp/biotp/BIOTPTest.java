package com.alnolia.biotp.biotp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.alnolia.biotp.fido.message.RPResult;
import com.alnolia.biotp.otp.OTP;
import com.alnolia.biotp.otp.data.OTPResult;
import com.alnolia.biotp.util.HexConvert;
import com.alnolia.fido.uaf.application.SendUAFResponse;
import com.alnolia.fido.uaf.application.UAFMessage;
import com.alnolia.fido.uaf.protocol.Extension;
import com.alnolia.fido.uaf.protocol.RegistrationResponse;
import com.alnolia.fido.uaf.util.Base64Helper;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthDBHelper;
import com.alnolia.fidocombo.authenticator.pin.local.PINDBHelper;
import com.alnolia.biotp.otp.OTPDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.AssetReader;
import com.alnolia.fidocombo.authenticator.pin.local.PinVerificationActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.ByteBuffer;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.X509EncodedKeySpec;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * The bio-OTP jobs through BIOTP, the FIDO client, the ASM and the PIN authenticator, with this
 * test in the role of the RP server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowResultActivity.class)
public class BIOTPTest {
	private static final String USER = "user01";
	private static final String PIN = "135790";

	private Activity host;
	/** The PIN the user types into the PIN screen. */
	private String typedPin = PIN;

	@Before
	public void setUp() throws Exception {
		FakeAndroidKeyStore.install();
		// The DB helpers are process-wide singletons; each test has a fresh app, so drop them.
		for (Class<?> helper : new Class<?>[]{AuthDBHelper.class, ASMDBHelper.class, PINDBHelper.class, OTPDBHelper.class}) {
			for (Field f : helper.getDeclaredFields()) {
				if (f.getType() == helper && Modifier.isStatic(f.getModifiers())) {
					f.setAccessible(true);
					f.set(null, null);
				}
			}
		}
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		host = Robolectric.buildActivity(Activity.class).setup().get();
		// The ASM identifies its caller by the app's signing certificate: give the app one.
		Application app = RuntimeEnvironment.getApplication();
		PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
		info.signatures = new Signature[]{new Signature(AssetReader.inputAsset(app, "secp256k1_raw_key_der_attest.cer"))};
		shadowOf(app.getPackageManager()).setPackagesForUid(app.getApplicationInfo().uid, app.getPackageName());
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** Types the PIN into a PIN screen that takes input; false while it is busy. */
	private boolean typePin(Activity pinScreen) {
		int progress = pinScreen.getResources().getIdentifier("progress", "id", pinScreen.getPackageName());
		if (pinScreen.findViewById(progress).getVisibility() == View.VISIBLE)
			return false;
		for (int i = 0; i < 6; i++) {
			int id = pinScreen.getResources().getIdentifier("pininput" + (i + 1), "id", pinScreen.getPackageName());
			((EditText) pinScreen.findViewById(id)).setText(typedPin.substring(i, i + 1));
		}
		return true;
	}

	/**
	 * Runs an activity started for a result until it finishes, as Android would: what it starts
	 * in turn runs first (the starter pauses, gets each result, then resumes). Returns its result.
	 */
	@SuppressWarnings("unchecked")
	private ActivityResult run(IntentForResult started, Activity parent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, started.intent);
		Activity a = c.get();
		shadowOf(a).setCallingPackage(parent.getPackageName());
		c.setup();
		for (long end = System.currentTimeMillis() + 60000; !a.isFinishing() && System.currentTimeMillis() < end; ) {
			idle();
			List<IntentForResult> children = started(a);
			if (!children.isEmpty()) {
				c.pause();
				for (IntentForResult child : children) {
					ActivityResult r = run(child, a);
					if (child.requestCode >= 0)
						shadowOf(a).callOnActivityResult(child.requestCode, r.getResultCode(), r.getResultData());
				}
				c.resume();
			} else if (!(a instanceof PinVerificationActivity && typePin(a))) {
				Thread.sleep(20);
			}
		}
		ActivityResult result = new ActivityResult(shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		c.destroy();
		return result;
	}

	/** What the activities have started since the last call, in order. */
	private static List<IntentForResult> started(Activity a) {
		List<IntentForResult> list = new ArrayList<>();
		for (IntentForResult next; (next = shadowOf(a).getNextStartedActivityForResult()) != null; )
			list.add(next);
		return list;
	}

	/**
	 * Runs what the host started (a completion status for the FIDO client first, if any) and
	 * returns the result of what it started for a result.
	 */
	private ActivityResult runFromHost() throws Exception {
		ActivityResult result = null;
		for (IntentForResult s : started(host)) {
			ActivityResult r = run(s, host);
			if (s.requestCode >= 0)
				result = r;
		}
		return result;
	}

	/** The server's ReturnUAFRequest for a request message (op and UAF protocol message). */
	private static String returnUAFRequest(String op, String uafProtocolMessage) {
		UAFMessage msg = new UAFMessage();
		msg.setUafProtocolMessage(uafProtocolMessage);
		JsonObject o = new JsonObject();
		o.addProperty("statusCode", 1200);
		o.addProperty("op", op);
		o.addProperty("uafRequest", msg.toJSON());
		return o.toString();
	}

	private static String header(String op) {
		return "\"header\":{\"upv\":{\"major\":1,\"minor\":0},\"op\":\"" + op + "\",\"appID\":\"\",\"serverData\":\"" + op + "\"}";
	}

	private static String challenge() {
		return Base64URLHelper.encodeToString(random(32));
	}

	private static byte[] random(int n) {
		byte[] b = new byte[n];
		new SecureRandom().nextBytes(b);
		return b;
	}

	private static final String POLICY = "\"policy\":{\"accepted\":[[{\"aaid\":[\"0043#0002\"]}]]}";

	// The server's OTP material for the registered key: the key block (key A, key B, challenge)
	// and the hashed key that protects what it sends.
	private final byte[] keyBlock = random(36);
	private final byte[] hashKey = random(32);
	private PublicKey otpPublicKey;
	/** The OTP the server sent last. */
	private int sentOtp;

	private String aes(byte[] data) throws Exception {
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(hashKey, 0, 16, "AES"), new IvParameterSpec(hashKey, 16, 16));
		return Base64URLHelper.encodeToString(c.doFinal(data));
	}

	/** The OTP of the key block now: HMAC-SHA256 over the challenge and the 30-second step. */
	private int serverOtp() throws Exception {
		Mac mac = Mac.getInstance("HmacSHA256");
		mac.init(new SecretKeySpec(keyBlock, 0, 20, "HmacSHA256"));
		mac.update(keyBlock, 20, 16);
		byte[] h = mac.doFinal(ByteBuffer.allocate(8).putLong(System.currentTimeMillis() / 1000 / 30).array());
		int off = h[31] & 0x0f;
		return (ByteBuffer.wrap(h, off, 4).getInt() & 0x7fffffff) % 1000000;
	}

	/** The server's reply to a SendUAFResponse: status 1200 and the encrypted OTP data. */
	private String serverResponse(String sendUAFResponse) throws Exception {
		// keep clear of a step change between the server's OTP and the app's
		while (System.currentTimeMillis() / 1000 % 30 > 25)
			Thread.sleep(200);
		byte[] block = new byte[256];
		System.arraycopy(hashKey, 0, block, 224, 32);
		Cipher rsa = Cipher.getInstance("RSA/ECB/NoPadding");
		rsa.init(Cipher.ENCRYPT_MODE, otpPublicKey);
		JsonObject data = new JsonObject();
		data.addProperty("encKey", Base64URLHelper.encodeToString(rsa.doFinal(block)));
		data.addProperty("encData", aes(keyBlock));
		data.addProperty("encToken", aes("token-1".getBytes()));
		data.addProperty("encTid", aes("tid-1".getBytes()));
		sentOtp = serverOtp();
		data.addProperty("encOtp", aes(Base64Helper.encodeToString(OTP.displayByteArrayOTP(sentOtp)).getBytes()));
		data.addProperty("tsExpiredOTP", System.currentTimeMillis() + 60000);
		UAFMessage msg = new UAFMessage();
		msg.setUafProtocolMessage(UAFMessage.fromJSON(SendUAFResponse.fromJSON(sendUAFResponse).getUafResponse()).getUafProtocolMessage());
		msg.setAdditionalData(data.toString());
		JsonObject response = new JsonObject();
		response.addProperty("statusCode", 1200);
		response.addProperty("newUAFRequest", msg.toJSON());
		return response.toString();
	}

	private static RegistrationResponse registrationResponse(String send) throws Exception {
		RegistrationResponse response = new RegistrationResponse();
		response.fromJSON(UAFMessage.fromJSON(SendUAFResponse.fromJSON(send).getUafResponse()).getUafProtocolMessage());
		return response;
	}

	/** Registers USER with the PIN authenticator; returns the SendUAFResponse. */
	private String register() throws Exception {
		assertNotNull(BIOTP.getUAFRequest_Reg(host, USER, "issue"));
		BIOTP.returnUAFRequest_Reg(host, returnUAFRequest("Reg", "[{" + header("Reg") + ",\"challenge\":\"" + challenge()
				+ "\",\"username\":\"" + USER + "\"," + POLICY + "}]"), false, null);
		ActivityResult r = runFromHost();
		assertEquals(Activity.RESULT_OK, r.getResultCode());
		String send = BIOTP.sendUAFResponse_Reg(host, USER, r.getResultData());
		Extension otpPubKey = registrationResponse(send).getHeader().getExtensions()[0];
		assertEquals("OTP_PUB_KEY", otpPubKey.getId());
		otpPublicKey = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64URLHelper.decode(otpPubKey.getData())));
		return send;
	}

	/** The authentication client round; returns the client's result. */
	private ActivityResult authenticate() throws Exception {
		assertNotNull(BIOTP.getUAFRequest_Auth(host, USER, null));
		BIOTP.returnUAFRequest_Auth(host, returnUAFRequest("Auth", "[{" + header("Auth") + ",\"challenge\":\"" + challenge()
				+ "\"," + POLICY + "}]"), false, null);
		return runFromHost();
	}

	@Test
	public void registrationSendsTheOtpExtensions() throws Exception {
		String send = register();
		RegistrationResponse response = registrationResponse(send);
		assertTrue(response.getAssertions()[0].parseTLV());
		assertEquals("0043#0002", response.getAssertions()[0].getAAID());
		// the app's registration OTP must equal the one the server sent, else this throws
		OTPResult otp = BIOTP.serverResponse_Reg(host, serverResponse(send));
		assertEquals(sentOtp, otp.getOtp());
		assertEquals("token-1", otp.getTokenId());
	}

	@Test
	public void authenticationGivesAnOtpTheServerAccepts() throws Exception {
		BIOTP.serverResponse_Reg(host, serverResponse(register()));
		ActivityResult r = authenticate();
		assertEquals(Activity.RESULT_OK, r.getResultCode());
		String send = BIOTP.sendUAFResponse_Auth(host, USER, r.getResultData());
		OTPResult otp = BIOTP.serverResponse_Auth(host, serverResponse(send));
		assertEquals(sentOtp, otp.getOtp());
		assertEquals("tid-1", otp.getTid());
		// the encrypted OTP opens with the key block the server issued
		byte[] h = MessageDigest.getInstance("SHA-256").digest(keyBlock);
		Cipher c = Cipher.getInstance("AES/CBC/PKCS5Padding");
		c.init(Cipher.DECRYPT_MODE, new SecretKeySpec(h, 0, 16, "AES"), new IvParameterSpec(h, 16, 16));
		assertEquals(String.format("%06d", otp.getOtp()), new String(c.doFinal(HexConvert.asByte(otp.getEncOtp()))));
	}

	@Test
	public void wrongPinIsRefused() throws Exception {
		register();
		typedPin = "246802";
		ActivityResult r = authenticate();
		assertEquals(Activity.RESULT_CANCELED, r.getResultCode());
	}

	@Test
	public void deregistrationRemovesTheKey() throws Exception {
		RegistrationResponse reg = registrationResponse(register());
		reg.getAssertions()[0].parseTLV();
		String keyID = reg.getAssertions()[0].getKeyID();
		AuthDBHelper db = AuthDBHelper.getInstance(host);
		assertNotNull(db.getKeyInfo("0043#0002".getBytes(), Base64URLHelper.decode(keyID)));

		assertNotNull(BIOTP.getUAFRequest_Dereg(host, USER));
		BIOTP.returnUAFRequest_Dereg(host, returnUAFRequest("Dereg", "[{" + header("Dereg")
				+ ",\"authenticators\":[{\"aaid\":\"0043#0002\",\"keyID\":\"" + keyID + "\"}]}]"));
		runFromHost();
		assertNull(db.getKeyInfo("0043#0002".getBytes(), Base64URLHelper.decode(keyID)));
	}

	@Test
	public void badRequestsAreRefused() throws Exception {
		// a server status other than 1200 never reaches the FIDO client
		String refused = returnUAFRequest("Reg", "[]").replace("1200", "1401");
		assertEquals(RPResult.ERROR_STATUSCODE, BIOTP.returnUAFRequest_Reg(host, refused, false, null));
		assertNull(shadowOf(host).getNextStartedActivityForResult());
		// the client refuses a challenge shorter than 8 characters
		BIOTP.returnUAFRequest_Reg(host, returnUAFRequest("Reg", "[{" + header("Reg") + ",\"challenge\":\"abc\",\"username\":\""
				+ USER + "\"," + POLICY + "}]"), false, null);
		ActivityResult r = runFromHost();
		assertEquals(Activity.RESULT_CANCELED, r.getResultCode());
		assertTrue(r.getResultData().getShortExtra("errorCode", (short) 0) != 0);
	}
}
