package com.igexin.push.connect;

/**
 * Modes, probe results and timings of the server address checks.
 */
public final class TimeConfig {
    /** Lifetime of the cached address list, ms. */
    public static long expireTime = 3600000L;
    /** Interval of the periodic recheck, ms. */
    public static long checkInterval = 1800000L;
    /** How long a probed address stays usable, ms. */
    public static long addressExpiry = 3600000L;

    private TimeConfig() {
    }

    /** Network of a manager, as returned by BaseXfrManager.getMode(). */
    public static final class Mode {
        public static final int WIFI = 1;
        public static final int MOBILE = 2;
    }

    /** Which cached list a manager uses: the primary one is the Wi-Fi list. */
    public static final class ChannelType {
        public static final int PRIMARY = Mode.WIFI;
        public static final int SECONDARY = Mode.MOBILE;
    }

    /** Outcome of one TCP probe. */
    public enum Result {
        SUCCESS, FAILURE
    }
}
