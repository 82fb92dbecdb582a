/*
 * Reads and writes a camera's metering areas. Every method is synchronized on the instance, so
 * setCamera and the metering calls never overlap. Reads go through a single Camera.Parameters
 * snapshot. Writes build new Camera.Area objects and push them back with setParameters, logging
 * any failure instead of throwing it.
 */
package com.huawei.hms.scankit.support;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class MeteringController {
    private Camera camera;

    public final synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }

    /**
     * Any RuntimeException is caught here, including the NullPointerException from an unset camera
     * or a missing area list. The result then has a null rect, and maxAreas stays 0 if the first
     * call failed.
     */
    public final synchronized MeteringState getMeteringState() {
        Rect rect;
        int maxAreas = 0;
        try {
            maxAreas = this.camera.getParameters().getMaxNumMeteringAreas();
            rect = ((Camera.Area) this.camera.getParameters().getMeteringAreas().get(0)).rect;
        } catch (RuntimeException e) {
            String tag = StringDecoder.decode("").intern();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode("").intern());
            sb.append(e.getMessage());
            Log.w(tag, sb.toString());
            rect = null;
        }
        return new MeteringState(maxAreas, rect);
    }

    /**
     * Each MeteringArea becomes a Camera.Area with the same rect and weight, in list order.
     * getParameters is outside the try, so only the setParameters failure is logged.
     */
    public final synchronized void setMeteringAreas(List<MeteringState.MeteringArea> list) {
        if (this.camera == null) {
            return;
        }
        Camera.Parameters parameters = this.camera.getParameters();
        List<Camera.Area> areas = new ArrayList<>();
        for (int i = 0; i < list.size(); i++) {
            areas.add(new Camera.Area(list.get(i).rect, list.get(i).weight));
        }
        parameters.setMeteringAreas(areas);
        try {
            this.camera.setParameters(parameters);
        } catch (RuntimeException e) {
            String tag = StringDecoder.decode("").intern();
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode("").intern());
            sb.append(e.getMessage());
            Log.w(tag, sb.toString());
        }
    }
}
