/*
 * Feeds synthetic YUV frames straight into the view's renderer and checks the bitmap
 * getLastPlayingView returns before and after stopPlay, then checks the zoom accessors.
 */
package com.sylato.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** Decoded pictures become the view's frame, which snapshots take, until playing stops. */
@RunWith(RobolectricTestRunner.class)
public class GLViewTest {

    /**
     * Builds a planar buffer of w*h*3/2 bytes: w*h luma bytes, then chroma at 128, the neutral
     * value, so the picture is a flat grey. A 4×2 frame gives 12 bytes.
     */
    private static byte[] grey(int w, int h, int luma) {
        byte[] yuv = new byte[w * h * 3 / 2];
        Arrays.fill(yuv, 0, w * h, (byte) luma);
        Arrays.fill(yuv, w * h, yuv.length, (byte) 128);
        return yuv;
    }

    @Test
    public void framesFeedSnapshotsUntilStopped() {
        GLView view = new GLView(RuntimeEnvironment.getApplication());
        assertNull(view.getLastPlayingView());
        // Luma 235 is video-range white, so the converted pixel reads as Color.WHITE.
        view.getRenderer().renderFrame(4, 2, grey(4, 2, 235), 19);
        Bitmap shot = view.getLastPlayingView();
        assertEquals(4, shot.getWidth());
        assertEquals(Color.WHITE, shot.getPixel(1, 1));
        view.stopPlay();
        // After stopPlay, a black frame (luma 16) is rendered, but the snapshot still shows white,
        // so a frame sent after stopping does not replace the frame kept from before.
        view.getRenderer().renderFrame(4, 2, grey(4, 2, 16), 19);
        assertEquals(Color.WHITE, view.getLastPlayingView().getPixel(1, 1));
        view.setZoomRatio(true);
        assertEquals("1.5", view.getCurrentScale());
        // The test expects a request for 9× to be held to 3.
        view.setZoomToRatio(9f);
        assertEquals(3f, view.getCurrentScaleFloat(), 0f);
    }
}
