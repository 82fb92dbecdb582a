package com.igexin.net.socket.callback;

import java.net.Socket;

/**
 * Tells how the socket connect task went.
 */
public interface ConnectCallback {
    void onClosed();

    void onError(Exception error);

    void onConnected(Socket socket);

    void onCancelled();

    default void onConnecting() {
    }
}
