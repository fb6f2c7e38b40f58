/*
 * Bridges WebRTC peer-connection callbacks to a MilatroVideoTrack and its client. ICE connection
 * changes become media-state notifications on the track's listener. Each locally gathered ICE
 * candidate is wrapped in a VIDEO_ENDPOINT_CANDIDATE signaling request and handed to the client's
 * signaling listener. An added remote stream is stored on the track before the listener is told
 * media is available. The track is shared with the rest of the program, and its listener, client
 * and ids are read fresh on every callback; several callbacks do nothing.
 */
package com.milatro.video;

import com.milatro.MilatroClient;

import util.RequestCounter;
import protocol.RequestType;
import protocol.SignalingRequest;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.DataChannel;
import org.webrtc.IceCandidate;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.RtpReceiver;

public class VideoTrackObserver implements PeerConnection.Observer {
    public MilatroVideoTrack track;

    public VideoTrackObserver(MilatroVideoTrack track) {
        this.track = track;
    }

    @Override
    public void onSignalingChange(PeerConnection.SignalingState signalingState) {
        new StringBuilder().append("onSignalingChange: ").append(signalingState.toString());
    }

    @Override
    public void onIceConnectionChange(PeerConnection.IceConnectionState iceConnectionState) {
        iceConnectionState.toString();

        if (track.listener != null) {
            // Only CONNECTED and DISCONNECTED are forwarded. Other states, such as CHECKING,
            // FAILED or CLOSED, produce no media-state call.
            if (iceConnectionState == PeerConnection.IceConnectionState.CONNECTED) {
                track.listener.onMediaStateChange(MilatroVideoTrack.MediaState.CONNECTED);
            } else if (iceConnectionState == PeerConnection.IceConnectionState.DISCONNECTED) {
                track.listener.onMediaStateChange(MilatroVideoTrack.MediaState.DISCONNECTED);
            }
        }
    }

    @Override
    public void onIceConnectionReceivingChange(boolean b) {

    }

    @Override
    public void onIceGatheringChange(PeerConnection.IceGatheringState iceGatheringState) {
        new StringBuilder().append("onIceGatheringChange: ").append(iceGatheringState.toString());
    }

    @Override
    public void onIceCandidate(IceCandidate iceCandidate) {
        String sdpMid = iceCandidate.sdpMid;
        int sdpMLineIndex = iceCandidate.sdpMLineIndex;
        String sdp = iceCandidate.sdp;
        int requestId;
        // The id comes from a program-wide counter that is pre-incremented under
        // RequestCounter.lock, so candidates gathered on different threads never share an id; a
        // counter at 7 yields 8.
        synchronized (RequestCounter.lock) {
            requestId = ++RequestCounter.lastRequestId;
        }

        MilatroClient client = track.client;
        SignalingRequest request = new SignalingRequest(RequestType.VIDEO_ENDPOINT_CANDIDATE);
        request.put("requestId", requestId);
        request.put("serverTrackId", track.getId());
        request.put("serverPcId", track.serverPcId);
        request.put("roomId", track.getRoomId());
        request.put("isLocal", true);

        JSONObject data = new JSONObject();
        // If a field cannot be added, the exception is only printed and the request is still sent
        // with whatever fields made it into data.
        try {
            data.put("sdpMid", sdpMid);
            data.put("sdpMLineIndex", sdpMLineIndex);
            data.put("candidate", sdp);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        request.put("data", data);

        // With no signaling listener set, the candidate is dropped and never reaches the remote
        // side.
        if (client.signalingListener != null) {
            client.signalingListener.handleRequest(request);
        }
    }

    @Override
    public void onIceCandidatesRemoved(IceCandidate[] iceCandidates) {

    }

    @Override
    public void onAddStream(MediaStream mediaStream) {
        // The stream is stored before the listener is notified, so onMediaAvailable can already
        // read track.mediaStream.
        track.mediaStream = mediaStream;
        if (track.listener != null) {
            track.listener.onMediaAvailable();
        }
    }

    @Override
    public void onRemoveStream(MediaStream mediaStream) {

    }

    @Override
    public void onDataChannel(DataChannel dataChannel) {

    }

    @Override
    public void onRenegotiationNeeded() {

    }

    @Override
    public void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams) {

    }
}
