package com.pelnotia.farmwork.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

/**
 * The surface the camera preview is drawn on. It measures itself to the preview's aspect ratio
 * (the preview is landscape, the screen portrait, so the ratio is taken as height/width).
 */
public class CameraPreview extends SurfaceView {
    private int ratioWidth = 0;
    private int ratioHeight = 0;

    public CameraPreview(Context context) {
        super(context);
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public boolean isAspectRatio(int width, int height) {
        return ratioWidth == width && ratioHeight == height;
    }

    public void setAspectRatio(int width, int height) {
        ratioWidth = width;
        ratioHeight = height;
        requestLayout();
    }

    public SurfaceHolder getSurfaceHolder() {
        return getHolder();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        if (ratioWidth == 0 || ratioHeight == 0 || width == 0) {
            setMeasuredDimension(width, height);
        } else {
            // Portrait screen: the long side of the preview runs along the view's height.
            setMeasuredDimension(width, width * Math.max(ratioWidth, ratioHeight) / Math.min(ratioWidth, ratioHeight));
        }
    }
}
