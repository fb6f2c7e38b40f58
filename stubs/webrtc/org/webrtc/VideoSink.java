/* Stand-in for Google WebRTC for Android (org.webrtc, not served): a view or consumer that a video track draws to. */
package org.webrtc;

public interface VideoSink {
}
