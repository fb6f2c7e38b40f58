package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import axis.core.view.axView;
import axis.form.objects.axButton;
import axis.form.objects.axEdit;
import axis.form.objects.axGridEx;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import com.elvafen.main.MainInterface;
import com.elvafen.main.RunningApp;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import stub.server.TradingServer;

/**
 * The JSON screen (RICHJSON) sends the typed code under its layout's URL and fills its outputs and
 * its Date/Close grid (the stock's recent closes) from the reply; a code no market lists is told.
 */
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

    /** The stand-in's daily bars of the stock, newest first, as "date close": the newest closes at the price shown. */
    private List<String> dailyCloses(String code, axView json) throws ClassNotFoundException {
        Object stock = ReflectionHelpers.<Map<String, Object>>getField(app.server, "stocks").get(code);
        List<long[]> bars = new ArrayList<>();
        List<String> dates = new ArrayList<>();
        ReflectionHelpers.callStaticMethod(TradingServer.class, "periodBars",
                ClassParameter.from(Class.forName("stub.server.TradingServer$Stock"), stock), ClassParameter.from(String.class, "D"),
                ClassParameter.from(String.class, ""), ClassParameter.from(List.class, bars), ClassParameter.from(List.class, dates));
        List<String> closes = new ArrayList<>();
        for (int i = 0; i < bars.size(); i++) {
            closes.add(dates.get(i) + " " + (i == 0 ? ((axOutput) json.getObject("out_code_price")).lu_getdata() : bars.get(i)[3]));
        }
        return closes;
    }

    /** The grid's rows as "date close". */
    private static List<String> rows(axGridEx grid) {
        List<String> rows = new ArrayList<>();
        for (int row = 1; row <= grid.getValidRowCount(); row++) {
            rows.add(grid.lu_getGridData(row, 1) + " " + grid.lu_getGridData(row, 2));
        }
        return rows;
    }

    private static void send(axView json, String code) {
        Screens.type((axEdit) json.getObject("in_code"), code);
        RunningApp.tap(((axButton) json.getObject("btnSend")).getView());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void sendsTheCodeAndFillsTheFormFromTheReply() throws Exception {
        axView json = Screens.open("RICHJSON");
        axOutput name = (axOutput) json.getObject("out_code_name");
        axGridEx history = (axGridEx) json.getObject("gr_history");
        axLabel status = (axLabel) json.getObject("lblStatus");
        send(json, "BBC");
        RunningApp.until(() -> "received stockInfo".equals(status.lu_gettext()));
        assertEquals("Bay Bank Commercial", name.lu_getdata());
        String price = ((axOutput) json.getObject("out_code_price")).lu_getdata();
        assertTrue(price, price.matches("[0-9]{5}"));
        assertEquals(dailyCloses("BBC", json), rows(history));

        // another stock, fallen: its closes alone, the day before the newest at the prior close
        app.server.move("VCG", -22);
        send(json, "VCG");
        RunningApp.until(() -> "received stockInfo".equals(status.lu_gettext()));
        Screens.shot("richjson-vcg");
        assertEquals(dailyCloses("VCG", json), rows(history));
        assertTrue(rows(history).get(1), rows(history).get(1).endsWith(" 23500"));

        // a code no market lists: told, and the last stock's values are gone
        send(json, "KQV7");
        RunningApp.until(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("KQV7"));
        assertEquals("Unknown code KQV7", ShadowToast.getTextOfLatestToast());
        assertEquals("", name.lu_getdata() + status.lu_gettext());
        assertEquals(new ArrayList<String>(), rows(history));
    }

    /** A layout (as the asset download leaves it on the device) whose code is a number: text that is no number sends nothing. */
    @Test
    public void aNumericFieldWithTextThatIsNoNumberSendsNothing() throws Exception {
        File tab = new File(Environment.getExternalStorageDirectory(), MainInterface.RESOURCE_FOLDER_NAME + "/tab");
        assertTrue(tab.isDirectory() || tab.mkdirs());
        Files.write(new File(tab, "stockById").toPath(), "WASURL=/stock/info\nIN={\"code\":0}\n".getBytes(StandardCharsets.UTF_8));
        axView json = Screens.open("RICHJSON");
        axLabel status = (axLabel) json.getObject("lblStatus");
        for (String code : new String[] {"", "VCG"}) {
            Screens.type((axEdit) json.getObject("in_code"), code);
            json.runScript("lblStatus.text = ''\nform:runCustomMethod('send', 'stockById')\nlblStatus.text = 'not sent'");
            assertEquals("not sent", status.lu_gettext());
        }
    }
}
