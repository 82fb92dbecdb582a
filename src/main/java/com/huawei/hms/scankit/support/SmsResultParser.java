/*
 * Turns a scan result into an SMS-form HmsScan when its text is non-empty and fully matches
 * SMS_PATTERN, returning null otherwise. After the first six characters are dropped, the rest is
 * split at its first colon into a leading part and a message body, which fill the SmsContent and
 * the display string.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.FormContent;
import com.huawei.hms.scankit.aiscan.common.AiScanFrame;

import java.util.regex.Pattern;

public final class SmsResultParser extends ResultParser {

    private static final Pattern SMS_PATTERN = Pattern.compile(StringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(AiScanFrame aiScanFrame) {
        String rawResult = ResultParser.getResultText(aiScanFrame);

        if (TextUtils.isEmpty(rawResult) || !SMS_PATTERN.matcher(rawResult).matches()) {
            return null;
        }

        // For example, a remainder "X:hi" gives emailResult "X" and smsContent "hi"; with no colon
        // the whole remainder becomes emailResult and the display shows it alone.
        String smsURIWithoutPrefix = rawResult.substring(6);
        int index = smsURIWithoutPrefix.indexOf(':');
        String emailResult;
        String smsContent;
        if (index >= 0) {
            emailResult = smsURIWithoutPrefix.substring(0, index);
            smsContent = smsURIWithoutPrefix.substring(index + 1);
        } else {
            emailResult = smsURIWithoutPrefix;
            smsContent = "";
        }
        String displayResult = smsContent.isEmpty() ? emailResult :
                emailResult + StringDecoder.decode("").intern() + smsContent;
        HmsScan.SmsContent smsContentObject = new HmsScan.SmsContent(smsContent, emailResult);
        // The result keeps the frame's original text, raw bytes and converted points alongside the
        // parsed content.
        return new HmsScan(aiScanFrame.getText(), ResultParser.convertFormat(aiScanFrame.getFormat()), displayResult, HmsScan.SMS_FORM, aiScanFrame.getRawBytes(),
                ResultParser.convertPoints(aiScanFrame.getResultPoints()), null, new FormContent(smsContentObject));
    }
}
