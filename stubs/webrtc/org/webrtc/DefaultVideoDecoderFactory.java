package org.webrtc;

/* Stand-in for Google WebRTC for Android (org.webrtc, not served): the video decoder factory (no codecs here). */
public class DefaultVideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
