/*
 * Decodes one barcode row whose start and stop characters are among the letters A to D in c. It
 * records run lengths across the row, finds a start character with enough space before it, and
 * decodes eight counters at a time until a closing letter. It then checks every run width against
 * ranges derived from the whole code and returns the text with its left and right x positions. The
 * fields d, e, f and g hold per-row state that decodeRow resets, so the private steps must run in
 * the order decodeRow calls them and one instance must not decode two rows at once.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public final class CodabarRowReader extends RowReader {
    /**
     * Character for each pattern index in b; decodeRow maps the indexes kept in d through this
     * table.
     */
    public static final char[] a_3 = StringDecoder._se_v1("").intern().toCharArray();

    /**
     * Seven-bit width patterns, one per character: bit 64 is the first run and bit 1 the seventh,
     * and a set bit marks a wide run.
     */
    public static final int[] b = {
            0x003, 0x006, 0x009, 0x060, 0x012, 0x042, 0x021, 0x024, 0x030, 0x048,
            0x00c, 0x018, 0x045, 0x051, 0x054, 0x015, 0x01a, 0x029, 0x00b, 0x00e};

    private static final char[] c = new char[] { 'A', 'B', 'C', 'D' };

    /**
     * Row offset returned by row.c(0); run counting starts there, and decodeRow adds it to the run
     * sums to get x positions.
     */
    private int g;

    /**
     * Decoded characters, held as indexes into b until decodeRow maps them through a_3.
     */
    private final StringBuilder d = new StringBuilder(20);

    /**
     * Run lengths in row order; f is how many of them are filled.
     */
    private int[] e = new int[80];

    private int f = 0;

    // Appends a run length, growing the counter array when full.
    private void a(int runLength) throws com.huawei.hms.scankit.aiscan.common.NotFoundException {
        try {
            int[] counters = this.e;
            int count = this.f;
            counters[count] = runLength;
            int next = count + 1;
            this.f = next;
            // Growing as soon as the count reaches the length keeps a free slot for the next
            // write; at 80 entries the array becomes 160 long with all 80 copied.
            if (next >= counters.length) {
                int[] grown = new int[next * 2];
                System.arraycopy(counters, 0, grown, 0, next);
                this.e = grown;
            }
        } catch (NumberFormatException numberFormatException) {
            throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
        }
    }

    // Records the lengths of alternating runs in the row.
    private void a(RowBitArray row) throws com.huawei.hms.scankit.aiscan.common.NotFoundException {
        int runLength = 0;
        this.f = 0;
        int position = row.c(0);
        this.g = position;
        int end = row.d();
        // A row whose start position is not before its end has nothing to decode.
        if (position >= end) {
            throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
        }
        boolean isWhite = true;
        for (; position < end; position++) {
            if (row.a(position) != isWhite) {
                runLength++;
            } else {
                a(runLength);
                isWhite ^= true;
                runLength = 1;
            }
        }
        // The final run has no following change that would record it inside the loop.
        a(runLength);
    }

    public static boolean a(char[] array, char key) {
        if (array != null)
            for (char ch : array) {
                if (ch == key)
                    return true;
            }
        return false;
    }

    // Decodes characters from the start pattern up to the end pattern; returns their counter range.
    private int[] a() throws com.huawei.hms.scankit.aiscan.common.NotFoundException {
        int start = b();
        this.d.setLength(0);
        int next = start;
        int charOffset;
        do {
            charOffset = b(next);
            if (charOffset == -1) {
                throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
            }
            this.d.append((char) charOffset);
            // Each character takes seven runs plus one gap run, so the next character starts eight
            // counters on.
            next += 8;
        } while ((this.d.length() <= 1 || !a(c, a_3[charOffset])) && next < this.f);
        // e[next-1] is the gap after the last character and the loop sums its seven runs; unless
        // the counters are exhausted, a gap under half that width rejects the row, so a width of
        // 40 needs a gap of at least 20.
        int trailingWhitespace = this.e[next - 1];
        int lastPatternSize = 0;
        for (int i = -8; i < -1; i++)
            lastPatternSize += this.e[next + i];
        if (next < this.f && trailingWhitespace < lastPatternSize / 2)
            throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
        c(start);
        return new int[] { start, next };
    }

    // Finds the counter index of a start pattern preceded by enough quiet zone.
    private int b() throws com.huawei.hms.scankit.aiscan.common.NotFoundException {
        // Only odd counter indexes are tried; index 1 needs no space check, otherwise the run
        // before must be at least half the pattern width.
        for (int i = 1; i < this.f; i += 2) {
            int charOffset = b(i);
            if (charOffset != -1 && a(c, a_3[charOffset])) {
                int patternSize = 0;
                for (int j = i; j < i + 7; j++)
                    patternSize += this.e[j];
                if (i == 1 || this.e[i - 1] >= patternSize / 2)
                    return i;
            }
        }
        throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
    }

    // Maps the seven runs at the given position to a character index, or -1.
    private int b(int position) {
        // Seven runs plus one following counter must exist, so end must be below f.
        int end = position + 7;
        if (end >= this.f)
            return -1;
        int[] counters = this.e;
        Set<Integer> widths = new HashSet<>();
        for (int j = position; j < end; j++)
            widths.add(counters[j]);
        int index = 0;
        int sum = 0;
        for (Integer width : widths)
            sum += width.intValue();
        if (widths.size() > 0) {
            // The threshold is the mean of the distinct widths, not of all seven runs: runs
            // 2,2,2,2,2,5,5 give the widths {2,5} and a threshold of 3, which sets bits 2 and 1
            // for pattern 0x003 and index 0.
            int threshold = sum / widths.size();
            int bit = 128;
            int pattern = 0;
            for (int j = 0; j < 7; j++) {
                bit >>= 1;
                if (counters[position + j] > threshold)
                    pattern |= bit;
            }
            while (true) {
                int[] encodings = b;
                if (index >= encodings.length)
                    return -1;
                if (encodings[index] == pattern)
                    return index;
                index++;
            }
        }
        return -1;
    }

    // Checks that every bar and space width lies within the ranges derived from the whole row.
    private void c(int start) throws com.huawei.hms.scankit.aiscan.common.NotFoundException {
        int[] sizes = { 0, 0, 0, 0 };
        int[] counts = { 0, 0, 0, 0 };
        int end = this.d.length() - 1;
        int position = start;
        int index = 0;
        while (true) {
            int pattern = b[this.d.charAt(index)];
            for (int j = 6; j >= 0; j--) {
                // Categories 0 and 1 are narrow runs at even or odd positions, and 2 and 3 are
                // wide ones; the low pattern bit belongs to j=6, so the loop walks the runs from
                // last to first.
                int category = (j & 1) + (pattern & 1) * 2;
                sizes[category] += this.e[position + j];
                counts[category]++;
                pattern >>= 1;
            }
            if (index >= end)
                break;
            position += 8;
            index++;
        }
        float[] maxes = new float[4];
        float[] mins = new float[4];
        for (int j = 0; j < 2; j++) {
            mins[j] = 0.0F;
            int k = j + 2;
            // Narrow runs may be from 0 up to the midpoint of the narrow and wide means, and wide
            // runs from that midpoint up to about twice their mean: a narrow mean of 2 and a wide
            // sum of 10 over 2 runs give narrow 0 to 3.5 and wide 3.5 to 10.75.
            mins[k] = ((float) sizes[j] / counts[j] + (float) sizes[k] / counts[k]) / 2.0F;
            maxes[j] = mins[k];
            maxes[k] = (sizes[k] * 2.0F + 1.5F) / counts[k];
        }
        int verifyIndex = 0;
        while (true) {
            int pattern = b[this.d.charAt(verifyIndex)];
            for (int j = 6; j >= 0; j--) {
                int category = (j & 1) + (pattern & 1) * 2;
                float size = this.e[start + j];
                if (size < mins[category] || size > maxes[category])
                    throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
                pattern >>= 1;
            }
            if (verifyIndex >= end)
                return;
            start += 8;
            verifyIndex++;
        }
    }

    @Override
    public com.huawei.hms.scankit.aiscan.common.DecodedCode decodeRow(int rowNumber, RowBitArray row, Map<com.huawei.hms.scankit.aiscan.common.RowHintType, ?> hints)
            throws com.huawei.hms.scankit.aiscan.common.NotFoundException {
        // Clearing e drops run lengths left over from the previous row.
        Arrays.fill(this.e, 0);
        a(row);
        int[] range = a();
        int start = range[0];
        int nextStart = range[1];
        StringBuilder text = this.d;
        for (int i = 0; i < text.length(); i++)
            text.setCharAt(i, a_3[text.charAt(i)]);
        // The first and last characters must be A to D, and at least four characters are needed,
        // so a start and a stop with two between.
        if (!a(c, text.charAt(0)))
            throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
        if (!a(c, text.charAt(text.length() - 1)))
            throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
        if (text.length() <= 3)
            throw com.huawei.hms.scankit.aiscan.common.NotFoundException.getNotFoundInstance();
        // Left x is g plus every run before the start; right x adds the runs up to, but not
        // including, the gap after the last character.
        int runningCount = this.g;
        for (int i = 0; i < start; i++)
            runningCount += this.e[i];
        float left = runningCount;
        for (; start < nextStart - 1; start++)
            runningCount += this.e[start];
        String str = text.toString();
        com.huawei.hms.scankit.aiscan.common.RowPoint[] points = new com.huawei.hms.scankit.aiscan.common.RowPoint[2];
        float y = rowNumber;
        points[0] = new com.huawei.hms.scankit.aiscan.common.RowPoint(left, y);
        points[1] = new com.huawei.hms.scankit.aiscan.common.RowPoint(runningCount, y);
        BarcodeFormat barcodeFormat = BarcodeFormat.b;
        return new com.huawei.hms.scankit.aiscan.common.DecodedCode(str, null, points, barcodeFormat);
    }
}
