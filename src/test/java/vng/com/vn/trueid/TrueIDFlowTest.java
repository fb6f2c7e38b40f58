/*
 * Runs the TrueID verification flow under Robolectric against a local EkycServer, with CameraX and
 * Retrofit shadowed. The preview returns a bitmap the test draws, and the camera provider claims
 * every camera and records what it binds. Retrofit calls back on the main looper. Each test
 * configures the SDK from a plain host activity and builds the TrueIDActivity that start queued.
 * It then steps through by drawing QR codes or faces, pumping the looper with idleUntil until a
 * screen or result appears. EkycAppTest reuses the static helpers and shadows.
 */
package vng.com.vn.trueid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ImageFormat;
import android.graphics.Rect;
import android.graphics.Paint;
import android.graphics.RectF;
import android.media.Image;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.content.Context;
import androidx.camera.core.Camera;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageInfo;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.camera.core.impl.TagBundle;
import androidx.camera.core.impl.utils.ExifData;
import androidx.camera.core.impl.utils.futures.Futures;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.lifecycle.LifecycleOwner;
import com.google.common.util.concurrent.ListenableFuture;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import com.google.mlkit.common.sdkinternal.MlKitContext;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import ekycserver.EkycServer;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.function.BooleanSupplier;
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
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;
import vng.com.vn.trueid.activity.TrueIDActivity;
import vng.com.vn.trueid.models.ConfigInfo;
import vng.com.vn.trueid.models.VerificationResult;
import vng.com.vn.trueid.views.CardMaskView;
import vng.com.vn.trueid.views.CardQRMaskView;
import vng.com.vn.trueid.views.SelfiePassiveMaskView;

