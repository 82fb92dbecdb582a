package com.igexin.net.socket;

/**
 * How a task of the connection stack stands.
 */
public enum TaskState {
    RUNNING,
    SUCCESS,
    FAILED,
    CANCELLED
}
