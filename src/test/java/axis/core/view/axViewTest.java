/*
 * Drives forms through RunningApp as a user would: it opens them from the all-menu, taps views
 * once they are laid out and runs scripts on them. It then waits with RunningApp.until for labels,
 * views or the records of app.server to reach the expected state. Each test starts its own app
 * with encryption on and closes it afterwards. Tests that need an account log in first and check
 * LOGIN_SUCCESS before they open a form.
 */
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
import axis.form.objects.axOutput;
import axis.custom.watchlist.HomeWatchGalleryTile;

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

	/** Opens the form from the all-menu, as a user does. */
	private static axView open(String formName) throws Exception {
		RunningApp.openFromAllMenu(formName);
		// shown gives the axView of the named form, which the caller acts on right away.
		return RunningApp.shown(formName);
	}

	static void tapWhenShown(View view) throws Exception {
		// The tap waits until the view has a width and is visible.
		RunningApp.until(() -> view.getWidth() > 0 && view.getVisibility() == View.VISIBLE);
		RunningApp.tap(view);
	}

	@Test
	public void formRunsItsScriptAndTalksToTheServer() throws Exception {
		axView view = open("SAMPLE");
		axLabel title = (axLabel) view.getObject("title");
		assertEquals("Ready", title.lu_gettext());

		tapWhenShown(((axButton) view.getObject("sendButton")).getView());
		// The wait ends once the title shows the server's reply written by the form's script.
		RunningApp.until(() -> title.lu_gettext().startsWith("02.04.11  1"));
		assertFalse(axView.dispatchTR("X".getBytes(), 1, 99));
	}

	/** The reply to key 257 comes back with its low byte, 1: it answers the latest of the keys sent with that byte. */
	@Test
	public void aReplyGoesToTheLatestKeySentWithItsLowByte() throws Exception {
		axView view = open("SAMPLE");
		axLabel title = (axLabel) view.getObject("title");
		// onReceive writes the reply's key and data into title. Sending 1 first and then 257
		// (0x0101) checks that the second reply names 257 and not the earlier 1.
		view.runScript("function onReceive(key, data) title.text = key .. ' ' .. data end\n"
				+ "form:send(1, 'PIBOMVER\\t01.00.00')");
		RunningApp.until(() -> title.lu_gettext().startsWith("1 "));
		view.runScript("form:send(257, 'PIBOMVER\\t01.00.00')");
		RunningApp.until(() -> title.lu_gettext().startsWith("257 "));
	}

	@Test
	public void scriptCallsAnObjectsPrivateMethod() throws Exception {
		axView view = open("PAGES");
		// The script reaches lu_setSubForms and lu_setVisibilitySubView on stack through
		// CallVoidMethod and CallNumberMethod, and writes the returned number into lblPage for the
		// assert.
		view.runScript("stack.CallVoidMethod(stack, 'lu_setSubForms', 'S', 1, 'STOCKROW|STOCKTILE')\n"
				+ "lblPage.text = 'height ' .. stack.CallNumberMethod(stack, 'lu_setVisibilitySubView', 'IZ', 'I', 2, 1, false)");
		assertEquals("height 0", ((axLabel) view.getObject("lblPage")).lu_gettext());
		// The stack view's first child holds the pages; the page at index 1 is expected to be GONE
		// after the call.
		ViewGroup pages = (ViewGroup) ((ViewGroup) ((AxisForm) view.getObject("stack")).getView()).getChildAt(0);
		assertEquals(View.GONE, pages.getChildAt(1).getVisibility());
	}

	@Test
	public void customObjectsStandAtTheirRects() throws Exception {
		// Pairs of form and object name. Each object's laid-out left and top must equal its layout
		// rect as converted by AxisLayout.
		String[][] objects = {{"MEDIA", "image"}, {"MEDIA", "badge"}, {"CODESEARCH", "ctListView"}};
		for (String[] formObject : objects) {
			AxisForm object = (AxisForm) open(formObject[0]).getObject(formObject[1]);
			View view = object.getView();
			android.graphics.Rect rect = AxisLayout.sharedLayout().convertToRect(object.m_foLayout.m_rect);
			// Left and top are read only once the view has a width, because they stay zero before
			// layout.
			RunningApp.until(() -> view.getWidth() > 0);
			// The object name is the failure message, so a failing pair names itself.
			assertEquals(formObject[1], rect.left, view.getLeft());
			assertEquals(formObject[1], rect.top, view.getTop());
		}
	}

	@Test
	public void groupButtonRegisteredByNameOpensThePicker() throws Exception {
		RunningApp.login("demo01", "1234");
		assertEquals("1", RunningApp.main().popData(CommRgstKey.LOGIN_SUCCESS));
		axView view = open("HOMEWATCH");
		axButton group = (axButton) view.getObject("btnGroup");
		// Waits until the button's text is no longer "Group" before tapping it.
		RunningApp.until(() -> !"Group".equals(group.lu_gettext()));
		tapWhenShown(group.getView());
		// The picker has opened once MV990500 is shown.
		RunningApp.until(() -> RunningApp.shown("MV990500") != null);
	}

	@Test
	public void trTheMapListsGoesEncrypted() throws Exception {
		RunningApp.login("demo01", "1234");
		assertEquals("1", RunningApp.main().popData(CommRgstKey.LOGIN_SUCCESS));
		open("DEPOSIT"); // its script asks for the deposit QR (BANKBIDV), which its map lists under "encrypt"
		// encryptedTRs holds the names of the TRs that app.server received encrypted; comparing as
		// a set lets the same TR appear more than once.
		RunningApp.until(() -> !app.server.encryptedTRs.isEmpty());
		assertEquals(java.util.Collections.singleton("BANKBIDV"), new java.util.HashSet<>(app.server.encryptedTRs));
	}

	/**
	 * Depth-first search: it returns the view itself if it is a tile, otherwise the first tile
	 * found among its children in order, or null.
	 */
	private static HomeWatchGalleryTile firstTile(View view) {
		if (view instanceof HomeWatchGalleryTile) {
			return (HomeWatchGalleryTile) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			HomeWatchGalleryTile tile = firstTile(((ViewGroup) view).getChildAt(i));
			if (tile != null) {
				return tile;
			}
		}
		return null;
	}

	@Test
	public void realTimeReachesTheRowsOfAFormThatTurnsItOn() throws Exception {
		RunningApp.login("demo01", "1234");
		assertEquals("1", RunningApp.main().popData(CommRgstKey.LOGIN_SUCCESS));
		axView view = open("HOMEWATCH");
		view.runScript("form:setRtsOn(true)");
		// A one-element array lets the lambda keep the tile it found.
		HomeWatchGalleryTile[] tile = {null};
		RunningApp.until(() -> (tile[0] = firstTile(view.getView())) != null
				&& ((axOutput) tile[0].getObject("opCurr")).lu_getdata().length() > 0);
		axOutput price = (axOutput) tile[0].getObject("opCurr");
		String first = price.lu_getdata();
		// The price is taken once it is filled, and the wait ends when a later update changes it.
		RunningApp.until(() -> !price.lu_getdata().equals(first));
	}
}
