/*
 * Carries one scan result in public final fields: decoded text, raw bytes, corner points, a
 * display string, and a FormContent holding the typed payload, plus the type and form inherited
 * from HmsScanBase. The nested classes are payload types, each a plain holder filled by its
 * constructor. Arrays and objects are stored as given, not copied.
 */
package com.huawei.hms.ml.scan;

import android.graphics.Point;

import com.huawei.hms.scankit.FormContent;

/**
 * A scan result: the code's text, kind, what it shows, its content form and the typed content.
 */
public class HmsScan extends HmsScanBase {
    /**
     * Values for scanTypeForm, numbered 1 to 12 without gaps.
     */
    public static final int CONTACT_DETAIL_FORM = 1;
    public static final int EMAIL_CONTENT_FORM = 2;
    public static final int ISBN_NUMBER_FORM = 3;
    public static final int TEL_PHONE_NUMBER_FORM = 4;
    public static final int ARTICLE_NUMBER_FORM = 5;
    public static final int SMS_FORM = 6;
    public static final int PURE_TEXT_FORM = 7;
    public static final int URL_FORM = 8;
    public static final int WIFI_CONNECT_INFO_FORM = 9;
    public static final int LOCATION_COORDINATE_FORM = 10;
    public static final int EVENT_INFO_FORM = 11;
    public static final int DRIVER_INFO_FORM = 12;

    /**
     * Stored as given; nothing checks that it agrees with originValueByte or showResult.
     */
    public final String originalValue;
    public final String showResult;
    public final byte[] originValueByte;
    public final Point[] cornerPoints;
    public final FormContent content;

    /**
     * scanType and scanTypeForm go into HmsScanBase's fields, which stay writable after
     * construction, unlike the final fields set here.
     */
    public HmsScan(String originalValue, int scanType, String showResult, int scanTypeForm, byte[] rawBytes,
                   Point[] cornerPoints, Object unused, FormContent content) {
        this.originalValue = originalValue;
        this.scanType = scanType;
        this.showResult = showResult;
        this.scanTypeForm = scanTypeForm;
        this.originValueByte = rawBytes;
        this.cornerPoints = cornerPoints;
        this.content = content;
    }

    /**
     * Holds two strings, theme and linkValue, exactly as given.
     */
    public static class LinkUrl {
        public final String theme;
        public final String linkValue;

        public LinkUrl(String theme, String linkValue) {
            this.theme = theme;
            this.linkValue = linkValue;
        }
    }

    /**
     * A date and time split into ints, with a UTC flag and the source text. The constructor does
     * no range checks, so month or hours may hold any int, and every field stays mutable.
     */
    public static class EventTime {
        public int year;
        public int month;
        public int day;
        public int hours;
        public int minutes;
        public int seconds;
        public boolean isUTCTime;
        public String originalValue;

        public EventTime(int year, int month, int day, int hours, int minutes, int seconds, boolean isUTCTime,
                         String originalValue) {
            this.year = year;
            this.month = month;
            this.day = day;
            this.hours = hours;
            this.minutes = minutes;
            this.seconds = seconds;
            this.isUTCTime = isUTCTime;
            this.originalValue = originalValue;
        }
    }

    /**
     * Summary text, begin and end times, and four descriptive strings. Nothing checks that the
     * times are non-null or in order.
     */
    public static class EventInfo {
        public final String abstractInfo;
        public final EventTime beginTime;
        public final EventTime closeTime;
        public final String theme;
        public final String condition;
        public final String place;
        public final String sponsor;

        public EventInfo(String abstractInfo, EventTime beginTime, EventTime closeTime, String theme,
                         String condition, String place, String sponsor) {
            this.abstractInfo = abstractInfo;
            this.beginTime = beginTime;
            this.closeTime = closeTime;
            this.theme = theme;
            this.condition = condition;
            this.place = place;
            this.sponsor = sponsor;
        }
    }

    /**
     * Network name, password and an int cipherMode whose values this class does not define.
     */
    public static class WiFiConnectionInfo {
        public final String ssidNumber;
        public final String password;
        public final int cipherMode;

        public WiFiConnectionInfo(String ssidNumber, String password, int cipherMode) {
            this.ssidNumber = ssidNumber;
            this.password = password;
            this.cipherMode = cipherMode;
        }
    }

    /**
     * Name parts, each a mutable public field that may be null.
     */
    public static class PeopleName {
        public String fullName;
        public String familyName;
        public String givenName;
        public String middleName;
        public String namePrefix;
        public String nameSuffix;
        public String spelling;

