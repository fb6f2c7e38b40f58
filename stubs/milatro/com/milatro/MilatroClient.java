/*
 * Stand-in for the Milatro video call SDK's client (not served): joins the room a token names over
 * the loopback PeerConnection stand-in. Its signaling hands each local ICE candidate back to the
 * connection as the remote one, where a call server would relay the other side's.
 */
package com.milatro;

import android.content.Context;

import com.milatro.video.MilatroVideoTrack;
import com.milatro.video.VideoTrackObserver;
import com.milatro.video.WebRtcFactory;

import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;

import java.util.Collections;

import protocol.RequestType;
import protocol.SignalingRequest;
import util.RequestCounter;

public class MilatroClient {

    public interface SignalingListener {
        void handleRequest(SignalingRequest request);
    }

    public SignalingListener signalingListener;

    private final Context context;
    private PeerConnection peerConnection;

    public MilatroClient(Context context) {
        this.context = context;
        signalingListener = new SignalingListener() {
            @Override
            public void handleRequest(SignalingRequest request) {
                if (request.type == RequestType.VIDEO_ENDPOINT_CANDIDATE && peerConnection != null) {
                    JSONObject data = (JSONObject) request.get("data");
                    peerConnection.addIceCandidate(new IceCandidate(data.optString("sdpMid"),
                            data.optInt("sdpMLineIndex"), data.optString("candidate")));
                }
            }
        };
    }

    /** Joins the room named by token; the listener hears the media state of its video track. */
    public MilatroVideoTrack connect(String token, MilatroVideoTrack.Listener listener) {
        WebRtcFactory.getInstance(context);
        int requestId;
        synchronized (RequestCounter.lock) {
            requestId = ++RequestCounter.lastRequestId;
        }
        MilatroVideoTrack track = new MilatroVideoTrack(this, "track-" + requestId, token, "pc-" + requestId, listener);
        peerConnection = WebRtcFactory.peerConnectionFactory.createPeerConnection(
                Collections.<PeerConnection.IceServer>emptyList(), new VideoTrackObserver(track));
        return track;
    }

    public void disconnect() {
        if (peerConnection != null)
            peerConnection.close();
        peerConnection = null;
    }
}
