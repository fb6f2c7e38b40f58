/* Stand-in for Google WebRTC for Android (org.webrtc, not served): the video encoder factory (no codecs here). */
package org.webrtc;

public class DefaultVideoEncoderFactory {
    public DefaultVideoEncoderFactory(EglBase.Context eglContext, boolean enableIntelVp8Encoder, boolean enableH264HighProfile) {
    }
}
