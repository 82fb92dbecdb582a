package com.igexin.net.socket.callback;

/**
 * Tells how the socket reader ended.
 */
public interface ReadCallback {
    void onClosed();

    void onError(Exception error);

    void onIdle();
}
