/*
 * Keeps the camera set through a(Camera) and reads or changes its exposure compensation. The three
 * methods are synchronized on the controller, so swapping the camera cannot interleave with a read
 * or a change.
 */
package com.huawei.hms.scankit.p;

import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public final class ExposureController
{
    private Camera a;
    
    /**
     * Fetches the parameters anew for each value. In Android's camera API, the current index times
     * the step gives the compensation in EV.
     */
    public final synchronized ExposureInfo getExposureInfo() {
        final int maxExp = this.a.getParameters().getMaxExposureCompensation();
        final int minExp = this.a.getParameters().getMinExposureCompensation();
        final int currExp = this.a.getParameters().getExposureCompensation();
        final float stepExp = this.a.getParameters().getExposureCompensationStep();
        
        return new ExposureInfo(maxExp, minExp, currExp, stepExp);
    }
    
    /**
     * Does nothing until a camera is set. A RuntimeException from the camera is logged as a
     * warning instead of being thrown.
     */
    public final synchronized void a(final int exposure) {
        if (this.a == null) {
            return;
        }

        try {
            final Camera.Parameters parameters = this.a.getParameters();
            parameters.setExposureCompensation(exposure);

            this.a.setParameters(parameters);
        }
        catch (RuntimeException exc) {
            Log.w(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
        }
    }
    
    public final synchronized void a(final Camera camera) {
        this.a = camera;
    }
}
