package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import axis.core.view.axView;
import axis.form.objects.axButton;
import axis.form.objects.axEdit;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import com.elvafen.main.RunningApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The JSON screen (RICHJSON) sends the typed code under its layout's URL and fills its outputs from the reply. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = Screens.PHONE)
public class AxRichJsonManagerTest {
    private RunningApp app;

    @Before
    public void start() throws Exception {
        app = new RunningApp();
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void sendsTheCodeAndFillsTheFormFromTheReply() throws Exception {
        axView json = Screens.open("RICHJSON");
        Screens.type((axEdit) json.getObject("in_code"), "BBC");
        RunningApp.tap(((axButton) json.getObject("btnSend")).getView());
        RunningApp.until(() -> "received stockInfo".equals(((axLabel) json.getObject("lblStatus")).lu_gettext()));
        assertEquals("Bay Bank Commercial", ((axOutput) json.getObject("out_code_name")).lu_getdata());
        String price = ((axOutput) json.getObject("out_code_price")).lu_getdata();
        assertTrue(price, price.matches("[0-9]{5}"));
    }
}
