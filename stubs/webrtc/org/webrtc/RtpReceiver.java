package org.webrtc;

/* Stand-in for Google WebRTC for Android (org.webrtc, not served): an RTP receiver (type only). */
public class RtpReceiver {
}
