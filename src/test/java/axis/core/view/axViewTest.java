package axis.core.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import axis.common.AxisLayout;
import axis.form.objects.axButton;
import axis.form.objects.axLabel;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/**
 * A form shipped in assets, hosted by an axView: its controls stand in the view, its script runs
 * on load and on a button's click, form:send reaches the host with the TR, and the reply reaches
 * the script's onReceive.
 */
@RunWith(RobolectricTestRunner.class)
public class axViewTest {
	private final ArrayList<Object[]> sent = new ArrayList<Object[]>();
	private Field mainInterface;

	@Before
	public void setUp() throws Exception {
		// the host's sendPacket, as MainActivity hands it to the agent
		mainInterface = MainActivity.class.getDeclaredField("s_mainInterface");
		mainInterface.setAccessible(true);
		mainInterface.set(null, Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { MainInterface.piAxisMain.class }, (proxy, method, args) -> {
					if (method.getName().equals("sendPacket")) {
						sent.add(args);
					}
					return null;
				}));
	}

	@After
	public void tearDown() throws Exception {
		mainInterface.set(null, null);
	}

	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void formFromAssetsRunsItsScript() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		AxisLayout.initializeLayout(360, 720, 360, 720);

		axView view = new axView(activity, new Rect(0, 0, 360, 720), root, null);
		assertTrue(view.loadForm("SAMPLE"));
		ShadowLooper.idleMainLooper();
		assertEquals("SAMPLE", view.formInterface.getFormName());

		axLabel title = (axLabel) view.formInterface.getObject("title");
		axButton button = (axButton) view.getObject("sendButton");
		assertSame(view.getView(), title.getView().getParent());
		assertSame(view.getView(), button.getView().getParent());
		assertEquals(View.VISIBLE, title.getView().getVisibility());
		assertTrue(button.getView().getWidth() > 0);
		assertEquals("Ready", title.lu_gettext());

		view.runScript("title.text = string.upper('quote')");
		assertEquals("QUOTE", title.lu_gettext());

		tap(button.getView());
		assertEquals("Sending", title.lu_gettext());
		assertEquals(1, sent.size());
		assertEquals("TRSAMPLE", sent.get(0)[0]);
		assertEquals(1, sent.get(0)[1]);
		assertArrayEquals("HELLO".getBytes(), (byte[]) sent.get(0)[2]);

		assertTrue(axView.dispatchTR("005930 71500".getBytes(), 12, 1));
		assertEquals("005930 71500", title.lu_gettext());

		view.close();
		assertNull(view.getView().getParent());
		assertFalse(axView.dispatchTR("X".getBytes(), 1, 1));
	}

	@Test
	public void missingFormIsRefused() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		AxisLayout.initializeLayout(360, 720, 360, 720);
		axView view = new axView(activity, new Rect(0, 0, 360, 720), null, null);
		assertFalse(view.loadForm("NOFORM"));
		assertNull(view.getObject("title"));
	}
}
