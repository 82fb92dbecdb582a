/*
 * Wraps one typed scan payload in a single public final Object field. Each public constructor
 * accepts one HmsScan payload type and forwards to the protected Object constructor. Subclasses
 * such as ParsedFormContent use that constructor for further types. Readers must test the runtime
 * type of value before casting.
 */
package com.huawei.hms.scankit;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * The typed content of a scan result: one of the HmsScan content types.
 */
public class FormContent {
    public final Object value;

    protected FormContent(Object value) {
        this.value = value;
    }

    public FormContent(HmsScan.ContactDetail value) {
        // The cast to Object selects the protected constructor; without it the call would resolve
        // to this same constructor.
        this((Object) value);
    }

    public FormContent(HmsScan.LinkUrl value) {
        this((Object) value);
    }

    public FormContent(HmsScan.LocationCoordinate value) {
        this((Object) value);
    }

    public FormContent(HmsScan.TelPhoneNumber value) {
        this((Object) value);
    }

    public FormContent(HmsScan.EmailContent value) {
        this((Object) value);
    }

    public FormContent(HmsScan.SmsContent value) {
        this((Object) value);
    }

    public FormContent(HmsScan.DriverInfo value) {
        this((Object) value);
    }
}
