/*
 * Drives the MEDIA screen of a RunningApp end to end. Before anything loads, it replaces the
 * JVM-wide default HTTPS socket factory with one that trusts only app.server's web certificate,
 * and it restores the saved factory in the finally block. It waits on the three media views in
 * turn (the URL image, the asset image and the PDF page), then taps each button. For each button
 * it takes the started Intent, builds its activity and checks the loaded URL. The chart check runs
 * twice, and each run must follow the code picked just before MEDIA was opened.
 */
package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import axis.core.view.axView;
import axis.custom.Screens;
import axis.form.objects.axLabel;

import com.elvafen.R;
import com.elvafen.main.ExtendChartActivity;
import com.elvafen.main.NewYoutubeActivity;
import com.elvafen.main.RunningApp;

import java.io.InputStream;
import java.security.KeyStore;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/**
 * MEDIA in the running app: it asks the server for its media links and shows the image from its URL
 * (Volley), an image of the app's own and the first page of the market report (PDF); its buttons open the report in the PDF
 * viewer, the chart page of the stock picked last in CODESEARCH (two in turn) and the playlist page;
 * a tap on the highlighted link and on the badge tell the script. The device trusts the server stand-in's web certificate, as it would a server's.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.PHONE)
public class MediaTest {
    @Test
    public void mediaFromTheServerShowAndTheButtonsOpenTheirViewers() throws Exception {
        SSLSocketFactory trusted = HttpsURLConnection.getDefaultSSLSocketFactory();
        try (RunningApp app = new RunningApp()) {
            // load(null, null) creates an empty in-memory store; setCertificateEntry on a store
            // that was never loaded throws KeyStoreException.
            KeyStore trust = KeyStore.getInstance(KeyStore.getDefaultType());
            trust.load(null, null);
            trust.setCertificateEntry("stand-in", app.server.webCertificate());
            // Managers built from this store accept only chains that end in its single entry, not
            // the platform's usual authorities.
            TrustManagerFactory managers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            managers.init(trust);
            // The null key managers mean no client certificate is sent, and the null random means
            // the default source is used.
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, managers.getTrustManagers(), null);
            HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());

            ChartsTest.pick("CTR");
            axView view = Screens.open("MEDIA");
            // The ImageView inside AxImageFromUrl is looked up by R.id.img.
            ImageView image = ((AxImageFromUrl) view.getObject("imageUrl")).getView().findViewById(R.id.img);
            Bitmap icon;
            // The bundled asset is decoded only so its width can be compared with the downloaded
            // bitmap's; try-with-resources closes the stream.
            try (InputStream in = app.activity.getAssets().open("images/bank_icon.png")) {
                icon = BitmapFactory.decodeStream(in);
            }
            // Any drawable that is not a BitmapDrawable, or a bitmap of another width, keeps the
            // wait going.
            RunningApp.until(() -> image.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth() == icon.getWidth());
            // imageView is a private field, so it is read by reflection.
            assertTrue(ReflectionHelpers.<ImageView>getField(view.getObject("image"), "imageView").getDrawable() != null);
            // The pages are counted on the first child of pdfView, and the wait ends when exactly
            // one page is there.
            ViewGroup pages = (ViewGroup) ((ViewGroup) ((AxPDFViewer) view.getObject("pdf")).pdfView).getChildAt(0);
            RunningApp.until(() -> pages.getChildCount() == 1);

            RunningApp.tap(view, "btnReport");
            Intent report = shadowOf(app.activity).getNextStartedActivity();
            assertTrue(report.getStringExtra(PDFViewActivity.URL_PATH_PDF).endsWith("/report.pdf"));
            // setup() runs the activity through create, start and resume so that its PDF view
            // loads.
            PDFViewActivity viewer = Robolectric.buildActivity(PDFViewActivity.class, report).setup().get();
            ViewGroup viewerPages = (ViewGroup) ((ViewGroup) viewer.findViewById(R.id.pdfView)).getChildAt(0);
            RunningApp.until(() -> viewerPages.getChildCount() == 1);

            assertChartLink(app, view, "CTR");

            RunningApp.tap(view, "btnPlaylist");
            Intent playlist = shadowOf(app.activity).getNextStartedActivity();
            NewYoutubeActivity videos = Robolectric.buildActivity(NewYoutubeActivity.class, playlist).setup().get();
            assertTrue(shadowOf((WebView) videos.findViewById(R.id.youtubeWebview)).getLastLoadedUrl().endsWith("/playlist"));

            TextView terms = (TextView) ((AxCustomHighlightText) view.getObject("terms")).getView();
            ((Spanned) terms.getText()).getSpans(0, terms.length(), ClickableSpan.class)[0].onClick(terms);
            // The label text is set by the form's script handlers, so the two waits show that each
            // tap reached them, in this order.
            axLabel link = (axLabel) view.getObject("lblLink");
            RunningApp.until(() -> "link opened".equals(link.lu_gettext()));
            RunningApp.tap(((AxRadiusView) view.getObject("badge")).getView());
            RunningApp.until(() -> "badge tapped".equals(link.lu_gettext()));

            // MEDIA is opened afresh after the new pick, so the second check sees DGP rather than
            // the CTR shown before.
            ChartsTest.pick("DGP");
            assertChartLink(app, Screens.open("MEDIA"), "DGP");
        } finally {
            // Runs whether the test passes or fails.
            HttpsURLConnection.setDefaultSSLSocketFactory(trusted);
        }
    }

    /** Once MEDIA has its links, its Chart button opens the chart page of the code. */
    private static void assertChartLink(RunningApp app, axView view, String code) throws InterruptedException {
        // The tap is held back until the web view has loaded a URL, as its first load marks the
        // links as arrived.
        WebView web = (WebView) ((AxWebViewPlus) view.getObject("web")).getView();
        RunningApp.until(() -> shadowOf(web).getLastLoadedUrl() != null);
        RunningApp.tap(view, "btnChart");
        Intent chart = shadowOf(app.activity).getNextStartedActivity();
        ExtendChartActivity chartPage = Robolectric.buildActivity(ExtendChartActivity.class, chart).setup().get();
        // replaceAll drops everything up to "/chart?code=", so a URL ending ".../chart?code=CTR"
        // leaves "CTR".
        assertEquals(code, shadowOf((WebView) chartPage.findViewById(R.id.chartWebView)).getLastLoadedUrl().replaceAll(".*/chart\\?code=", ""));
    }
}
