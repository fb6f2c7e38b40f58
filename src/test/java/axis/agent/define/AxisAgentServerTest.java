package axis.agent.define;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.services.login.axLogin;

import com.elvafen.connect.LoginTRstruct;

import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import stub.server.TradingServer;

/**
 * The app's session code (AxisAgent and AxisWizardSession over SocketSession) against the server stand-in in
 * stubs/server: connect, log on with the login record, the LEA key exchange the sign reply asks for, a TR, and
 * its reply and real-time push back to the listener.
 */
@RunWith(RobolectricTestRunner.class)
public class AxisAgentServerTest {
	private static final int PORT = 25217;

	private final ArrayList<Message> events = new ArrayList<Message>();
	private TradingServer server;
	private AxisAgent agent;

	@Before
	public void setUp() throws Exception {
		server = TradingServer.start("--glb=" + PORT, "--tr=" + PORT, "--asset=25701", "--push=25801", "--encrypt=true");
		// a device on Wi-Fi (Robolectric's default networks have no type names)
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
		Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH, null);
		agent = new AxisAgent(RuntimeEnvironment.getApplication());
		agent.setOnAgentEventListener(msg -> events.add(Message.obtain(msg)));
		agent.createAgent();
		agent.navigateAgent(piAxisAgent.wi_RUN, piAxisAgent.loginAXIS, "127.0.0.1", PORT, 0);
		await(piAxisAgent.OnAgentEventListener.whatOPEN);
	}

	@After
	public void tearDown() {
		server.stop();
	}

	private void logOn(String id, String password) {
		LoginTRstruct login = new LoginTRstruct();
		login.setId(id);
		login.setPassword(password);
		login.setOptn("0");
		login.setEtc("test");
		byte[] record = login.getByte();
		assertEquals(true, agent.navigateAgent(piAxisAgent.wi_RUN, piAxisAgent.loginUSER, record, record.length, 0));
	}

	@Test
	public void logsOnSendsATrAndReceivesItsReplyAndAPush() throws Exception {
		logOn("demo01", "1234");
		await(piAxisAgent.OnAgentEventListener.whatAXIS);
		assertEquals("Demo User", axLogin.sharedService().lu_getUserName().trim());
		assertEquals("demo01", axLogin.sharedService().lu_getmemberid());

		byte[] request = "demo01          01".getBytes();
		assertTrue(agent.sendPacket("PIHO1002", 2, request, request.length, 1, 0));
		Message reply = await(piAxisAgent.OnAgentEventListener.whatTRX);
		assertEquals(2, reply.arg2);
		assertEquals("0003AAA", new String((byte[]) reply.obj, 0, 7));

		Message push = await(piAxisAgent.OnAgentEventListener.whatRTS);
		AxisEvents.evArgs args = (AxisEvents.evArgs) push.obj;
		AxisPush data = (AxisPush) args.m_obj[2];
		assertEquals("A", data.getData(0));
		assertTrue(Integer.parseInt(data.getData(23)) > 0);
	}

	/** A push that holds a 'D' block of a format not yet known (the depth's, format 2) before a price block. */
	@Test
	public void aPushReadsABlockAfterOneOfAnUnknownFormat() throws Exception {
		String packet = "I\u0000\u0001004" + "0\t23" + "D\u0000\u0002011" + "VCG\tH\t23500" + "D\u0000\u0001011" + "CTR\tA\t12300";
		byte[] bytes = packet.getBytes("US-ASCII");
		agent.OnStream(11, bytes, bytes.length, 0);
		AxisPush data = (AxisPush) ((AxisEvents.evArgs) await(piAxisAgent.OnAgentEventListener.whatRTS).obj).m_obj[2];
		assertEquals("A", data.getData(0));
		assertEquals("12300", data.getData(23));
	}

	@Test
	public void aWrongPasswordIsRefused() throws Exception {
		logOn("demo01", "0000");
		Message error = await(piAxisAgent.OnAgentEventListener.whatERROR);
		assertEquals("Wrong password for demo01", ((String) error.obj).trim());
	}

	private Message await(int what) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			ShadowLooper.idleMainLooper();
			for (Message m : events) {
				if (m.what == what) {
					events.remove(m);
					return m;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("no message " + what + " in " + events.size());
	}
}
