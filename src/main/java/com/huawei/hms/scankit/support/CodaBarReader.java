package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.rb;

/**
 * The Codabar alphabet and character patterns, shared with the Codabar row reader.
 */
final class CodaBarReader {
    static final char[] ALPHABET = rb.a_3;
    static final int[] CODE_TABLE = rb.b;

    private CodaBarReader() {
    }

    static boolean arrayContains(char[] array, char key) {
        return rb.a(array, key);
    }
}