        public PeopleName(String fullName, String familyName, String givenName, String middleName,
                          String namePrefix, String nameSuffix, String spelling) {
            this.fullName = fullName;
            this.familyName = familyName;
            this.givenName = givenName;
            this.middleName = middleName;
            this.namePrefix = namePrefix;
            this.nameSuffix = nameSuffix;
            this.spelling = spelling;
        }
    }

    /**
     * addressType is meant to take one of the constants below but is not checked against them.
     */
    public static class AddressInfo {
        public static final int OTHER_USE_TYPE = -1;
        public static final int OFFICE_TYPE = 0;
        public static final int RESIDENTIAL_USE_TYPE = 1;

        public final String[] addressDetails;
        public int addressType;

        public AddressInfo(String[] addressDetails, int addressType) {
            this.addressDetails = addressDetails;
            this.addressType = addressType;
        }
    }

    /**
     * Uses the same -1, 0 and 1 numbering as AddressInfo and TelPhoneNumber, so these values mean
     * the same in all three.
     */
    public static class EmailContent {
        public static final int OTHER_USE_TYPE = -1;
        public static final int OFFICE_USE_TYPE = 0;
        public static final int RESIDENTIAL_USE_TYPE = 1;

        public final String addressInfo;
        public final String subjectInfo;
        public final String bodyInfo;
        public int addressType;

        public EmailContent(String addressInfo, String subjectInfo, String bodyInfo, int addressType) {
            this.addressInfo = addressInfo;
            this.subjectInfo = subjectInfo;
            this.bodyInfo = bodyInfo;
            this.addressType = addressType;
        }
    }

    /**
     * Extends the shared -1/0/1 use types with 2 and 3.
     */
    public static class TelPhoneNumber {
        public static final int OTHER_USE_TYPE = -1;
        public static final int OFFICE_USE_TYPE = 0;
        public static final int RESIDENTIAL_USE_TYPE = 1;
        public static final int CELLPHONE_NUMBER_USE_TYPE = 2;
        public static final int FAX_USE_TYPE = 3;

        public int useType;
        public final String telPhoneNumber;

        public TelPhoneNumber(int useType, String telPhoneNumber) {
            this.useType = useType;
            this.telPhoneNumber = telPhoneNumber;
        }
    }

    /**
     * A contact card whose name and arrays are kept by reference; any of them may be null, as
     * nothing checks.
     */
    public static class ContactDetail {
        public final PeopleName peopleName;
        public final String title;
        public final String company;
        public final TelPhoneNumber[] telPhoneNumbers;
        public final EmailContent[] emailContents;
        public final AddressInfo[] addressesInfos;
        public final String[] contactLinks;
        public final String note;

        public ContactDetail(PeopleName peopleName, String title, String company, TelPhoneNumber[] telPhoneNumbers,
                             EmailContent[] emailContents, AddressInfo[] addressesInfos, String[] contactLinks,
                             String note) {
            this.peopleName = peopleName;
            this.title = title;
            this.company = company;
            this.telPhoneNumbers = telPhoneNumbers;
            this.emailContents = emailContents;
            this.addressesInfos = addressesInfos;
            this.contactLinks = contactLinks;
            this.note = note;
        }
    }

    /** A driving licence's fields, in the order of the parser's key list. */
    public static class DriverInfo {
        /**
         * Holds the first 14 constructor arguments in parameter order: index 0 is familyName, 5 is
         * certificateNumber and 13 is zipCode.
         */
        public final String[] fields;

        public DriverInfo(String familyName, String givenName, String middleName, String sex, String dateOfBirth,
                          String certificateNumber, String countryOfIssue, String certificateType, String dateOfIssue,
                          String dateOfExpire, String province, String city, String avenue, String zipCode,
                          String s15, String s16, String s17, String s18) {
            this.fields = new String[] {familyName, givenName, middleName, sex, dateOfBirth, certificateNumber,
                countryOfIssue, certificateType, dateOfIssue, dateOfExpire, province, city, avenue, zipCode};
        }
    }

    /**
     * Message text and its destination number, as given.
     */
    public static class SmsContent {
        public final String msgContent;
        public final String destPhoneNumber;

        public SmsContent(String msgContent, String destPhoneNumber) {
            this.msgContent = msgContent;
            this.destPhoneNumber = destPhoneNumber;
        }
    }

    /**
     * Two doubles stored with no range check.
     */
    public static class LocationCoordinate {
        public final double latitude;
        public final double longitude;

        public LocationCoordinate(double latitude, double longitude) {
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }
}
