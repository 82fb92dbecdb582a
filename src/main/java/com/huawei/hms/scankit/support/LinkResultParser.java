/*
 * Turns a scan result whose text matches a fixed pattern into a URL-form HmsScan. Group 1 of that
 * match is split into segments, a label and a link text are read from tagged segments, and link
 * text matching a second pattern is rebuilt from its first four characters, a fixed string and
 * that pattern's group 1. Empty text, a failed match or missing link text yields null.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.FormContent;
import com.huawei.hms.scankit.aiscan.common.AiScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Provides link result parser as an entry
 *
 * when parse link from scan result
 *
 */
public final class LinkResultParser extends ResultParser {
    private static final Pattern resultPattern = Pattern.compile(StringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);
    private static final Pattern linkPattern = Pattern.compile(StringDecoder.decode("").intern(),
            Pattern.CASE_INSENSITIVE);

    /**
     * Returns the unescaped remainder of the first segment that starts with the tag, or an empty
     * string when none does; later segments with the same tag are ignored.
     */
    private static String findValue(String[] segment, String tag) {
        for (String value : segment) {
            if (value.startsWith(tag)) {
                return ResultParser.unescapeValue(value.substring(tag.length()));
            }
        }
        return "";
    }

    @Override
    public HmsScan parse(AiScanFrame scanResult) {
        String result = ResultParser.getResultText(scanResult);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        Matcher m = resultPattern.matcher(result);
        if (!m.matches()) {
            return null;
        }
        String substring = m.group(1);
        String segment[] = substring.split(StringDecoder.decode("").intern());
        final String label = findValue(segment, StringDecoder.decode("").intern());
        final String text = ResultParser.cleanValue(findValue(segment, StringDecoder.decode("").intern()));

        // Without link text no result is built; a missing label is allowed and stays an empty
        // string.
        if (text.length() == 0) {
            return null;
        }

        Matcher matcher = linkPattern.matcher(text);
        // When linkPattern does not match, the cleaned text is used unchanged as the URL.
        String realURL = text;
        if (matcher.matches()) {
            // The rebuilt URL keeps the text's first four characters as written, then the fixed
            // string, then the pattern's first group.
            String rebuiltUrl = text.substring(0, 4) + StringDecoder.decode("").intern() + matcher.group(1);
            realURL = rebuiltUrl;
        }
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl(label, realURL);
        FormContent parsedResult = new FormContent(linkUrl);
        // The resolved URL becomes the display value, while the frame's original text, raw bytes,
        // format and corner points are carried over.
        return new HmsScan(scanResult.getText(), ResultParser.toScanType(scanResult.getFormat()),
            realURL, HmsScan.URL_FORM, scanResult.getRawBytes(), ResultParser
            .toCornerPoints(scanResult.getPoints()),
            null, parsedResult);
    }
}
