package axis.agent.define;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Message;

import axis.services.auth.AxisEncrypt;
import axis.services.login.axLogin;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/**
 * The agent over TCP against a small in-test server speaking the AXIS framing: connect, MTSLOGON
 * and its sign reply, the AXISENCX key exchange the sign flags ask for, then an encrypted TR and
 * its reply back to the listener as whatTRX.
 */
@RunWith(RobolectricTestRunner.class)
public class AxisAgentTest {
	private final ArrayList<Message> events = new ArrayList<Message>();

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

	private static byte[] header(int msgK, int stat, int unit, String trx, int length) {
		byte[] h = new byte[24];
		h[0] = (byte) msgK;
		h[1] = (byte) stat;
		h[3] = 30;
		h[4] = (byte) unit;
		System.arraycopy(trx.getBytes(), 0, h, 11, trx.length());
		System.arraycopy(String.format("%05d", length).getBytes(), 0, h, 19, 5);
		return h;
	}

	private static byte[] readFrame(DataInputStream in, byte[] header) throws Exception {
		in.readFully(header);
		byte[] body = new byte[Integer.parseInt(new String(header, 19, 5))];
		in.readFully(body);
		return body;
	}

	private static void write(OutputStream out, byte[] header, byte[] body) throws Exception {
		out.write(header);
		out.write(body);
		out.flush();
	}

	@Test
	public void logonKeyExchangeAndEncryptedTr() throws Exception {
		try (ServerSocket server = new ServerSocket(0)) {
			// a device on Wi-Fi (Robolectric's default networks have no type names)
			ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
			NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
					ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
			ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
			Shadows.shadowOf(cm).setActiveNetworkInfo(wifi);
			Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, wifi);
			Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
			Shadows.shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_BLUETOOTH, null);
			AxisAgent agent = new AxisAgent(RuntimeEnvironment.getApplication());
			agent.setOnAgentEventListener(msg -> events.add(Message.obtain(msg)));
			agent.createAgent();
			agent.navigateAgent(piAxisAgent.wi_RUN, piAxisAgent.loginAXIS, "127.0.0.1", server.getLocalPort(), 0);
			Socket peer = server.accept();
			DataInputStream in = new DataInputStream(peer.getInputStream());
			OutputStream out = peer.getOutputStream();
			await(piAxisAgent.OnAgentEventListener.whatOPEN);

			byte[] identity = new byte[394];
			Arrays.fill(identity, (byte) ' ');
			System.arraycopy("tester01".getBytes(), 0, identity, 0, 8);
			agent.navigateAgent(piAxisAgent.wi_RUN, piAxisAgent.loginUSER, identity, identity.length, 0);
			byte[] h = new byte[24];
			byte[] logon = readFrame(in, h);
			assertEquals((byte) 0x82, h[0]);
			assertEquals("MTSLOGON", new String(h, 11, 8));
			assertEquals("tester01", new String(logon, 0, 8));

			// sign reply: signed on, flag 0x01 = the channel runs encrypted
			byte[] sign = new byte[418];
			sign[0] = 1;
			sign[19] = 0x01;
			System.arraycopy("tester01".getBytes(), 0, sign, 29, 8);
			System.arraycopy("Tester".getBytes(), 0, sign, 41, 6);
			System.arraycopy("030".getBytes(), 0, sign, 73, 3);
			System.arraycopy("member01\t".getBytes(), 0, sign, 226, 9);
			write(out, header(-126, 0, 0, "MTSLOGON", sign.length), sign);

			AxisEncrypt serverCipher = new AxisEncrypt();
			byte[] clientKey = readFrame(in, h);
			assertEquals((byte) 0x80, h[0]);
			assertEquals("AXISENCX", new String(h, 11, 8));
			byte[] serverKey = new byte[1024];
			int serverKeyLen = serverCipher.onEncrypt(null, serverKey, 0);
			serverCipher.onEncrypt(clientKey, new byte[1024], 0);
			write(out, header(-128, 0, 1, "AXISENCX", serverKeyLen), Arrays.copyOf(serverKey, serverKeyLen));
			await(piAxisAgent.OnAgentEventListener.whatAXIS);
			assertEquals("tester01", axLogin.sharedService().lu_getUserId());
			assertEquals("Tester", axLogin.sharedService().lu_getUserName());
			assertEquals("member01", axLogin.sharedService().lu_getmemberid());

			agent.sendPacket("TRTEST01", 7, "005930".getBytes(), 6, 1, 0);
			byte[] request = readFrame(in, h);
			assertEquals(32, h[0]);
			assertEquals(2, h[1] & 2);
			assertEquals(7, h[4]);
			assertEquals("TRTEST01", new String(h, 11, 8));
			assertArrayEquals("005930".getBytes(), serverCipher.decrypt(request, 0));

			byte[] reply = serverCipher.encrypt("71500".getBytes(), 0);
			write(out, header(32, 2, 7, "TRTEST01", reply.length), reply);
			Message trx = await(piAxisAgent.OnAgentEventListener.whatTRX);
			assertEquals(5, trx.arg1);
			assertEquals(7, trx.arg2);
			assertArrayEquals("71500".getBytes(), (byte[]) trx.obj);
			peer.close();
		}
	}
}
