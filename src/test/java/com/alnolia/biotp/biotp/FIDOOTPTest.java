package com.alnolia.biotp.biotp;

import static com.elvafen.main.RunningApp.main;
import static com.elvafen.main.RunningApp.until;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Instrumentation.ActivityResult;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.os.Bundle;
import android.os.Looper;
import android.security.KeyChain;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import axis.core.view.axView;
import axis.custom.Screens;
import axis.form.objects.axLabel;

import com.alnolia.biotp.otp.OTPDBHelper;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fidocombo.authenticator.asm.ui.ASMManagerActivity;
import com.alnolia.fidocombo.authenticator.auth.api.Auth_Verify;
import com.alnolia.fidocombo.authenticator.auth.api.UVConst;
import com.alnolia.fidocombo.authenticator.common.asm.authinfo.ASMInstallAuth;
import com.alnolia.fidocombo.authenticator.common.asm.command.Extension;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.command.ExtensionCmd;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fidocombo.authenticator.common.auth.db.Authenticator;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.AssetReader;
import com.alnolia.fidocombo.authenticator.common.auth.utility.WrapKey;
import com.alnolia.fidocombo.authenticator.common.ui.CustomAlertDialog;
import com.alnolia.fidocombo.authenticator.common.ui.UserLocalVerificationActivity;
import com.alnolia.fidocombo.authenticator.pin.local.CustomNumpadView;
import com.alnolia.fidocombo.authenticator.pin.local.PINDBHelper;
import com.alnolia.fidocombo.authenticator.pin.local.PinVerificationActivity;
import com.alnolia.fidocombo.fidoclient.ASMSelectorActivity;
import com.alnolia.fidocombo.fidoclient.asm.message.ASMRequest;
import com.alnolia.fidocombo.fidoclient.asm.message.ASMResponse;
import com.alnolia.fidocombo.fidoclient.asm.message.Request;
import com.alnolia.fidocombo.fidoclient.asm.reg.RegisterIn;
import com.alnolia.fidocombo.fidoclient.util.MiraeConstants;
import com.elvafen.main.RunningApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import rpserver.RPServer;

