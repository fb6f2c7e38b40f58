package axis.core.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import axis.agent.define.AxisAgent;
import axis.agent.define.piAxisAgent;
import axis.common.AxisLayout;
import axis.form.objects.axButton;
import axis.form.objects.axLabel;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stub.server.TradingServer;

/**
 * A form shipped in assets, hosted by an axView: its controls stand in the view, its script runs
 * on load and on a button's click, and its form:send goes through the host's agent over TCP to the
 * server stand-in, whose reply reaches the script's onReceive.
 */
@RunWith(RobolectricTestRunner.class)
public class axViewTest {
	private final ArrayList<Integer> events = new ArrayList<Integer>();
	private Field mainInterface;
	private TradingServer server;

	@After
	public void tearDown() throws Exception {
		if (mainInterface != null) {
			mainInterface.set(null, null);
		}
		if (server != null) {
			server.stop();
		}
	}

	/** Three free ports, taken together so that none repeats. */
	private static int[] freePorts() throws Exception {
		try (ServerSocket a = new ServerSocket(0); ServerSocket b = new ServerSocket(0); ServerSocket c = new ServerSocket(0)) {
			return new int[] { a.getLocalPort(), b.getLocalPort(), c.getLocalPort() };
		}
	}

	private static void tap(View view) {
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 5, 5, 0));
		ShadowLooper.idleMainLooper();
	}

	private boolean await(int what) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			if (events.remove(Integer.valueOf(what))) {
				return true;
			}
			Thread.sleep(10);
		}
		return false;
	}

	/** The host's part: an agent signed on to the server stand-in, TR replies handed to axView. */
	private AxisAgent signedOnAgent(Activity activity) throws Exception {
		int[] ports = freePorts();
		server = TradingServer.start("--tr=" + ports[0], "--glb=" + ports[0], "--asset=" + ports[1], "--push=" + ports[2],
				"--encrypt=true");
		ConnectivityManager cm = activity.getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH, null);

		AxisAgent agent = new AxisAgent(activity);
		agent.setOnAgentEventListener((Message msg) -> {
			if (msg.what == piAxisAgent.OnAgentEventListener.whatTRX) {
				axView.dispatchTR((byte[]) msg.obj, msg.arg1, msg.arg2);
			}
			events.add(msg.what);
		});
		agent.createAgent();
		agent.navigateAgent(piAxisAgent.wi_RUN, piAxisAgent.loginAXIS, "127.0.0.1", ports[0], 0);
		assertTrue(await(piAxisAgent.OnAgentEventListener.whatOPEN));
		byte[] login = new byte[394];
		Arrays.fill(login, (byte) ' ');
		System.arraycopy("demo01".getBytes(), 0, login, 0, 6);
		System.arraycopy("1234".getBytes(), 0, login, 64, 4);
		agent.navigateAgent(piAxisAgent.wi_RUN, piAxisAgent.loginUSER, login, login.length, 0);
		assertTrue(await(piAxisAgent.OnAgentEventListener.whatAXIS));

		mainInterface = MainActivity.class.getDeclaredField("s_mainInterface");
		mainInterface.setAccessible(true);
		mainInterface.set(null, Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { MainInterface.piAxisMain.class }, (proxy, method, args) -> {
					if (method.getName().equals("sendPacket")) {
						agent.sendPacket((String) args[0], (Integer) args[1], (byte[]) args[2], (Integer) args[3],
								(Integer) args[4], (Integer) args[5]);
					}
					return null;
				}));
		return agent;
	}

	@Test
	public void formFromAssetsRunsItsScriptAndTalksToTheServer() throws Exception {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		FrameLayout root = new FrameLayout(activity);
		activity.setContentView(root);
		AxisLayout.initializeLayout(360, 720, 360, 720);
		signedOnAgent(activity);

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
		assertTrue(await(piAxisAgent.OnAgentEventListener.whatTRX));
		assertTrue(title.lu_gettext(), title.lu_gettext().startsWith("02.04.11  1"));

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
