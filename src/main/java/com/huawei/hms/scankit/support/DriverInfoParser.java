/*
 * Recognizes scanned text with a fixed header and builds a driver-info result from its fields,
 * each marked by a three-character code. parse checks the header and length, takes two delimiter
 * characters and a two-character id from fixed positions, and splits the text that follows the
 * next occurrence of the id. parseDriverInfo maps each token through KEYS into a 14-slot array and
 * sets parsedText, which parse reads straight after, so both calls share state on the instance.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.FormContent;
import com.huawei.hms.scankit.aiscan.common.AiScanFrame;

import java.util.List;

public class DriverInfoParser extends ResultParser {
    /**
     * A code's position in this list is the slot it fills in fields. A code at position 0 would
     * overwrite the id stored there.
     */
    private static final List<String> KEYS = new DriverKeyList();
    /**
     * Written only when parseDriverInfo succeeds, and read by parse as the display text.
     */
    private String parsedText = "";

    public HmsScan.DriverInfo parseDriverInfo(String[] elements, String id) {
        String[] fields = new String[]{"", "", "", "", "", "", "", "", "", "", "", "", "", ""};
        fields[0] = id;
        boolean valid = false;
        for (String elem : elements) {
            // A token of three characters or fewer rejects the whole input, even after earlier
            // tokens matched.
            if (elem.length() <= 3) {
                return null;
            }
            int index = KEYS.indexOf(elem.substring(0, 3));
            // Unknown codes are skipped. When a code repeats, the last value wins.
            if (index != -1) {
                fields[index] = elem.substring(3).trim();
                valid = true;
            }
        }
        // At least one recognized code is needed; otherwise the result is null.
        if (valid) {
            parsedText = fields[0] + StringDecoder.decode("").intern() + fields[3] + StringDecoder.decode("").intern() + fields[1];
            return new HmsScan.DriverInfo(
                    fields[0], fields[1], fields[2], fields[3], fields[4], fields[5], fields[6], fields[7],
                    fields[8], fields[9], fields[10], fields[11], fields[12], fields[13],
                    null, null, null, null
            );
        }
        return null;
    }

    @Override
    public HmsScan parse(AiScanFrame frame) {
        String text = extractText(frame);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        String prefix = StringDecoder.decode("").intern();
        // A length of at least 35 keeps substring(4, 8), substring(21, 23) and charAt(3) in range.
        if (!text.startsWith(prefix) || text.length() <= 34 || !text.substring(4, 8).equals(StringDecoder.decode("").intern())) {
            return null;
        }
        String delim1 = String.valueOf(text.charAt(1));
        String delim2 = String.valueOf(text.charAt(3));
        String id = text.substring(21, 23);
        // If the id does not occur again from index 23 on, idx is -1 and the payload starts at
        // index 1.
        int idx = text.indexOf(id, 23);
        String payload = text.substring(idx + 2);
        // split takes its argument as a regex. Only the segment before the first delim2 is parsed.
        String[] parts = payload.split(delim2);
        String[] tokens = parts[0].split(delim1);
        HmsScan.DriverInfo info = parseDriverInfo(tokens, id);
        if (info != null) {
            return new HmsScan(frame.getText(), toScanType(frame.getFormat()), parsedText, HmsScan.DRIVER_INFO_FORM, frame.getRawBytes(), toCornerPoints(frame.getPoints()), null, new FormContent(info));
        }
        return null;
    }
}
