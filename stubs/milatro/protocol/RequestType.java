package protocol;

/* Stand-in for the Milatro video call SDK (not served): signaling request types. */
public enum RequestType {
    VIDEO_ENDPOINT_CANDIDATE
}
