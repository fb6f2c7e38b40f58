package com.elvafen.push.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.TradingServer;

/** The AnyTime push client (frames 0xFE 0xFE, middle header, PIXOPUSH) against the push server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AxisAnyTimeMgrTest {
	@Test
	public void queriesAStoredPushMessage() throws Exception {
		// The client connects only to the --push port, 25802, below.
		TradingServer server = TradingServer.start("--glb=25218", "--tr=25218", "--asset=25702", "--push=25802");
		final BlockingQueue<DataHeader> received = new LinkedBlockingQueue<DataHeader>();
		// Overriding onReceiveTR hands each decoded reply from the receiver thread to the test
		// thread through a blocking queue.
		AxisAnyTimeMgr mgr = new AxisAnyTimeMgr(1, "PIXOPUSH") {
			@Override
			public void onReceiveTR(DataHeader pData) {
				received.add(pData);
			}
		};
		try {
			mgr.setServerIp("127.0.0.1", 25802);
			DataHeader query = new DataHeader();
			query.byteCtrl = FmHeader.CTRL_Msg;
			query.byteData = "{\"registrationInGubn\":\"Q\",\"searchKey\":\"0000000001\"}".getBytes("UTF-8");
			assertTrue(mgr.sendTR(query));

			// poll returns null after five seconds without a reply, so a missing reply fails with
			// a NullPointerException on the next line.
			DataHeader reply = received.poll(5, TimeUnit.SECONDS);
			assertEquals("PIXOPUSH", reply.strTranCode);
			assertFalse(reply.bError);
			JSONObject json = new JSONObject(new String(reply.byteData, "UTF-8"));
			assertEquals("Q", json.getString("errorGubn"));
			assertEquals("BUY FILLED", json.getString("title"));
		} finally {
			mgr.socketClose();
			server.stop();
		}
	}

	@Test
	public void dropsTheConnectionTheServerCloses() throws Exception {
		String host = System.getProperty("elvafen.server.host", "127.0.0.1");
		TradingServer server = TradingServer.start("--host=" + host, "--glb=25218", "--tr=25218", "--asset=25702", "--push=25802");
		final BlockingQueue<DataHeader> received = new LinkedBlockingQueue<DataHeader>();
		AxisAnyTimeMgr mgr = new AxisAnyTimeMgr(1, "PIXOPUSH") {
			@Override
			public void onReceiveTR(DataHeader pData) {
				received.add(pData);
			}
		};
		try {
			mgr.setServerIp(host, 25802);
			DataHeader query = new DataHeader();
			query.byteCtrl = FmHeader.CTRL_Msg;
			query.byteData = "{\"registrationInGubn\":\"Q\",\"searchKey\":\"0000000001\"}".getBytes("UTF-8");
			assertTrue(mgr.sendTR(query));
			assertEquals("PIXOPUSH", received.poll(5, TimeUnit.SECONDS).strTranCode);

			// the server goes away while the receiver waits for the next frame
			server.stop();
			// Polls up to 100 times at 50 ms, about five seconds, and stops early once the client
			// reports it is disconnected.
			for (int i = 0; i < 100 && mgr.isConnected(); i++) {
				Thread.sleep(50);
			}
			assertFalse(mgr.isConnected());
		} finally {
			mgr.socketClose();
			server.stop();
		}
	}

	@Test
	public void stringToIntDropsTheFraction() {
		// Each case drops the fraction, for example "+12.5" gives 12.
		assertEquals(0, AxisAnyTimeFunction.StringToInt("0.00"));
		assertEquals(12, AxisAnyTimeFunction.StringToInt("12.5"));
		assertEquals(12, AxisAnyTimeFunction.StringToInt("+12.5"));
	}
}
