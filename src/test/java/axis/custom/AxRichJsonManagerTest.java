package axis.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import axis.core.view.axView;
import axis.form.objects.axButton;
import axis.form.objects.axEdit;
import axis.form.objects.axGridEx;
import axis.form.objects.axLabel;
import axis.form.objects.axOutput;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A JSON TR screen: the button's script sends the tab/ layout's input filled from in_ controls as TR
 * pibottls, and the JSON reply fills the out_ controls and the gr_ grid, then runs dec_onRecv; a
 * reply that is no JSON runs dec_onParseError.
 */
@RunWith(RobolectricTestRunner.class)
public class AxRichJsonManagerTest {
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new ScreenHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void sendsTheLayoutAndFillsTheFormFromTheReply() throws Exception {
        axView view = host.load("RICHJSON");
        ((axEdit) view.getObject("in_code")).lu_setdata("005930");
        ScreenHost.tap(((axButton) view.getObject("btnSend")).getView());

        Object[] tr = host.lastTR();
        assertEquals("pibottls", tr[1]);
        JSONObject request = new JSONObject(new String((byte[]) tr[3], "UTF-8"));
        assertEquals("/stock/info", request.getString("JSONurl"));
        assertEquals("005930", request.getJSONObject("JSONdata").getJSONObject("data").getString("code"));
        assertEquals("A", request.getJSONObject("JSONdata").getString("osFlag"));

        String reply = "{\"data\":{\"name\":\"Samsung\",\"price\":\"71500\","
                + "\"history\":[{\"date\":\"0102\",\"close\":\"70000\"},{\"date\":\"0103\",\"close\":\"71500\"}]}}";
        assertTrue(host.reply((Integer) tr[2], reply.getBytes("UTF-8")));
        assertEquals("Samsung", ((axOutput) view.getObject("out_name")).lu_getdata());
        assertEquals("71500", ((axOutput) view.getObject("out_price")).lu_getdata());
        axGridEx grid = (axGridEx) view.getObject("gr_history");
        assertEquals(2, grid.getValidRowCount());
        assertEquals("71500", grid.lu_getGridData(2, 2));
        assertEquals("received stockInfo", ((axLabel) view.getObject("lblStatus")).lu_gettext());

        host.reply((Integer) tr[2], "not json".getBytes("UTF-8"));
        assertEquals("error stockInfo", ((axLabel) view.getObject("lblStatus")).lu_gettext());
    }
}
