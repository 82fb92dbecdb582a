/*
 * Resolves the country code for a GRS request from `sources`, a separator-delimited list of source
 * names, using the countries in `GrsBaseInfo` or the device's network. `a` rejects an empty list,
 * answers two whole-string special values with a fixed decoded result, and hands everything else
 * to `b`. `b` walks the items in order and skips any item that is not in the read-only set `b`.
 * For a known item it returns the matching country from `GrsBaseInfo` if that country is usable;
 * for the network item it asks `NetworkCountryDetector`.
 */
package com.huawei.hms.framework.network.grs.b;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Collections;
import java.util.Set;

public class CountryResolver {
    /**
     * Log tag shared by both methods.
     */
    private static final String a = "";

    /**
     * Accepted source names, filled by `CountrySourceSet` and wrapped so callers cannot add to or
     * remove from it.
     */
    public static final Set<String> b = Collections.unmodifiableSet(new CountrySourceSet(16));

    /**
     * Returns null for a null or empty list and a fixed decoded value for the two special lists.
     * Otherwise it returns whatever `b` gives, which is "" when no source produced a country.
     */
    public static String a(Context context, com.huawei.hms.framework.network.grs.a.GrsClientCallback client, String sources,
            GrsBaseInfo info, boolean enabled) {
        if (TextUtils.isEmpty(sources)) {
            Logger.w(a, StringDecoder.decode("").intern());
            return null;
        }
        // Compares the whole `sources` string, so the special values only apply when they are the
        // entire list, not one item within it.
        if (!StringDecoder.decode("").intern().equals(sources)
                && !StringDecoder.decode("").intern().equals(sources)) {
            return b(context, client, sources, info, enabled);
        }
        Logger.v(a, StringDecoder.decode("").intern());
        return StringDecoder.decode("").intern();
    }

    private static String b(Context context, com.huawei.hms.framework.network.grs.a.GrsClientCallback client, String sources,
            GrsBaseInfo info, boolean enabled) {
        // The three countries are read once before the loop; `serCountry` is later overwritten
        // with the network result.
        String serCountry = info.getSerCountry();
        String regCountry = info.getRegCountry();
        String issueCountry = info.getIssueCountry();
        // the first known source with a usable country wins
        for (String source : sources.split(StringDecoder.decode("").intern())) {
            if (b.contains(source.trim())) {
                boolean isSerSource = StringDecoder.decode("").intern().equals(source.trim());
                // A country equal to this decoded marker is treated as unusable, the same as an
                // empty one.
                String invalidCountry = StringDecoder.decode("").intern();
                if (isSerSource && !TextUtils.isEmpty(serCountry) && !invalidCountry.equals(serCountry)) {
                    Logger.i(a, StringDecoder.decode("").intern() + serCountry);
                    return serCountry;
                }
                if (StringDecoder.decode("").intern().equals(source.trim())
                        && !TextUtils.isEmpty(regCountry) && !invalidCountry.equals(regCountry)) {
                    Logger.i(a, StringDecoder.decode("").intern() + regCountry);
                    return regCountry;
                }
                if (StringDecoder.decode("").intern().equals(source.trim())
                        && !TextUtils.isEmpty(issueCountry) && !invalidCountry.equals(issueCountry)) {
                    Logger.i(a, StringDecoder.decode("").intern() + issueCountry);
                    return issueCountry;
                }
                // A known source whose country was unusable moves on to the next item, unless it
                // is the network source handled below.
                if (!StringDecoder.decode("").intern().equals(source.trim())) {
                    continue;
                }
                // The network source ends the search: its result is returned even when it is "",
                // which the detector gives whenever `enabled` is false, so later items are never
                // tried.
                serCountry = new com.huawei.hms.framework.network.grs.c.NetworkCountryDetector(context, client, new GrsBaseInfo())
                        .a(enabled);
                Logger.i(a, StringDecoder.decode("").intern() + serCountry);
                return serCountry;
            }
        }
        // Reached when no item was known or every known item's country was unusable.
        return "";
    }
}
