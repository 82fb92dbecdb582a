package com.huawei.hms.scankit;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * The typed content of the link, event and Wi-Fi results.
 */
public final class ParsedFormContent extends FormContent {
    public ParsedFormContent(HmsScan.LinkUrl value) {
        super(value);
    }

    public ParsedFormContent(HmsScan.EventInfo value) {
        super(value);
    }

    public ParsedFormContent(HmsScan.WiFiConnectionInfo value) {
        super(value);
    }
}
