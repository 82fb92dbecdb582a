package com.igexin.push.control;

// Receives what the connection stack reports: decoded server messages and the connected/disconnected events.
public interface ActionListener {
    boolean onEvent(Object event);
}