/**
 * instrumentedPackages lists the camera and Retrofit packages, so Robolectric can apply the
 * shadows to their classes.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = {TrueIDFlowTest.ShadowPreviewView.class, TrueIDFlowTest.ShadowCameraProviders.class,
        TrueIDFlowTest.ShadowCameraProvider.class, TrueIDFlowTest.ShadowRetrofitPlatform.class},
        instrumentedPackages = {"androidx.camera.view", "androidx.camera.lifecycle", "retrofit2"})
public class TrueIDFlowTest {
    /** What the camera preview shows; the test puts its images here. */
    static Bitmap cameraFrame;

    @Implements(PreviewView.class)
    public static class ShadowPreviewView extends ShadowViewGroup {
        /**
         * Returns cameraFrame as the preview's snapshot. captureCard and showFace set it just
         * before the photo is taken.
         */
        @Implementation
        protected Bitmap getBitmap() {
            return cameraFrame;
        }
    }

    /** The device's cameras: a provider that has both and binds use cases without opening one. */
    @Implements(className = "androidx.camera.lifecycle.ProcessCameraProvider$Companion")
    public static class ShadowCameraProviders {
        @Implementation
        protected ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
            // The provider's static instance is wrapped in a completed future, so no camera
            // initialisation runs. Calls on it then go through ShadowCameraProvider.
            return Futures.immediateFuture(ReflectionHelpers.getStaticField(ProcessCameraProvider.class, "sAppInstance"));
        }
    }

    @Implements(ProcessCameraProvider.class)
    public static class ShadowCameraProvider {
        /**
         * The use cases and owner of the latest bind, overwritten on each call. Tests read them to
         * find the ImageAnalysis, and to wait until the current screen has bound the camera.
         */
        static UseCase[] bound;
        static LifecycleOwner owner;

        @Implementation
        protected boolean hasCamera(CameraSelector selector) {
            return true;
        }

        /**
         * Nothing to release, since binding opens no camera.
         */
        @Implementation
        protected void unbindAll() {
        }

        @Implementation
        protected Camera bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
            bound = useCases;
            ShadowCameraProvider.owner = owner;
            // No Camera object exists, so callers get null.
            return null;
        }
    }

    /** Retrofit answers on the main thread, as it does on Android. */
    @Implements(className = "retrofit2.Platform")
    public static class ShadowRetrofitPlatform {
        @Implementation
        protected Executor defaultCallbackExecutor() {
            // Callbacks are queued on the main looper, so they are delivered by the looper idling
            // in idleUntil.
            return ContextCompat.getMainExecutor(RuntimeEnvironment.getApplication());
        }
    }

    private static EkycServer server;
    private Activity host;
    // Set by the flow's result callback; tests poll it with idleUntil.
    private VerificationResult result;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new EkycServer(Map.of("app-id", "app-secret"));
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void setUp() {
        TrueIdClient.AccessToken.setInstance(null); // a token of another test's stand-in
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // A bare activity to host the SDK's start.
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private ConfigInfo config() {
        // The server's base URL fills both URL arguments, with empty strings in the other two. The
        // id and secret match the server's map.
        return new ConfigInfo(server.baseUrl(), "", server.baseUrl(), "", "app-id", "app-secret");
    }

    private TrueIDActivity startFlow(String uiConfig) {
        TrueID.configure(host, config(), uiConfig);
        // start only records the intent on the host; the next line builds the activity from it.
        TrueID.start(host, r -> result = r);
        return Robolectric.buildActivity(TrueIDActivity.class, shadowOf(host).getNextStartedActivity()).setup().get();
    }

    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // Polls for up to 60 seconds of real time. Each pass runs 100 ms of main-looper time, then
        // sleeps 10 ms so server and worker threads can answer.
        for (long end = System.currentTimeMillis() + 60000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(10);
        }
        // Checks once more after the loop, so a condition met right at the deadline still passes.
        assertTrue("timed out", done.getAsBoolean());
    }

    public static Fragment screen(FragmentActivity activity) {
        // The current step is whichever fragment sits in R.id.container.
        return activity.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    private static Bitmap cardWithQr(View mask, RectF frame, String text) throws Exception {
        // A white bitmap the size of the mask, so the frame's coordinates apply to it directly.
        Bitmap bitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.WHITE);
        // The code is 8 pixels smaller than the frame's shorter side and centred on it. For
        // example, a 280x176 frame gives a 168-pixel code whose top-left is 84 pixels up and left
        // of the centre.
        int size = (int) Math.min(frame.width(), frame.height()) - 8;
        BitMatrix qr = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
        int left = (int) frame.centerX() - size / 2, top = (int) frame.centerY() - size / 2;
        for (int y = 0; y < size; y++)
            for (int x = 0; x < size; x++)
                if (qr.get(x, y)) bitmap.setPixel(left + x, top + y, Color.BLACK);
        return bitmap;
    }

    // Tests change single fields with replace, such as the birth date 01021990 or the ID number.
    public static final String CARD_QR = "079090001234|123456789|NGUYEN VAN A|01021990|Nam|12 Le Loi, Quan 1, TP HCM|15082021";

    /** Shows the card to the camera, takes the photo and uses it. */
    public static void captureCard(Activity flow, String qrText) throws Exception {
        View mask = flow.findViewById(R.id.cardMaskView);
        // The QR code is drawn inside the mask's transparent frame. The shadow preview then
        // returns that bitmap as the photo.
        cameraFrame = cardWithQr(mask, ((BaseCardMaskView) mask).getTransparentFrame(), qrText);
        // Take then use: the photo comes from cameraFrame, and using it moves the flow on.
        flow.findViewById(R.id.btnTakePhoto).performClick();
        flow.findViewById(R.id.btnUseThisPhoto).performClick();
    }

    @Test
    public void withoutOcrReviewTheCardIsScannedAndCompleted() throws Exception {
        TrueIDActivity flow = startFlow("{\"stepVerification\":\"[\\\"FRONT\\\",\\\"BACK\\\"]\"}");
        idleUntil(() -> screen(flow) instanceof FrontIdFragment && flow.findViewById(R.id.cardMaskView) != null);
        captureCard(flow, CARD_QR);
        idleUntil(() -> screen(flow) instanceof BackScreen && flow.findViewById(R.id.cardMaskView) != null);
        captureCard(flow, "back");
        // With only FRONT and BACK listed, the result arrives straight after the back.
        idleUntil(() -> result != null);
        assertEquals("NGUYEN VAN A", result.getIdInfo().getFullname());
        // no selfie was taken, so liveness fails and the server rejects
        assertEquals("REJECTED", result.getDecision().getDecision());
    }

    @Test
    public void withoutOcrReviewACardTheServerCannotReadStillEndsTheFlow() throws Exception {
        TrueIDActivity flow = startFlow("{\"stepVerification\":\"[\\\"FRONT\\\",\\\"BACK\\\"]\"}");
        idleUntil(() -> screen(flow) instanceof FrontIdFragment && flow.findViewById(R.id.cardMaskView) != null);
        // A front text that isn't card data. The flow must still end, with no ID info and no
        // progress dialog held.
        captureCard(flow, "a card without a chip");
        idleUntil(() -> screen(flow) instanceof BackScreen && flow.findViewById(R.id.cardMaskView) != null);
        captureCard(flow, "back");
        idleUntil(() -> result != null);
        assertNull(result.getIdInfo());
        assertNull(ProgressDialogManager.INSTANCE.getProgressDialog());
    }

    @Test
    public void anExpiredTokenIsFetchedAgainBeforeTheCardIsSent() throws Exception {
        // the token an earlier flow of this process was given, now past its expiry (the server no longer knows it)
        TrueIdClient.AccessToken.setInstance(new TrueIdClient.AccessToken("{\"access_token\":\"yesterdays\","
                + "\"refresh_token\":\"r\",\"expires_at\":" + (System.currentTimeMillis() - 60000) + "}"));
        TrueIDActivity flow = startFlow("{\"stepVerification\":\"[\\\"FRONT\\\",\\\"BACK\\\"]\"}");
        idleUntil(() -> screen(flow) instanceof FrontIdFragment && flow.findViewById(R.id.cardMaskView) != null);
        captureCard(flow, CARD_QR);
        // Reaching the back screen shows that the front was accepted after a new token was
        // fetched.
        idleUntil(() -> screen(flow) instanceof BackScreen);
    }

    @Test
    public void aFlowEndingWithTheQrStepFinishesAfterTheBack() throws Exception {
        // The flow starts at the back and lists the QR step last; a result must still arrive after
        // the back is captured.
        TrueIDActivity flow = startFlow("{\"stepVerification\":\"[\\\"BACK\\\",\\\"SCANQR\\\"]\"}");
        idleUntil(() -> screen(flow) instanceof BackScreen && flow.findViewById(R.id.cardMaskView) != null);
        captureCard(flow, "back");
        idleUntil(() -> result != null);
    }

    /** A card mask given its colours in the layout, as a screen of the flow could be. */
    private static AttributeSet maskAttributes() {
        // The colour and stroke width are given as layout attributes. 2dp must become 2 times the
        // display density in pixels, e.g. 4 px at density 2.
        return Robolectric.buildAttributeSet().addAttribute(R.attr.maskColor, "#99000000")
                .addAttribute(R.attr.strokeWidth, "2dp").build();
    }

    @Test
    public void aCardMaskWithItsColoursSetDrawsTheStrokeWidthItIsGiven() throws Exception {
        TrueID.configure(host, config());
        CardMaskView mask = new CardMaskView(host, maskAttributes());
        // Compared with a 0.01 tolerance, since the width is a float scaled from dp.
        assertEquals(2 * host.getResources().getDisplayMetrics().density, mask.getDashPaint().getStrokeWidth(), 0.01f);
    }

    @Test
    public void aQrMaskWithItsColoursSetDrawsTheStrokeWidthItIsGiven() throws Exception {
        TrueID.configure(host, config());
        CardQRMaskView mask = new CardQRMaskView(host, maskAttributes());
        assertEquals(2 * host.getResources().getDisplayMetrics().density, mask.getDashPaint().getStrokeWidth(), 0.01f);
    }

    /** A front-camera frame (turned 270 degrees) of a dark face filling the given part of the screen. */
    private static ImageProxy faceFrame(RectF onScreen, int screenWidth, int screenHeight) {
        // the frame is screenHeight x screenWidth, so the analyser's scale is 1 and x is mirrored
        int width = screenHeight, height = screenWidth;
        // Pixels inside onScreen get luma 60 and the rest 230. x is tested as screenWidth - x to
        // mirror the front camera. With screenWidth 720, frame column 100 is screen x 620.
        byte[] luma = new byte[width * height];
        for (int y = 0; y < height; y++)
            for (int x = 0; x < width; x++)
                luma[y * width + x] = (byte) (screenWidth - x >= onScreen.left && screenWidth - x <= onScreen.right
                        && y >= onScreen.top && y <= onScreen.bottom ? 60 : 230);
        // Each chroma plane is a quarter of the luma size, filled with 128, so the frame carries
        // no colour.
        byte[] chroma = new byte[width * height / 4];
        java.util.Arrays.fill(chroma, (byte) 128);
        // The chroma planes have a row stride of width/2 and a pixel stride of 1, a planar 4:2:0
        // layout. The V plane is a clone so it is its own array.
        Image.Plane[] planes = {plane(luma, width, 1), plane(chroma, width / 2, 1), plane(chroma.clone(), width / 2, 1)};
        Image image = new Image() {
            @Override public int getFormat() { return ImageFormat.YUV_420_888; }
            @Override public int getWidth() { return width; }
            @Override public int getHeight() { return height; }
            @Override public long getTimestamp() { return 0; }
            @Override public int getTransform() { return 0; }
            @Override public int getScalingMode() { return 0; }
            @Override public Image.Plane[] getPlanes() { return planes; }
            @Override public void close() {}
        };
        ImageInfo info = new ImageInfo() {
            @Override public TagBundle getTagBundle() { return TagBundle.emptyBundle(); }
            @Override public long getTimestamp() { return 0; }
            // 270 degrees, so the frame's width and height swap back to the screen's when the
            // frame is turned.
            @Override public int getRotationDegrees() { return 270; }
            @Override public void populateExifData(ExifData.Builder exifBuilder) {}
        };
        return new ImageProxy() {
            @Override public void close() {}
            @Override public Rect getCropRect() { return new Rect(0, 0, width, height); }
            @Override public void setCropRect(Rect rect) {}
            @Override public int getFormat() { return image.getFormat(); }
            @Override public int getHeight() { return height; }
            @Override public int getWidth() { return width; }
            // The proxy has no planes; the pixels are reachable only through getImage.
            @Override public PlaneProxy[] getPlanes() { return new PlaneProxy[0]; }
            @Override public ImageInfo getImageInfo() { return info; }
            @Override public Image getImage() { return image; }
        };
    }

    // Each call to getBuffer wraps the same array with a new buffer.
    private static Image.Plane plane(byte[] bytes, int rowStride, int pixelStride) {
        return new Image.Plane() {
            @Override public int getRowStride() { return rowStride; }
            @Override public int getPixelStride() { return pixelStride; }
            @Override public ByteBuffer getBuffer() { return ByteBuffer.wrap(bytes); }
        };
    }

    /** Shows a face filling the oval to the selfie screen's analyser, which captures it. */
    public static void showFace(TrueIDActivity flow) throws Exception {
        // Waits until the selfie fragment has bound the camera, so the recorded use cases are its
        // own.
        idleUntil(() -> screen(flow) instanceof SelfiePassiveFragment && ShadowCameraProvider.owner == screen(flow));
        // Initialises ML Kit's context, for the face detection the analyser runs.
        MlKitContext.initializeIfNeeded(RuntimeEnvironment.getApplication());
        ImageAnalysis analysis = null;
        for (UseCase useCase : ShadowCameraProvider.bound) if (useCase instanceof ImageAnalysis) analysis = (ImageAnalysis) useCase;
        ImageAnalysis.Analyzer analyzer = ReflectionHelpers.getField(analysis, "mSubscribedAnalyzer");
        View mask = flow.findViewById(R.id.cameraMaskView);
        RectF oval = ((SelfiePassiveMaskView) mask).getOvalRect();
        // The face spans 80% of the oval each way about its centre, e.g. a 400x500 oval gives a
        // 320x400 face.
        RectF face = new RectF(oval.centerX() - oval.width() * 0.4f, oval.centerY() - oval.height() * 0.4f,
                oval.centerX() + oval.width() * 0.4f, oval.centerY() + oval.height() * 0.4f);
        android.util.DisplayMetrics metrics = new android.util.DisplayMetrics();
        // The real display size is used, since faceFrame builds the frame from the screen's width
        // and height.
        mask.getDisplay().getRealMetrics(metrics);
        // The preview bitmap gets a drawn face of its own, apart from the analysed frame.
        cameraFrame = face(mask);
        analyzer.analyze(faceFrame(face, metrics.widthPixels, metrics.heightPixels));
        // Capture is complete once the use-this-photo button is shown.
        idleUntil(() -> shown(flow, R.id.btnUseThisPhoto));
    }

    public static boolean shown(Activity activity, int id) {
        View view = activity.findViewById(id);
        // Shown means present and VISIBLE; an INVISIBLE or GONE view counts as not shown.
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** A dark oval on a light background, as the front camera sees a face. */
    private static Bitmap face(View mask) {
        Bitmap bitmap = Bitmap.createBitmap(mask.getWidth(), mask.getHeight(), Bitmap.Config.ARGB_8888);
        // A light grey background, with a brown oval drawn over it.
        bitmap.eraseColor(Color.rgb(230, 230, 230));
        Paint paint = new Paint();
        paint.setColor(Color.rgb(120, 80, 60));
        // The oval runs from 30% to 70% of the mask's width and from 30% to 60% of its height.
        new Canvas(bitmap).drawOval(mask.getWidth() * 0.3f, mask.getHeight() * 0.3f, mask.getWidth() * 0.7f,
                mask.getHeight() * 0.6f, paint);
        return bitmap;
    }
}
