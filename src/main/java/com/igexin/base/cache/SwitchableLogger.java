package com.igexin.base.cache;

/**
 * A log whose lines can be switched off.
 */
public interface Logger2 {
    void enableLog(boolean enabled);

    boolean isEnabled();

    void log(String line);
}
