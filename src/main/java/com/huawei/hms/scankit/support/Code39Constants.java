package com.huawei.hms.scankit.support;

import com.huawei.hms.scankit.p.Code39RowReader;

/**
 * The Code 39 character patterns, shared with the Code 39 row reader.
 */
final class Code39Constants {
    static final int[] CHAR_ENCODINGS = Code39RowReader.a_3;

    private Code39Constants() {
    }
}
