package com.igexin.net.socket;

/**
 * The connection stack's events; the ConnectHandler's message id is the value minus one.
 */
public final class MessageTypes {
    public static final int RETRY = 1;
    public static final int CONNECT_CANCELLED = 2;
    public static final int CONNECTED = 3;
    public static final int TASK_CLOSED = 4;
    public static final int DISCONNECT = 5;
    public static final int RESET = 6;
    /** Told to the push controller: the connection is (re)started, or is closed. */
    public static final int START = 7;
    public static final int DISCONNECTED = 8;

    private MessageTypes() {
    }
}
