package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import axis.core.view.axView;
import axis.custom.ScreenHost;
import axis.form.objects.axLabel;

import com.elvafen.main.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import java.util.ArrayList;

/**
 * The media objects of a shipped form: the video plays the script's id and tells the screen when it
 * plays and pauses; the web view opens a document URL through the document viewer; the image shows
 * an image of the app's images; the label keeps its text; a tap on a highlighted link tells the
 * script, and so does a tap on the rounded badge; the caption shows its text.
 */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new ScreenHost();
        // the frame MainActivity keeps for a minimised player
        MainActivity.g_youtubeView = new FrameLayout(host.activity);
    }

    @After
    public void tearDown() throws Exception {
        MainActivity.g_youtubeView = null;
        host.close();
    }

    @Test
    public void mediaObjectsShowWhatTheScriptGives() throws Exception {
        axView view = host.load("MEDIA");
        AxYoutubeView video = (AxYoutubeView) view.getObject("video");
        video.lu_playVideo("dQw4w9WgXcQ");
        ArrayList<Object[]> triggers = host.calls("trigger");
        assertEquals("updatePlayingStatus", triggers.get(0)[2]);
        assertEquals("true", triggers.get(0)[3]);
        assertTrue(video.lu_pause());
        assertEquals("false", host.calls("trigger").get(1)[3]);
        assertFalse(video.lu_pause());

        AxWebViewPlus web = (AxWebViewPlus) view.getObject("web");
        web.lu_loadUrl("example.com/report.pdf");
        WebView webView = (WebView) ScreenHost.field(web, "m_pWebView");
        assertEquals("https://docs.google.com/gview?embedded=true&url=http://example.com/report.pdf",
                Shadows.shadowOf(webView).getLastLoadedUrl());

        AxCustomImage image = (AxCustomImage) view.getObject("image");
        image.lu_setImage("bank_icon.png", "3");
        assertNotNull(((ImageView) ScreenHost.field(image, "imageView")).getDrawable());

        AxLabelView label = (AxLabelView) view.getObject("label");
        label.lu_setText("Hello");
        assertEquals("Hello", label.lu_getText());

        AxCustomHighlightText terms = (AxCustomHighlightText) view.getObject("terms");
        terms.lu_setHighLight("Read the @[terms|U|https://example.com/terms|1E6FD9] first");
        TextView text = (TextView) terms.getView();
        assertEquals("Read the terms first", text.getText().toString());
        ClickableSpan[] links = ((Spanned) text.getText()).getSpans(0, text.length(), ClickableSpan.class);
        links[0].onClick(text);
        ScreenHost.idle();
        assertEquals("https://example.com/terms", terms.lu_getLink());
        assertEquals("link opened", ((axLabel) view.getObject("lblLink")).lu_gettext());

        ((AxRadiusView) view.getObject("badge")).getView().performClick();
        ScreenHost.idle();
        assertEquals("badge tapped", ((axLabel) view.getObject("lblLink")).lu_gettext());
        AxCustomLabel caption = (AxCustomLabel) view.getObject("caption");
        caption.lu_setText("Cash balance");
        assertEquals("Cash balance", caption.m_pTextView.getText().toString());
    }
}
