/*
 * Static helpers for the config package. They map region and endpoint strings to a route policy,
 * normalise key paths, read a stream fully into a string and close streams quietly. Path
 * normalisation strips leading slashes and adds a fixed prefix. The map overload applies it to
 * every key, so stored keys and looked-up keys match.
 */
package com.huawei.agconnect.config.a;

import android.util.Log;

import apkmanager.stringen.v1.H5f363417;

import com.huawei.agconnect.AGCRoutePolicy;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.HashMap;
import java.util.Map;

public final class ConfigUtils {

    /**
     * Checks region first: a switch on its hashCode narrows the candidates, and equals confirms
     * the match. If region is null or matches none of the four codes, endpoint is searched for
     * four substrings in the order CHINA, GERMANY, RUSSIA, SINGAPORE, and the first one found
     * wins. If neither matches, the result is UNKNOWN.
     */
    public static AGCRoutePolicy a(String region, String endpoint) {
        if (region != null) {
            // 65535 matches no case of the second switch, so it marks "no region matched".
            char c = 65535;
            switch (region.hashCode()) {
                case 2155:
                    if (region.equals(H5f363417._se_v1("").intern())) {
                        c = 0;
                        break;
                    }
                    break;
                case 2177:
                    if (region.equals(H5f363417._se_v1("").intern())) {
                        c = 1;
                        break;
                    }
                    break;
                case 2627:
                    if (region.equals(H5f363417._se_v1("").intern())) {
                        c = 2;
                        break;
                    }
                    break;
                case 2644:
                    if (region.equals(H5f363417._se_v1("").intern())) {
                        c = 3;
                        break;
                    }
                    break;
            }
            switch (c) {
                case 0:
                    return AGCRoutePolicy.CHINA;
                case 1:
                    return AGCRoutePolicy.GERMANY;
                case 2:
                    return AGCRoutePolicy.RUSSIA;
                case 3:
                    return AGCRoutePolicy.SINGAPORE;
            }
        }
        if (endpoint != null) {
            if (endpoint.contains(H5f363417._se_v1("").intern())) {
                return AGCRoutePolicy.CHINA;
            }
            if (endpoint.contains(H5f363417._se_v1("").intern())) {
                return AGCRoutePolicy.GERMANY;
            }
            if (endpoint.contains(H5f363417._se_v1("").intern())) {
                return AGCRoutePolicy.RUSSIA;
            }
            if (endpoint.contains(H5f363417._se_v1("").intern())) {
                return AGCRoutePolicy.SINGAPORE;
            }
        }
        return AGCRoutePolicy.UNKNOWN;
    }

    /**
     * The stream is not closed here. An unknown charset name throws UnsupportedEncodingException.
     */
    public static String a(InputStream stream, String encoding) throws UnsupportedEncodingException, IOException {
        StringWriter writer = new StringWriter();
        a(new InputStreamReader(stream, encoding), writer);
        return writer.toString();
    }

    /**
     * Unlike the private helper in AGConnectServicesConfigImpl, this one adds a fixed prefix after
     * stripping slashes, so "//a" and "a" give the same result.
     */
    public static String a(String path) {
        int i = 0;
        int len = path.length();
        if (len > 0) {
            // Skip leading slashes
            while (i < len && path.charAt(i) == '/') {
                i++;
            }
        }
        return H5f363417._se_v1("").intern() + path.substring(i);
    }

    /**
     * Keys that differ only in leading slashes collapse to one key. Which value wins then depends
     * on the iteration order of orig.
     */
    public static Map<String, String> a(Map<String, String> orig) {
        Map<String, String> newMap = new HashMap<>();
        for (Map.Entry<String, String> entry : orig.entrySet()) {
            newMap.put(a(entry.getKey()), entry.getValue());
        }
        return newMap;
    }

    /**
     * Accepts null; a failed close is logged rather than thrown.
     */
    public static void a(Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (IOException e) {
            Log.e(H5f363417._se_v1("").intern(), H5f363417._se_v1("").intern());
        }
    }

    public static void a(Reader source, Writer output) throws IOException {
        a(source, output, new char[4096]);
    }

    /**
     * Copies until read returns -1; a read of 0 chars writes nothing and the loop reads again.
     * Neither the reader nor the writer is closed or flushed.
     */
    public static void a(Reader source, Writer output, char[] buf) throws IOException {
        while (true) {
            int n = source.read(buf);
            if (-1 != n) {
                output.write(buf, 0, n);
            } else {
                return;
            }
        }
    }
}
