package com.pelnotia.farmwork.camera;

/**
 * A width and height in pixels, of a preview or a frame.
 */
public class Size {
    public final int width;
    public final int height;

    public Size(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
