/* Stand-in for Google WebRTC for Android (org.webrtc, not served): a connection
 * that stays on this device. Posted on the main looper, it gathers one host candidate on the
 * loopback address; once a remote candidate is added it reports CHECKING, CONNECTED and the remote
 * stream. */
package org.webrtc;

import android.os.Handler;
import android.os.Looper;

import java.net.InetAddress;

public class PeerConnection {

    public interface Observer {
        void onSignalingChange(SignalingState signalingState);

        void onIceConnectionChange(IceConnectionState iceConnectionState);

        void onIceConnectionReceivingChange(boolean receiving);

        void onIceGatheringChange(IceGatheringState iceGatheringState);

        void onIceCandidate(IceCandidate iceCandidate);

        void onIceCandidatesRemoved(IceCandidate[] iceCandidates);

        void onAddStream(MediaStream mediaStream);

        void onRemoveStream(MediaStream mediaStream);

        void onDataChannel(DataChannel dataChannel);

        void onRenegotiationNeeded();

        void onAddTrack(RtpReceiver rtpReceiver, MediaStream[] mediaStreams);
    }

    public enum SignalingState { STABLE, HAVE_LOCAL_OFFER, HAVE_LOCAL_PRANSWER, HAVE_REMOTE_OFFER, HAVE_REMOTE_PRANSWER, CLOSED }

    public enum IceConnectionState { NEW, CHECKING, CONNECTED, COMPLETED, FAILED, DISCONNECTED, CLOSED }

    public enum IceGatheringState { NEW, GATHERING, COMPLETE }

    public static class IceServer {
    }

    private final Observer observer;
    /**
     * Every observer callback here runs on the Android main thread, whereas real WebRTC calls the
     * observer from its own signaling thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private IceCandidate remoteCandidate;
    private boolean closed;

    PeerConnection(Observer observer) {
        this.observer = observer;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (closed)
                    return;
                observer.onIceGatheringChange(IceGatheringState.GATHERING);
                observer.onIceCandidate(new IceCandidate("0", 0,
                        "candidate:1 1 udp 2122260223 " + InetAddress.getLoopbackAddress().getHostAddress() + " 9 typ host"));
                observer.onIceGatheringChange(IceGatheringState.COMPLETE);
            }
        });
    }

    public boolean addIceCandidate(IceCandidate candidate) {
        // Only the first remote candidate counts here; later ones return true with no effect, and
        // after close the call returns false.
        if (closed || remoteCandidate != null)
            return !closed;
        remoteCandidate = candidate;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (closed)
                    return;
                observer.onIceConnectionChange(IceConnectionState.CHECKING);
                observer.onIceConnectionChange(IceConnectionState.CONNECTED);
                observer.onAddStream(new MediaStream(remoteCandidate.sdpMid));
            }
        });
        return true;
    }

    public void close() {
        closed = true;
        observer.onIceConnectionChange(IceConnectionState.CLOSED);
    }
}
