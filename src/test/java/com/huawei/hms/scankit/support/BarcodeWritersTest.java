package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;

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

import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * Builds code bitmaps through {@link QrBitmapEncoder#encodeBitmap} and reads them back with an independent
 * reader (com.google.zxing's).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BarcodeWritersTest {
    private final QrBitmapEncoder encoder = new QrBitmapEncoder();

    private static String read(Bitmap bitmap, com.google.zxing.BarcodeFormat format) throws Exception {
        int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
        bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
        return read(pixels, bitmap.getWidth(), bitmap.getHeight(), format);
    }

    private static String read(BitMatrix matrix, com.google.zxing.BarcodeFormat format) throws Exception {
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        return read(pixels, matrix.getWidth(), matrix.getHeight(), format);
    }

    private static String read(int[] pixels, int width, int height, com.google.zxing.BarcodeFormat format)
            throws Exception {
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(format));
        hints.put(DecodeHintType.TRY_HARDER, true);
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
        return new MultiFormatReader().decode(image, hints).getText();
    }

    @Test
    public void qrCodeBitmapReadsBackAsItsText() throws Exception {
        Bitmap bitmap = encoder.encodeBitmap("https://example.com/scan?id=42", HmsScanBase.QRCODE_SCAN_TYPE, 300, 300,
                null);
        assertEquals(300, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
        assertEquals("https://example.com/scan?id=42", read(bitmap, com.google.zxing.BarcodeFormat.QR_CODE));
    }

    @Test
    public void eachWriterOfTheEncoderBuildsItsFormat() throws Exception {
        Object[][] cases = {
            {HmsScanBase.EAN8_SCAN_TYPE, "1234567", "12345670", com.google.zxing.BarcodeFormat.EAN_8},
            {HmsScanBase.EAN13_SCAN_TYPE, "590123412345", "5901234123457", com.google.zxing.BarcodeFormat.EAN_13},
            {HmsScanBase.UPCCODE_A_SCAN_TYPE, "03600029145", "036000291452", com.google.zxing.BarcodeFormat.UPC_A},
            {HmsScanBase.UPCCODE_E_SCAN_TYPE, "0123456", "01234565", com.google.zxing.BarcodeFormat.UPC_E},
            {HmsScanBase.ITF14_SCAN_TYPE, "12345678", "12345678", com.google.zxing.BarcodeFormat.ITF},
            {HmsScanBase.CODE128_SCAN_TYPE, "Scan-128", "Scan-128", com.google.zxing.BarcodeFormat.CODE_128},
            {HmsScanBase.DATAMATRIX_SCAN_TYPE, "Data Matrix 2024", "Data Matrix 2024",
                com.google.zxing.BarcodeFormat.DATA_MATRIX},
            {HmsScanBase.AZTEC_SCAN_TYPE, "Aztec text", "Aztec text", com.google.zxing.BarcodeFormat.AZTEC},
        };
        for (Object[] c : cases) {
            Bitmap bitmap = encoder.encodeBitmap((String) c[1], (Integer) c[0], 450, 200, null);
            String text;
            try {
                text = read(bitmap, (com.google.zxing.BarcodeFormat) c[3]);
            } catch (Exception e) {
                throw new AssertionError(String.valueOf(c[3]), e);
            }
            assertEquals(String.valueOf(c[3]), c[2], text);
        }
    }

    @Test
    public void pdf417WriterOutputIsReadByThePdf417Detector() throws Exception {
        BitMatrix2 matrix = new MatrixWriter().encode("PDF417 text, 0012345678901234 and more", BarcodeFormat.PDF_417,
                400, 200, null);
        AiScanFrame frame = new Pdf417Detector().decode(matrix, null);
        assertEquals("PDF417 text, 0012345678901234 and more", frame.getText());
        assertEquals(BarcodeFormat.PDF_417, frame.getFormat());
        assertEquals(8, frame.getPoints().length);
    }

    @Test
    public void optionsSetColoursAndALogoInTheMiddle() throws Exception {
        HmsBuildBitmapOption option = new HmsBuildBitmapOption();
        option.bimapColor = Color.BLUE;
        option.bitmapBackgroundColor = Color.YELLOW;
        Bitmap plain = encoder.encodeBitmap("colours", HmsScanBase.QRCODE_SCAN_TYPE, 200, 200, option);
        assertEquals(Color.YELLOW, plain.getPixel(0, 0));
        assertEquals(Color.BLUE, plain.getPixel(20, 20));

        Bitmap logo = Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888);
        logo.eraseColor(Color.RED);
        option.logoBitmap = logo;
        Bitmap withLogo = encoder.encodeBitmap("logo in the middle", HmsScanBase.QRCODE_SCAN_TYPE, 240, 240, option);
        assertEquals(240, withLogo.getWidth());
        assertEquals(Color.RED, withLogo.getPixel(120, 120));
        assertNotEquals(Color.RED, withLogo.getPixel(60, 120));
        assertEquals("logo in the middle", read(withLogo, com.google.zxing.BarcodeFormat.QR_CODE));
    }

    @Test
    public void invalidRequestsAreRefused() {
        assertThrows(WriterException.class, () -> encoder.encodeBitmap("x", HmsScanBase.QRCODE_SCAN_TYPE, 0, 10, null));
        assertThrows(WriterException.class,
                () -> encoder.encodeBitmap("x", HmsScanBase.QRCODE_SCAN_TYPE, 5121, 10, null));
        assertThrows(WriterException.class, () -> encoder.encodeBitmap("", HmsScanBase.QRCODE_SCAN_TYPE, 10, 10, null));
        assertThrows(WriterException.class, () -> encoder.encodeBitmap(new String(new char[2954]).replace('\0', 'a'),
                HmsScanBase.QRCODE_SCAN_TYPE, 10, 10, null));
        HmsBuildBitmapOption option = new HmsBuildBitmapOption();
        option.logoBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertThrows(WriterException.class,
                () -> encoder.encodeBitmap("1234567", HmsScanBase.EAN8_SCAN_TYPE, 100, 100, option));
        // a wrong length or a wrong check digit
        assertThrows(WriterException.class,
                () -> encoder.encodeBitmap("123456", HmsScanBase.EAN8_SCAN_TYPE, 100, 100, null));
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
