/*
 * Connects a MilatroClient to a room with a listener that records each media state change, then
 * runs the main looper so the connection completes. Exactly one CONNECTED state and a media stream
 * on the track are expected before disconnecting.
 */
package com.milatro.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.milatro.MilatroClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class VideoTrackObserverTest {

	/** Connecting as MainActivity's connectMilatro does reports CONNECTED once the candidates meet. */
	@Test
	public void connectReportsCallState() {
		final List<MilatroVideoTrack.MediaState> states = new ArrayList<MilatroVideoTrack.MediaState>();
		MilatroClient client = new MilatroClient(RuntimeEnvironment.getApplication());
		MilatroVideoTrack track = client.connect("room-7", new MilatroVideoTrack.Listener() {
			@Override
			public void onMediaStateChange(MilatroVideoTrack.MediaState state) {
				states.add(state);
			}

			@Override
			public void onMediaAvailable() {
			}
		});
		// Runs the tasks posted to the main looper; the state callbacks only arrive once they have
		// run.
		shadowOf(Looper.getMainLooper()).idle();

		// One recorded state: CONNECTED is the only change reported during connect.
		assertEquals(1, states.size());
		assertEquals(MilatroVideoTrack.MediaState.CONNECTED, states.get(0));
		assertNotNull(track.mediaStream);
		client.disconnect();
	}
}
