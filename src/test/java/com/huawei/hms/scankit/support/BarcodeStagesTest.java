package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.huawei.hms.scankit.aiscan.common.AiScanFrame;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.CropRect;
import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The encoder stages (Aztec bit stream, PDF417 codewords, Data Matrix C40), the UPC-E row reader, the row
 * binarizer and the PDF417 row-number reconciliation.
 */
@RunWith(RobolectricTestRunner.class)
public class BarcodeStagesTest {
    private static int[] codewords(String s) {
        return s.chars().toArray();
    }

    @Test
    public void aztecBitStreamDecodesBackToTheText() throws Exception {
        // upper, lower with a shift to upper, digits, mixed and punctuation characters, two-character codes, bytes
        String[] texts = {"CODE 2D!", "abcDef ghi", "Order 66, item 7. Done: yes", "line\r\nnext @ ^_^", "caf\u00e9 \u00e4\u00f6"};
        for (String text : texts) {
            BitArray bits = new HighLevelEncoder(text.getBytes(StandardCharsets.ISO_8859_1)).encode();
            boolean[] flags = new boolean[bits.getSize()];
            for (int i = 0; i < flags.length; i++) {
                flags[i] = bits.get(i);
            }
            assertEquals(text, com.google.zxing.aztec.decoder.Decoder.highLevelDecode(flags));
        }
    }

    @Test
    public void pdf417HighLevelEncodingFollowsTheCompactionRules() throws Exception {
        // text: A, latch to lower, b, latch to mixed, 1 -> pairs of values base 30, padded with 29
        assertArrayEquals(new int[] {27, 58, 59}, codewords(Pdf417HighLevelEncoder.encode("Ab1", Compaction.TEXT, null)));
        // punctuation shift from upper case
        assertArrayEquals(new int[] {29, 29}, codewords(Pdf417HighLevelEncoder.encode("A;", Compaction.TEXT, null)));
        // numeric: latch 902, then the digits with a leading 1 in base 900, so leading zeros survive
        assertArrayEquals(new int[] {902, 12, 324, 745},
                codewords(Pdf417HighLevelEncoder.encode("0012345", Compaction.NUMERIC, null)));
        // bytes: latch 901, one codeword a byte when fewer than six
        assertArrayEquals(new int[] {901, 233, 232},
                codewords(Pdf417HighLevelEncoder.encode("\u00e9\u00e8", Compaction.BYTE, null)));
        // another character set is announced by its ECI
        assertArrayEquals(new int[] {927, 26, 29},
                codewords(Pdf417HighLevelEncoder.encode("A", Compaction.TEXT, StandardCharsets.UTF_8)));
        // automatic: a text run of five or more, then 13 or more digits go numeric
        assertArrayEquals(new int[] {1, 63, 149, 902, 17, 110, 836, 811, 223},
                codewords(Pdf417HighLevelEncoder.encode("ABCDE1234567890123", Compaction.AUTO, null)));
    }

    @Test
    public void c40EncoderPacksTripletsIntoCodewordPairs() {
        EncoderContext context = new EncoderContext("AIMAIMAIM");
        new C40Encoder().encode(context);
        // 1600 * 14 + 40 * 22 + 26 + 1 = 23307 = 91 * 256 + 11, then the unlatch 254
        assertArrayEquals(new int[] {91, 11, 91, 11, 91, 11, 254}, codewords(context.getCodewords().toString()));
        assertEquals(0, context.getLastEncoding());
    }

    private static BitArray row(BitMatrix matrix) {
        BitArray row = new BitArray(matrix.getWidth());
        for (int x = 0; x < matrix.getWidth(); x++) {
            if (matrix.get(x, 0)) {
                row.set(x);
            }
        }
        return row;
    }

