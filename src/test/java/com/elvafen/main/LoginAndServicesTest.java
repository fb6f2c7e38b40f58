package com.elvafen.main;

import static org.junit.Assert.assertEquals;

import axis.core.view.axView;
import axis.form.define.AxisForm;
import axis.form.objects.axLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import stub.server.TradingServer;

/**
 * After a login from the LOGIN form, HOME greets the user by id and the member name is known;
 * the main form's script asks for the derivatives COMET state and for the EasyCash check, and
 * their replies come back to its dec_onComet and dec_onEasyCash.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class LoginAndServicesTest {
    private RunningApp app;

    @Before
    public void start() throws Exception {
        app = new RunningApp();
        axView login = axView.getView(RunningApp.main().createPopup("LOGIN", null));
        RunningApp.type(login, "edtId", "demo01");
        RunningApp.type(login, "edtPassword", "1234");
        android.view.View button = ((AxisForm) login.getObject("btnLogin")).getView();
        RunningApp.until(() -> button.getWidth() > 0);
        RunningApp.tap(button);
        String[] success = {null};
        RunningApp.until(() -> success[0] != null || (success[0] = RunningApp.main().popData(CommRgstKey.LOGIN_SUCCESS)) != null);
    }

    @After
    public void stop() {
        app.close();
    }

    private static axLabel homeLabel(String name) {
        return (axLabel) RunningApp.view(2).getObject(name);
    }

    @Test
    public void homeGreetsTheUserIdAndTheMemberNameIsRead() throws Exception {
        RunningApp.view(2).runScript("onLoad()");
        assertEquals("Welcome demo01", homeLabel("lblWelcome").lu_gettext());
        assertEquals("Demo User", RunningApp.main().getMemberName());
    }

    @Test
    public void cometAndEasyCashRepliesReachTheMainForm() throws Exception {
        axLabel label = homeLabel("lblWelcome");
        RunningApp.view(2).runScript("function dec_onComet(data) lblWelcome.text = 'comet ' .. data end\n"
                + "function dec_onEasyCash(data) lblWelcome.text = 'cash ' .. data end\n"
                + "main.CallVoidMethod(main, 'lu_deriLogin', 'SS', 2, 'demo01', 'Demo User')\n"
                + "main.CallVoidMethod(main, 'lu_deriRetriveComet', '', 0)");
        RunningApp.until(() -> label.lu_gettext().startsWith("comet"));
        assertEquals("comet 1\tdemo01\tDemo User", label.lu_gettext());

        RunningApp.view(2).runScript("main.CallVoidMethod(main, 'lu_authenticateMatrixEasyCash', 'SSSS', 4, 'demo01', 'xx', 'yy', '3,E|5,B')");
        RunningApp.until(() -> label.lu_gettext().startsWith("cash"));
        assertEquals("cash 0\tdemo01\tWrong matrix card numbers", label.lu_gettext());

        label.lu_settext("");
        RunningApp.view(2).runScript("main.CallVoidMethod(main, 'lu_authenticateMatrixEasyCash', 'SSSS', 4, 'demo01', '"
                + TradingServer.matrixValue("demo01", "3,E") + "', '" + TradingServer.matrixValue("demo01", "5,B") + "', '3,E|5,B')");
        RunningApp.until(() -> label.lu_gettext().startsWith("cash"));
        assertEquals("cash 1\tdemo01", label.lu_gettext());
    }
}
