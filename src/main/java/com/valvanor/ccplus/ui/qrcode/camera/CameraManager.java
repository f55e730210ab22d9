package com.valvanor.ccplus.ui.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's camera: the back camera, previewing on the activity's surface. openDriver fails
 * with an IOException when there is no back camera, so CaptureActivity shows its camera error
 * dialog; a picture picked from the gallery is still decoded.
 */
public final class CameraManager {

    private Camera camera;
    private Point cameraResolution;

    public CameraManager(Context context) {
    }

    public boolean isOpen() {
        return camera != null;
    }

    /**
     * Opens the back camera and starts its preview on holder, turned upright for the portrait
     * screen.
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        Camera.CameraInfo info = new Camera.CameraInfo();
        int id = -1;
        for (int i = 0; i < Camera.getNumberOfCameras() && id < 0; i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                id = i;
            }
        }
        if (id < 0) {
            throw new IOException("no camera");
        }
        Camera theCamera = Camera.open(id);
        theCamera.setPreviewDisplay(holder);
        theCamera.setDisplayOrientation(90);
        Camera.Size size = theCamera.getParameters().getPreviewSize();
        cameraResolution = new Point(size.width, size.height);
        theCamera.startPreview();
        camera = theCamera;
    }

    /**
     * The preview size (landscape, as the camera sees it); null until the driver has opened.
     */
    public Point getCameraResolution() {
        return cameraResolution;
    }

    public void setTorch(boolean on) {
        if (camera != null) {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_TORCH : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Hands the camera's next preview frame to handler as message (obj the NV21 bytes, arg1 the
     * width, arg2 the height).
     */
    public void requestPreviewFrame(final Handler handler, final int message) {
        if (camera != null) {
            camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
                @Override
                public void onPreviewFrame(byte[] data, Camera camera) {
                    handler.obtainMessage(message, cameraResolution.x, cameraResolution.y, data).sendToTarget();
                }
            });
        }
    }
}
