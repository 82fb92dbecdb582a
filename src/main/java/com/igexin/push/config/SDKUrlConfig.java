/*
 * Holds the addresses as static fields shared by the whole process. XfrSchedule.refresh writes the
 * connect address before each attempt, and ConfigManager.loadStored replaces the IDC config URLs.
 */
package com.igexin.push.config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// The push server's addresses: the connect address ("scheme://host:port") that the socket uses, the
// address-list servers and the HTTP services. The host sets them; the IDC config replaces the list.
public final class SDKUrlConfig {
    /**
     * volatile, so a socket thread reads the address that refresh last wrote without taking
     * XfrSchedule's lock.
     */
    private static volatile String connectAddress;
    private static String[] xfrAddress = new String[0];
    private static String[] idcConfigUrl = new String[0];
    private static String biUploadServiceUrl;

    private SDKUrlConfig() {
    }

    public static String getConnectAddress() {
        return connectAddress;
    }

    public static void setConnectAddress(String address) {
        connectAddress = address;
    }

    public static String[] getXfrAddress() {
        return xfrAddress;
    }

    public static void setXfrAddress(String[] addresses) {
        // null becomes an empty array, so getXfrAddress, hasMultipleXfr and getDefaultXfrList
        // never meet null.
        xfrAddress = addresses == null ? new String[0] : addresses;
    }

    public static boolean hasMultipleXfr() {
        return xfrAddress.length > 1;
    }

    public static List<String> getDefaultXfrList() {
        // A new list on each call, so callers can add to it or remove from it without changing the
        // stored array.
        return new ArrayList<>(Arrays.asList(xfrAddress));
    }

    public static String getBiUploadServiceUrl() {
        return biUploadServiceUrl;
    }

    public static void setBiUploadServiceUrl(String url) {
        biUploadServiceUrl = url;
    }

    public static String[] getIdcConfigUrl() {
        return idcConfigUrl;
    }

    public static void setIdcConfigUrl(String[] urls) {
        // A null or empty result keeps the previous list rather than clearing it.
        if (urls != null && urls.length > 0) {
            idcConfigUrl = urls;
        }
    }
}
