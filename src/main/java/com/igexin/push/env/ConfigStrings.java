/*
 * Builds the string keys the env package uses, each made when its nested class first loads by
 * joining a shared prefix with a text from StringDecoder and interning the result. SecretStrings
 * derives every key from constantA, which itself starts with ConfigStrings.prefix, and PathStrings
 * does the same through basePrefix. Static fields initialize in the order they are written, so the
 * shared prefix field must stay above the fields that read it.
 */
package com.igexin.push.env;

import apkmanager.stringen.v1.StringDecoder;

public final class ConfigStrings {
    /**
     * Read once by each nested class during its own initialization, so assigning a new value
     * afterwards changes no key that class has already built.
     */
    static String prefix = "";

    public static final class SecretStrings {
        /**
         * Must stay the first field here: every later field in this class appends to it, and a
         * field declared above it would still see null.
         */
        static String constantA = ConfigStrings.prefix + StringDecoder.decode("").intern();
        /**
         * Public so code outside this package can read it, unlike most neighbours, which are
         * package-private.
         */
        public static String packageList = constantA + StringDecoder.decode("").intern();
        static String packageListMode2 = constantA + StringDecoder.decode("").intern();
        static String packageListMode4 = constantA + StringDecoder.decode("").intern();
        static String wifiInfo = constantA + StringDecoder.decode("").intern();
        static String wifiSsid = constantA + StringDecoder.decode("").intern();
        static String wifiMac = constantA + StringDecoder.decode("").intern();
        static String wifiBssid = constantA + StringDecoder.decode("").intern();
        static String imei = constantA + StringDecoder.decode("").intern();
        public static String androidId = constantA + StringDecoder.decode("").intern();
        public static String oaid = constantA + StringDecoder.decode("").intern();
        static String scanResults = constantA + StringDecoder.decode("").intern();
        static String cachedId = constantA + StringDecoder.decode("").intern();
        static String constantN = constantA + StringDecoder.decode("").intern();
        static String constantO = constantA + StringDecoder.decode("").intern();
        static String constantP = constantA + StringDecoder.decode("").intern();
        static String constantQ = constantA + StringDecoder.decode("").intern();
        static String constantR = constantA + StringDecoder.decode("").intern();
        static String constantS = constantA + StringDecoder.decode("").intern();
        static String constantT = constantA + StringDecoder.decode("").intern();
        static String constantU = constantA + StringDecoder.decode("").intern();
        static String constantV = constantA + StringDecoder.decode("").intern();
        static String constantW = constantA + StringDecoder.decode("").intern();
        static String constantX = constantA + StringDecoder.decode("").intern();
        static String constantY = constantA + StringDecoder.decode("").intern();
        static String constantZ = constantA + StringDecoder.decode("").intern();
        static String constantUpperA = constantA + StringDecoder.decode("").intern();
        static String constantUpperB = constantA + StringDecoder.decode("").intern();
        static String constantUpperC = constantA + StringDecoder.decode("").intern();
        static String constantUpperD = constantA + StringDecoder.decode("").intern();
        static String constantUpperE = constantA + StringDecoder.decode("").intern();
        static String constantUpperF = constantA + StringDecoder.decode("").intern();
        static String constantUpperG = constantA + StringDecoder.decode("").intern();
        static String constantUpperH = constantA + StringDecoder.decode("").intern();
        static String constantUpperI = constantA + StringDecoder.decode("").intern();
        static String constantUpperJ = constantA + StringDecoder.decode("").intern();
        static String constantUpperK = constantA + StringDecoder.decode("").intern();
    }

    public static final class PathStrings {
        /**
         * Plays the role of constantA for PathStrings; the three prefixes below each extend it
         * with their own decoded part.
         */
        static String basePrefix = ConfigStrings.prefix + StringDecoder.decode("").intern();
        static String tokenPrefix = basePrefix + StringDecoder.decode("").intern();
        static String appPrefix = basePrefix + StringDecoder.decode("").intern();
        static String sdkPrefix = basePrefix + StringDecoder.decode("").intern();
    }
}
