/* Stand-in for the Milatro video call SDK (not served): signaling request types. */
package protocol;

public enum RequestType {
    VIDEO_ENDPOINT_CANDIDATE
}
