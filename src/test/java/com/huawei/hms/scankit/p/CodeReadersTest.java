package com.huawei.hms.scankit.p;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import com.google.zxing.common.DecoderResult;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;
import com.huawei.hms.scankit.aiscan.common.DecodedCode;
import com.huawei.hms.scankit.aiscan.common.RowPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.charset.StandardCharsets;

/**
 * The row readers, the Data Matrix EDIFACT encodation with its look-ahead and the ISBN and Wi-Fi result parsers.
 * Their alphabets, prefixes and field names are hidden strings, empty here: the tests take that into account.
 */
@RunWith(RobolectricTestRunner.class)
public class CodeReadersTest {
    private static DecodedCode frame(String text, BarcodeFormat format) {
        return new DecodedCode(text, text.getBytes(), new RowPoint[] {new RowPoint(3, 4), new RowPoint(30, 4)}, format);
    }

    @Test
    public void rowReadersFindNoCodeInABlankRow() {
        RowBitArray blank = new RowBitArray(200);
        assertThrows(NotFoundException.class, () -> new CodabarRowReader().decodeRow(0, blank, null));
        assertThrows(NotFoundException.class, () -> new Code39RowReader(true, false).decodeRow(0, blank, null));
    }

    @Test
    public void edifactPacksFourSixBitValuesIntoThreeCodewords() throws Exception {
        EncodationState context = new EncodationState("ABCD");
        new EdifactEncoder().encode(context);
        // A..D are 1..4: 000001 000010 000011 000100 -> 4, 32, 196; the symbol is then full, so no unlatch
        assertArrayEquals(new int[] {4, 32, 196}, context.getCodewords().chars().toArray());
        assertThrows(IllegalArgumentException.class, () -> new EdifactEncoder().encode(new EncodationState("abcd")));

        // 'b' is no EDIFACT character: the look-ahead goes back to ASCII before it, after the unlatch 011111
        EncodationState mixed = new EncodationState("ABCD1b7 3@@X ;");
        new EdifactEncoder().encode(mixed);
        assertEquals(4, mixed.f);
        assertArrayEquals(new int[] {4, 32, 196, 124}, mixed.getCodewords().chars().toArray());
        // read back by com.google.zxing's decoder: the EDIFACT latch 240, these codewords, the rest in ASCII (c + 1)
        byte[] codewords = ("\u00f0" + mixed.getCodewords() + "2c8!4AAY!<").getBytes(StandardCharsets.ISO_8859_1);
        java.lang.reflect.Method decode = Class.forName("com.google.zxing.datamatrix.decoder.DecodedBitStreamParser")
                .getDeclaredMethod("decode", byte[].class);
        decode.setAccessible(true);
        assertEquals("ABCD1b7 3@@X ;", ((DecoderResult) decode.invoke(null, codewords)).getText());
    }

    @Test
    public void isbnParserTakesThirteenDigitEan13Codes() {
        HmsScan scan = new IsbnParser().parse(frame("9780306406157", BarcodeFormat.EAN_13));
        assertEquals(HmsScan.ISBN_NUMBER_FORM, scan.scanTypeForm);
        assertEquals(HmsScanBase.EAN13_SCAN_TYPE, scan.scanType);
        assertEquals("9780306406157", scan.showResult);
        assertEquals(30, scan.cornerPoints[1].x);
        assertNull(new IsbnParser().parse(frame("97803064061", BarcodeFormat.EAN_13)));
        assertNull(new IsbnParser().parse(frame("9780306406157", BarcodeFormat.QR_CODE)));
    }

    @Test
    public void wifiParserReadsTheFieldsAfterTheScheme() {
        HmsScan scan = new WifiParser().parse(frame("WIFI:S:My\\;Net;T:WPA;;", BarcodeFormat.QR_CODE));
        HmsScan.WiFiConnectionInfo info = (HmsScan.WiFiConnectionInfo) scan.content.value;
        assertEquals(HmsScan.WIFI_CONNECT_INFO_FORM, scan.scanTypeForm);
        // with every field name empty, each field is the first one, up to its unescaped ';'
        assertEquals("S:My;Net", info.ssidNumber);
        assertEquals("S:My;Net", info.password);
        assertNull(new WifiParser().parse(frame("WIFI:", BarcodeFormat.QR_CODE)));
        assertNull(new WifiParser().parse(frame("", BarcodeFormat.QR_CODE)));
    }
}
