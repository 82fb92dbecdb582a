/*
 * Configures an android.hardware.Camera for a CameraRequest. configure picks a preview size, and
 * when the request's c() is 0 also a picture size, from the camera's supported lists against the
 * request's a() point. It then builds fresh Parameters with those sizes, a flash mode, the first
 * supported of three focus modes, zoom 1 and an optional recording hint, and applies them in one
 * setParameters call.
 */
package com.huawei.hms.scankit.p;

import android.graphics.Point;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

public final class CameraConfigurator
{
    private CameraRequest a;
    
    /**
     * Preview size from the last configure call, readable within the package.
     */
    Point b;
    
    /**
     * Picture size; assigned only when the request's c() is 0, otherwise it keeps any earlier
     * value or null.
     */
    private Point c;
    
    private static Point a(final Camera.Parameters parameters, final Point point, final boolean takePicture) {
        final List<Camera.Size> sizeList;
        if (!takePicture) {
            sizeList = parameters.getSupportedPreviewSizes();
        }
        else {
            sizeList = parameters.getSupportedPictureSizes();
        }
        // A missing or empty list is logged and gives (0, 0).
        if (sizeList != null && !sizeList.isEmpty()) {
            return a(sizeList, point);
        }
        Log.e(StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern());
        
        return new Point(0, 0);
    }
    
    // Exact match, otherwise the closest aspect ratio among sizes of at least 153600 pixels
    private static Point a(final List<Camera.Size> sizeList, final Point point) {
        int w = 0;
        int h = 0;
        double scrAspectRatio = point.x / (double) point.y;
        double diff = Double.MAX_VALUE;
        
        // For a 1920 by 1080 request (ratio 1.78), sizes 320 by 240, 640 by 480 and 1280 by 720
        // yield 1280 by 720: the first has only 76800 pixels, and 4:3 is farther off. The strict
        // less-than keeps the earlier of equally close sizes, and (0, 0) comes back when nothing
        // qualifies.
        for (Camera.Size s : sizeList) {
            final int scrWidth = s.width;
            final int scrHeight = s.height;
            if (scrWidth == point.x && scrHeight == point.y) {
                return new Point(scrWidth, scrHeight);
            }
            if (scrHeight * scrWidth < 153600.0d) {
                continue;
            }
            final double cameraAspectRatio = scrWidth / (double) scrHeight;
            if (Math.abs(cameraAspectRatio - scrAspectRatio) < diff) {
                diff = Math.abs(cameraAspectRatio - scrAspectRatio);
                w = scrWidth;
                h = scrHeight;
            }
        }
        return new Point(w, h);
    }
    
    private static void a(final Camera.Parameters parameters) {
        final String[] focusMode = {
                StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern()
        };
        final List<String> modes = parameters.getSupportedFocusModes();
        final String tag = StringDecoder.decode("").intern();
        if (modes == null) {
            Log.w(tag, StringDecoder.decode("").intern());
            return;
        }
        String lastSelectedMode = null;
        // Candidates are tried in array order and the first supported one wins; if none is
        // supported, the focus mode stays as it was.
        for (final String mode : focusMode) {
            if (modes.contains(mode)) {
                lastSelectedMode = mode;
                break;
            }
        }
        if (lastSelectedMode != null) {
            final StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode("").intern());
            sb.append(lastSelectedMode);
            Log.i(tag, sb.toString());
            parameters.setFocusMode(lastSelectedMode);
        }
    }
    
    final void configure(final Camera camera, final CameraRequest symbol) {
        if (camera == null || symbol == null) {
            // Both arguments are required; a null one throws IllegalArgumentException before the
            // camera is touched.
            throw new IllegalArgumentException(StringDecoder.decode("").intern());
        }
        // These parameters are only used to look up supported sizes; the values applied come from
        // a second getParameters call below.
        final Camera.Parameters parameters = camera.getParameters();
        this.a = symbol;

        this.b = a(parameters, symbol.a(), false);
        final StringBuilder sb = new StringBuilder();
        sb.append(StringDecoder.decode("").intern());
        sb.append(this.b.toString());
        final String s = sb.toString();
        final String tag = StringDecoder.decode("").intern();
        Log.d(tag, s);
        if (symbol.c() == 0) {
            this.c = a(parameters, symbol.a(), true);
            final StringBuilder sb2 = new StringBuilder();
            sb2.append(StringDecoder.decode("").intern());
            sb2.append(this.c.toString());
            final String s2 = sb2.toString();
            Log.d(tag, s2);
        }
        final Point previewSize = this.b;
        final Point pictureSize = this.c;
        if (this.a != null) {
            final Camera.Parameters myParams = camera.getParameters();

            myParams.setPreviewSize(previewSize.x, previewSize.y);
            // Same condition as when c was computed, so the picture size set here is the one just
            // chosen.
            if (this.a.c() == 0) {
                myParams.setPictureSize(pictureSize.x, pictureSize.y);
            }

            final CameraRequest symbol2 = this.a;
            if (symbol2 != null) {
                final String beep = symbol2.f();
                final String off = StringDecoder.decode("").intern();
                // Any f() value other than the two accepted constants falls back to the off
                // constant.
                if (!beep.equals(off) && !beep.equals(StringDecoder.decode("").intern())) {
                    myParams.setFlashMode(off);
                }
                else {

                    myParams.setFlashMode(beep);
                }
            }
            a(myParams);
            // Zoom is set only on cameras that support it; others log a warning and keep their
            // zoom.
            if (myParams.isZoomSupported()) {

                myParams.setZoom(1);
            }
            else {
                Log.w(tag,
                        StringDecoder.decode("").intern());
            }
            if (this.a.e()) {

                myParams.setRecordingHint(true);
            }
            // All changes apply in one call; Android's Camera throws a RuntimeException if it
            // rejects any value.
            camera.setParameters(myParams);
        }
    }
}
