/*
 * Decides whether a URL's host belongs to a fixed list of trusted domains. isTrusted walks the
 * list and calls a(url, domain, 2) for each entry. Inside that call, b extracts the host from a
 * network URL and a(host, count) keeps the host's last count segments. The whole host, or that
 * tail, is then digested through HostCrypto and compared with the entry. A tail match counts only
 * if the rest of the host also ends with a separator constant and matches a pattern.
 */
package com.huawei.hms.scankit.p;

import android.text.TextUtils;
import android.webkit.URLUtil;

import apkmanager.stringen.v1.StringDecoder;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Locale;

public class TrustedDomains {
    /**
     * Each entry is compared with HostCrypto's digest of a host, not with the plain host text, so
     * entries must be kept in that digest form.
     */
    public static final String[] a = {
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern(),
        StringDecoder._se_v1("").intern()
    };

    public static boolean isTrusted(final String url) {
        // When DebugSwitch.a is set, every URL is accepted without consulting the list.
        if (DebugSwitch.a) {
            return true;
        }
        for (String domain: a) {
            if (a(url, domain, 2)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the last segmentCount segments of fullDomain, rejoined with a separator. Example: a
     * host that splits into [p, q, r] with segmentCount 2 gives q, separator, r. Returns
     * fullDomain unchanged when it is empty or the count is not positive. Returns an empty string
     * when there are fewer segments than requested.
     */
    public static String a(String fullDomain, int segmentCount) {
        if (TextUtils.isEmpty(fullDomain) || segmentCount <= 0) {
            AnalyticsLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return fullDomain;
        }
        String[] reverseHostArray = fullDomain.split(StringDecoder._se_v1("").intern());
        if (reverseHostArray.length < segmentCount) {
            return "";
        }
        StringBuffer host = new StringBuffer();
        // Starting at index length - segmentCount makes the loop append exactly segmentCount
        // parts, ending with the last one.
        host.append(reverseHostArray[reverseHostArray.length - segmentCount]);
        int i = 1;
        while (i < segmentCount) {
            host = host.append(StringDecoder._se_v1("").intern()).append(reverseHostArray[reverseHostArray.length - segmentCount + i]);
            i++;
        }
        return host.toString();
    }

    /**
     * Accepts when the digest of the whole host, or of its last segmentCount segments, equals
     * trustedDomain. The tail case needs further checks on the remaining head of the host.
     */
    public static boolean a(String url, String trustedDomain, int segmentCount) {
        String host = b(url);
        if (TextUtils.isEmpty(host) || TextUtils.isEmpty(trustedDomain)) {
            AnalyticsLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }
        String tailOfUrl = a(host, segmentCount);
        if (TextUtils.isEmpty(tailOfUrl)) {
            AnalyticsLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return false;
        }

        // An exact match on the full host is accepted before the tail is considered.
        if (trustedDomain.equals(HostCrypto.getInstance().digestHost(host))) {
            return true;
        }

        boolean tailCompare = trustedDomain.equals(HostCrypto.getInstance().digestHost(tailOfUrl));

        if (!tailCompare) {
            return false;
        }

        try {
            // headOfUrl is the host with the tail cut off. Example: for a 15-character host and an
            // 11-character tail, it is the first 4 characters.
            String headOfUrl = host.substring(0, host.length() - tailOfUrl.length());
            // Both this suffix check and the pattern match below must pass for a tail match to
            // count.
            if (!headOfUrl.endsWith(StringDecoder._se_v1("").intern()))
            {
                return false;
            }
            return headOfUrl.matches(StringDecoder._se_v1("").intern());
        } catch (IndexOutOfBoundsException e) {
            AnalyticsLog.error(StringDecoder._se_v1("").intern(), LogMessage.start(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
        } catch (Exception e2) {
            AnalyticsLog.error(StringDecoder._se_v1("").intern(), LogMessage.start(StringDecoder._se_v1("").intern()).append(e2.getMessage()).toString());
        }
        return false;
    }

    /**
     * Returns the host of a network URL. Returns null when the URL is not a network URL, starts
     * with a constant prefix (compared in lower case), or cannot be parsed. A null or empty url is
     * returned as it is.
     */
    public static String b(final String url) {
        if (TextUtils.isEmpty(url)) {
            AnalyticsLog.info(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return url;
        }
        try {
            if (URLUtil.isNetworkUrl(url)) {
                if (!url.toLowerCase(Locale.US).startsWith(StringDecoder._se_v1("").intern())) {
                    URI uri = new URI(url);
                    // getHost may return null for a URI that has no host; the caller tests the
                    // result with TextUtils.isEmpty.
                    return uri.getHost();
                }
            }
            AnalyticsLog.error(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return null;
        } catch (URISyntaxException e) {
            AnalyticsLog.error(StringDecoder._se_v1("").intern(), LogMessage.start(StringDecoder._se_v1("").intern()).append(e.getMessage()).toString());
            return null;
        }
    }
}
