/* Stand-in for the Milatro video call SDK (not served): one video track of a call room. */
package com.milatro.video;

import com.milatro.MilatroClient;

import org.webrtc.MediaStream;

public class MilatroVideoTrack {

    public enum MediaState { CONNECTED, DISCONNECTED }

    public interface Listener {
        void onMediaStateChange(MediaState state);

        void onMediaAvailable();
    }

    public Listener listener;
    public MilatroClient client;
    public String serverPcId;
    public MediaStream mediaStream;

    private final String id;
    private final String roomId;

    public MilatroVideoTrack(MilatroClient client, String id, String roomId, String serverPcId, Listener listener) {
        this.client = client;
        this.id = id;
        this.roomId = roomId;
        this.serverPcId = serverPcId;
        this.listener = listener;
    }

    public String getId() {
        return id;
    }

    public String getRoomId() {
        return roomId;
    }
}
