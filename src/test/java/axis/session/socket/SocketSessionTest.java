package axis.session.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import axis.session.define.SessionCallbacks;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.Arrays;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The TCP layer under the session: a channel connects, whole AXIS frames come up as op 10 and
 * real-time frames as op 11, frames go out, encryptInit asks for the key exchange, and a closed
 * peer or a refused connect is reported.
 */
@RunWith(RobolectricTestRunner.class)
public class SocketSessionTest {
	private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

	private Object[] next() throws InterruptedException {
		Object[] event = events.poll(5, TimeUnit.SECONDS);
		if (event == null) {
			throw new AssertionError("no event");
		}
		return event;
	}

	private static byte[] frame(int msgK, String trx, String body) {
		byte[] f = new byte[24 + body.length()];
		f[0] = (byte) msgK;
		System.arraycopy(trx.getBytes(), 0, f, 11, trx.length());
		System.arraycopy(String.format("%05d", body.length()).getBytes(), 0, f, 19, 5);
		System.arraycopy(body.getBytes(), 0, f, 24, body.length());
		return f;
	}

	@Test
	public void framesBothWaysThenPeerCloses() throws Exception {
		SocketSession session = new SocketSession();
		session.setListener(new SessionCallbacks.SocketSessionListener() {
			@Override
			public void OnStream(int op, Object obj, int length, int channel) {
				events.add(new Object[] { op, obj, length, channel });
			}
		});
		try (ServerSocket server = new ServerSocket(0)) {
			session.connect("127.0.0.1", server.getLocalPort(), null, 2);
			Socket peer = server.accept();
			assertEquals(0, next()[0]);
			assertEquals(true, session.isConnected(2));

			OutputStream out = peer.getOutputStream();
			byte[] reply = frame(32, "TRTEST01", "HELLO");
			out.write(reply);
			out.write(frame(64, "", "D\u0000\u0001005A\tB"));
			out.flush();
			Object[] data = next();
			assertEquals(10, data[0]);
			assertArrayEquals(reply, (byte[]) data[1]);
			assertEquals(2, data[3]);
			Object[] push = next();
			assertEquals(11, push[0]);
			assertEquals("D\u0000\u0001005A\tB", new String((byte[]) push[1]));

			DataInputStream in = new DataInputStream(peer.getInputStream());
			byte[] header = new byte[24];
			session.encryptInit(2);
			in.readFully(header);
			assertEquals((byte) 0x80, header[0]);
			assertEquals("AXISENCX00000", new String(header, 11, 13));
			byte[] request = frame(32, "TRTEST02", "ABC");
			session.send(request, request.length, 2, false);
			byte[] received = new byte[request.length];
			in.readFully(received);
			assertArrayEquals(request, received);

			peer.close();
			assertEquals(1, next()[0]);
			assertEquals(false, session.send(request, request.length, 2, false));
		}
	}

	@Test
	public void refusedConnectIsAnError() throws Exception {
		int port;
		try (ServerSocket server = new ServerSocket(0)) {
			port = server.getLocalPort();
		}
		SocketSession session = new SocketSession();
		session.setListener(new SessionCallbacks.SocketSessionListener() {
			@Override
			public void OnStream(int op, Object obj, int length, int channel) {
				events.add(new Object[] { op, obj, length, channel });
			}
		});
		session.connect("127.0.0.1", port, null, 0);
		Object[] error = next();
		assertEquals(99, error[0]);
		assertEquals(0, error[3]);
		assertEquals(false, session.isConnected(0));
	}
}
