/*
 * Drives the eKYC flow end to end under Robolectric, starting from the running app's SERVICES
 * form. Each test puts the flow's settings into system properties and taps the form's eKYC button.
 * It then builds the TrueIDActivity that the tap queued and walks its screens with the card,
 * selfie and polling helpers shared from TrueIDFlowTest. A local EkycServer, started once for the
 * class, answers the flow. Outcomes are read back from the form's result label, dialogs and
 * toasts. Properties are cleared after each test and the cached access token before each, so one
 * test's settings and token don't reach the next.
 */
package vng.com.vn.trueid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static vng.com.vn.trueid.TrueIDFlowTest.CARD_QR;
import static vng.com.vn.trueid.TrueIDFlowTest.captureCard;
import static vng.com.vn.trueid.TrueIDFlowTest.idleUntil;
import static vng.com.vn.trueid.TrueIDFlowTest.screen;
import static vng.com.vn.trueid.TrueIDFlowTest.showFace;
import static vng.com.vn.trueid.TrueIDFlowTest.shown;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.ColorStateList;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.GradientDrawable;
import android.media.Image;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.TagTechnology;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import axis.core.view.axView;
import axis.custom.Screens;
import axis.form.objects.axLabel;
import com.elvafen.main.RunningApp;
import com.facetec.sdk.FaceTecSessionActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpServer;
import ekycserver.EkycServer;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.TimeZone;
import java.util.TimerTask;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;
import vng.com.vn.trueid.activity.TrueIDActivity;

