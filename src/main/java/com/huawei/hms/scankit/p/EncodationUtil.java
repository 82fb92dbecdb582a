package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.support.CodecUtil;

/**
 * Data Matrix encodation helpers.
 */
final class EncodationUtil {
    private EncodationUtil() {
    }

    /** The encodation that suits the message best from startPos on (see {@link CodecUtil#lookAhead}). */
    static int lookAhead(CharSequence msg, int startPos, int currentMode) {
        return CodecUtil.lookAhead(msg, startPos, currentMode);
    }

    /** Rejects a character the encodation cannot hold. */
    static void illegalCharacter(char c) {
        throw new IllegalArgumentException("Illegal character: " + c + " (0x" + Integer.toHexString(c) + ')');
    }
}
