package com.igexin.net.socket.callback;

import com.igexin.net.socket.Packet;

/**
 * Tells what the packet writer did.
 */
public interface PacketListener {
    void onClosed();

    void onPacketSent(Packet packet);

    void onError(Exception error);
}
