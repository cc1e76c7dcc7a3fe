/*
 * Callback receiving a copied frame byte array together with that frame's width and height.
 */
package com.pelnotia.farmwork.camera;

public interface FrameHandler {
    void onNewFrame(byte[] data, Size size);
}
