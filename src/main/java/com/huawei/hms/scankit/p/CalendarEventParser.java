/*
 * Turns scanned text that starts with a fixed prefix into a calendar event result. Five
 * single-valued fields take the last match from VCardFields.parseFields and two multi-valued
 * fields take every match; each string of the latter is passed to EventTimeParser to fill one of
 * two EventTime objects, and everything is wrapped into an HmsScan of form EVENT_INFO_FORM.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.ParsedFormContent;
import com.huawei.hms.scankit.aiscan.common.DecodedCode;

import java.util.List;

public final class CalendarEventParser extends ScanResultParser {
    private static String a(CharSequence fieldName, String text, boolean trim) {
        List parseFields = VCardFields.parseFields(fieldName, text, trim, false);
        // Each match is a list whose first item is the value; matches [[x], [y]] give "y", and no
        // match gives an empty string.
        return (parseFields == null || parseFields.isEmpty()) ? "" : (String) ((List) parseFields.get(parseFields.size() - 1)).get(0);
    }

    private static void a(String[] strArr, HmsScan.EventTime eventTime) {
        if (strArr != null && strArr.length != 0) {
            for (String str : strArr) {
                EventTimeParser.parse(str, eventTime);
            }
        }
    }

    /**
     * Same match lists as a(), keeping every first item in order: [[x], [y]] gives {"x", "y"}, and
     * no match gives an empty array, never null.
     */
    private static String[] b(CharSequence fieldName, String text, boolean trim) {
        List parseFields = VCardFields.parseFields(fieldName, text, trim, false);
        if (parseFields != null && !parseFields.isEmpty()) {
            int size = parseFields.size();
            String[] strArr = new String[size];
            for (int i = 0; i < size; i++) {
                strArr[i] = (String) ((List) parseFields.get(i)).get(0);
            }
            return strArr;
        }
        return new String[0];
    }

    @Override
    public HmsScan parse(DecodedCode aiScanFrame) {
        String text = ScanResultParser.a(aiScanFrame);
        if (!text.startsWith(StringDecoder._se_v1("").intern())) {
            return null;
        }
        // A fixed suffix is appended to the text before any field is searched.
        String str = text + StringDecoder._se_v1("").intern();
        String findLastMatch = a(StringDecoder._se_v1("").intern(), str, true);
        String findLastMatch2 = a(StringDecoder._se_v1("").intern(), str, true);
        String findLastMatch3 = a(StringDecoder._se_v1("").intern(), str, true);
        String findLastMatch4 = a(StringDecoder._se_v1("").intern(), str, true);
        String findLastMatch5 = a(StringDecoder._se_v1("").intern(), str, true);
        String[] findAllMatches = b(StringDecoder._se_v1("").intern(), str, true);
        String[] findAllMatches2 = b(StringDecoder._se_v1("").intern(), str, true);
        // Both times start with -1 in every numeric part, false and an empty string, and keep
        // those values when their field has no match.
        HmsScan.EventTime eventTime = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");
        HmsScan.EventTime eventTime2 = new HmsScan.EventTime(-1, -1, -1, -1, -1, -1, false, "");
        a(findAllMatches, eventTime);
        a(findAllMatches2, eventTime2);
        // The fourth field is passed before the third, not in the order in which they were found.
        HmsScan.EventInfo eventInfo = new HmsScan.EventInfo(findLastMatch, eventTime, eventTime2, findLastMatch2, findLastMatch4, findLastMatch3, findLastMatch5);
        // findLastMatch is passed to HmsScan as well as to the EventInfo.
        return new HmsScan(aiScanFrame.i(), ScanResultParser.a(aiScanFrame.b()), findLastMatch, HmsScan.EVENT_INFO_FORM, aiScanFrame.g(), ScanResultParser.a(aiScanFrame.h()), null, new ParsedFormContent(eventInfo));
    }
}
