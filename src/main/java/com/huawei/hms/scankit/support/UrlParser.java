/*
 * Builds a URL-form HmsScan when a scan result's whole text matches a fixed case-insensitive
 * pattern; empty or non-matching text yields null.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.FormContent;
import com.huawei.hms.scankit.aiscan.common.AiScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UrlParser extends ResultParser
{
    // 正则规则
    private static final Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern(),
        Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(AiScanFrame result)
    {
        // 提取文本
        String rawText = ResultParser.extractText(result);
        // TextUtils.isEmpty covers both null and empty text, so pattern.matcher is never handed a
        // null.
        if (TextUtils.isEmpty(rawText)) {
            return null;
        }
        Matcher matcher = pattern.matcher(rawText);
        if (!matcher.matches()) {
            return null;
        }
        // The full raw text is stored unchanged as the link value, with an empty string as the
        // first argument.
        HmsScan.LinkUrl linkUrl = new HmsScan.LinkUrl("", rawText);
        return new HmsScan(result.getText(), ResultParser.toScanType(result.getFormat()), rawText,
            HmsScan.URL_FORM, result.getRawBytes(), ResultParser.toCornerPoints(result.getPoints()), null,
            new FormContent(linkUrl));
    }
}
