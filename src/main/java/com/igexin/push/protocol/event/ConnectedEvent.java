package com.igexin.push.protocol.event;

// The connection stack's event: the connection to the push server stands.
public final class ConnectedEvent {
}
