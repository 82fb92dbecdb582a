/*
 * Passes each camera preview frame to a preview listener; when the owner has a handler, it
 * brackets that hand-off with two messages to the handler, one queued before the listener runs and
 * one after.
 */
package com.huawei.hms.scankit.support;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;

import apkmanager.stringen.v1.StringDecoder;

import com.chavesgu.scan.R;
import com.huawei.hms.scankit.support.CameraCallbacks;
import com.huawei.hms.scankit.support.CameraOwner;

public final class PreviewFrameCallback implements Camera.PreviewCallback {

    private CameraCallbacks.PreviewListener callback;

    private CameraOwner owner;

    public PreviewFrameCallback(CameraOwner owner, CameraCallbacks.PreviewListener callback) {
        this.callback = callback;
        this.owner = owner;
    }

    @Override
    public final void onPreviewFrame(byte[] data, Camera camera) {
        // Read once into a local so both messages for this frame go to the same handler.
        final Handler handler = owner.handler;
        if (handler == null) {
            callback.onPreviewData(data);
            return;
        }
        Message message = Message.obtain(handler, R.interpolator
                .btn_radio_to_on_mtrl_animation_interpolator_0, StringDecoder._se_v1("").intern());
        // sendToTarget only queues the message, so the handler may process it after onPreviewData
        // has returned.
        message.sendToTarget();
        callback.onPreviewData(data);
        message = Message.obtain(handler, R.interpolator.fast_out_slow_in);
        message.sendToTarget();
    }
}
