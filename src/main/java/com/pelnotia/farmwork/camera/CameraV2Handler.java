/*
 * Runs a camera2 preview and copies its frames to a FrameHandler. initCamera takes the first
 * camera id, picks a preview size from the SurfaceTexture output sizes for the default display,
 * and opens the device asynchronously. Once the listener's onCameraReady fires, setDisplay builds
 * the output surfaces (the holder's surface plus a quarter-size YUV ImageReader) and a preview
 * request. startPreview then opens a session on those surfaces and starts the repeating request.
 * The frame callback and setFrameHandler share this object's monitor, and the torch methods
 * rebuild and resubmit the request on the open session.
 */
package com.pelnotia.farmwork.camera;

import android.content.Context;
import android.graphics.ImageFormat;
import android.graphics.SurfaceTexture;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraDevice;
import android.hardware.camera2.CameraManager;
import android.hardware.camera2.CameraMetadata;
import android.hardware.camera2.CaptureRequest;
import android.hardware.camera2.params.StreamConfigurationMap;
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.pelnotia.farmwork.FarmWorkApplication;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CameraV2Handler implements CameraHandler {
    private static final String TAG = "CameraV2Handler";

    private final Context context;
    private CameraListener listener;


    /**
     * Preview size chosen in initCamera; the ImageReader uses a quarter of each side of it.
     */
    private Size imageDimension;

    private CameraDevice cameraDevice;
    private ImageReader imageReaderPreview;
    private CaptureRequest.Builder captureRequestBuilder;
    private CameraCaptureSession cameraCaptureSession;
    /**
     * Read and written only while holding this object's monitor, so a handler swap never lands in
     * the middle of a frame delivery.
     */
    private FrameHandler previewCallback;

    /**
     * Holds the display surface, then the reader surface. The same list is used as the request
     * targets and as the session outputs, so each target is a configured output.
     */
    private List<Surface> surfaces;

    /**
     * Runs for each frame the ImageReader makes available and copies its first plane into a fresh
     * array.
     */
    private final ImageReader.OnImageAvailableListener onImageAvailableListener = new ImageReader.OnImageAvailableListener() {
        @Override
        public void onImageAvailable(ImageReader reader) {
            synchronized (CameraV2Handler.this) {
                // Returns the newest queued image and drops any older ones. It can return null
                // when nothing is queued, and that case is skipped.
                Image image = reader.acquireLatestImage();
                if (image == null) {return;}

                if (previewCallback != null) {
                    Image.Plane[] planes = image.getPlanes();
                    // Only plane 0, the luminance plane of YUV_420_888, is copied. The array size
                    // follows the buffer, so when the row stride is wider than the image it can
                    // exceed width × height.
                    Image.Plane plane = planes[0];
                    ByteBuffer byteBuffer = plane.getBuffer();
                    byte[] bytes = new byte[byteBuffer.remaining()];
                    byteBuffer.get(bytes, 0, bytes.length);
                    previewCallback.onNewFrame(bytes, new Size(image.getWidth(), image.getHeight()));
                }
                // The reader holds at most one image, so the image must be closed before the next
                // frame can be acquired. It is closed even when no handler is set.
                image.close();
            }
        }
    };

    public CameraV2Handler(Context context) {
        this.context = context;
    }

    @Override
    public void initCamera(final CameraListener listener) {
        this.listener = listener;
        CameraManager cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
        try {

            // Always uses the first id the manager lists. An empty list throws
            // ArrayIndexOutOfBoundsException, which the CameraAccessException catch does not
            // handle.
            String cameraId = cameraManager.getCameraIdList()[0];
            CameraCharacteristics characteristics = cameraManager.getCameraCharacteristics(cameraId);
            StreamConfigurationMap map = characteristics.get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP);
            // Sizes the device can stream to a SurfaceTexture. They are converted to the project's
            // Size type before the optimal-size call.
            android.util.Size[] sizes = map.getOutputSizes(SurfaceTexture.class);
            List<Size> availableSizes = new ArrayList<>();
            for (android.util.Size size: sizes) {
                availableSizes.add(new Size(size.getWidth(), size.getHeight()));
            }
            WindowManager wm = (WindowManager) FarmWorkApplication.context.getSystemService(Context.WINDOW_SERVICE);
            Display dsp = wm.getDefaultDisplay();
            // The chosen size is stored before the device opens, because setDisplay and
            // createSurfaces read it later.
            imageDimension = CameraHandler.getOptimalPreviewSize(availableSizes, dsp.getWidth(), dsp.getHeight());

            // With a null handler the callbacks run on the calling thread's Looper. cameraDevice
            // stays null until onOpened runs, so setDisplay must wait for onCameraReady.
            cameraManager.openCamera(cameraId, new CameraDevice.StateCallback() {
                @Override
                public void onOpened(@NonNull CameraDevice camera) {
                    cameraDevice = camera;
                    listener.onCameraReady();
                }

                @Override
                public void onDisconnected(@NonNull CameraDevice camera) {
                    // The closed device is dropped and the listener is told of the disconnect.
                    camera.close();
                    cameraDevice = null;
                    listener.onCameraError(new CantOpenCameraException());
                }

                @Override
                public void onError(@NonNull CameraDevice camera, int error) {
                    listener.onCameraError(new CantOpenCameraException());
                    camera.close();
                }
            }, null);
        } catch (CameraAccessException e) {
            e.printStackTrace();
            listener.onCameraError(new CantOpenCameraException(e));
        }
    }

    @Override
    public Size getPreviewSize() {
        return imageDimension;
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        // Surfaces are built first because the request builder adds each of them as a target. If
        // the device is not open yet, the builder is null.
        surfaces = createSurfaces(holder);
        captureRequestBuilder = initCaptureRequestBuilder(surfaces);
    }

    private List<Surface> createSurfaces(SurfaceHolder holder) {
        Surface previewSurface = holder.getSurface();

        // Each side is integer-divided by four, so a 1920×1080 preview gives a 480×270 YUV reader.
        // maxImages is 1.
        imageReaderPreview = ImageReader.newInstance(imageDimension.width / 4,imageDimension.height / 4, ImageFormat.YUV_420_888,1);
        // A null handler means frames are delivered on the calling thread's Looper.
        imageReaderPreview.setOnImageAvailableListener(onImageAvailableListener, null);

        return Arrays.asList(
                previewSurface,
                imageReaderPreview.getSurface()
        );
    }

    private CaptureRequest.Builder initCaptureRequestBuilder(List<Surface> surfaces) {
        try {
            // Returns null when the device is not open yet.
            if (cameraDevice == null){return null;}
            CaptureRequest.Builder captureRequestBuilder = cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            for (Surface surface: surfaces) {
                captureRequestBuilder.addTarget(surface);
            }

            // CONTROL_MODE_AUTO lets the device run its automatic exposure, focus and white
            // balance routines for this request.
            captureRequestBuilder.set(CaptureRequest.CONTROL_MODE, CameraMetadata.CONTROL_MODE_AUTO);
            return captureRequestBuilder;
        } catch (CameraAccessException e) {
            CantOpenCameraException exception = new CantOpenCameraException(e);
            // On access failure the listener is told and null is returned, leaving no builder.
            listener.onCameraError(exception);
            return null;
        }
    }

    @Override
    public void startPreview() {
        try {
            if (cameraDevice == null) {return;}
            cameraDevice.createCaptureRequest(CameraDevice.TEMPLATE_PREVIEW);
            // The session is created from the same surface list that setDisplay put into the
            // request, so setDisplay has to run before this call.
            cameraDevice.createCaptureSession(surfaces, new CameraCaptureSession.StateCallback() {
                @Override
                public void onConfigured(@NonNull CameraCaptureSession session) {
                    // The device field is cleared by releaseCamera and onDisconnected, so the
                    // session can finish configuring after the camera is gone.
                    if (null == cameraDevice) {
                        listener.onCameraError(new CantOpenCameraException());
                        return;
                    }
                    cameraCaptureSession = session;
                    try {

                        // The repeating request keeps streaming to both surfaces until it is
                        // replaced, as setTorchEnabled does.
                        cameraCaptureSession.setRepeatingRequest(captureRequestBuilder.build(), null, null);
                    } catch (CameraAccessException ex) {
                        ex.printStackTrace();
                        listener.onCameraError(new CantOpenCameraException(ex));
                    }
                }

                @Override
                public void onConfigureFailed(@NonNull CameraCaptureSession session) {
                    listener.onCameraError(new CantOpenCameraException());
                }
            }, null);

        } catch (CameraAccessException e) {
            listener.onCameraError(new CantOpenCameraException(e));
        }
    }

    @Override
    public void focus() {}

    @Override
    public void disableTorch() {
        setTorchEnabled(false);
    }

    @Override
    public void enableTorch() {
        setTorchEnabled(true);
    }

    /**
     * Changes the shared builder, so the flash mode carries over to any later build. It then
     * replaces the running repeating request.
     */
    private void setTorchEnabled(boolean enabled) {
        try {
            captureRequestBuilder.set(CaptureRequest.FLASH_MODE, enabled ? CameraMetadata.FLASH_MODE_TORCH : CameraMetadata.FLASH_MODE_OFF);
            CaptureRequest request = captureRequestBuilder.build();
            cameraCaptureSession.setRepeatingRequest(request, null, null);
        } catch (CameraAccessException e) {
            listener.onCameraError(new CantOpenCameraException());
        } catch (IllegalStateException e) {
            // Thrown when the session has already been closed. It is only logged.
            Log.w(TAG, "Probably, camera already closed", e);
        } catch (NullPointerException e) {
            // Thrown while the builder or session is still null, before setDisplay or session
            // configuration has finished. It is only logged.
            Log.w(TAG, "Probably, camera not yet initialized", e);
        }
    }

    @Override
    public void setFrameHandler(FrameHandler callback) {
        // Takes the same monitor as the frame callback. Passing null stops delivery, while frames
        // are still acquired and closed.
        synchronized (this) {
            previewCallback = callback;
        }
    }

    @Override
    public void releaseCamera() {
        // Closes the device before the reader and nulls both, so a second call does nothing and
        // startPreview returns early afterwards.
        if (cameraDevice != null) {
            cameraDevice.close();
            cameraDevice = null;
        }
        if (imageReaderPreview != null) {
            imageReaderPreview.close();
            imageReaderPreview = null;
        }
    }
}
