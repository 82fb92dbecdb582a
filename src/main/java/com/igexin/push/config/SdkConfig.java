package com.igexin.push.config;

// Settings of the push SDK that the server's config sets (ConfigParser) and the checks read.
public final class SdkConfig {
    public static final String LOG_TAG = "";
    public static int quietStartHour;
    public static int quietDuration;
    public static long pollingInterval = 3600000L;
    public static long expireTime;
    public static int largePacketSize = 1024;
    /** HTTP request bodies above this size (KB) are not sent. */
    public static int maxRequestSizeKb = 1024;
    public static int packageListMode;
    public static String brands = "";
    public static String brandSdkRanges;
    public static String checkedPackages;
    public static String checkedProbes;
    public static String deviceRules;
    public static String keywords;
    public static String prefixes;

    private SdkConfig() {
    }
}
