package axis.custom;

import axis.core.view.axView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DebugTmpTest {
    @Test
    public void debug() throws Exception {
        ScreenHost host = new ScreenHost();
        axView view = host.load("RICHJSON");
        java.lang.reflect.Field f = axView.class.getDeclaredField("m_controllers");
        f.setAccessible(true);
        StringBuilder sb = new StringBuilder("controllers=" + f.get(view));
        try {
            new AxRichJsonManager(host.activity, view.formInterface.formInterface);
        } catch (Throwable t) { sb.append(" ctor:" + t); }
        java.io.BufferedReader br = com.elvafen.main.AxisMainManager.readFile(host.activity, com.elvafen.main.MainInterface.RESOURCE_FOLDER_NAME, "tab", "stockInfo", "UTF-8");
        sb.append(" br=" + br);
        view.runScript("form:runCustomMethod('send', 'stockInfo')");
        ScreenHost.idle();
        for (Object[] c : host.calls) sb.append(c[0]).append(",");
        throw new AssertionError(sb.toString());
    }
}
