package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.CodabarRowReader;

/**
 * The Codabar alphabet and character patterns, shared with the Codabar row reader.
 */
final class CodaBarReader {
    static final char[] ALPHABET = CodabarRowReader.a_3;
    static final int[] CODE_TABLE = CodabarRowReader.b;

    private CodaBarReader() {
    }

    static boolean arrayContains(char[] array, char key) {
        return CodabarRowReader.a(array, key);
    }
}
