package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.support.BarcodeWriter2;
import com.huawei.hms.scankit.support.BitMatrix2;
import com.huawei.hms.scankit.support.EncodeHintType;

import java.util.EnumMap;
import java.util.Map;

/**
 * A code writer: contents to a bit matrix of the requested size. It also serves as a {@link BarcodeWriter2},
 * its hints taken over.
 */
public interface qd extends BarcodeWriter2 {
    AztecBitMatrix a(String contents, BarcodeFormat format, int width, int height, Map<ke, ?> hints);

    @Override
    default BitMatrix2 encode(String contents, BarcodeFormat format, int width, int height,
                              Map<EncodeHintType, ?> hints) {
        Map<ke, Object> own = new EnumMap<>(ke.class);
        if (hints != null) {
            Object charset = hints.get(EncodeHintType.CHARACTER_SET);
            if (charset != null) {
                own.put(ke.b, charset);
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                own.put(ke.a, hints.get(EncodeHintType.ERROR_CORRECTION));
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                own.put(ke.f, hints.get(EncodeHintType.MARGIN));
            }
        }
        return a(contents, format, width, height, own);
    }
}
