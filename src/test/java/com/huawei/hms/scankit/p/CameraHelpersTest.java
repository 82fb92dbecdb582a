/*
 * Tests the camera helpers against Robolectric's shadow camera. One test covers the configurator's
 * choice of preview and picture size and its recording hint. Another covers the exposure, metering
 * and zoom controllers, whose settings land in the camera parameters. A third covers the preview
 * callback, which hands each frame to a consumer and posts two messages to its owner's handler. A
 * fresh camera is opened before each test and released after it, so parameter changes stay inside
 * one test.
 */
package com.huawei.hms.scankit.p;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;

import com.chavesgu.scan.R;
import com.huawei.hms.scankit.support.CameraOwner;
import com.huawei.hms.scankit.support.MeteringController;
import com.huawei.hms.scankit.support.MeteringState;
import com.huawei.hms.scankit.support.PreviewFrameCallback;
import com.huawei.hms.scankit.support.ZoomController;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The camera helpers against the camera that Robolectric stands in for (preview sizes 320x240 and 640x480,
 * picture sizes up to 800x600).
 */
@RunWith(RobolectricTestRunner.class)
public class CameraHelpersTest {
    /**
     * Set in open() and released in release() for every test method.
     */
    private Camera camera;

    @Before
    public void open() {
        camera = Camera.open();
    }

    @After
    public void release() {
        camera.release();
    }

    @Test
    public void settingsTakeTheExactSizeElseTheClosestAspectAmongLargeOnes() {
        // 320x240 is a supported preview size, so it is taken exactly and the picture size follows
        // it at width 320. With the last flag true, the parameters carry recording-hint=true.
        new CameraConfigurator().configure(camera, new CameraRequest(new Point(320, 240), 0, "", true));
        Camera.Parameters parameters = camera.getParameters();
        assertEquals(320, parameters.getPreviewSize().width);
        assertEquals(320, parameters.getPictureSize().width);
        assertEquals("true", parameters.get("recording-hint"));

        // The shadow adds the 1280x720 size only to this Parameters copy, so the camera offers it
        // only after setParameters.
        Camera.Parameters wide = camera.getParameters();
        shadowOf(wide).addSupportedPreviewSize(1280, 720);
        camera.setParameters(wide);
        // 16:9 asked: no exact size, 320x240 is below 153600 pixels, 1280x720 has the closest aspect
        new CameraConfigurator().configure(camera, new CameraRequest(new Point(1920, 1080), 1, "", false));
        assertEquals(1280, camera.getParameters().getPreviewSize().width);
        assertEquals(720, camera.getParameters().getPreviewSize().height);
    }

    @Test
    public void exposureMeteringAndZoomGoToTheCameraParameters() {
        ExposureController exposure = new ExposureController();
        exposure.a(camera);
        exposure.a(2);
        assertEquals(2, exposure.getExposureInfo().current);

        Camera.Parameters parameters = camera.getParameters();
        // The maximum is raised to 3 before the controller gets the camera; state.maxAreas then
        // reports 3, and the rectangle comes back unchanged.
        shadowOf(parameters).setMaxNumMeteringAreas(3);
        camera.setParameters(parameters);
        MeteringController metering = new MeteringController();
        metering.setCamera(camera);
        // The rectangle is in the camera's area coordinates, which run from -1000 to 1000 on each
        // axis.
        Rect area = new Rect(-100, -100, 100, 100);
        metering.setMeteringAreas(Collections.singletonList(new MeteringState.MeteringArea(area, 600)));
        MeteringState state = metering.getMeteringState();
        assertEquals(3, state.maxAreas);
        assertEquals(area, state.rect);

        ZoomController zoom = new ZoomController();
        // Before setCamera the controller has no camera: zoom is reported unsupported and the zoom
        // state is null.
        assertFalse(zoom.isZoomSupported());
        assertNull(zoom.getZoomState());
        zoom.setCamera(camera);
        // Once the camera is bound, setZoom(2) is read back as zoom 2 from the state.
        zoom.setZoom(2);
        assertEquals(2, zoom.getZoomState().zoom);
    }

    @Test
    public void previewFramesAreBracketedByTwoHandlerMessages() {
        final List<Integer> messages = new ArrayList<>();
        // Returning true marks each message handled; only message.what is recorded, in arrival
        // order.
        Handler handler = new Handler(Looper.getMainLooper(), message -> {
            messages.add(message.what);
            return true;
        });
        final List<byte[]> frames = new ArrayList<>();
        byte[] frame = {1, 2, 3};
        // The frame reaches the consumer by reference, which the assertSame below checks.
        new PreviewFrameCallback(new CameraOwner(handler), frames::add).onPreviewFrame(frame, camera);
        // Idling the main looper delivers any queued messages before the list is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(frame, frames.get(0));
        // The expected what values are generated resource ids, compared in this exact order.
        assertArrayEquals(new Object[] {R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0,
            R.interpolator.fast_out_slow_in}, messages.toArray());

        // With a null handler the frame still reaches the consumer and no message is sent, so
        // frames grows to two without idling the looper.
        new PreviewFrameCallback(new CameraOwner(null), frames::add).onPreviewFrame(frame, camera);
        assertEquals(2, frames.size());
    }
}
