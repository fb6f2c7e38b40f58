/* Stand-in for the Milatro video call SDK (not served): the id counter of signaling requests. */
package util;

public class RequestCounter {
    public static final Object lock = new Object();
    public static int lastRequestId;
}
