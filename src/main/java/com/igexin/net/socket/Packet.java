package com.igexin.net.socket;

import com.igexin.push.protocol.SendListener;
import com.igexin.scheduler.AlarmTask;

/**
 * A message queued for the socket writer. With a timeout policy it waits for the server's answer for
 * {@link #timeoutSeconds} after {@link #sentAt}.
 */
public final class Packet extends AlarmTask {
    public long timeoutSeconds;
    public long sentAt;
    public Object data;
    public SendListener timeoutPolicy;

    public Packet() {
        super(-1);
    }

    /** The packet is answered, timed out or dropped. */
    public void finish() {
        this.done = true;
    }
}
