/*
 * Lets an Aztec writer serve callers that pass EncodeHintType hints: the default encode copies the
 * known ones into an AztecHintType map and calls write.
 */
package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.support.CodeWriter;
import com.huawei.hms.scankit.support.BitMatrix2;
import com.huawei.hms.scankit.support.EncodeHintType;

import java.util.EnumMap;
import java.util.Map;

/**
 * A code writer: contents to a bit matrix of the requested size. It also serves as a {@link CodeWriter},
 * its hints taken over.
 */
public interface AztecCodeWriter extends CodeWriter {
    AztecBitMatrix write(String contents, BarcodeFormat format, int width, int height, Map<AztecHintType, ?> hints);

    @Override
    default BitMatrix2 encode(String contents, BarcodeFormat format, int width, int height,
                              Map<EncodeHintType, ?> hints) {
        // The new map holds only translated keys; any other EncodeHintType is dropped, and no
        // layer count (j) is ever set here.
        Map<AztecHintType, Object> own = new EnumMap<>(AztecHintType.class);
        if (hints != null) {
            Object charset = hints.get(EncodeHintType.CHARACTER_SET);
            // The character set is copied only when non-null, while error correction and margin
            // are copied whenever their key is present.
            if (charset != null) {
                own.put(AztecHintType.b, charset);
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                own.put(AztecHintType.a, hints.get(EncodeHintType.ERROR_CORRECTION));
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                own.put(AztecHintType.f, hints.get(EncodeHintType.MARGIN));
            }
        }
        return write(contents, format, width, height, own);
    }
}