    @Test
    public void upcEReaderReadsARow() throws Exception {
        java.util.Map<EncodeHintType, Object> hints = Collections.singletonMap(EncodeHintType.MARGIN, 20);
        BitArray row = row(new UpcEWriter().encode("0123456", BarcodeFormat.UPC_E, 0, 1, hints));
        AiScanFrame frame = new UpcEReader().decodeRow(7, row, null);
        assertEquals("01234565", frame.getText());
        assertEquals(BarcodeFormat.UPC_E, frame.getFormat());
        assertEquals(7f, frame.getPoints()[0].getY(), 0f);

        assertThrows(DecodeException.class, () -> new UpcEReader().decodeRow(0, new BitArray(80), null));
        // a digit bar widened by one module no longer matches any pattern
        row.set(row.getNextUnset(row.getNextSet(25)));
        assertThrows(DecodeException.class, () -> new UpcEReader().decodeRow(0, row, null));
    }

    @Test
    public void binarizerMarksDarkRunsOfARow() throws Exception {
        byte[] pixels = new byte[60];
        java.util.Arrays.fill(pixels, (byte) 200);
        for (int x = 28; x <= 32; x++) {
            pixels[x] = 20;
        }
        ImageBinarizer binarizer = new ImageBinarizer(new ImageSource(new CropRect(pixels, 60, 0, 0, 60, 1)));
        for (int blockSize : new int[] {0, 45}) {
            BitArray bits = binarizer.getBlackRow(0, blockSize);
            List<Integer> black = new ArrayList<>();
            for (int x = 0; x < 60; x++) {
                if (bits.get(x)) {
                    black.add(x);
                }
            }
            assertEquals("block " + blockSize, java.util.Arrays.asList(28, 29, 30, 31, 32), black);
        }
        byte[] flat = new byte[60];
        java.util.Arrays.fill(flat, (byte) 200);
        BitArray none = new ImageBinarizer(new ImageSource(new CropRect(flat, 60, 0, 0, 60, 1))).getBlackRow(0, 45);
        assertEquals(60, none.getNextSet(0));
        ImageBinarizer narrow = binarizer.crop(0, 0, 44, 1);
        assertThrows(ScanException.class, () -> narrow.getBlackRow(0, 0));
    }

    // A row indicator codeword of symbol row r: cluster (r % 3) * 3, value 30 * (r / 3) + info.
    private static Cell indicator(int r, int info) {
        return new Cell(0, 17, (r % 3) * 3, 30 * (r / 3) + info);
    }

    @Test
    public void pdf417RowNumbersComeFromTheRowIndicators() throws Exception {
        // 6 rows, 2 data columns, error correction level 1: infos (rows-1)/3 = 1, ecl*3 + (rows-1)%3 = 5, cols-1 = 1
        int[] infos = {1, 5, 1};
        BoundingBox box = new BoundingBox(new ResultPoint(0, 0), new ResultPoint(0, 5), new ResultPoint(60, 0),
                new ResultPoint(60, 5));
        PdfCodewordScanner left = new PdfCodewordScanner(box, true);
        for (int r = 0; r < 6; r++) {
            left.setCodeword(r, indicator(r, infos[r % 3]));
        }
        DetectionMetadata metadata = left.findDetectionMetadata();
        assertEquals(2, metadata.getColumnCount());
        assertEquals(6, metadata.getRowCount());
        assertEquals(1, metadata.getErrorCorrectionLevel());
        assertArrayEquals(new int[] {1, 1, 1, 1, 1, 1}, left.getRowCounts());

        GridDecoder grid = new GridDecoder(metadata, box);
        grid.setBlock(0, left);
        for (int column = 1; column <= 2; column++) {
            BarcodeGrid data = new BarcodeGrid(box);
            for (int r = 0; r < 6; r++) {
                data.setCodeword(r, new Cell(20 * column, 20 * column + 17, (r % 3) * 3, 100 + r));
            }
            grid.setBlock(column, data);
        }
        // a codeword whose cluster does not fit its row takes the row of a neighbour of its cluster
        grid.getBlock(1).setCodeword(1, new Cell(20, 37, 0, 555));
        BarcodeGrid[] columns = grid.decode();
        for (int r = 0; r < 6; r++) {
            assertEquals(r, columns[2].getCodeword(r).getRowNumber());
        }
        assertEquals(0, columns[1].getCodeword(1).getRowNumber());
        assertEquals(4, columns[1].getCodeword(4).getRowNumber());
    }
}
