/* Stand-in for Google WebRTC for Android (org.webrtc, not served): a media stream with one video track. */
package org.webrtc;

import java.util.ArrayList;
import java.util.List;

public class MediaStream {
    public final List<VideoTrack> videoTracks = new ArrayList<VideoTrack>();

    public MediaStream(String id) {
        videoTracks.add(new VideoTrack(id));
    }
}
