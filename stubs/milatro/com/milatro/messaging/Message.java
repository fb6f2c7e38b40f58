/* Stand-in for the Milatro SDK (not served): a chat message and its creation times. */
package com.milatro.messaging;

public class Message {
    public long f_4;
    private long createdAt;

    public long getCreatedAt() {
        return createdAt;
    }
}
