package com.huawei.hms.scankit.p;

import com.huawei.hms.scankit.aiscan.common.NotFoundException;
import com.huawei.hms.scankit.aiscan.common.RowHintType;
import com.huawei.hms.scankit.aiscan.common.DecodedCode;
import com.huawei.hms.scankit.support.OneDReader;

import java.util.Map;

/**
 * Base of the Codabar and Code 39 row readers.
 */
public abstract class RowReader extends OneDReader {
    public abstract DecodedCode decodeRow(int rowNumber, RowBitArray row, Map<RowHintType, ?> hints) throws NotFoundException;

    /** Records the run widths from start on (see {@link OneDReader#recordPattern}). */
    public static void recordRunWidths(RowBitArray row, int start, int[] counters) throws NotFoundException {
        recordPattern(row, start, counters);
    }
}
