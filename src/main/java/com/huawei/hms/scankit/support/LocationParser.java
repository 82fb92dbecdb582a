/*
 * Turns a scan result into a location-coordinate HmsScan when its whole text matches a fixed
 * case-insensitive pattern, reading latitude and longitude from the first two capture groups. Any
 * other text yields null, so a caller can try another parser.
 */
package com.huawei.hms.scankit.support;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.scankit.FormContent;
import com.huawei.hms.scankit.aiscan.common.AiScanFrame;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LocationParser extends ResultParser
{

    /**
     * Compiled once when the class loads and shared by every call; each parse makes its own
     * Matcher, so no state carries over between calls.
     */
    private static final Pattern pattern = Pattern.compile(StringDecoder._se_v1("").intern(), Pattern.CASE_INSENSITIVE);

    @Override
    public HmsScan parse(AiScanFrame result)
    {
        // 提取文本
        String rawText = ResultParser.extractText(result);
        Matcher matcher = pattern.matcher(rawText);
        // matches() requires the entire text to fit the pattern, not just a prefix or substring.
        if (!matcher.matches()) {
            return null;
        }
        double latitude;
        double longitude;
        try {
            latitude = Double.parseDouble(matcher.group(1));
            longitude = Double.parseDouble(matcher.group(2));
        } catch (NumberFormatException nfe) {
            return null;
        }
        HmsScan.LocationCoordinate locationCoordinate = new HmsScan.LocationCoordinate(latitude, longitude);
        return new HmsScan(result.getText(), ResultParser.toScanType(result.getFormat()), rawText,
            HmsScan.LOCATION_COORDINATE_FORM, result.getRawBytes(), ResultParser.toCornerPoints(result.getPoints()), null,
            new FormContent(locationCoordinate));
    }
}
