/*
 * Reads and changes a camera's zoom. Every method is synchronized, so setCamera never overlaps a
 * zoom call. Until a camera is set, isZoomSupported returns false, getZoomState returns null and
 * setZoom does nothing. Passing null to setCamera returns to that state.
 */
package com.huawei.hms.scankit.support;

import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

public final class ZoomController {
    private Camera camera;

    public final synchronized boolean isZoomSupported() {
        if (this.camera == null) {
            return false;
        }
        return this.camera.getParameters().isZoomSupported();
    }

    /**
     * Builds the state from three separate getParameters reads: the maximum zoom, the current zoom
     * and the ratio list.
     */
    public final synchronized ZoomState getZoomState() {
        if (this.camera == null) {
            return null;
        }
        int maxZoom = this.camera.getParameters().getMaxZoom();
        int zoom = this.camera.getParameters().getZoom();
        List<Integer> zoomRatios = this.camera.getParameters().getZoomRatios();
        return new ZoomState(maxZoom, zoom, zoomRatios);
    }

    /**
     * The zoom value goes into a copy of the parameters and is applied only by setParameters. If
     * that call fails, the error is logged at error level and not rethrown.
     */
    public final synchronized void setZoom(int zoom) {
        if (this.camera == null) {
            return;
        }
        Camera.Parameters parameters = this.camera.getParameters();
        parameters.setZoom(zoom);
        try {
            this.camera.setParameters(parameters);
        } catch (RuntimeException e) {
            String tag = StringDecoder.decode("").intern();
            StringBuilder sb = new StringBuilder(StringDecoder.decode("").intern());
            sb.append(e.getMessage());
            Log.e(tag, sb.toString());
        }
    }

    public final synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }
}
