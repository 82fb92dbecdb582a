package com.igexin.log.user;

import com.igexin.sdk.IUserLoggerInterface;

/**
 * Passes the SDK's log lines to the app's logger, keeping them until the app hands one in.
 */
public interface UserLogger {
    void flush();

    void setUserLogger(IUserLoggerInterface logger);

    void log(String line);

    void appendToBuffer(String line);
}
