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

    private static final Pattern contactPattern = Pattern.compile(StringDecoder.decode("").intern(), Pattern.CASE_INSENSITIVE);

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
            emailContents[i] = new HmsScan.EmailContent(emails[i], "",
                    "", HmsScan.EmailContent.OTHER_USE_TYPE);
        }
        return emailContents;
    }

    private static HmsScan.PeopleName buildPeopleName(String s, String s1) {
        HmsScan.PeopleName name = new HmsScan.PeopleName("", "", "", "",
                "", "", "");
        name.spelling = s1;
        String colon = StringDecoder.decode("").intern();
        int colonIndex = s.indexOf(colon);
        String comma = StringDecoder.decode("").intern();
        if (colonIndex < 0) {
            name.fullName = s;
            String[] names = s.split(comma);
            if (names.length > 0) {
                name.givenName = names[0];
            }
            if (names.length > 1) {
                name.familyName = names[1];
            }
        } else {
            name.familyName = s.substring(0, colonIndex);
            int colonIndex2 = s.indexOf(colon, colonIndex + 1);
            if (colonIndex2 < 0) {
                name.givenName = s.substring(colonIndex + 1);
            } else {
                name.givenName = s.substring(colonIndex
                        + 1, colonIndex2);
            }
            name.fullName = name.givenName + comma
                    + name.familyName;
        }
        return name;
    }

    private static String[] extractAllFields(String[] strArr, String str) {
        List<String> arrayList = new ArrayList<>(5);
        for (String str2 : strArr) {
            if (str2.startsWith(str)) {
                arrayList.add(unescapeValue(str2.substring(str.length())));
            }
        }
        return (String[]) arrayList.toArray(EMPTY_STRING_ARRAY);
    }

    private static String extractField(String[] strArr, String str) {
        for (String str2 : strArr) {
            if (str2.startsWith(str)) {
                return unescapeValue(str2.substring(str.length()));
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
        String regex = getResultText(scanFrame);
        if (TextUtils.isEmpty(regex)) {
            return null;
        }
        Matcher matcher = contactPattern.matcher(regex);
        if (!matcher.matches()) {
            return null;
        }
        String matchInfo = matcher.group(1);
        String split = StringDecoder.decode("").intern();
        String[] matchInfos = matchInfo.split(split);

        String strC1 = StringDecoder.decode("").intern();
        String peopleName = extractField(matchInfos, strC1);
        if (peopleName.length() == 0) {
            return null;
        }
        String strC2 = StringDecoder.decode("").intern();
        String[] telPhoneNumberss = extractAllFields(matchInfos, strC2);

        String strC3 = StringDecoder.decode("").intern();
        String[] emailContents = extractAllFields(matchInfos, strC3);
        String strC4 = StringDecoder.decode("").intern();
        String[] addressInfoss = extractAllFields(matchInfos, strC4);
        String strC5 = StringDecoder.decode("").intern();
        String[] urls = extractAllFields(matchInfos, strC5);
        String strC6 = StringDecoder.decode("").intern();
        String strC7 = extractField(matchInfos, strC6);
        String strC8 = StringDecoder.decode("").intern();
        String strC9 = extractField(matchInfos, strC8);
        String strC10 = StringDecoder.decode("").intern();

        String strC11 = extractField(matchInfos, strC10);

        HmsScan.ContactDetail contactDetail = new HmsScan.ContactDetail(
                buildPeopleName(peopleName, strC7), "", strC9,
                buildTelPhoneNumbers(telPhoneNumberss), buildEmailContents(emailContents),
                buildAddressInfos(addressInfoss), urls,
                strC11);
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
