/*
 * Base64 with NO_WRAP, so encoded output has no line breaks. decode turns malformed input into
 * null instead of throwing IllegalArgumentException.
 */
package com.getui.gtc.i.codec;

import android.util.Base64;

/**
 * Base64 编解码
 */
public final class ByteCodec {

    public static byte[] encode(byte[] data) {
        return Base64.encode(data, Base64.NO_WRAP);
    }

    /**
     * @return 解码结果，数据不合法时返回 null
     */
    public static byte[] decode(byte[] data) {
        try {
            return Base64.decode(data, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
