/*
 * Since a is fixed false, a() skips the decoded string and returns an empty one.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

public class DebugSwitch {
    public static final Boolean a = Boolean.valueOf(false);

    public static String a() {
        if (a.booleanValue())
            return StringDecoder._se_v1("").intern();
        return "";
    }
}
