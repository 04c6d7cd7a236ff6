/*
 * Holds two plain settings that GLView reads back and switches. It converts each frame through
 * VRConfig and then hands it to the view's showFrame.
 */
package com.sylato.vr;

import android.graphics.Bitmap;

/**
 * The renderer of a GLView: it turns each decoded picture into the bitmap the view shows, and
 * keeps how the camera is mounted (put model) and whether the view shows the flat picture (0) or
 * the panorama (1).
 */
public class GLRenderer {

    private final GLView view;
    private int putModel;
    private int displayMode;

    GLRenderer(GLView view) {
        this.view = view;
    }

    /** A picture of the given size; format 19 is I420 (Y, then U, then V planes). */
    public void renderFrame(int width, int height, byte[] yuv, int format) {
        // Drops frames that are missing, empty or shorter than a full 4:2:0 picture; a 640x480
        // frame needs at least 460800 bytes.
        if (yuv == null || width <= 0 || height <= 0 || yuv.length < width * height * 3 / 2) {
            return;
        }
        int[] argb = new int[width * height];
        VRConfig.getInstance().YUV2BmpARGB(width, height, format, yuv, argb);
        view.showFrame(Bitmap.createBitmap(argb, width, height, Bitmap.Config.ARGB_8888));
    }

    public void setCameraPutModel(int model) { putModel = model; }
    public int getCameraPutModel() { return putModel; }
    /**
     * Alias of getCameraPutModel, as getViewMode is of getDisplayMode.
     */
    public int getMountMode() { return putModel; }

    public void setDisplayMode(int mode) { displayMode = mode; }
    public int getDisplayMode() { return displayMode; }
    public int getViewMode() { return displayMode; }
}
