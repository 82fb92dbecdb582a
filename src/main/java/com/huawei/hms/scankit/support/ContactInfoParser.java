/*
 * Turns scanned text that fully matches a case-insensitive contact pattern into a contact-detail
 * scan result. The pattern's first group holds the body, which is split into fields; each value is
 * found by its key prefix and passed through unescapeValue. A name field is required, and without
 * it decode returns null. The builder helpers wrap the extracted strings as name, phone, email and
 * address objects, each tagged with the other-use type, and everything is packaged into a
 * ContactDetail inside an HmsScan.
 */
package com.huawei.hms.scankit.support;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.FormContent;
import com.huawei.hms.scankit.aiscan.common.AiScanFrame;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactInfoParser extends ResultParser {

    /**
     * Compiled once for all calls. It must contain at least one capture group, because decode
     * reads group(1).
     */
    private static final Pattern contactPattern = Pattern.compile(StringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);

    /**
     * Each address string becomes its own AddressInfo holding a single line. A null or empty input
     * yields an empty array rather than null, so ContactDetail always receives an array.
     */
    private static HmsScan.AddressInfo[] buildAddressInfos(
            String[] values) {
        if (values == null || values.length == 0) {
            return new HmsScan.AddressInfo[0];
        }
        HmsScan.AddressInfo[] addressInfo = new HmsScan.AddressInfo[values.length];
        for (int i = 0; i < values.length; ++i) {
            String address = values[i];
            String[] addresses = {address};
            addressInfo[i] = new HmsScan.AddressInfo(addresses, HmsScan.AddressInfo.OTHER_USE_TYPE);
        }
        return addressInfo;
    }

    private static HmsScan.EmailContent[] buildEmailContents(String[] emails) {
        if (emails == null || emails.length == 0) {
            return new HmsScan.EmailContent[0];
        }
        HmsScan.EmailContent[] emailContents = new HmsScan.EmailContent[emails.length];
        for (int i = 0; i < emails.length; i++) {
            // Only the address is known, so the two other text fields are left empty.
            emailContents[i] = new HmsScan.EmailContent(emails[i], "",
                    "", HmsScan.EmailContent.OTHER_USE_TYPE);
        }
        return emailContents;
    }

    /**
     * Without the separator, the whole field becomes the full name, and the parts before and after
     * the first comma become the given and family names. With it, a field A<sep>B<sep>C gives
     * family name A, given name B and full name B<comma>A, and anything after the second separator
     * is dropped.
     */
    private static HmsScan.PeopleName buildPeopleName(String nameField, String spelling) {
        HmsScan.PeopleName name = new HmsScan.PeopleName("", "", "", "",
                "", "", "");
        name.spelling = spelling;
        String colon = StringDecoder.decode("").intern();
        int colonIndex = nameField.indexOf(colon);
        String comma = StringDecoder.decode("").intern();
        if (colonIndex < 0) {
            name.fullName = nameField;
            // split treats comma as a regular expression and drops trailing empty strings, so the
            // array can be empty; the length checks cover that case.
            String[] names = nameField.split(comma);
            if (names.length > 0) {
                name.givenName = names[0];
            }
            if (names.length > 1) {
                name.familyName = names[1];
            }
        } else {
            name.familyName = nameField.substring(0, colonIndex);
            int colonIndex2 = nameField.indexOf(colon, colonIndex + 1);
            if (colonIndex2 < 0) {
                name.givenName = nameField.substring(colonIndex + 1);
            } else {
                name.givenName = nameField.substring(colonIndex
                        + 1, colonIndex2);
            }
            name.fullName = name.givenName + comma
                    + name.familyName;
        }
        return name;
    }

    /**
     * Collects every field with the prefix, in order, so repeated keys yield several values. The
     * startsWith check is case-sensitive.
     */
    private static String[] extractAllFields(String[] fields, String prefix) {
        List<String> arrayList = new ArrayList<>(5);
        for (String field : fields) {
            if (field.startsWith(prefix)) {
                arrayList.add(unescapeValue(field.substring(prefix.length())));
            }
        }
        return arrayList.toArray(EMPTY_STRING_ARRAY);
    }

    /**
     * Returns only the first matching field, so later duplicates are ignored. An absent key yields
     * an empty string, never null, which the name check in decode relies on.
     */
    private static String extractField(String[] fields, String prefix) {
        for (String field : fields) {
            if (field.startsWith(prefix)) {
                return unescapeValue(field.substring(prefix.length()));
            }
        }
        return "";
    }

    private static HmsScan.TelPhoneNumber[] buildTelPhoneNumbers(String[] values) {
        if (values == null || values.length == 0) {
            return new HmsScan.TelPhoneNumber[0];
        }
        HmsScan.TelPhoneNumber[] telPhoneNumbers = new HmsScan.TelPhoneNumber[values.length];
        for (int i = 0; i < values.length; i++) {
            telPhoneNumbers[i] = new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OTHER_USE_TYPE, values[i]);
        }
        return telPhoneNumbers;
    }

    @Override
    public HmsScan decode(AiScanFrame scanFrame) {
        String text = getResultText(scanFrame);
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        Matcher matcher = contactPattern.matcher(text);
        if (!matcher.matches()) {
            return null;
        }
        String body = matcher.group(1);
        String split = StringDecoder.decode("").intern();
        // The separator is also applied as a regular expression.
        String[] fields = body.split(split);

        String nameKey = StringDecoder.decode("").intern();
        String peopleName = extractField(fields, nameKey);
        // Without a name no contact is built, and the caller gets null just as it does for
        // non-matching text.
        if (peopleName.length() == 0) {
            return null;
        }
        String telKey = StringDecoder.decode("").intern();
        String[] telNumbers = extractAllFields(fields, telKey);

        String emailKey = StringDecoder.decode("").intern();
        String[] emailContents = extractAllFields(fields, emailKey);
        String addressKey = StringDecoder.decode("").intern();
        String[] addresses = extractAllFields(fields, addressKey);
        String urlKey = StringDecoder.decode("").intern();
        String[] urls = extractAllFields(fields, urlKey);
        String spellingKey = StringDecoder.decode("").intern();
        String spelling = extractField(fields, spellingKey);
        String companyKey = StringDecoder.decode("").intern();
        String company = extractField(fields, companyKey);
        String noteKey = StringDecoder.decode("").intern();

        String note = extractField(fields, noteKey);

        HmsScan.ContactDetail contactDetail = new HmsScan.ContactDetail(
                buildPeopleName(peopleName, spelling), "", company,
                buildTelPhoneNumbers(telNumbers), buildEmailContents(emailContents),
                buildAddressInfos(addresses), urls,
                note);
        // The display value shown for the scan is the rebuilt full name. Raw text, raw bytes and
        // result points are taken directly from the frame.
        return new HmsScan(
                scanFrame.getText(),
                convertFormat(scanFrame.getBarcodeFormat()),
                contactDetail.peopleName.fullName,
                HmsScan.CONTACT_DETAIL_FORM,
                scanFrame.getRawBytes(),
                convertResultPoints(scanFrame.getResultPoints()), null
                , new FormContent(contactDetail));
    }
}
