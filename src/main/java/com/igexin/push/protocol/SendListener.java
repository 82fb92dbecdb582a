package com.igexin.push.protocol;

import com.igexin.net.socket.Packet;

import java.util.concurrent.TimeUnit;

/**
 * The timeout of a packet that waits for the server's answer.
 */
public class SendListener {
    public long remainingMillis(long now, Packet packet) {
        return packet.sentAt + TimeUnit.SECONDS.toMillis(packet.timeoutSeconds) - now;
    }

    public boolean isExpired(long now, Packet packet) {
        return remainingMillis(now, packet) <= 0L;
    }

    /** No answer came in time; the socket manager then resets the connection. */
    public void onExpired() {
    }
}
