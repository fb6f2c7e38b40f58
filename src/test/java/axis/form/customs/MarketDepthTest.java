package axis.form.customs;

import static org.junit.Assert.assertEquals;

import axis.core.view.axView;
import axis.custom.ScreenHost;
import axis.form.objects.axButton;
import axis.form.objects.axOutput;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/**
 * The order book asks for the stock's levels under the TR its script names and hands the reply's
 * open/high/low/average and ceiling/floor/close to its side forms; the popup form moves its controls
 * down together when the order book tells it the margin.
 */
@RunWith(RobolectricTestRunner.class)
public class MarketDepthTest {
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new ScreenHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    private static String num(String s, int n) {
        StringBuilder b = new StringBuilder(s);
        while (b.length() < n) {
            b.insert(0, ' ');
        }
        return b.toString();
    }

    @Test
    public void orderBookShowsTheReplyAndPassesItToItsSideForms() {
        axView view = host.load("MARKETDEPTH");
        AxMarketDepth hoga = (AxMarketDepth) view.getObject("hoga");
        hoga.lu_requestTR("VCB", "PIBOHOGA", 3);
        Object[] tr = host.lastTR();
        assertEquals("PIBOHOGA", tr[1]);
        assertEquals("VCB         ", new String((byte[]) tr[3]));

        StringBuilder reply = new StringBuilder("VCB         093000");
        for (String v : new String[]{"71000", "70000", "72000", "69500", "75000", "65000", "70800"}) {
            reply.append(num(v, 9));
        }
        for (String v : new String[]{"71300", "71200", "71100", "71000", "70900", "70800", "100", "200", "300", "400", "500", "600"}) {
            reply.append(num(v, 9));
        }
        reply.append(num("", 42)).append(num("600", 9)).append(num("1500", 9)).append(num("30", 9)).append(num("12", 9)).append(num("70500", 9));
        hoga.setData(reply.toString().getBytes(), reply.length(), (Integer) tr[2]);
        ScreenHost.idle();

        ArrayList<Object[]> triggers = host.calls("trigger");
        assertEquals("setLeftData", triggers.get(0)[2]);
        assertEquals("70000\t72000\t69500\t70800", triggers.get(0)[3]);
        assertEquals("setRightData", triggers.get(1)[2]);
        assertEquals("75000\t65000\t70500", triggers.get(1)[3]);
    }

    @Test
    public void popupMovesItsControlsByTheMargin() {
        axView view = host.load("MDPOPUP");
        axOutput price = (axOutput) view.getObject("opPrice");
        axButton buy = (axButton) view.getObject("btnBuy");
        int priceTop = price.getRect(false).top;
        int buyTop = buy.getRect(false).top;
        view.runScript("setTopMargin('20')");
        assertEquals(priceTop + 20, price.getRect(false).top);
        assertEquals(buyTop + 20, buy.getRect(false).top);
        view.runScript("setTopMargin('0')");
        assertEquals(priceTop, price.getRect(false).top);
    }
}
