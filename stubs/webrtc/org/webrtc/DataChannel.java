package org.webrtc;

/* Stand-in for Google WebRTC for Android (org.webrtc, not served): a data channel (type only). */
public class DataChannel {
}
