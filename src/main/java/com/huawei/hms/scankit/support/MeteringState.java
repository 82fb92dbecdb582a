package com.huawei.hms.scankit.support;

import android.graphics.Rect;

/**
 * A camera's metering: how many areas it takes and the first one set.
 */
public final class MeteringState {
    public final int maxAreas;
    public final Rect rect;

    public MeteringState(int maxAreas, Rect rect) {
        this.maxAreas = maxAreas;
        this.rect = rect;
    }

    /** One metering area and its weight (1 to 1000). */
    public static final class MeteringArea {
        public final Rect rect;
        public final int weight;

        public MeteringArea(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }
}
