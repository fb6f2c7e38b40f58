/* Stand-in for Google WebRTC for Android (org.webrtc, not served): a data channel (type only). */
package org.webrtc;

public class DataChannel {
}
