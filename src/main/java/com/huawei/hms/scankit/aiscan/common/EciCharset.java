package com.huawei.hms.scankit.aiscan.common;

import java.nio.charset.Charset;

/**
 * The Extended Channel Interpretation number of a character set, as codes announce it.
 */
public final class EciCharset {
    private static final String[] NAMES = {"ISO-8859-1", "ISO-8859-2", "ISO-8859-3", "ISO-8859-4", "ISO-8859-5",
        "ISO-8859-6", "ISO-8859-7", "ISO-8859-8", "ISO-8859-9", "ISO-8859-10", "ISO-8859-11", "ISO-8859-13",
        "ISO-8859-14", "ISO-8859-15", "ISO-8859-16", "Shift_JIS", "windows-1250", "windows-1251", "windows-1252",
        "windows-1256", "UTF-16BE", "UTF-8", "US-ASCII", "Big5", "GB18030", "EUC-KR"};
    private static final int[] VALUES = {3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 15, 16, 17, 18, 20, 21, 22, 23, 24,
        25, 26, 27, 28, 29, 30};

    private final int value;

    private EciCharset(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    /** The ECI of the named character set (any of its aliases), or null when it has none. */
    public static EciCharset forName(String name) {
        Charset charset;
        try {
            charset = Charset.forName(name);
        } catch (IllegalArgumentException e) {
            return null;
        }
        for (int i = 0; i < NAMES.length; i++) {
            if (Charset.isSupported(NAMES[i]) && Charset.forName(NAMES[i]).equals(charset)) {
                return new EciCharset(VALUES[i]);
            }
        }
        return null;
    }
}