/**
 * The eKYC flow as a user reaches it from the running app: the SERVICES form's eKYC button, the
 * flow run against the eKYC server stand-in with the steps the elvafen.ekyc.uiConfig setting names,
 * and the result shown on the form.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi",
        shadows = {TrueIDFlowTest.ShadowPreviewView.class, TrueIDFlowTest.ShadowCameraProviders.class,
                TrueIDFlowTest.ShadowCameraProvider.class, TrueIDFlowTest.ShadowRetrofitPlatform.class},
        instrumentedPackages = {"androidx.camera.view", "androidx.camera.lifecycle", "retrofit2"})
public class EkycAppTest {
    // Every system property a test may set. closeApp clears each one, so the next test starts from
    // startApp's three settings plus its own.
    private static final String[] SETTINGS = {"elvafen.ekyc.domain", "elvafen.ekyc.appId", "elvafen.ekyc.appSecret",
            "elvafen.ekyc.uiConfig", "elvafen.ekyc.zoomLicenseKey", "elvafen.ekyc.zoomPublicKey",
            "elvafen.ekyc.zoomServerBaseURL", "elvafen.ekyc.zoomKeyURL", "elvafen.ekyc.zoomClient"};

    // One server for the whole class, created before the first test and stopped after the last.
    private static EkycServer server;
    private RunningApp app;
    private axLabel resultLabel;

    @BeforeClass
    public static void startServer() throws Exception {
        // The map holds the app id and secret the server accepts, the same pair that startApp
        // gives the flow.
        server = new EkycServer(Map.of("app-id", "app-secret"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void startApp() throws Exception {
        app = new RunningApp();
        // The domain points the flow at the local server, and it must be set before the eKYC
        // button is tapped. aStartWithoutTheServerSettingsIsRefusedWithItsMessage clears it to
        // show the refusal.
        System.setProperty("elvafen.ekyc.domain", server.baseUrl());
        System.setProperty("elvafen.ekyc.appId", "app-id");
        System.setProperty("elvafen.ekyc.appSecret", "app-secret");
        TrueIdClient.AccessToken.setInstance(null); // a token of another test's stand-in
        // The camera is granted by default; the rotation test denies it again for its own run.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
    }

    @After
    public void closeApp() {
        // System properties are process-wide, so without this a uiConfig or FaceTec setting would
        // carry into the next test.
        for (String setting : SETTINGS) System.clearProperty(setting);
        app.close();
    }

    /** SERVICES, opened from the all-menu: its eKYC button starts the flow. */
    private TrueIDActivity openEkyc() throws Exception {
        // The form is reached through the all-menu, the way a user opens it.
        RunningApp.openFromAllMenu("SERVICES");
        axView services = RunningApp.shown("SERVICES");
        // The label is kept before the tap so that formResult can poll it once the flow ends.
        resultLabel = (axLabel) services.getObject("lblResult");
        RunningApp.tap(services, "btnEkyc");
        // Under Robolectric the tap only records the started intent. It is taken from the app's
        // activity and built into a TrueIDActivity, brought through setup to its resumed state.
        return Robolectric.buildActivity(TrueIDActivity.class, shadowOf(app.activity).getNextStartedActivity()).setup().get();
    }

    private String formResult() throws Exception {
        // The result reaches the label asynchronously after the flow closes. Every outcome the
        // tests expect begins with "Code", e.g. "Code 1: APPROVED, ...", so polling stops on that
        // prefix.
        idleUntil(() -> resultLabel.lu_gettext().startsWith("Code"));
        return resultLabel.lu_gettext();
    }

    private static void frontAndBack(TrueIDActivity flow, String cardQr) throws Exception {
        // Waits for the card mask as well as the fragment, because captureCard reads the mask's
        // frame to place the QR code.
        idleUntil(() -> screen(flow) instanceof FrontIdFragment && flow.findViewById(R.id.cardMaskView) != null);
        captureCard(flow, cardQr);
        // The back screen comes only after the front photo has been taken and used.
        idleUntil(() -> screen(flow) instanceof BackScreen && flow.findViewById(R.id.cardMaskView) != null);
        // The back is shown a QR code of plain text; the fields these tests check come from the
        // front's text.
        captureCard(flow, "back");
    }

    @Test
    public void defaultFlowShowsANamCardAsMaleAndHandsTheResultToTheForm() throws Exception {
        TrueIDActivity flow = openEkyc();
        frontAndBack(flow, CARD_QR);
        showFace(flow);
        // Choosing the captured selfie sends the flow on to the OCR form.
        flow.findViewById(R.id.btnUseThisPhoto).performClick();
        idleUntil(() -> screen(flow) instanceof OcrInfoFragment && shown(flow, R.id.btnContinue));
        // The card's sex field "Nam" must be shown as the app's male string.
        assertEquals(flow.getString(R.string.true_male), ((TextView) flow.findViewById(R.id.ocrSex)).getText().toString());

        flow.findViewById(R.id.btnContinue).performClick();
        // The label joins code, decision, full name and ID number; name and number here are the
        // values in CARD_QR.
        assertEquals("Code 1: APPROVED, NGUYEN VAN A, 079090001234", formResult());
    }

    /** Through the selfie to the OCR form, whose fields the scan has filled. */
    private static TrueIDActivity toOcrForm(TrueIDActivity flow, String cardQr) throws Exception {
        frontAndBack(flow, cardQr);
        showFace(flow);
        flow.findViewById(R.id.btnUseThisPhoto).performClick();
        // Waits for a non-empty name rather than for the form alone, since the fields are filled
        // only once the scan's answer arrives.
        idleUntil(() -> screen(flow) instanceof OcrInfoFragment
                && ((TextView) flow.findViewById(R.id.ocrFullName)).getText().length() > 0);
        return flow;
    }

    @Test
    public void aBirthDateWrittenWithDashesIsShownAsScanned() throws Exception {
        // Only the birth date field is changed. The form shows the dashed text as scanned rather
        // than reformatting it to 01/02/1990.
        TrueIDActivity flow = toOcrForm(openEkyc(), CARD_QR.replace("|01021990|", "|01-02-1990|"));
        assertEquals("01-02-1990", ((TextView) flow.findViewById(R.id.ocrBirthDay)).getText().toString());
    }

    @Test
    public void aDeviceWestOfUtcShowsTheCardsOwnDates() throws Exception {
        // The default zone is process-wide, so the old one is kept here and restored in finally.
        TimeZone zone = TimeZone.getDefault();
        // A zone behind UTC, where a date shifted by the zone would land a day early.
        TimeZone.setDefault(TimeZone.getTimeZone("America/Sao_Paulo"));
        try {
            TrueIDActivity flow = toOcrForm(openEkyc(), CARD_QR);
            // CARD_QR's 01021990 and 15082021 must still read 01/02/1990 and 15/08/2021.
            assertEquals("01/02/1990", ((TextView) flow.findViewById(R.id.ocrBirthDay)).getText().toString());
            assertEquals("15/08/2021", ((TextView) flow.findViewById(R.id.ocrDayOfIssue)).getText().toString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aCardTheServerCannotReadLeavesTheFieldsToTypeAndContinue() throws Exception {
        TrueIDActivity flow = openEkyc();
        // A front QR text that the server can't read as card data.
        frontAndBack(flow, "a card without a chip");
        showFace(flow);
        flow.findViewById(R.id.btnUseThisPhoto).performClick();
        // The flow tells the user to fill the fields by hand, and the progress dialog must already
        // be down.
        idleUntil(() -> flow.getString(R.string.true_invalid_id_text_fields).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ProgressDialogManager.INSTANCE.getProgressDialog().isShowing());

        ((TextView) flow.findViewById(R.id.ocrFullName)).setText("TRAN THI B");
        ((TextView) flow.findViewById(R.id.ocrIDAddress)).setText("5 Hai Ba Trung, Ha Noi");
        ((TextView) flow.findViewById(R.id.ocrIDNumber)).setText("001190005678");
        // The typed name and number are what reach the form: the label carries TRAN THI B and
        // 001190005678.
        Screens.tapInWindow(flow.findViewById(R.id.btnContinue));
        // the server finds no card to match the number typed
        assertEquals("Code 1: REJECTED, TRAN THI B, 001190005678", formResult());
    }

    @Test
    public void theScreenTurningWhileTheCameraIsAskedForKeepsTheCardStep() throws Exception {
        // With the camera denied, the front step is left asking for it.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        TrueIDActivity flow = openEkyc();
        idleUntil(() -> screen(flow) instanceof FrontIdFragment && flow.findViewById(R.id.viewFinder) != null);
        // onConfigurationChanged is called directly; the activity is not recreated.
        flow.onConfigurationChanged(turned(flow));
        // The flow must stay on the front card step after the turn.
        assertTrue(screen(flow) instanceof FrontIdFragment);
    }

    /** The flow's configuration with the screen turned to landscape. */
    private static Configuration turned(TrueIDActivity flow) {
        // Copies the current configuration so that only orientation and size change.
        Configuration turned = new Configuration(flow.getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // The width and height in dp swap. The new width takes the old height, and the height is
        // read again from the untouched configuration. For this class's w360dp-h740dp qualifier,
        // 360x740 becomes 740x360.
        turned.screenWidthDp = turned.screenHeightDp;
        turned.screenHeightDp = flow.getResources().getConfiguration().screenWidthDp;
        return turned;
    }

    @Test
    public void theScreenTurningOnTheSelfieStopsTheReplacedFaceAnalysersTimer() throws Exception {
        TrueIDActivity flow = openEkyc();
        frontAndBack(flow, CARD_QR);
        // Waiting for the camera owner to be the selfie fragment makes sure its analyser and face
        // processor are bound.
        idleUntil(() -> screen(flow) instanceof SelfiePassiveFragment && TrueIDFlowTest.ShadowCameraProvider.owner == screen(flow));
        // The processor is read by reflection. The one held before the turn must be replaced, and
        // its timer cancelled.
        FaceDetectorProcessor replaced = ReflectionHelpers.getField(screen(flow), "faceProcessor");
        flow.onConfigurationChanged(turned(flow));
        assertNotSame(replaced, ReflectionHelpers.getField(screen(flow), "faceProcessor"));
        // a cancelled timer takes no more tasks, and its thread ends
        assertThrows(IllegalStateException.class, () -> replaced.getTimer().schedule(new TimerTask() {
            @Override public void run() {}
        }, 60000));
    }

    @Test
    public void aStartWithoutTheServerSettingsIsRefusedWithItsMessage() throws Exception {
        ReflectionHelpers.setStaticField(TrueID.class, "isInit", false); // a fresh app: no earlier test's configuration
        // Without the domain the start is refused: no activity is started, and a dialog shows the
        // need-configure message.
        System.clearProperty("elvafen.ekyc.domain");
        RunningApp.openFromAllMenu("SERVICES");
        RunningApp.tap(RunningApp.shown("SERVICES"), "btnEkyc");
        assertNull(shadowOf(app.activity).getNextStartedActivity());
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(app.activity.getString(R.string.true_need_configure), message.getText().toString());
    }

    @Test
    public void qrStepShowsItsSkipAndReadsTheCardsQr() throws Exception {
        // uiConfig is JSON whose stepVerification is itself a JSON array held in a string, hence
        // the doubled escapes. Here the steps are FRONT, BACK, SCANQR and SELFIE.
        System.setProperty("elvafen.ekyc.uiConfig", "{\"allowEditOcr\":true,"
                + "\"stepVerification\":\"[\\\"FRONT\\\",\\\"BACK\\\",\\\"SCANQR\\\",\\\"SELFIE\\\"]\"}");
        TrueIDActivity flow = openEkyc();
        frontAndBack(flow, CARD_QR);
        idleUntil(() -> screen(flow) instanceof QrScanFragment && TrueIDFlowTest.ShadowCameraProvider.owner == screen(flow));
        TextView skip = flow.findViewById(R.id.btnSkip);
        // A GradientDrawable may have no colour list set, so a null fill passes. Otherwise the
        // fill must differ from the text colour so the label stays readable.
        ColorStateList fill = ((GradientDrawable) skip.getBackground()).getColor();
        assertTrue(fill == null || fill.getDefaultColor() != skip.getCurrentTextColor());

        ImageAnalysis analysis = null;
        // The last ImageAnalysis among the use cases recorded by the shadow provider is the QR
        // screen's. Its subscribed analyser is fed a frame directly, since no camera delivers one.
        for (UseCase useCase : TrueIDFlowTest.ShadowCameraProvider.bound) if (useCase instanceof ImageAnalysis) analysis = (ImageAnalysis) useCase;
        ImageAnalysis.Analyzer analyzer = ReflectionHelpers.getField(analysis, "mSubscribedAnalyzer");
        // The overlay is read by reflection for its mask frame, the area where the QR code is
        // drawn.
        QrViewBinding overlay = ReflectionHelpers.getField(screen(flow), "qrBinding");
        View viewFinder = flow.findViewById(R.id.viewFinder);
        // The frame has the view finder's size, so the mask's frame maps onto it one to one.
        analyzer.analyze(qrFrame(viewFinder.getWidth(), viewFinder.getHeight(), overlay.getCardMaskView().getFrame(), CARD_QR));

        idleUntil(() -> screen(flow) instanceof SelfiePassiveFragment);
        // The QR text that was read is stored unchanged as the back-image data.
        assertEquals(CARD_QR, VerificationState.INSTANCE.getBackImageData());
    }

    @Test
    public void nfcStepOffersItsReadAndSkip() throws Exception {
        System.setProperty("elvafen.ekyc.uiConfig", "{\"allowEditOcr\":true,"
                + "\"stepVerification\":\"[\\\"FRONT\\\",\\\"BACK\\\",\\\"SCANNFC\\\",\\\"SELFIE\\\"]\"}");
        // The device reports NFC before the flow starts, for the SCANNFC step.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        TrueIDActivity flow = openEkyc();
        frontAndBack(flow, CARD_QR);
        idleUntil(() -> screen(flow) instanceof NfcFragment && shown(flow, R.id.btnStart));
        assertTrue(shown(flow, R.id.btnSkip));

        // Skip moves straight on to the selfie.
        flow.findViewById(R.id.btnSkip).performClick();
        idleUntil(() -> screen(flow) instanceof SelfiePassiveFragment);
    }

    @Test
    public void aNineDigitIdNumberLeavesTheChipStepToSkipWhenTheCardIsTapped() throws Exception {
        // isShowSkipNFC is added to the same kind of step list, with the NFC step before the
        // selfie.
        System.setProperty("elvafen.ekyc.uiConfig", "{\"allowEditOcr\":true,\"isShowSkipNFC\":true,"
                + "\"stepVerification\":\"[\\\"FRONT\\\",\\\"BACK\\\",\\\"SCANNFC\\\",\\\"SELFIE\\\"]\"}");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        TrueIDActivity flow = openEkyc();
        // Only the ID number field changes: 079090001234 becomes 079090001, nine digits.
        frontAndBack(flow, CARD_QR.replace("079090001234|", "079090001|"));
        idleUntil(() -> screen(flow) instanceof NfcFragment && shown(flow, R.id.btnStart));
        flow.findViewById(R.id.btnStart).performClick();
        // After Start, the test waits until the scanned person is stored before the card arrives.
        idleUntil(() -> VerificationState.INSTANCE.getPerson() != null);

        // the card is held to the phone: its tag arrives as a new intent
        Tag tag = ReflectionHelpers.callStaticMethod(Tag.class, "createMockTag",
                ClassParameter.from(byte[].class, new byte[] {1, 2, 3, 4}),
                ClassParameter.from(int[].class, new int[] {TagTechnology.ISO_DEP}),
                ClassParameter.from(Bundle[].class, new Bundle[] {new Bundle()}), ClassParameter.from(long.class, 0L));
        // The mock tag offers ISO-DEP only and is delivered as a tech-discovered intent.
        Intent tapped = new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag);
        // onNewIntent is protected, so it is called by reflection.
        ReflectionHelpers.callInstanceMethod(flow, "onNewIntent", ClassParameter.from(Intent.class, tapped));
        // Runs what the intent posted to the main looper before the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        // With a nine-digit number, the flow stays on the NFC step and offers Skip.
        assertTrue(screen(flow) instanceof NfcFragment && shown(flow, R.id.btnSkip));
    }

    @Test
    public void aCardWithoutAChipGoesFromTheBackToTheSelfie() throws Exception {
        // Both QR and NFC steps are listed, yet a front whose text isn't card data must lead from
        // the back straight to the selfie.
        System.setProperty("elvafen.ekyc.uiConfig", "{\"allowEditOcr\":true,"
                + "\"stepVerification\":\"[\\\"FRONT\\\",\\\"BACK\\\",\\\"SCANQR\\\",\\\"SCANNFC\\\",\\\"SELFIE\\\"]\"}");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setSystemFeature(PackageManager.FEATURE_NFC, true);
        TrueIDActivity flow = openEkyc();
        frontAndBack(flow, "a card without a chip");
        // Waits until the back is left for whichever screen comes next, then checks that it is the
        // selfie.
        idleUntil(() -> !(screen(flow) instanceof BackScreen));
        assertTrue(screen(flow) instanceof SelfiePassiveFragment);
    }

    /** Opens a flow of the FaceTec selfie alone, its session token served from the given address. */
    private TrueIDActivity openFaceTec(String zoomServerBaseUrl) throws Exception {
        // A flow of the selfie step alone, with FaceTec liveness.
        System.setProperty("elvafen.ekyc.uiConfig", "{\"livenessType\":\"facetec\",\"stepVerification\":\"[\\\"SELFIE\\\"]\"}");
        System.setProperty("elvafen.ekyc.zoomLicenseKey", "device-key");
        System.setProperty("elvafen.ekyc.zoomPublicKey", "public-key");
        System.setProperty("elvafen.ekyc.zoomServerBaseURL", zoomServerBaseUrl);
        // The key URL is always the local server; only the session server's address varies between
        // tests.
        System.setProperty("elvafen.ekyc.zoomKeyURL", server.baseUrl() + "/facetec/key");
        System.setProperty("elvafen.ekyc.zoomClient", "app-id");
        TrueIDActivity flow = openEkyc();
        // the app reads this setting once in a process, on the FaceTec step's first use
        FaceTecCustomizationFactory.INSTANCE.setZoomServerBaseUrl(zoomServerBaseUrl);
        return flow;
    }

    @Test
    public void faceTecStepEndsWithSelfieFragmentsAlert() throws Exception {
        TrueIDActivity flow = openFaceTec(server.baseUrl());

        // the session runs in the SDK's activity, started for a result; its end comes back to the flow
        ShadowActivity shadowFlow = shadowOf(flow);
        // The first intent started for a result is the flow's own start. It is dropped so the next
        // one is the SDK session.
        shadowFlow.getNextStartedActivityForResult(); // the start of the flow itself
        idleUntil(() -> shadowFlow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowFlow.getNextStartedActivityForResult();
        assertEquals(FaceTecSessionActivity.REQUEST_CODE, started.requestCode);
        // The SDK activity built here finishes at once. Its result code and intent are then fed
        // back to the flow as the end of the session.
        FaceTecSessionActivity sdk = Robolectric.buildActivity(FaceTecSessionActivity.class, started.intent).setup().get();
        assertTrue(sdk.isFinishing());
        shadowFlow.receiveResult(started.intent, shadowOf(sdk).getResultCode(), shadowOf(sdk).getResultIntent());

        // The flow answers with an alert titled SESSION_UNSUCCESSFUL; OK closes the flow, which
        // reports code 0 to the form.
        idleUntil(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        TextView title = ShadowDialog.getLatestDialog().findViewById(R.id.alertTitle);
        assertEquals("SESSION_UNSUCCESSFUL", title.getText().toString());
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        assertEquals("Code 0: TrueID SDK close", formResult());
    }

    @Test
    public void faceTecStepWhoseSessionServerIsDownSaysSoAndEnds() throws Exception {
        int closedPort;
        // Port 0 picks a free port, and closing the socket leaves a port with nothing listening.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // The session server is unreachable, so the flow ends with code 0 and a toast.
        openFaceTec("http://127.0.0.1:" + closedPort);
        assertEquals("Code 0: TrueID SDK close", formResult());
        assertEquals("Can not start selfie", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void faceTecStepWhoseSessionServerAnswersAGatewayPageSaysSoAndEnds() throws Exception {
        // A local server on a free port that answers every path with a 502 status and an HTML
        // page.
        HttpServer gateway = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        gateway.createContext("/", exchange -> {
            byte[] page = "<html><body>502 Bad Gateway</body></html>".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(502, page.length);
            exchange.getResponseBody().write(page);
            exchange.close();
        });
        gateway.start();
        try {
            openFaceTec("http://127.0.0.1:" + gateway.getAddress().getPort());
            assertEquals("Code 0: TrueID SDK close", formResult());
            assertEquals("Can not start selfie", ShadowToast.getTextOfLatestToast());
        } finally {
            // stop(0) closes the server at once, without waiting for open exchanges.
            gateway.stop(0);
        }
    }

    /** A camera frame (its luma plane) of the given size showing the QR code inside the mask's frame. */
    private static ImageProxy qrFrame(int width, int height, RectF frame, String text) throws Exception {
        // A white luma plane; each dark module of the QR code is set to 0.
        byte[] luma = new byte[width * height];
        Arrays.fill(luma, (byte) 255);
        // The code is 8 pixels smaller than the frame's shorter side and centred on the frame's
        // centre. For example, a 300x190 frame gives a 182-pixel square, its top-left 91 pixels up
        // and left of the centre.
        int size = (int) Math.min(frame.width(), frame.height()) - 8;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int left = (int) frame.centerX() - size / 2, top = (int) frame.centerY() - size / 2;
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                if (qr.get(x, y)) luma[(top + y) * width + left + x] = 0;
        // A single plane with pixel stride 1; getBuffer wraps the same array on every call.
        ImageProxy.PlaneProxy plane = new ImageProxy.PlaneProxy() {
            @Override public int getRowStride() { return width; }
            @Override public int getPixelStride() { return 1; }
            @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(luma); }
        };
        ImageInfo info = new ImageInfo() {
            @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
            @Override public long getTimestamp() { return 0; }
            // Rotation 0, so the analyser uses the frame as drawn.
            @Override public int getRotationDegrees() { return 0; }
            @Override public void populateExifData(ExifData.Builder exifBuilder) {}
        };
        return new ImageProxy() {
            @Override public void close() {}
            @Override public Rect getCropRect() { return new Rect(0, 0, width, height); }
            @Override public void setCropRect(Rect rect) {}
            @Override public int getFormat() { return android.graphics.ImageFormat.YUV_420_888; }
            @Override public int getHeight() { return height; }
            @Override public int getWidth() { return width; }
            @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[] {plane}; }
            @Override public ImageInfo getImageInfo() { return info; }
            // No platform Image; the pixels are reached only through the plane.
            @Override public Image getImage() { return null; }
        };
    }
}
