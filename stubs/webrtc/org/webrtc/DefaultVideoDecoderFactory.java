/* Stand-in for Google WebRTC for Android (org.webrtc, not served): the video decoder factory (no codecs here). */
package org.webrtc;

public class DefaultVideoDecoderFactory {
    public DefaultVideoDecoderFactory(EglBase.Context eglContext) {
    }
}
