package axis.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisLayout;
import axis.form.define.AxisForm;
import axis.form.objects.axButton;
import axis.form.objects.axLabel;

import com.elvafen.main.CommRgstKey;
import com.elvafen.main.RunningApp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The form engine inside the running app: a form's script and its TR to the server stand-in,
 * script calls to an object's private lu_ methods, custom objects at their rects, and form events
 * that a controller registers by object name.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
public class axViewTest {
	private RunningApp app;

	@Before
	public void start() throws Exception {
		app = new RunningApp("--encrypt=true"); // the session's LEA key is exchanged at login
	}

	@After
	public void stop() {
		app.close();
	}

	private static axView open(String formName) {
		return axView.getView(RunningApp.main().createPopup(formName, null));
	}

	/** Logs in with the stand-in's demo account from the LOGIN form, as a user does. */
	static void logIn(String id, String password) throws Exception {
		axView login = open("LOGIN");
		RunningApp.type(login, "edtId", id);
		RunningApp.type(login, "edtPassword", password);
		tapWhenShown(((AxisForm) login.getObject("btnLogin")).getView());
	}

	static void tapWhenShown(View view) throws Exception {
		RunningApp.until(() -> view.getWidth() > 0 && view.getVisibility() == View.VISIBLE);
		RunningApp.tap(view);
	}

	@Test
	public void formRunsItsScriptAndTalksToTheServer() throws Exception {
		axView view = open("SAMPLE");
		axLabel title = (axLabel) view.getObject("title");
		assertEquals("Ready", title.lu_gettext());

		tapWhenShown(((axButton) view.getObject("sendButton")).getView());
		RunningApp.until(() -> title.lu_gettext().startsWith("02.04.11  1"));
		assertFalse(axView.dispatchTR("X".getBytes(), 1, 99));
	}

	@Test
	public void scriptCallsAnObjectsPrivateMethod() throws Exception {
		axView view = open("PAGES");
		view.runScript("stack.CallVoidMethod(stack, 'lu_setSubForms', 'S', 1, 'STOCKROW|STOCKTILE')\n"
				+ "lblPage.text = 'height ' .. stack.CallNumberMethod(stack, 'lu_setVisibilitySubView', 'IZ', 'I', 2, 1, false)");
		assertEquals("height 0", ((axLabel) view.getObject("lblPage")).lu_gettext());
		ViewGroup pages = (ViewGroup) ((ViewGroup) ((AxisForm) view.getObject("stack")).getView()).getChildAt(0);
		assertEquals(View.GONE, pages.getChildAt(1).getVisibility());
	}

	@Test
	public void customObjectsStandAtTheirRects() throws Exception {
		axView view = open("MEDIA");
		for (String name : new String[] {"image", "badge"}) {
			AxisForm object = (AxisForm) view.getObject(name);
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) object.getView().getLayoutParams();
			android.graphics.Rect rect = AxisLayout.sharedLayout().convertToRect(object.m_foLayout.m_rect);
			assertEquals(name, rect.left, lp.leftMargin);
			assertEquals(name, rect.top, lp.topMargin);
		}
	}

	@Test
	public void groupButtonRegisteredByNameOpensThePicker() throws Exception {
		logIn("demo01", "1234");
		String[] success = {null};
		RunningApp.until(() -> success[0] != null || (success[0] = RunningApp.main().popData(CommRgstKey.LOGIN_SUCCESS)) != null);
		axView view = open("HOMEWATCH");
		axButton group = (axButton) view.getObject("btnGroup");
		RunningApp.until(() -> !"Group".equals(group.lu_gettext()));
		tapWhenShown(group.getView());
		assertEquals("watchListGroup_onSelectDialogResult", RunningApp.main().popData(CommRgstKey.SELECT_POPUP_RETURN_MHD));
	}

	@Test
	public void trTheMapListsGoesEncrypted() throws Exception {
		logIn("demo01", "1234");
		String[] success = {null};
		RunningApp.until(() -> success[0] != null || (success[0] = RunningApp.main().popData(CommRgstKey.LOGIN_SUCCESS)) != null);
		axView view = open("DEPOSIT");
		view.runScript("depositQr.CallVoidMethod(depositQr, 'lu_requestTR', 'SS', 2, 'BIDV', '123456789')");
		RunningApp.until(() -> !app.server.encryptedTRs.isEmpty());
		assertEquals(java.util.Arrays.asList("BANKBIDV"), app.server.encryptedTRs);
	}
}
