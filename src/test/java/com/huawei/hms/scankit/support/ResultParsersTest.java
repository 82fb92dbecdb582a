package com.huawei.hms.scankit.support;

import static org.junit.Assert.assertNull;

import com.huawei.hms.scankit.aiscan.common.AiScanFrame;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ScanPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The text-to-result parsers whose patterns and prefixes are hidden strings: empty here, so they match no
 * scanned text and each hands the text on (null) instead of a wrong result.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultParsersTest {
    @Test
    public void parsersWithEmptyPatternsTakeNoText() {
        ResultParser[] parsers = {new EmailParser(), new PhoneResultParser(), new SmsResultParser(), new UrlParser(),
            new UrlResultParser(), new LinkResultParser(), new LocationParser(), new ContactResultParser(),
            new ContactInfoParser(), new DriverInfoParser()};
        String[] texts = {"mailto:a@b.c?subject=Hi", "tel:+12345", "SMSTO:123:hello", "https://example.com/x",
            "geo:48.2,16.3", "MEBKM:TITLE:Ex;URL:http\\://example.com;;", "MECARD:N:Doe,John;TEL:123;;",
            "@\n\u001e\rANSI 636014040002DL00410278ZC03190008DLDCSDOE\nDACJOHN\n"};
        for (ResultParser parser : parsers) {
            for (String text : texts) {
                AiScanFrame frame = new AiScanFrame(text, text.getBytes(), new ScanPoint[0], BarcodeFormat.QR_CODE);
                assertNull(parser.getClass().getSimpleName() + " " + text, parser.decode(frame));
            }
        }
    }
}
