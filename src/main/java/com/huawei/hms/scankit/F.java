package com.huawei.hms.scankit;

import com.huawei.hms.ml.scan.HmsScan;

/**
 * The typed content of the link, event and Wi-Fi results.
 */
public final class F extends FormContent {
    public F(HmsScan.LinkUrl value) {
        super(value);
    }

    public F(HmsScan.EventInfo value) {
        super((Object) value);
    }

    public F(HmsScan.WiFiConnectionInfo value) {
        super((Object) value);
    }
}