/**
 * The FIDO and bio-OTP jobs from the FIDOOTP form of the running app against the RP stand-in:
 * the device's part (the FIDO client's screens, a PIN tapped on its PIN pad, the PIN authenticator
 * chosen) is played here as a user would.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = ShadowResultActivity.class, qualifiers = Screens.PHONE)
public class FIDOOTPTest {
	private static final String USER = "fido01";
	private static final String OTHER = "fido02";
	private static final String PIN = "135790";

	private RPServer rp;
	private RunningApp app;
	private axView form;
	/** The PINs the user types, one per PIN screen entry; the last one again when they run out. */
	private final Deque<String> pins = new ArrayDeque<>();
	/** The PIN screen with the last alert the user read over it. */
	private Bitmap alertShot;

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
		Application application = RuntimeEnvironment.getApplication();
		shadowOf(application).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		// The ASM identifies its caller by the app's signing certificate: give the app one.
		PackageInfo info = shadowOf(application.getPackageManager()).getInternalMutablePackageInfo(application.getPackageName());
		info.signatures = new Signature[]{new Signature(AssetReader.inputAsset(application, "secp256k1_raw_key_der_attest.cer"))};
		shadowOf(application.getPackageManager()).setPackagesForUid(application.getApplicationInfo().uid, application.getPackageName());

		rp = RPServer.start("--host=" + System.getProperty("elvafen.server.host", "127.0.0.1"));
		System.setProperty("elvafen.rp.url", rp.url());
		app = new RunningApp();
		RunningApp.openFromAllMenu("FIDOOTP");
		form = RunningApp.shown("FIDOOTP");
		RunningApp.type(form, "edtUser", USER);
	}

	@After
	public void tearDown() {
		app.close();
		rp.stop();
		System.clearProperty("elvafen.rp.url");
	}

	private String text(String label) {
		return ((axLabel) form.getObject(label)).lu_gettext();
	}

	private void tap(String button) {
		RunningApp.tap(form, button);
	}

	/** Taps the button, plays the device's part and runs the looper until lblResult tells the outcome. */
	private String run(String button) throws Exception {
		tap(button);
		device(app.activity);
		until(() -> !text("lblResult").endsWith("ing"));
		return text("lblResult");
	}

	private String register() throws Exception {
		pins.add(PIN);
		return run("btnRegister");
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
	}

	/** What the activity has started since the last call, in order. */
	private static List<IntentForResult> started(Activity a) {
		List<IntentForResult> list = new ArrayList<>();
		for (IntentForResult next; (next = shadowOf(a).getNextStartedActivityForResult()) != null; )
			list.add(next);
		return list;
	}

	/** Runs what the activity started, handing each result back to it. */
	private void device(Activity parent) throws Exception {
		for (IntentForResult child : started(parent)) {
			ActivityResult r = run(child, parent);
			if (child.requestCode >= 0)
				shadowOf(parent).callOnActivityResult(child.requestCode, r.getResultCode(), r.getResultData());
		}
		idle();
	}

	/** The user's part on a screen that waits for one: the PIN typed, the PIN authenticator chosen. */
	private boolean act(Activity a) {
		if (a instanceof ASMSelectorActivity) {
			View pin = a.findViewById(a.getResources().getIdentifier("pinBtn", "id", a.getPackageName()));
			if (pin == null || !pin.isShown())
				return false;
			pin.performClick();
			return true;
		}
		if (!(a instanceof PinVerificationActivity))
			return false;
		Dialog alert = ShadowDialog.getLatestDialog();
		if (alert instanceof CustomAlertDialog && alert.isShowing()) {
			// the user reads the alert over the PIN pad and taps its button
			alertShot = shot(a, alert);
			Screens.tapInWindow(alert.findViewById(a.getResources().getIdentifier("btn_dialog", "id", a.getPackageName())));
			return true;
		}
		int progress = a.getResources().getIdentifier("progress", "id", a.getPackageName());
		if (a.findViewById(progress).getVisibility() == View.VISIBLE)
			return false;
		String pin = pins.size() > 1 ? pins.poll() : pins.peek();
		for (int i = 0; i < pin.length(); i++)
			tapKey(a, pin.substring(i, i + 1));
		if (pin.length() < 6) {
			// a PIN cut short: the user taps the confirm button
			Screens.tapInWindow(a.findViewById(a.getResources().getIdentifier("pinbtn", "id", a.getPackageName())));
		}
		return true;
	}

	/** The screen as the device shows it with the alert up: the screen dimmed, the alert's window in its middle. */
	private static Bitmap shot(Activity a, Dialog alert) {
		View screen = a.getWindow().getDecorView(), box = alert.getWindow().getDecorView();
		Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(picture);
		screen.draw(canvas);
		canvas.drawColor((int) (alert.getWindow().getAttributes().dimAmount * 255) << 24);
		canvas.translate((screen.getWidth() - box.getWidth()) / 2, (screen.getHeight() - box.getHeight()) / 2);
		box.draw(canvas);
		return picture;
	}

	/** A finger on the PIN pad's key labelled digit, through the screen's window. */
	private static void tapKey(Activity a, String digit) {
		CustomNumpadView pad = a.findViewById(a.getResources().getIdentifier("numpadView", "id", a.getPackageName()));
		for (Keyboard.Key key : pad.getKeyboard().getKeys()) {
			if (digit.contentEquals(key.label)) {
				int[] at = new int[2];
				pad.getLocationInWindow(at);
				float x = at[0] + pad.getPaddingLeft() + key.x + key.width / 2f;
				float y = at[1] + pad.getPaddingTop() + key.y + key.height / 2f;
				Screens.tapAt(a.getWindow().getDecorView(), x, y);
				return;
			}
		}
		throw new AssertionError("no key " + digit);
	}

	/**
	 * Runs a started activity until it finishes, as Android would: what it starts in turn runs
	 * first (the starter pauses, gets each result, then resumes). Returns its result. One started
	 * for no result (the FIDO client told the outcome) is left after a few seconds.
	 */
	@SuppressWarnings("unchecked")
	private ActivityResult run(IntentForResult started, Activity parent) throws Exception {
		Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(started.intent.getComponent().getClassName());
		ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, started.intent);
		Activity a = c.get();
		shadowOf(a).setCallingPackage(parent.getPackageName());
		c.setup();
		for (long end = System.currentTimeMillis() + (started.requestCode >= 0 ? 60000 : 3000); !a.isFinishing() && System.currentTimeMillis() < end; ) {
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
			} else if (!act(a)) {
				Thread.sleep(20);
			}
		}
		ActivityResult result = new ActivityResult(shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
		c.destroy();
		return result;
	}

	@Test
	public void registrationWithPinFinishesTheOtpKey() throws Exception {
		assertEquals("", main().getTokenID());
		// the app's registration OTP must equal the RP's, else the form tells the failure
		assertEquals("OTP ready", register());
		assertTrue(text("lblOTP").matches("\\d{6}"));
		assertEquals(1, rp.keyIDs(USER).size());
		assertTrue(main().getTokenID().startsWith("token-"));
	}

	@Test
	public void serialPinAtRegistrationGetsTheRulesMessage() throws Exception {
		// serial digits first: refused with the rule's message, then the user's PIN registers
		pins.add("123456");
		assertEquals("OTP ready", register());
		TextView message = null;
		for (Dialog shown : ShadowDialog.getShownDialogs()) {
			if (shown instanceof CustomAlertDialog) {
				message = shown.findViewById(shown.getContext().getResources().getIdentifier("txt_dialog", "id", shown.getContext().getPackageName()));
			}
		}
		assertNotNull(message);
		assertEquals("같은 숫자나 연속된 숫자가 3자리 이어지는 PIN은 사용할 수 없습니다.", message.getText().toString());
		// on the picture, the message's colour drawn over what most lies behind it stands out from that by 4.5 at least
		try (FileOutputStream out = new FileOutputStream("target/fido-pin-alert.png")) {
			alertShot.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		View box = message.getRootView();
		int[] at = new int[2];
		message.getLocationInWindow(at);
		at[0] += (alertShot.getWidth() - box.getWidth()) / 2;
		at[1] += (alertShot.getHeight() - box.getHeight()) / 2;
		int behind = Screens.mostDrawn(alertShot, new Rect(at[0], at[1], at[0] + message.getWidth(), at[1] + message.getHeight()));
		int color = message.getCurrentTextColor();
		assertTrue(String.format("%08x on %08x", color, behind), Screens.contrast(color, behind) >= 4.5);
	}

	@Test
	public void verifyFailsForARegistrationsOtpAndTheRPAcceptsAnAuthenticationsOtp() throws Exception {
		register();
		// a registration's OTP has no TID, so nothing can be verified
		tap("btnVerify");
		assertTrue(text("lblResult"), text("lblResult").startsWith("Failed"));
		pins.add(PIN);
		assertEquals("OTP ready", run("btnAuth"));
		tap("btnVerify");
		assertEquals("RP 0000", text("lblResult"));
	}

	@Test
	public void wrongPinAndRefusedRequestReachTheForm() throws Exception {
		// an issue code the RP never gave: refused (1401), which the client helper reports as 229
		RunningApp.type(form, "edtIssue", "00000000");
		String refused = run("btnRegister");
		assertTrue(refused, refused.startsWith("Failed 229"));
		RunningApp.type(form, "edtIssue", "");
		register();
		pins.clear();
		pins.add("246802");
		String wrongPin = run("btnAuth");
		assertTrue(wrongPin, wrongPin.startsWith("Failed"));
		assertEquals("", text("lblOTP"));
	}

	@Test
	public void confirmWithNoPinAfterFourWrongOnesLocksThePin() throws Exception {
		register();
		// four wrong PINs, then confirm with none typed: that fifth failure locks, the right PIN comes too late
		pins.clear();
		for (int i = 0; i < 4; i++)
			pins.add("246802");
		pins.add("");
		pins.add(PIN);
		String locked = run("btnAuth");
		assertTrue(locked, locked.startsWith("Failed"));
		assertEquals("", text("lblOTP"));
	}

	@Test
	public void aLongKoreanUserNameRegistersAndAuthenticates() throws Exception {
		// 45 Hangul letters: 135 bytes of user name in the key handle
		RunningApp.type(form, "edtUser", "홍길동".repeat(15));
		assertEquals("OTP ready", register());
		pins.add(PIN);
		assertEquals("OTP ready", run("btnAuth"));
	}

	private static long otpKeysInKeyStore() {
		return FakeAndroidKeyStore.KEYS.keySet().stream().filter(alias -> alias.startsWith("BIOTP_")).count();
	}

	@Test
	public void deregistrationRemovesOnlyThatUsersKeyAndOtpData() throws Exception {
		register();
		RunningApp.type(form, "edtUser", OTHER);
		register();
		byte[] keyID = Base64URLHelper.decode(rp.keyIDs(OTHER).iterator().next());
		AuthDBHelper keys = AuthDBHelper.getInstance(app.activity);
		OTPDBHelper otp = OTPDBHelper.getInstance(app.activity);
		assertNotNull(keys.getKeyInfo("0043#0002".getBytes(), keyID));
		assertEquals(2, otp.getKeyname().length);
		assertEquals(2, otpKeysInKeyStore());

		assertEquals("Deregistered", run("btnDereg"));
		assertNull(keys.getKeyInfo("0043#0002".getBytes(), keyID));
		assertEquals(1, otp.getKeyname().length);
		assertEquals(1, otpKeysInKeyStore());
		assertTrue(rp.keyIDs(OTHER).isEmpty());
		// the other user's OTP still works
		RunningApp.type(form, "edtUser", USER);
		assertEquals("OTP ready", run("btnAuth"));
		tap("btnVerify");
		assertEquals("RP 0000", text("lblResult"));
	}

	@Test
	public void pinChangeIsForTheTypedUserAlone() throws Exception {
		register();
		RunningApp.type(form, "edtUser", OTHER);
		register();
		// the user registered first typed again, not the one of the last operation
		RunningApp.type(form, "edtUser", USER);
		tap("btnChangePin");
		// the PIN now, then the new one (and again, as the changed PIN, which closes the screen)
		pins.add("864209");
		device(app.activity);
		assertEquals("OTP ready", run("btnAuth"));
		RunningApp.type(form, "edtUser", OTHER);
		pins.clear();
		pins.add(PIN);
		assertEquals("OTP ready", run("btnAuth"));
	}

	@Test
	public void pinChangeSurvivesLeavingTheScreen() throws Exception {
		register();
		tap("btnChangePin");
		Intent pinChange = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(PinVerificationActivity.class.getName(), pinChange.getComponent().getClassName());
		ActivityController<PinVerificationActivity> c = Robolectric.buildActivity(PinVerificationActivity.class, pinChange).setup();
		PinVerificationActivity pinScreen = c.get();
		TextView message = pinScreen.findViewById(pinScreen.getResources().getIdentifier("pintext", "id", pinScreen.getPackageName()));
		// the PIN now, then the new one
		pins.add(PIN);
		act(pinScreen);
		until(() -> message.getText().toString().equals(pinScreen.getString(pinScreen.getResources().getIdentifier("pin_msg_newinput", "string", pinScreen.getPackageName()))));
		pins.clear();
		pins.add("864209");
		act(pinScreen);
		until(() -> message.getText().toString().equals(pinScreen.getString(pinScreen.getResources().getIdentifier("pin_msg_change", "string", pinScreen.getPackageName()))));
		// the user leaves the screen
		pinScreen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		until(pinScreen::isFinishing);
		c.destroy();
		assertEquals("OTP ready", run("btnAuth"));
	}

	@Test
	public void anAsmRequestMadeBeforeAResponseSendsItsOwnArguments() throws Exception {
		// the Register request is written out after the answer's object was made, with its arguments as RegisterIn
		RegisterIn regIn = new RegisterIn();
		regIn.setUsername(USER);
		ASMRequest request = new ASMRequest("RegisterIn");
		request.setRequestType(Request.Register);
		request.setArgs(regIn);
		new ASMResponse("RegisterOut");
		String json = request.toJSON();
		ASMRequest read = new ASMRequest("RegisterIn");
		read.fromJSON(json);
		assertEquals(USER, ((RegisterIn) read.getArgs()).getUsername());
	}

	@Test
	public void aTokenThatNeverExpiresNeedsNoVerificationEveryTime() throws Exception {
		// the stored token lifetime is 0, which the token check takes as never expiring
		assertEquals(0, AuthDBHelper.getInstance(app.activity).getAuthConfig().getTokenLifeTime());
		assertFalse(new Auth_Verify().isAlwaysUserVerificationNeeded(app.activity));
	}

	/** A device whose key store is not hardware-backed (an Android 7 or 8 device without a TEE). */
	@Implements(KeyChain.class)
	public static class ShadowSoftwareKeyChain {
		@Implementation
		protected static boolean isBoundKeyAlgorithm(String algorithm) {
			return false;
		}
	}

	@Test
	@Config(shadows = ShadowSoftwareKeyChain.class)
	public void withoutHardwareKeyStorageAnInstalledAuthenticatorsKeysAreStoredEncrypted() throws Exception {
		// AAID and attestation private key asset of each authenticator installed from assets
		String[][] authenticators = {{"0043#0006", "secp256k1_raw_key_der_attest_privkey.bin"},
				{"0043#0009", "rsassa_raw_key_raw_attest_privkey.bin"}, {"0043#0010", "rsassa_raw_key_der_attest_privkey.bin"},
				{"0043#0011", "rsassa_der_key_raw_attest_privkey.bin"}, {"0043#1001", "0043#1001_attest_privkey.bin"},
				{"0043#0007", "secp256k1_der_key_raw_attest_privkey.bin"}};
		for (String[] authenticator : authenticators) {
			String aaid = authenticator[0];
			byte[] attestPrivKey = AssetReader.inputAsset(app.activity, authenticator[1]);
			assertTrue(aaid, ASMInstallAuth.installAuthenticatorInfo(app.activity, aaid));
			Authenticator stored = AuthDBHelper.getInstance(app.activity).getAuthenticator(aaid.getBytes());
			assertFalse(aaid, Arrays.equals(attestPrivKey, stored.getAttestPrivKey()));
			// read back as Auth_Register and Auth_Sign do on such a device
			byte[] wrapKey = WrapKey.decryptWithWrapkey(app.activity, stored.getWrapKey());
			assertArrayEquals(aaid, attestPrivKey, CryptoHelper.decryptwithWrapKey(wrapKey, stored.getAttestPrivKey()));
		}
	}

	@Test
	public void anExtensionsDataComesBackFromTheAuthenticatorCommandAsItWasGiven() throws Exception {
		// an ASM extension carries its data as base64url text; the command holds the bytes it names
		Extension extension = new Extension();
		extension.setId("ext01");
		extension.setData(Base64URLHelper.encodeToString(new byte[]{1, 2, 3}));
		ExtensionCmd cmd = new ExtensionCmd();
		cmd.setExtension(extension);
		ExtensionCmd read = ExtensionCmd.decode(cmd.encode(), 0);
		assertArrayEquals(new byte[]{1, 2, 3}, read.getDataCmd());
		assertEquals(extension.getData(), read.getExtension().getData());
	}

	@Test
	public void theVoiceSettingsScreenInstallsTheVoiceAuthenticator() throws Exception {
		// the screen as the voice authenticator's settings open it
		Intent settings = new Intent(app.activity, ASMManagerActivity.class).putExtra("type", "voice");
		ASMManagerActivity screen = Robolectric.buildActivity(ASMManagerActivity.class, settings).setup().get();
		screen.onClickBtnInstall(screen.getWindow().getDecorView());
		assertNotNull(AuthDBHelper.getInstance(app.activity).getAuthenticator("0043#0003".getBytes()));
		assertEquals("secp256r1_der_key_raw 인증장치 설치에 성공하였습니다.",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void verifyingWithAnAuthenticatorOfAnotherAaidEndsWithTheUsersCancel() throws Exception {
		// an authenticator installed beside the app's own, as ASMProcessorActivity asks it to verify the user
		assertTrue(ASMInstallAuth.installAuthenticatorInfo(app.activity, "0043#0006"));
		Bundle request = new Bundle();
		request.putByteArray("uvToken", new byte[0]);
		request.putByteArray("cmdTLV", new byte[0]);
		Intent verify = new Intent(app.activity, UserLocalVerificationActivity.class)
				.putExtra("opType", UVConst.Caller_Authentication)
				.putExtra("authIndex", ASMDBHelper.getInstance(app.activity).getASMAuthenticator("0043#0006").getAuthenticatorIndex())
				.putExtra("keyid", new String[]{"key"}).putExtra("reqBundle", request);
		UserLocalVerificationActivity screen = Robolectric.buildActivity(UserLocalVerificationActivity.class, verify).setup().get();
		// the fingerprint screen is asked for; the user cancels it
		assertEquals(1200, shadowOf(screen).getNextStartedActivityForResult().requestCode);
		shadowOf(screen).callOnActivityResult(1200, MiraeConstants.AUTH_USER_CANCEL, new Intent());
		assertTrue(screen.isFinishing());
		assertTrue(shadowOf(screen).getResultIntent().getBundleExtra("bundle_uvresult").getBoolean("usercancel"));
	}
}
