package com.igexin.sdk;

/**
 * The app's logger, which the SDK's debug lines go to once the app hands it in.
 */
public interface IUserLoggerInterface {
    void log(String line);
}
