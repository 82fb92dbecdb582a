/*
 * Turns scanned contact text into an HmsScan contact result. parse rejects text without the
 * expected prefix, appends a suffix, then calls parseFields once per property, each call scanning
 * the whole text. parseFields yields one list per occurrence, holding the value at index 0 and the
 * raw parameters after it. extractFirstValues and extractValues reduce these lists to parallel
 * arrays of values and type parameters, and the build methods zip the two arrays into typed
 * HmsScan entries, returning an empty array when their lengths differ. The four compiled patterns
 * are static and immutable, so they are shared across calls.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.FormContent;
import com.huawei.hms.scankit.aiscan.common.AiScanFrame;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ContactParser extends ResultParser {
    /**
     * removePattern deletes its matches from values that are not quoted-printable, pairPattern
     * splits one parameter into key and value, valueSplitPattern splits the parameter text into
     * single parameters, and whitespacePattern is replaced when unescapeBackslash is set.
     */
    private static final Pattern removePattern = Pattern.compile(StringDecoder._se_v1("").intern());
    private static final Pattern pairPattern = Pattern.compile(StringDecoder._se_v1("").intern());
    private static final Pattern valueSplitPattern = Pattern.compile(StringDecoder._se_v1("").intern());
    private static final Pattern whitespacePattern = Pattern.compile(StringDecoder._se_v1("").intern());

    private static HmsScan.PeopleName parsePeopleName(String vcard, String plain) {
        // All seven parts start as "", so any part the input lacks stays empty rather than null.
        HmsScan.PeopleName name = new HmsScan.PeopleName("", "", "", "", "", "", "");
        if (vcard != null) {
            // Components are taken in the order family, given, middle, prefix, suffix; any beyond
            // the fifth are ignored.
            String[] vcardParts = vcard.split(StringDecoder._se_v1("").intern());
            int len = vcardParts.length;
            if (len > 0) {
                name.familyName = vcardParts[0];
            }

            if (len > 1) {
                name.givenName = vcardParts[1];
            }

            if (len > 2) {
                name.middleName = vcardParts[2];
            }

            if (len > 3) {
                name.namePrefix = vcardParts[3];
            }

            if (len > 4) {
                name.nameSuffix = vcardParts[4];
            }
        }

        // In parse, plain is the second name field or, failing that, the reordered form of the
        // first.
        if (plain != null) {
            name.fullName = plain;
        }

        return name;
    }

    /**
     * Decodes "=XY" hex escapes into bytes and converts them with charset, dropping every CR and
     * LF. Bytes gather in the buffer until a plain character arrives, so a multi-byte sequence
     * decodes as one unit: "=C3=A9x" buffers two bytes and flushes them in UTF-8 as one character
     * before 'x'.
     */
    private static String decodeQuotedPrintable(CharSequence input, String charset) {
        int len = input.length();
        StringBuilder out = new StringBuilder(len);
        ByteArrayOutputStream bais = new ByteArrayOutputStream();
        for (int i = 0; i < len; ++i) {
            char c = input.charAt(i);
            if (c != '\n' && c != '\r') {
                switch (c) {
                    case '=':
                        // An '=' needs two characters after it; one within the last two positions
                        // is dropped.
                        if (i < len - 2) {
                            char next1 = input.charAt(i + 1);
                            // An '=' followed by CR or LF is a soft line break: the '=' is dropped
                            // here and the line break by the outer check.
                            if (next1 != '\r' && next1 != '\n') {
                                char next2 = input.charAt(i + 2);
                                // The two escape characters are consumed even when they are not
                                // hex, so a bad escape such as "=ZZ" vanishes without output.
                                i += 2;
                                int code = ResultParser.hexValue(next1);
                                int code2 = ResultParser.hexValue(next2);
                                if (code >= 0 && code2 >= 0) {
                                    // Example: 'C' gives 12 and '3' gives 3, so (12 << 4) + 3 =
                                    // 195, the byte 0xC3.
                                    int nibble = (code << 4) + code2;
                                    bais.write(nibble);
                                }
                            }
                        }
                        break;
                    default:
                        flushBytes(bais, charset, out);
                        out.append(c);
                        break;
                }
            }
        }

        // Flushes bytes from an escape at the very end of the input.
        flushBytes(bais, charset, out);
        return out.toString();
    }

    // Collects every value of the named field, each followed by its parameters
    public static List<List<String>> parseFields(CharSequence name, String vCardString, boolean trim, boolean unescapeBackslash) {
        // Stays null until a value is collected, so a property that never occurs yields null, not
        // an empty list.
        List<List<String>> fieldValues = null;
        int start = 0;
        int vCardLength = vCardString.length();
        while (start < vCardLength) {
            // The pattern is built from name between two fixed pieces and rebuilt on each pass;
            // group 1 holds the parameter text.
            Matcher matcher = Pattern.compile(StringDecoder._se_v1("").intern() + name + StringDecoder._se_v1("").intern()).matcher(vCardString);
            // After the first value, start sits just past the newline that ended it, so the search
            // begins at that newline and a pattern that needs it can still match.
            boolean found = start > 0 ? matcher.find(start - 1) : matcher.find(start);
            if (!found) {
                break;
            }

            // The value begins right after the matched property name and parameters.
            start = matcher.end(0);
            boolean quotedPrintable = false;
            String charset = null;
            List<String> metadataFields = null;
            // Group 1 is null when the property has no parameters, and then metadataFields stays
            // null.
            String metadata = matcher.group(1);
            List<String> singleField;
            if (metadata != null) {
                metadataFields = null;
                String[] metadataParts = valueSplitPattern.split(metadata);
                int partCount = metadataParts.length;

                for (int index = 0; index < partCount; ++index) {
                    String metadatum = metadataParts[index];
                    if (metadataFields == null) {
                        metadataFields = new ArrayList(1);
                    }

                    // Every parameter is kept raw, key=value pair or not, for extractValues to
                    // read later.
                    metadataFields.add(metadatum);
                    // The limit of 2 splits only at the first separator, so the value may contain
                    // further separators.
                    String[] parts = pairPattern.split(metadatum, 2);
                    if (parts.length > 1) {
                        String key = parts[0];
                        String value = parts[1];
                        // The first test needs both key and value to match and turns on
                        // quoted-printable decoding; the second takes the value as the charset for
                        // that decoding; the third matches a key but takes no action.
                        if (StringDecoder._se_v1("").intern().equalsIgnoreCase(key) && StringDecoder._se_v1("").intern().equalsIgnoreCase(value)) {
                            quotedPrintable = true;
                        } else if (StringDecoder._se_v1("").intern().equalsIgnoreCase(key)) {
                            charset = value;
                        } else if (StringDecoder._se_v1("").intern().equalsIgnoreCase(key)) {
                        }
                    }
                }
            }

            int nextNewline = start;

            // Follows folded lines and soft line breaks of quoted-printable values
            while ((nextNewline = vCardString.indexOf(10, nextNewline)) >= 0) {
                // A newline followed by a space or tab is a folded line: skip the newline and that
                // character and keep scanning. Otherwise a plain value ends at this newline.
                if (nextNewline >= vCardString.length() - 1 || vCardString.charAt(nextNewline + 1) != ' ' && vCardString.charAt(nextNewline + 1) != '\t') {
                    if (!quotedPrintable) {
                        break;
                    }

                    // For quoted-printable values an '=' just before the newline, or two before it
                    // as in "=\r\n", marks a soft break, so scanning goes on past the newline.
                    if (nextNewline < 1 || vCardString.charAt(nextNewline - 1) != '=') {
                        if (nextNewline < 2 || vCardString.charAt(nextNewline - 2) != '=') {
                            break;
                        }

                        ++nextNewline;
                    } else {
                        ++nextNewline;
                    }
                } else {
                    nextNewline += 2;
                }
            }

            // When no newline follows, this value is not collected and the outer loop ends.
            if (nextNewline < 0) {
                start = vCardLength;
            } else {
                // A newline right at start means an empty value; nothing is added, but start still
                // moves on.
                if (nextNewline > start) {
                    if (fieldValues == null) {
                        fieldValues = new ArrayList(1);
                    }

                    // Drops the CR of a CRLF ending so it is not part of the value.
                    if (nextNewline >= 1 && vCardString.charAt(nextNewline - 1) == '\r') {
                        --nextNewline;
                    }

                    // Folded line breaks are still inside element here; decodeQuotedPrintable
                    // removes every CR and LF for quoted-printable values.
                    String element = vCardString.substring(start, nextNewline);
                    if (trim) {
                        element = element.trim();
                    }

                    String replacement = StringDecoder._se_v1("").intern();
                    // Quoted-printable values are decoded before the whitespace replacement; plain
                    // values get the replacement first and then removePattern.
                    if (quotedPrintable) {
                        element = decodeQuotedPrintable(element, charset);
                        if (unescapeBackslash) {
                            element = whitespacePattern.matcher(element).replaceAll(replacement).trim();
                        }
                    } else {
                        if (unescapeBackslash) {
                            element = whitespacePattern.matcher(element).replaceAll(replacement).trim();
                        }

                        element = removePattern.matcher(element).replaceAll("");
                    }

                    if (metadataFields == null) {
                        singleField = new ArrayList(1);
                        singleField.add(element);
                        fieldValues.add(singleField);
                    } else {
                        // The value goes in front of its parameters, giving the shape value,
                        // param1, param2 and so on.
                        metadataFields.add(0, element);
                        fieldValues.add(metadataFields);
                    }
                }

                // Scanning resumes after the newline that ended this value.
                start = nextNewline + 1;
            }
        }

        return fieldValues;
    }

    /**
     * Decodes the buffered bytes with charset, or UTF-8 when charset is null or names an
     * unsupported encoding. The reset keeps the same bytes from being appended twice.
     */
    private static void flushBytes(ByteArrayOutputStream bais, String charset, StringBuilder out) {
        if (bais.size() > 0) {
            String value;
            byte[] encodedBytes = bais.toByteArray();
            if (charset == null) {
                value = new String(encodedBytes, StandardCharsets.UTF_8);
            } else {
                try {
                    value = new String(encodedBytes, charset);
                } catch (UnsupportedEncodingException e) {
                    value = new String(encodedBytes, StandardCharsets.UTF_8);
                }
            }

            bais.reset();
            out.append(value);
        }
    }

    private static void appendIfPresent(String[] parts, int index, StringBuilder out) {
        // Null or empty parts are skipped, and a single space goes between parts that are present.
        if (parts[index] != null && !parts[index].isEmpty()) {
            if (out.length() > 0) {
                out.append(' ');
            }

            out.append(parts[index]);
        }
    }

    // Splits on ';' into at most five parts and joins them in the order 3, 1, 2, 0, 4
    private static String formatAddress(String address) {
        // Example: "Smith;John" gives parts[0] "Smith" and parts[1] "John", the other slots stay
        // null and are skipped, so the result is "John Smith". Null or empty input gives null.
        if (address != null && !address.isEmpty()) {
            String[] parts = new String[5];
            int length = 0;
            int start = 0;

            // At most four splits, so parts[4] takes the rest: "a;b;c;d;e;f" gives "d b c a e;f".
            while (length < 4) {
                int end = address.indexOf(59, start);
                if (end < 0) {
                    break;
                }

                parts[length] = address.substring(start, end);
                start = end + 1;
                ++length;
            }

            parts[length] = address.substring(start);
            StringBuilder newAddress = new StringBuilder(100);
            appendIfPresent(parts, 3, newAddress);
            appendIfPresent(parts, 1, newAddress);
            appendIfPresent(parts, 2, newAddress);
            appendIfPresent(parts, 0, newAddress);
            appendIfPresent(parts, 4, newAddress);
            return newAddress.toString().trim();
        } else {
            return null;
        }
    }

    /**
     * In parse, addressStings holds each entry's type parameter and referencesType the address
     * text, both from the same field lists. Each entry starts as OTHER_USE_TYPE and keeps it when
     * its type is null or matches neither string.
     */
    private static HmsScan.AddressInfo[] buildAddresses(String[] addressStings, String[] referencesType) {
        int count = addressStings.length;
        if (count != referencesType.length) {
            return new HmsScan.AddressInfo[0];
        } else {
            HmsScan.AddressInfo[] addresses = new HmsScan.AddressInfo[addressStings.length];

            for (int index = 0; index < addressStings.length; ++index) {
                String[] addressLines = new String[1];
                addressLines[0] = referencesType[index];
                HmsScan.AddressInfo addressInfo = new HmsScan.AddressInfo(addressLines, HmsScan.AddressInfo.OTHER_USE_TYPE);
                if (addressStings[index] != null) {
                    if (addressStings[index].equals(StringDecoder._se_v1("").intern())) {
                        addressInfo.addressType = HmsScan.AddressInfo.OFFICE_TYPE;
                    } else if (addressStings[index].equals(StringDecoder._se_v1("").intern())) {
                        addressInfo.addressType = HmsScan.AddressInfo.RESIDENTIAL_USE_TYPE;
                    }
                }

                addresses[index] = addressInfo;
            }

            return addresses;
        }
    }

    private static String[] extractFirstValues(Collection<List<String>> fieldsList) {
        // Null or empty input gives an empty array; entries whose value is null or empty are
        // skipped, the same ones extractValues skips, so the two arrays stay the same length.
        if (fieldsList != null && !fieldsList.isEmpty()) {
            List<String> valueList = new ArrayList(fieldsList.size());
            Iterator iterator = fieldsList.iterator();

            while (iterator.hasNext()) {
                List<String> fields = (List) iterator.next();
                String firstValue = fields.get(0);
                if (firstValue != null && !firstValue.isEmpty()) {
                    valueList.add(firstValue);
                }
            }

            return valueList.toArray(ResultParser.EMPTY_STRING_ARRAY);
        } else {
            return new String[0];
        }
    }

    /**
     * The loop keeps overwriting, so the result is the last non-empty value found, or "" when
     * there is none or parseFields returns null.
     */
    private static String findFirstValue(CharSequence name, String vCardString, boolean trim, boolean unescapeBackslash) {
        List<List<String>> resLists = parseFields(name, vCardString, trim, unescapeBackslash);
        String addressValue = "";
        if (resLists != null && !resLists.isEmpty()) {
            Iterator iterator = resLists.iterator();

            while (iterator.hasNext()) {
                List<String> resList = (List) iterator.next();
                if (resList.get(0) != null && !resList.get(0).isEmpty()) {
                    addressValue = resList.get(0);
                }
            }
        }

        return addressValue;
    }

    /**
     * Pairs each type parameter with the address at the same index; the type stays OTHER_USE_TYPE
     * when it is null or matches neither string.
     */
    private static HmsScan.EmailContent[] buildEmails(String[] metadatas, String[] emails) {
        if (metadatas.length != emails.length) {
            return new HmsScan.EmailContent[0];
        } else {
            HmsScan.EmailContent[] emailsObj = new HmsScan.EmailContent[metadatas.length];

            for (int index = 0; index < metadatas.length; ++index) {
                HmsScan.EmailContent emailObj = new HmsScan.EmailContent(emails[index], "", "", HmsScan.EmailContent.OTHER_USE_TYPE);
                if (metadatas[index] != null) {
                    if (metadatas[index].equals(StringDecoder._se_v1("").intern())) {
                        emailObj.addressType = HmsScan.EmailContent.OFFICE_USE_TYPE;
                    } else if (metadatas[index].equals(StringDecoder._se_v1("").intern())) {
                        emailObj.addressType = HmsScan.EmailContent.RESIDENTIAL_USE_TYPE;
                    }
                }

                emailsObj[index] = emailObj;
            }

            return emailsObj;
        }
    }

    // Takes for each field the value of its type parameter
    private static String[] extractValues(Collection<List<String>> fieldsList) {
        // For each entry with a non-empty value, parameters are read in order: the first one
        // without '=' (char 61) is taken whole, otherwise the first whose key equals the fixed key
        // gives the text after '='. Example: ["123", "x=y", "z"], with x not that key, yields "z".
        if (fieldsList != null && !fieldsList.isEmpty()) {
            List<String> valueList = new ArrayList(fieldsList.size());
            Iterator iterator = fieldsList.iterator();

            while (iterator.hasNext()) {
                List<String> fields = (List) iterator.next();
                String firstValue = fields.get(0);
                if (firstValue != null && !firstValue.isEmpty()) {
                    String metadatumValue = null;

                    for (int index = 1; index < fields.size(); ++index) {
                        String metadatum = fields.get(index);
                        int equals = metadatum.indexOf(61);
                        if (equals < 0) {
                            metadatumValue = metadatum;
                            break;
                        }

                        String key = metadatum.substring(0, equals);
                        if (StringDecoder._se_v1("").intern().equals(key)) {
                            metadatumValue = metadatum.substring(equals + 1);
                            break;
                        }
                    }

                    // Null is added when no parameter qualifies, so the result stays index-aligned
                    // with extractFirstValues.
                    valueList.add(metadatumValue);
                }
            }

            return valueList.toArray(ResultParser.EMPTY_STRING_ARRAY);
        } else {
            return new String[0];
        }
    }

    /**
     * Four fixed strings map to office, residential, cellphone and fax; any other non-null type
     * sets OTHER_USE_TYPE, and a null type keeps the constructor's OTHER_USE_TYPE.
     */
    private static HmsScan.TelPhoneNumber[] buildPhoneNumbers(String[] metadatas, String[] numbers) {
        int count = metadatas.length;
        if (count != numbers.length) {
            return new HmsScan.TelPhoneNumber[0];
        } else {
            HmsScan.TelPhoneNumber[] phoneNumbers = new HmsScan.TelPhoneNumber[metadatas.length];

            for (int index = 0; index < metadatas.length; ++index) {
                HmsScan.TelPhoneNumber phoneNumber = new HmsScan.TelPhoneNumber(HmsScan.TelPhoneNumber.OTHER_USE_TYPE, numbers[index]);
                if (metadatas[index] != null) {
                    if (metadatas[index].equals(StringDecoder._se_v1("").intern())) {
                        phoneNumber.useType = HmsScan.TelPhoneNumber.OFFICE_USE_TYPE;
                    } else if (metadatas[index].equals(StringDecoder._se_v1("").intern())) {
                        phoneNumber.useType = HmsScan.TelPhoneNumber.RESIDENTIAL_USE_TYPE;
                    } else if (metadatas[index].equals(StringDecoder._se_v1("").intern())) {
                        phoneNumber.useType = HmsScan.TelPhoneNumber.CELLPHONE_NUMBER_USE_TYPE;
                    } else if (metadatas[index].equals(StringDecoder._se_v1("").intern())) {
                        phoneNumber.useType = HmsScan.TelPhoneNumber.FAX_USE_TYPE;
                    } else {
                        phoneNumber.useType = HmsScan.TelPhoneNumber.OTHER_USE_TYPE;
                    }
                }

                phoneNumbers[index] = phoneNumber;
            }

            return phoneNumbers;
        }
    }

    /**
     * Returns null when the text lacks the prefix or the first name field is empty; otherwise
     * every property is parsed independently from the suffixed text.
     */
    @Override
    public HmsScan parse(AiScanFrame frame) {
        String rawText = ResultParser.getRawText(frame);
        String prefix = StringDecoder._se_v1("").intern();
        if (!rawText.startsWith(prefix)) {
            return null;
        } else {
            String suffix = StringDecoder._se_v1("").intern();
            String rawText2 = rawText + suffix;
            String formattedName = findFirstValue(StringDecoder._se_v1("").intern(), rawText2, true, false);
            // String.split drops trailing empty strings, so a value made only of separator matches
            // splits to length 0 and is rejected.
            if (formattedName != null && !formattedName.isEmpty() && formattedName.split(StringDecoder._se_v1("").intern()).length != 0) {
                String englishName = findFirstValue(StringDecoder._se_v1("").intern(), rawText2, true, false);
                if (englishName == null || englishName.isEmpty()) {
                    // Without the second name field, the first one is reordered by formatAddress
                    // and used as the display name.
                    englishName = formatAddress(formattedName);
                }

                String tel = StringDecoder._se_v1("").intern();
                List<List<String>> phonesContent = parseFields(tel, rawText2, true, false);
                String email = StringDecoder._se_v1("").intern();
                List<List<String>> emailsContent = parseFields(email, rawText2, true, false);
                String addrStr = StringDecoder._se_v1("").intern();
                // Address fields, and the single value read next, are the only ones parsed with
                // unescapeBackslash set.
                List<List<String>> addrContent = parseFields(addrStr, rawText2, true, true);
                String company = StringDecoder._se_v1("").intern();
                String address = findFirstValue(company, rawText2, true, true);
                String company2 = StringDecoder._se_v1("").intern();
                String company3 = findFirstValue(company2, rawText2, true, false);
                String formatCompany = StringDecoder._se_v1("").intern();
                List<List<String>> formatCompanyContent = parseFields(formatCompany, rawText2, true, false);
                // The value from the property in company goes third and company3 second; the last
                // field list supplies the plain string array.
                HmsScan.ContactDetail con = new HmsScan.ContactDetail(
                        parsePeopleName(formattedName, englishName),
                        company3,
                        address,
                        buildPhoneNumbers(extractValues(phonesContent), extractFirstValues(phonesContent)),
                        buildEmails(extractValues(emailsContent), extractFirstValues(emailsContent)),
                        buildAddresses(extractValues(addrContent), extractFirstValues(addrContent)),
                        extractFirstValues(formatCompanyContent),
                        null);
                FormContent form = new FormContent(con);
                // englishName becomes the displayed value of the result, with the contact details
                // carried in the FormContent.
                return new HmsScan(frame.getText(),
                        ResultParser.toScanType(frame.getFormat()),
                        englishName,
                        HmsScan.CONTACT_DETAIL_FORM,
                        frame.getRawBytes(),
                        ResultParser.toCornerPoints(frame.getResultPoints()),
                        null,
                        form);
            } else {
                return null;
            }
        }
    }
}
