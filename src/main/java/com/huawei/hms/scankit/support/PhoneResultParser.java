/*
 * Recognizes a decoded frame whose entire text is a phone number and wraps it as an HmsScan in
 * telephone form, or returns null otherwise. The number from the pattern's first capture group is
 * used as both the display value and the form content, tagged as other use.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.FormContent;
import com.huawei.hms.scankit.aiscan.common.AiScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PhoneResultParser extends ResultParser {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE; the pattern needs at least one capture group, since
     * parse reads group 1 as the number.
     */
    private static final Pattern PHONE_PATTERN = Pattern.compile(
        StringDecoder.decode("")
            .intern(), 2);

    @Override
    public HmsScan parse(AiScanFrame aiScanFrame) {
        final String content = this.getContent(aiScanFrame);
        if (TextUtils.isEmpty(content)) {
            return null;
        }
        Matcher matcher = PhoneResultParser.PHONE_PATTERN.matcher(content);
        if (!matcher.matches()) {
            return null;
        }
        String phoneNumber = matcher.group(1);
        HmsScan.TelPhoneNumber tel = new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OTHER_USE_TYPE, phoneNumber);
        FormContent formContent = new FormContent(tel);
        HmsScan result = new HmsScan(aiScanFrame.getOriginalValue(), this.toScanType(aiScanFrame.getFormat()), phoneNumber,
            HmsScan.TEL_PHONE_NUMBER_FORM, aiScanFrame.getRawBytes(), this.toPoints(aiScanFrame.getPoints()), null, formContent);
        return result;
    }
}
