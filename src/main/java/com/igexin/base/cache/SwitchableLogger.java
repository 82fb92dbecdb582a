package com.igexin.base.cache;

/**
 * A log whose lines can be switched off.
 */
public interface SwitchableLogger {
    void enableLog(boolean enabled);

    boolean isEnabled();

    void log(String line);
}
