package com.igexin.push.config;

// The server config's switches for the app's commands, and the values the commands set.
public final class ConfigFlags {
    public static boolean enableSendData = true;
    public static boolean enableFeedback = true;
    public static boolean enableSilent = true;
    public static boolean enablePeriod = true;
    public static boolean enableUpload = true;
    public static boolean enableTimeout = true;
    public static boolean enableFeedbackAction = true;
    public static int periodValue;
    public static int timeoutValue;
    public static int pushMode;
    public static int maxRetry = 3;

    private ConfigFlags() {
    }
}
