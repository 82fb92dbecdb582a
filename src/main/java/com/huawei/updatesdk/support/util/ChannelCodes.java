/*
 * Resolves one integer code per process through an eagerly built singleton. The constructor reads
 * a stored integer and, only when that is 0, reads a stored string, takes the part after a decoded
 * delimiter and looks it up in a static table of codes to names. The resolved code is logged once
 * and then returned unchanged by getCode.
 */
package com.huawei.updatesdk.support.util;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.core.base.strings.integrity.StringHasher;
import com.huawei.updatesdk.core.base.log.internal.error.ErrorLogger;

import java.util.HashMap;
import java.util.Map;

public final class ChannelCodes {
    /**
     * Codes 4 and 5 map to the same name, so a lookup by name cannot tell them apart.
     */
    private static final Map<Integer, String> codeNames = new HashMap();
    private static ChannelCodes instance = new ChannelCodes();
    private int code = 0;

    /**
     * Returns the second part only when the string splits into exactly two parts; null, empty, or
     * any other part count gives "". The delimiter is treated as a regular expression, as
     * String.split requires.
     */
    private String parseValue(String str) {
        return !TextUtils.isEmpty(str) && str.split(StringDecoder.decode("").intern()).length == 2 ? str.split(StringDecoder.decode("").intern())[1] : "";
    }

    static {
        codeNames.put(1, StringDecoder.decode("").intern());
        codeNames.put(2, StringDecoder.decode("").intern());
        codeNames.put(3, StringDecoder.decode("").intern());
        String intern = StringDecoder.decode("").intern();
        codeNames.put(4, intern);
        codeNames.put(5, intern);
        codeNames.put(6, StringDecoder.decode("").intern());
        codeNames.put(7, StringDecoder.decode("").intern());
        codeNames.put(8, StringDecoder.decode("").intern());
        codeNames.put(8, StringDecoder.decode("").intern());
        codeNames.put(9, StringDecoder.decode("").intern());
        codeNames.put(10, StringDecoder.decode("").intern());
        codeNames.put(11, StringDecoder.decode("").intern());
        codeNames.put(12, StringDecoder.decode("").intern());
    }

    /**
     * A stored value of 0 counts as unset, which is why the lookup runs only in that case.
     */
    private ChannelCodes() {
        int readStoredCode = readStoredCode();
        this.code = readStoredCode;
        if (readStoredCode == 0) {
            this.code = lookupCode();
        }
        ErrorLogger.log(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + this.code);
    }

    private int lookupCode() {
        String value = parseValue(StringHasher.getString(StringDecoder.decode("").intern(), ""));
        if (!TextUtils.isEmpty(value)) {
            // When several codes share a name, the code returned is whichever one HashMap
            // iteration reaches first.
            for (Map.Entry<Integer, String> entry : codeNames.entrySet()) {
                if (value.equals(entry.getValue())) {
                    return entry.getKey().intValue();
                }
            }
        }
        // 0 also results when the parsed value is empty or no name matches.
        return 0;
    }

    private int readStoredCode() {
        return StringHasher.getInt(StringDecoder.decode("").intern(), 0);
    }

    public static ChannelCodes getInstance() {
        return instance;
    }

    public int getCode() {
        return this.code;
    }
}
