package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.ContactParser;

import java.util.List;

/**
 * Finds the named fields of a vCard-like text (see {@link ContactParser#parseFields}).
 */
final class VCardFields {
    private VCardFields() {
    }

    static List<List<String>> parseFields(CharSequence name, String text, boolean trim, boolean unescape) {
        return ContactParser.parseFields(name, text, trim, unescape);
    }
}
