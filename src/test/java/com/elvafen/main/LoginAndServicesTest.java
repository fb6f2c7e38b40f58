package com.elvafen.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;

import axis.core.view.axView;
import axis.form.objects.axButton;
import axis.form.objects.axLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.webrtc.SurfaceViewRenderer;

import stub.server.TradingServer;

/**
 * After a login from the LOGIN form, HOME greets the user by id and the member name is known;
 * the SERVICES form (from the all-menu) asks for the logged-in user's derivatives COMET state (the
 * user as the derivatives member) and for the EasyCash matrix card check, and their replies reach its
 * dec_onComet and dec_onEasyCash; SERVICES opened again during a video call shows the call's state.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class LoginAndServicesTest {
    private RunningApp app;

    @Before
    public void start() throws Exception {
        app = new RunningApp();
        RunningApp.login("demo01", "1234");
        assertEquals("1", RunningApp.main().popData(CommRgstKey.LOGIN_SUCCESS));
    }

    @After
    public void stop() {
        app.close();
    }

    @Test
    public void homeGreetsTheUserIdAndTheMemberNameIsRead() throws Exception {
        axLabel welcome = (axLabel) RunningApp.shown("HOME").getObject("lblWelcome");
        assertEquals("Welcome demo01", welcome.lu_gettext());
        assertEquals("Demo User", RunningApp.main().getMemberName());
    }

    @Test
    public void cometAndEasyCashRepliesReachTheServicesForm() throws Exception {
        RunningApp.openFromAllMenu("SERVICES");
        axView services = RunningApp.shown("SERVICES");
        axLabel result = (axLabel) services.getObject("lblResult");

        RunningApp.tap(services, "btnComet");
        RunningApp.until(() -> result.lu_gettext().length() > 0);
        assertEquals("1\tdemo01\tDemo User", result.lu_gettext());

        RunningApp.type(services, "edtMatrix", "xx");
        result.lu_settext("");
        RunningApp.tap(services, "btnEasyCash");
        RunningApp.until(() -> result.lu_gettext().length() > 0);
        assertEquals("0\tdemo01\tWrong matrix card numbers", result.lu_gettext());

        // the user reads the two cells the form asks for off the matrix card
        String[] cells = ((axLabel) services.getObject("lblMatrix")).lu_gettext().replace("Matrix card cells ", "").split(" and ");
        RunningApp.type(services, "edtMatrix", TradingServer.matrixValue("demo01", cells[0]) + " " + TradingServer.matrixValue("demo01", cells[1]));
        result.lu_settext("");
        RunningApp.tap(services, "btnEasyCash");
        RunningApp.until(() -> result.lu_gettext().length() > 0);
        assertEquals("1\tdemo01", result.lu_gettext());
    }

    /** SERVICES left by the back key during a call and opened again shows the call and hangs it up. */
    @Test
    public void servicesOpenedAgainDuringACallShowsItAndHangsUp() throws Exception {
        RunningApp.openFromAllMenu("SERVICES");
        axView first = RunningApp.shown("SERVICES");
        RunningApp.tap(first, "btnVideoCall");
        RunningApp.until(() -> "CONNECTED".equals(((axLabel) first.getObject("lblCall")).lu_gettext()));
        RunningApp.main().getMainActivity().onBackPressed();
        RunningApp.until(() -> RunningApp.shown("SERVICES") == null);

        RunningApp.openFromAllMenu("SERVICES");
        axView services = RunningApp.shown("SERVICES");
        axLabel call = (axLabel) services.getObject("lblCall");
        assertEquals("CONNECTED", call.lu_gettext());
        assertEquals("Hang up", ((axButton) services.getObject("btnVideoCall")).lu_gettext());
        View window = RunningApp.main().getMainActivity().getWindow().getDecorView();
        assertNotNull(RunningApp.find(window, SurfaceViewRenderer.class));

        RunningApp.tap(services, "btnVideoCall");
        RunningApp.until(() -> "DISCONNECTED".equals(call.lu_gettext()));
        assertNull(RunningApp.find(window, SurfaceViewRenderer.class));
        assertEquals("Video call", ((axButton) services.getObject("btnVideoCall")).lu_gettext());
    }
}
