package com.igexin.net.socket;

import java.io.OutputStream;

/**
 * The socket's output, which the packet writer writes to.
 */
public final class Connection {
    public OutputStream output;

    public Connection(OutputStream output) {
        this.output = output;
    }
}
