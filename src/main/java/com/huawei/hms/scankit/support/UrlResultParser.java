/*
 * Accepts a decoded frame whose whole text matches a case-insensitive pattern, then rebuilds the
 * text that follows its first four characters. When that remainder also matches a second pattern,
 * its own first four characters, a fixed decoded string and that pattern's first group are joined;
 * otherwise the remainder is kept as is. The formatted result becomes both the display value and
 * an untitled link in URL form.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.FormContent;
import com.huawei.hms.scankit.aiscan.common.AiScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlResultParser extends ResultParser {
    private static final Pattern CONTENT_PATTERN = Pattern.compile(
        StringDecoder.decode("")
            .intern(), 2);

    private static final Pattern REMAINDER_PATTERN = Pattern.compile(
        StringDecoder.decode("")
            .intern(), 2);

    @Override
    public HmsScan parse(AiScanFrame aiScanFrame) {
        final String result = this.getContent(aiScanFrame);
        if (TextUtils.isEmpty(result)) {
            return null;
        }
        if (!UrlResultParser.CONTENT_PATTERN.matcher(result)
            .matches()) {
            return null;
        }
        // Example: for 12-character content the remainder is characters 4 to 11, eight characters;
        // on a match it becomes its first four characters plus the fixed string plus group 1.
        final String score = result.substring(4);
        Matcher matcher = UrlResultParser.REMAINDER_PATTERN.matcher(score);
        String outputScores = this.formatContent(matcher.matches() ? score.substring(0, 4)
            + StringDecoder.decode("")
                .intern() + matcher.group(1) : score);
        HmsScan.LinkUrl outputUrl = new HmsScan.LinkUrl("", outputScores);
        FormContent formContent = new FormContent(outputUrl);
        HmsScan hmsScan = new HmsScan(aiScanFrame.getOriginalValue(), this.toScanType(aiScanFrame.getFormat()), outputScores, HmsScan.URL_FORM,
            aiScanFrame.getRawBytes(), this.toPoints(aiScanFrame.getPoints()), null, formContent);
        return hmsScan;
    }
}
