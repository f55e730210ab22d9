package com.valvanor.ccplus.ui.qrcode.camera;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * The scanner's camera. A camera is a device, and here it is a plain stand-in: it opens nothing
 * and previews nothing. openDriver reports that there is no camera, so CaptureActivity shows its
 * camera error dialog, and no preview frame is ever delivered. A picture picked from the gallery
 * is still decoded.
 */
public final class CameraManager {

    public CameraManager(Context context) {
    }

    public boolean isOpen() {
        return false;
    }

    public void openDriver(SurfaceHolder holder) throws IOException {
        throw new IOException("no camera");
    }

    /**
     * Null: without a camera there is no preview size.
     */
    public Point getCameraResolution() {
        return null;
    }

    public void setTorch(boolean on) {
    }

    public void closeDriver() {
    }

    /**
     * A camera would hand its next preview frame to handler as message (obj the NV21 bytes, arg1
     * the width, arg2 the height). Without one no frame comes.
     */
    public void requestPreviewFrame(Handler handler, int message) {
    }
}
