/* Stand-in for Google WebRTC for Android (org.webrtc, not served): the shared EGL context handle (no GL here). */
package org.webrtc;

public class EglBase {
    public interface Context {
    }

    private final Context context = new Context() {
    };

    public static EglBase create() {
        return new EglBase();
    }

    public Context getEglBaseContext() {
        return context;
    }
}
