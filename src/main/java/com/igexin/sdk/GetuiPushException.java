package com.igexin.sdk;

/**
 * Thrown by the manifest check when the app's integration of the push SDK is incomplete.
 */
public class GetuiPushException extends Exception {
    public GetuiPushException(String message) {
        super(message);
    }
}
