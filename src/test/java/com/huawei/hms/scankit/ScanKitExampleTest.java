/*
 * Runs the kit end to end in one test. It sets the application context, builds a Data Matrix and
 * an EAN-13 bitmap, and checks that a QR request fails. It then writes a PDF417 symbol and reads
 * it back, parses an ISBN text and a Wi-Fi text, and records statistics for the ISBN result. Only
 * the QR failure and the PDF417 round trip are asserted; every other step just prints what it
 * produced.
 */
package com.huawei.hms.scankit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.graphics.Bitmap;
import android.os.Bundle;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.AiScanFrame;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodedCode;
import com.huawei.hms.scankit.aiscan.common.RowPoint;
import com.huawei.hms.scankit.p.IsbnParser;
import com.huawei.hms.scankit.p.WifiParser;
import com.huawei.hms.scankit.support.Pdf417Writer;
import com.huawei.hms.scankit.support.Pdf417Detector;
import com.huawei.hms.scankit.support.BarcodeBitmapEncoder;
import com.huawei.hms.scankit.support.ScanStatistics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's scan kit example: build code bitmaps (a QR code ends in WriterException), read a PDF417 symbol
 * back, parse scanned texts into results and record the scan statistics.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanKitExampleTest {
    @Test
    public void buildReadAndParse() throws Exception {
        // Initialised before any encoder or parser is built, with the Robolectric application as
        // the context.
        DynamicModuleInitializer.initContext(RuntimeEnvironment.getApplication());
        BarcodeBitmapEncoder encoder = new BarcodeBitmapEncoder();
        // The sizes are printed, not asserted, because the encoder can return a bitmap larger than
        // the request: the Data Matrix margin test in BarcodeWritersTest gets 12 px when it asks
        // for 10.
        Bitmap dataMatrix = encoder.encodeBitmap("https://example.com", HmsScanBase.DATAMATRIX_SCAN_TYPE, 240, 240,
                null);
        Bitmap ean = encoder.encodeBitmap("590123412345", HmsScanBase.EAN13_SCAN_TYPE, 300, 120, null);
        System.out.println("Data Matrix " + dataMatrix.getWidth() + "x" + dataMatrix.getHeight() + ", EAN-13 "
                + ean.getWidth() + "x" + ean.getHeight());
        // QR (and Aztec, PDF417) take the character set by its name, a hidden string: "" names none
        assertThrows(WriterException.class,
                () -> encoder.encodeBitmap("https://example.com", HmsScanBase.QRCODE_SCAN_TYPE, 240, 240, null));
        System.out.println("QR code: WriterException, no character set has the hidden name");

        // The writer's matrix goes straight to the detector, with no bitmap in between, and both
        // trailing nulls are the hints.
        AiScanFrame pdf = new Pdf417Detector().decode(
                new Pdf417Writer().encode("PDF417 from the scan kit", BarcodeFormat.PDF_417, 400, 200, null), null);
        System.out.println("PDF417 read back: " + pdf.getText());
        assertEquals("PDF417 from the scan kit", pdf.getText());

        // Each parser takes a DecodedCode holding the text, the raw bytes (null here), the corner
        // points (none here) and the format. CodeReadersTest shows that the ISBN parser returns
        // null for anything but a 13-digit EAN_13 code.
        HmsScan isbn = new IsbnParser().parse(new DecodedCode("9780306406157", null, new RowPoint[0], BarcodeFormat.EAN_13));
        HmsScan wifi = new WifiParser().parse(new DecodedCode("WIFI:S:Home;T:WPA;P:secret;;", null, new RowPoint[0], BarcodeFormat.QR_CODE));
        System.out.println("ISBN form " + isbn.scanTypeForm + ": " + isbn.showResult);
        // The cast matches what WifiParser stores in content.value; CodeReadersTest asserts what
        // ssidNumber holds for a given text.
        System.out.println("Wi-Fi form " + wifi.scanTypeForm + ": "
                + ((HmsScan.WiFiConnectionInfo) wifi.content.value).ssidNumber);

        // createRecord(true, 0) builds the record that recordScanResult fills with the ISBN
        // result. Nothing is asserted here, because the report only leaves after the delay the
        // printout mentions.
        ScanStatistics statistics = new ScanStatistics(new Bundle(), "example");
        statistics.recordScanResult(new HmsScan[] {isbn}, statistics.createRecord(true, 0));
        System.out.println("scan statistics recorded; they go to event tracking after 1 s");
    }
}
