/*
 * Drives SocketSession against a local ServerSocket. The listener records every OnStream callback
 * as op, object, length and channel in a queue, and each test reads those events in order through
 * next.
 */
package axis.session.socket;

import static org.junit.Assert.assertEquals;

import axis.session.define.SessionCallbacks;

import java.net.ServerSocket;
import java.net.Socket;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The TCP layer under the session: a channel connects, and a closed peer or a refused connect is
 * reported (frames both ways run in AxisAgentServerTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SocketSessionTest {
	/**
	 * next blocks on this queue, so a test can wait for callbacks that arrive after the call that
	 * caused them has returned.
	 */
	private final LinkedBlockingQueue<Object[]> events = new LinkedBlockingQueue<Object[]>();

	/**
	 * Waits up to five seconds for the next event and fails the test if none comes, rather than
	 * hanging.
	 */
	private Object[] next() throws InterruptedException {
		Object[] event = events.poll(5, TimeUnit.SECONDS);
		if (event == null) {
			throw new AssertionError("no event");
		}
		return event;
	}

	@Test
	public void connectsThenReportsThePeerClosing() throws Exception {
		SocketSession session = new SocketSession();
		session.setListener(new SessionCallbacks.SocketSessionListener() {
			@Override
			public void OnStream(int op, Object obj, int length, int channel) {
				events.add(new Object[] { op, obj, length, channel });
			}
		});
		// Port 0 lets the system choose a free port. The session connects on channel 2, and every
		// later check names that channel.
		try (ServerSocket server = new ServerSocket(0)) {
			session.connect("127.0.0.1", server.getLocalPort(), null, 2);
			Socket peer = server.accept();
			// Once the server accepts, the first event is op 0 and channel 2 counts as connected.
			assertEquals(0, next()[0]);
			assertEquals(true, session.isConnected(2));

			peer.close();
			// Closing the peer produces op 1, after which a 24-byte send on the same channel
			// returns false.
			assertEquals(1, next()[0]);
			assertEquals(false, session.send(new byte[24], 24, 2, false));
		}
	}

	@Test
	public void refusedConnectIsAnError() throws Exception {
		int port;
		// Opening a server and closing it at once gives a port with no listener, so the connect
		// below is refused.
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
		// The refusal arrives as op 99 on the requested channel 0, and that channel does not count
		// as connected.
		assertEquals(99, error[0]);
		assertEquals(0, error[3]);
		assertEquals(false, session.isConnected(0));
	}
}
