package com.huawei.hms.scankit.support;

import java.util.List;

/**
 * A camera's zoom: its highest step, the current step and the ratio (in hundredths) of each step.
 */
public final class ZoomState {
    public final int maxZoom;
    public final int zoom;
    public final List<Integer> zoomRatios;

    public ZoomState(int maxZoom, int zoom, List<Integer> zoomRatios) {
        this.maxZoom = maxZoom;
        this.zoom = zoom;
        this.zoomRatios = zoomRatios;
    }
}
