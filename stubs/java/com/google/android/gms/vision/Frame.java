package com.google.android.gms.vision;

import java.nio.ByteBuffer;

/**
 * Stands for Mobile Vision's Frame (play-services-vision decodes in a Google Play services module
 * that is not there on the JVM, so the detectors here decode with ZXing): one camera image, whose
 * first width*height bytes are the luminance plane (NV21, YV12 and grey alike).
 */
public class Frame {
    private ByteBuffer imageData;
    private int width;
    private int height;

    private Frame() {
    }

    /** The luminance plane, width*height bytes. */
    public ByteBuffer getGrayscaleImageData() {
        ByteBuffer data = imageData.duplicate();
        data.clear();
        data.limit(width * height);
        return data.slice();
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public static class Builder {
        private final Frame frame = new Frame();

        public Builder setImageData(ByteBuffer data, int width, int height, int format) {
            frame.imageData = data;
            frame.width = width;
            frame.height = height;
            return this;
        }

        public Frame build() {
            return frame;
        }
    }
}
