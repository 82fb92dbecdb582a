package com.igexin.push.protocol.adapter;

// The state of the protocol's connection: -1 once it is lost.
public final class ProtocolAdapterState {
    public static volatile int code;

    private ProtocolAdapterState() {
    }
}
