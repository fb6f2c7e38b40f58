package com.milatro.messaging;

/* Stand-in for the Milatro SDK (not served): a chat message and its creation times. */
public class Message {
    public long f_4;
    private long createdAt;

    public long getCreatedAt() {
        return createdAt;
    }
}
