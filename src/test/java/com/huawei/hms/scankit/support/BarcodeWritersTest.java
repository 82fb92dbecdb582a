/*
 * Checks the bitmap encoder and its writers by round trip. Each Bitmap or BitMatrix is turned into
 * ARGB pixels and decoded by ZXing's MultiFormatReader, limited to the expected format. Other
 * tests assert refusals through WriterException and the logged result code, the pixel positions of
 * quiet zones and margins, and the colours set by the build options. One test checks that the
 * PDF417 writer's matrix is read by the kit's own Pdf417Detector.
 */
package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.AiScanFrame;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.Map;
import java.util.stream.Collectors;

/**
 * Builds code bitmaps through {@link BarcodeBitmapEncoder#encodeBitmap} and reads them back with an independent
 * reader (com.google.zxing's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeWritersTest {
    /**
     * JUnit creates a new test instance for each test method, so each method gets its own encoder.
     */
    private final BarcodeBitmapEncoder encoder = new BarcodeBitmapEncoder();

    /**
     * Copies the whole bitmap into one ARGB array with a stride equal to the width, then decodes
     * it.
     */
    private static String read(Bitmap bitmap, com.google.zxing.BarcodeFormat format) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return read(pixels, bitmap.getWidth(), bitmap.getHeight(), format);
    }

    /**
     * Set bits become black and unset bits white, so a BitMatrix goes through the same reader as a
     * bitmap. The index y * width + x matches the bitmap's row-major layout.
     */
    private static String read(BitMatrix matrix, com.google.zxing.BarcodeFormat format) throws Exception {
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return read(pixels, matrix.getWidth(), matrix.getHeight(), format);
    }

    /**
     * Only the given format is allowed and TRY_HARDER is on, so a symbol read as some other format
     * cannot pass. When ZXing finds nothing it throws, and the test fails with that exception.
     */
    private static String read(int[] pixels, int width, int height, com.google.zxing.BarcodeFormat format)
            throws Exception {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(format));
        hints.put(DecodeHintType.TRY_HARDER, true);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return new MultiFormatReader().decode(image, hints).getText();
    }

    @Test
    public void hiddenCharacterSetNameAndTextOutsideLatin1AreRefused() {
        // The 16x16 logo checks that adding a logo to a QR request leads to the same refusal.
        HmsBuildBitmapOption logo = new HmsBuildBitmapOption();
        logo.logoBitmap = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        Object[][] cases = {
            {HmsScanBase.QRCODE_SCAN_TYPE, "Gr\u00fc\u00dfe \u2013 \u6771\u4eac", null},
            {HmsScanBase.QRCODE_SCAN_TYPE, "https://example.com/scan?id=42", null},
            {HmsScanBase.QRCODE_SCAN_TYPE, "logo in the middle", logo},
            {HmsScanBase.AZTEC_SCAN_TYPE, "Gr\u00fc\u00dfe \u2013 \u6771\u4eac", null},
            {HmsScanBase.PDF417_SCAN_TYPE, "Gr\u00fc\u00dfe \u2013 \u6771\u4eac", null},
            // Data Matrix takes no character set: it refuses text outside Latin-1 by itself
            {HmsScanBase.DATAMATRIX_SCAN_TYPE, "Gr\u00fc\u00dfe \u2013 \u6771\u4eac", null},
        };
        for (Object[] c : cases) {
            // QR, Aztec and PDF417 get the hidden name, "" here, which names no character set: the writer's
            // IllegalArgumentException, result -1016
            ShadowLog.clear();
            assertThrows(WriterException.class,
                    () -> encoder.encodeBitmap((String) c[1], (Integer) c[0], 300, 300, (HmsBuildBitmapOption) c[2]));
            // Each case must both throw and log a message starting with result -1016, so the Data
            // Matrix refusal shares that code.
            assertTrue(ShadowLog.getLogsForTag("BuildBitmap").get(0).msg.startsWith("result -1016"));
        }
    }

    @Test
    public void qrAndAztecWritersWithoutACharacterSetReadBack() throws Exception {
        // the hints of encodeBitmap but the character set: QR keeps its own 4-module quiet zone, 9 px a module here
        Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
        hints.put(EncodeHintType.MARGIN, 1);
        // The error-correction level is passed as the string "L". With it the URL fits in version
        // 2, as the offset check below depends on.
        hints.put(EncodeHintType.ERROR_CORRECTION, "L");
        BitMatrix2 qr = new QrWriter().encode("https://example.com/scan?id=42", BarcodeFormat.QR_CODE, 300, 300,
                hints);
        assertEquals("https://example.com/scan?id=42", read(qr, com.google.zxing.BarcodeFormat.QR_CODE));
        // version 2, 25 modules of 9 px centred in 300 px: (300 - 225) / 2 = 37 px before the finder pattern
        assertEquals(false, qr.get(36, 37));
        // (37, 37) is the first dark module of the finder pattern and (36, 37) the light pixel
        // just left of it. Together they fix the offset at 37.
        assertEquals(true, qr.get(37, 37));
        hints.remove(EncodeHintType.ERROR_CORRECTION);
        // AztecWriter is in the p package, hence the full name. Only the margin hint reaches it.
        BitMatrix2 aztec = new com.huawei.hms.scankit.p.AztecWriter().encode("Aztec text", BarcodeFormat.AZTEC, 200, 200, hints);
        assertEquals("Aztec text", read(aztec, com.google.zxing.BarcodeFormat.AZTEC));
    }

    @Test
    public void eachWriterOfTheEncoderBuildsItsFormat() throws Exception {
        // Each row holds the scan type, the input, the expected read-back text and the ZXing
        // format. For EAN-8 the writer adds the check digit: (1+3+5+7)*3 + (2+4+6) = 60, so the
        // digit is 0 and 1234567 reads back as 12345670.
        Object[][] cases = {
            {HmsScanBase.EAN8_SCAN_TYPE, "1234567", "12345670", com.google.zxing.BarcodeFormat.EAN_8},
            {HmsScanBase.EAN13_SCAN_TYPE, "590123412345", "5901234123457", com.google.zxing.BarcodeFormat.EAN_13},
            {HmsScanBase.UPCCODE_A_SCAN_TYPE, "03600029145", "036000291452", com.google.zxing.BarcodeFormat.UPC_A},
            {HmsScanBase.UPCCODE_E_SCAN_TYPE, "0123456", "01234565", com.google.zxing.BarcodeFormat.UPC_E},
            {HmsScanBase.ITF14_SCAN_TYPE, "12345678", "12345678", com.google.zxing.BarcodeFormat.ITF},
            {HmsScanBase.CODE128_SCAN_TYPE, "Scan-128", "Scan-128", com.google.zxing.BarcodeFormat.CODE_128},
            {HmsScanBase.DATAMATRIX_SCAN_TYPE, "Data Matrix 2024", "Data Matrix 2024",
                com.google.zxing.BarcodeFormat.DATA_MATRIX},
        };
        for (Object[] c : cases) {
            // The same 450x200 request serves the 1D and 2D formats alike; only the decoded text
            // is checked.
            Bitmap bitmap = encoder.encodeBitmap((String) c[1], (Integer) c[0], 450, 200, null);
            String text;
            try {
                text = read(bitmap, (com.google.zxing.BarcodeFormat) c[3]);
            } catch (Exception e) {
                // The exception is wrapped with the format name, so a failing case names itself.
                throw new AssertionError(String.valueOf(c[3]), e);
            }
            assertEquals(String.valueOf(c[3]), c[2], text);
        }
    }

    @Test
    public void dataMatrixRequestSmallerThanTheSymbolWithItsMarginsGetsTheMargins() throws Exception {
        // "x" is a 10 x 10 symbol, 12 px with the 1-module margin: 10 px ask for less than that
        Bitmap bitmap = encoder.encodeBitmap("x", HmsScanBase.DATAMATRIX_SCAN_TYPE, 10, 10, null);
        // 12 = 1 + 10 + 1 module: the margin is kept and the bitmap grows past the 10 px request
        // instead of dropping below one pixel per module.
        assertEquals(12, bitmap.getWidth());
        assertEquals(12, bitmap.getHeight());
        // the solid L of the symbol starts one module in: column 1 and row 10
        assertEquals(Color.BLACK, bitmap.getPixel(1, 1));
        assertEquals(Color.BLACK, bitmap.getPixel(10, 10));
        // The corners (0,0) and (11,11) lie in the margin, so neither may be black.
        assertTrue(bitmap.getPixel(0, 0) != Color.BLACK && bitmap.getPixel(11, 11) != Color.BLACK);
    }

    @Test
    public void pdf417WriterOutputIsReadByThePdf417Detector() throws Exception {
        // No hints are passed, so the writer's own padding applies. The 16-digit run gives the
        // automatic compaction a numeric stretch next to the text.
        BitMatrix2 matrix = new Pdf417Writer().encode("PDF417 text, 0012345678901234 and more", BarcodeFormat.PDF_417,
                400, 200, null);
        // the writer's own 30 px of padding on every side: the start pattern's first bar begins at (30, 30)
        assertEquals(false, matrix.get(29, 30) || matrix.get(30, 29));
        assertEquals(true, matrix.get(30, 30));
        AiScanFrame frame = new Pdf417Detector().decode(matrix, null);
        assertEquals("PDF417 text, 0012345678901234 and more", frame.getText());
        assertEquals(BarcodeFormat.PDF_417, frame.getFormat());
        // The detector returns eight result points for this symbol.
        assertEquals(8, frame.getPoints().length);
    }

    @Test
    public void optionsSetColours() throws Exception {
        HmsBuildBitmapOption option = new HmsBuildBitmapOption();
        // bimapColor sets the dark modules and bitmapBackgroundColor every other pixel.
        option.bimapColor = Color.BLUE;
        option.bitmapBackgroundColor = Color.YELLOW;
        Bitmap bitmap = encoder.encodeBitmap("colours", HmsScanBase.DATAMATRIX_SCAN_TYPE, 200, 200, option);
        int[] pixels = new int[200 * 200];
        bitmap.getPixels(pixels, 0, 200, 0, 0, 200, 200);
        // The set of all pixel colours must be exactly these two, so no black, white or in-between
        // colour may remain anywhere.
        assertEquals(new HashSet<>(Arrays.asList(Color.YELLOW, Color.BLUE)),
                Arrays.stream(pixels).boxed().collect(Collectors.toSet()));
        // (0,0) lies in the margin, so it carries the background colour.
        assertEquals(Color.YELLOW, bitmap.getPixel(0, 0));
    }

    @Test
    public void invalidRequestsAreRefused() {
        // A zero width and a width of 5121 are both refused.
        assertThrows(WriterException.class, () -> encoder.encodeBitmap("x", HmsScanBase.QRCODE_SCAN_TYPE, 0, 10, null));
        assertThrows(WriterException.class,
                () -> encoder.encodeBitmap("x", HmsScanBase.QRCODE_SCAN_TYPE, 5121, 10, null));
        // Empty text is refused, and so is a 2954-character text for QR.
        assertThrows(WriterException.class, () -> encoder.encodeBitmap("", HmsScanBase.QRCODE_SCAN_TYPE, 10, 10, null));
        assertThrows(WriterException.class, () -> encoder.encodeBitmap(new String(new char[2954]).replace('\0', 'a'),
                HmsScanBase.QRCODE_SCAN_TYPE, 10, 10, null));
        HmsBuildBitmapOption option = new HmsBuildBitmapOption();
        // The logo is refused for EAN-8 even though 1234567 is valid input on its own.
        option.logoBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertThrows(WriterException.class,
                () -> encoder.encodeBitmap("1234567", HmsScanBase.EAN8_SCAN_TYPE, 100, 100, option));
        // a wrong length or a wrong check digit
        assertThrows(WriterException.class,
                () -> encoder.encodeBitmap("123456", HmsScanBase.EAN8_SCAN_TYPE, 100, 100, null));
        // 12345671 has the right length, but by the sum above its check digit is 0, not 1.
        assertThrows(WriterException.class,
                () -> encoder.encodeBitmap("12345671", HmsScanBase.EAN8_SCAN_TYPE, 100, 100, null));
        // the Code 39 and Code 93 alphabets are hidden strings, empty here, so every character is refused
        assertThrows(WriterException.class,
                () -> encoder.encodeBitmap("ABC", HmsScanBase.CODE39_SCAN_TYPE, 100, 100, null));
        assertThrows(WriterException.class,
                () -> encoder.encodeBitmap("ABC", HmsScanBase.CODE93_SCAN_TYPE, 100, 100, null));
        // odd digit count for interleaved 2 of 5
        assertThrows(WriterException.class,
                () -> encoder.encodeBitmap("123", HmsScanBase.ITF14_SCAN_TYPE, 100, 100, null));
    }
}
