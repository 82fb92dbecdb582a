/*
 * Parses scanned text in the Wi-Fi connection format into an HmsScan of the Wi-Fi form. parse
 * first checks that the text starts with the prefix pattern. It then reads the SSID, password and
 * type fields from the body through ScanResultParser.fieldValue, using ';' as the separator.
 * Finally it maps the type to a number with c and builds the result from the frame's data.
 */
package com.huawei.hms.scankit.p;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedFormContent;
import com.huawei.hms.scankit.aiscan.common.DecodedCode;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class WifiParser extends ScanResultParser {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so the prefix matches in any letter case.
     */
    private static final Pattern g = Pattern.compile(StringDecoder._se_v1("").intern(), 2);

    /**
     * Maps the type field to a code, comparing ignoring case. Null or an unmatched value gives 0,
     * one constant gives 2, any of four others gives 1, and one more gives 3.
     */
    private static int c(String str) {
        if (str == null) {
            return 0;
        }
        if (str.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return 2;
        }
        if (str.equalsIgnoreCase(StringDecoder._se_v1("").intern()) | str.equalsIgnoreCase(StringDecoder._se_v1("").intern()) | str.equalsIgnoreCase(StringDecoder._se_v1("").intern()) | str.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return 1;
        } else if (str.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
            return 3;
        } else {
            return 0;
        }
    }

    @Override
    public HmsScan parse(DecodedCode frame) {
        String content = ScanResultParser.a(frame);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Matcher matcher = g.matcher(content);
        // The prefix must match at position 0; a match later in the text is rejected.
        if (!matcher.find() || matcher.start() != 0) {
            return null;
        }
        // Drops exactly 5 leading characters, which relies on the matched prefix being 5
        // characters long.
        String body = content.substring(5);
        String terminator = StringDecoder._se_v1("").intern();
        // Appending the terminator when it is absent makes the last field end the same way as the
        // others.
        if (!body.endsWith(terminator)) {
            body = body + terminator;
        }
        String ssid = ScanResultParser.fieldValue(StringDecoder._se_v1("").intern(), body, ';', false);
        // A missing or empty SSID means no result. The password and type may be absent.
        if (ssid == null || ssid.isEmpty()) {
            return null;
        }
        String password = ScanResultParser.fieldValue(StringDecoder._se_v1("").intern(), body, ';', false);
        String type = ScanResultParser.fieldValue(StringDecoder._se_v1("").intern(), body, ';', false);
        // The display text is the SSID, followed by a constant separator and the password only
        // when a password is present.
        String text = new StringBuilder().append(ssid).append(password != null && !password.isEmpty() ? StringDecoder._se_v1("").intern() + password : "").toString();
        HmsScan.WiFiConnectionInfo info = new HmsScan.WiFiConnectionInfo(ssid, password, c(type));
        return new HmsScan(frame.i(), ScanResultParser.a(frame.b()), text, HmsScan.WIFI_CONNECT_INFO_FORM, frame.g(), ScanResultParser.a(frame.h()), null, new ParsedFormContent(info));
    }
}
