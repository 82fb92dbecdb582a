/*
 * Accepts a read whose text matches g and rewrites it when h also matches. It then trims the text
 * and returns it as a URL-form HmsScan with a LinkUrl holding that text. Any other read gives
 * null.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.aiscan.common.DecodedCode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class LinkUrlParser extends ScanResultParser {
    /**
     * Both patterns ignore case. g decides whether the text is taken at all, and h decides whether
     * it is rebuilt.
     */
    private static final Pattern g =
            Pattern.compile(StringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);

    private static final Pattern h = Pattern.compile(StringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(DecodedCode result) {
        String formatString = a(result);
        if (!g.matcher(formatString).matches()) {
            return null;
        }

        // Rebuilds the text from its first four characters and the matched group
        Matcher urlSchemeMatcher = h.matcher(formatString);
        if (urlSchemeMatcher.matches()) {
            // Only four characters are kept before the inserted text, so a text h matches is
            // treated as having a four-character scheme.
            final String scheme = formatString.substring(0, 4);
            final String theRest = urlSchemeMatcher.group(1);
            formatString = scheme + StringDecoder.decode("").intern() + theRest;
        }
        String resultString = a(formatString);
        // A trimmed text of exactly seven characters gives null.
        if (resultString.length() == 7) {
            return null;
        }
        HmsScan.LinkUrl url = new HmsScan.LinkUrl("", resultString);
        // The trimmed text serves both as the raw value and inside the parsed content.
        return new HmsScan(result.i(), a(result.b()), resultString, HmsScan.URL_FORM,
                result.g(), a(result.h()), null, new com.huawei.hms.scankit.ParsedFormContent(url));
    }
}
