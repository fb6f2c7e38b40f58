/* Stand-in for Google WebRTC for Android (org.webrtc, not served): an RTP receiver (type only). */
package org.webrtc;

public class RtpReceiver {
}
