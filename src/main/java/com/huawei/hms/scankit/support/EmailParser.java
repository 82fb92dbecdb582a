/*
 * Turns scanned text that matches an email pattern into an email result. parse requires
 * FULL_PATTERN to match the whole text, then tries three patterns in turn. Groups 1 to 3 of the
 * first pattern that matches give recipient, subject and body. Subject and body are URL-decoded;
 * the recipient is used as it is and also becomes the display value.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.FormContent;
import com.huawei.hms.scankit.aiscan.common.AiScanFrame;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmailParser extends ResultParser {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE. All four patterns are compiled once and shared by every
     * instance.
     */
    private static final Pattern FULL_PATTERN = Pattern.compile(StringDecoder.decode("").intern(), 2);
    private static final Pattern FIRST_PATTERN = Pattern.compile(StringDecoder.decode("").intern(), 2);
    private static final Pattern SECOND_PATTERN = Pattern.compile(StringDecoder.decode("").intern(), 2);
    private static final Pattern THIRD_PATTERN = Pattern.compile(StringDecoder.decode("").intern(), 2);

    /**
     * URL-decodes the text, turning "a%20b+c" into "a b c". If the charset name is not supported,
     * the input comes back unchanged.
     */
    static String decodeText(String txt) {
        String enc = StringDecoder.decode("").intern();
        try {
            return URLDecoder.decode(txt, enc);
        } catch (UnsupportedEncodingException ignored) {
        }
        return txt;
    }

    @Override
    public HmsScan parse(AiScanFrame f) {
        String cleaned = extractText(f);
        if (TextUtils.isEmpty(cleaned)) {
            return null;
        }
        if (!FULL_PATTERN.matcher(cleaned).matches()) {
            return null;
        }
        String to;
        String sub;
        String body;
        // Any exception from matching or from group access gives null instead of a result.
        try {
            Matcher m1 = FIRST_PATTERN.matcher(cleaned);
            Matcher m2 = SECOND_PATTERN.matcher(cleaned);
            Matcher m3 = THIRD_PATTERN.matcher(cleaned);
            // Order matters: when more than one pattern matches, the earlier one supplies the
            // groups.
            if (m1.matches()) {
                to = m1.group(1);
                sub = m1.group(2);
                body = m1.group(3);
            } else if (m2.matches()) {
                to = m2.group(1);
                sub = m2.group(2);
                body = m2.group(3);
            } else if (m3.matches()) {
                to = m3.group(1);
                sub = m3.group(2);
                body = m3.group(3);
            } else {
                return null;
            }
        } catch (Exception e) {
            return null;
        }
        HmsScan.EmailContent contentObj = new HmsScan.EmailContent(to, decodeText(sub), decodeText(body), HmsScan.EmailContent.OTHER_USE_TYPE);
        return new HmsScan(f.getText(), toScanType(f.getFormat()), to, HmsScan.EMAIL_CONTENT_FORM, f.getRawBytes(), toCornerPoints(f.getPoints()), null, new FormContent(contentObj));
    }
}
