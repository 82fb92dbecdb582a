/*
 * Turns a scanned frame's raw text into a contact result. The whole text must match a compiled
 * pattern. Its first group is split into entries, and each wanted field is taken from the first
 * entry that starts with that field's prefix. The found values go to small builders that wrap them
 * into name, phone, email and address arrays for a contact detail. The result also carries the
 * frame's original value, bytes, format and corner points. Empty text or text that does not match
 * yields null rather than a partial result.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.H5f363417;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.FormContent;
import com.huawei.hms.scankit.aiscan.common.AiScanFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactResultParser extends ResultParser {
    /**
     * Flag 2 is Pattern.CASE_INSENSITIVE, so the whole-text match ignores letter case.
     */
    private static final Pattern MECARD_PATTERN = Pattern.compile(H5f363417._se_v1("").intern(), 2);

    @Override
    public HmsScan parse(AiScanFrame frame) {
        String rawText = ResultParser.getRawText(frame);
        if (TextUtils.isEmpty(rawText)) {
            return null;
        }
        Matcher matcher = MECARD_PATTERN.matcher(rawText);
        // matches() requires the entire text to fit the pattern, not just a substring of it.
        if (!matcher.matches()) {
            return null;
        }
        String[] rawFields = matcher.group(1).split(H5f363417._se_v1("").intern());
        String firstName = findField(rawFields, H5f363417._se_v1("").intern());
        String lastName = findField(rawFields, H5f363417._se_v1("").intern());
        // This joined name is also passed as the display value of the returned scan.
        String fullName = (firstName + H5f363417._se_v1("").intern() + lastName).trim();
        String pronunciation = findField(rawFields, H5f363417._se_v1("").intern());
        String title = findField(rawFields, H5f363417._se_v1("").intern());
        String address = findField(rawFields, H5f363417._se_v1("").intern());
        String firstPhone = findField(rawFields, H5f363417._se_v1("").intern());
        String secondPhone = findField(rawFields, H5f363417._se_v1("").intern());
        String thirdPhone = findField(rawFields, H5f363417._se_v1("").intern());
        String email = findField(rawFields, H5f363417._se_v1("").intern());
        // The phone arguments are deliberately reordered: the first phone becomes the office
        // number, the third the fax number and the second the cell number. Categories are an empty
        // array.
        HmsScan.ContactDetail detail = new HmsScan.ContactDetail(buildName(firstName, lastName, fullName), pronunciation, title, buildPhones(firstPhone, thirdPhone, secondPhone), buildEmails(email), buildAddresses(address), new String[0], null);
        return new HmsScan(frame.getOriginalValue(), ResultParser.toScanType(frame.getFormat()), fullName, HmsScan.CONTACT_DETAIL_FORM, frame.getOriginalBytes(), ResultParser.toCornerPoints(frame.getPoints()), null, new FormContent(detail));
    }

    private static HmsScan.PeopleName buildName(String firstName, String lastName, String fullName) {
        HmsScan.PeopleName name = new HmsScan.PeopleName("", "", "", "", "", "", "");
        name.givenName = firstName;
        name.familyName = lastName;
        name.fullName = fullName;
        return name;
    }

    /**
     * Returns the decoded value of the first entry that starts with the prefix, so any later
     * duplicates are ignored. It returns "" when no entry matches, so callers never receive null.
     */
    private static String findField(String[] rawFields, String prefix) {
        for (String entry : rawFields) {
            if (entry.startsWith(prefix)) {
                return ResultParser.decodeValue(entry.substring(prefix.length()));
            }
        }
        return "";
    }

    /**
     * Entries are added in office, fax, cell order, and null or empty numbers are skipped. For
     * example, if only the cell number is present, the result is a one-element array holding a
     * cell entry.
     */
    private static HmsScan.TelPhoneNumber[] buildPhones(String officePhone, String faxPhone, String cellPhone) {
        HmsScan.TelPhoneNumber[] telPhoneArr = new HmsScan.TelPhoneNumber[0];
        List<HmsScan.TelPhoneNumber> phones = new ArrayList<>(3);
        if (!(officePhone == null || officePhone.isEmpty())) {
            phones.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OFFICE_USE_TYPE, officePhone));
        }
        if (!(faxPhone == null || faxPhone.isEmpty())) {
            phones.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.FAX_USE_TYPE, faxPhone));
        }
        if (!(cellPhone == null || cellPhone.isEmpty())) {
            phones.add(new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.CELLPHONE_NUMBER_USE_TYPE, cellPhone));
        }
        // Passing a zero-length array makes toArray allocate one sized exactly to the list.
        return (HmsScan.TelPhoneNumber[]) phones.toArray(telPhoneArr);
    }

    private static HmsScan.AddressInfo[] buildAddresses(String rawAddress) {
        // Missing input gives an empty array, never null.
        if (rawAddress == null || rawAddress.isEmpty()) {
            return new HmsScan.AddressInfo[0];
        }
        return new HmsScan.AddressInfo[]{new HmsScan.AddressInfo(new String[]{rawAddress}, HmsScan.AddressInfo.OTHER_USE_TYPE)};
    }

    private static HmsScan.EmailContent[] buildEmails(String rawEmail) {
        // Missing input gives an empty array, never null.
        if (rawEmail == null || rawEmail.isEmpty()) {
            return new HmsScan.EmailContent[0];
        }
        return new HmsScan.EmailContent[]{new HmsScan.EmailContent(rawEmail, "", "", HmsScan.EmailContent.OTHER_USE_TYPE)};
    }
}
