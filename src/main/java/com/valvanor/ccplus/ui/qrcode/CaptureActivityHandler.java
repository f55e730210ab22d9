package com.valvanor.ccplus.ui.qrcode;

import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.valvanor.ccplus.ui.qrcode.camera.CameraManager;
import com.valvanor.ccplus.ui.qrcode.decode.DecodeUtils;

/**
 * Decodes the camera's preview frames for CaptureActivity, one at a time on a decode thread. A
 * frame is turned upright (the screen is portrait, the camera landscape), cut to the activity's
 * crop rect and read in its scan mode. A hit goes to handleDecodeResult with "DECODE_MODE" 10002
 * (ZXing) and "DECODE_TIME"; a miss asks the camera for the next frame.
 */
final class CaptureActivityHandler extends Handler {

    private static final int DECODE = 1;
    private static final int DECODE_SUCCEEDED = 2;
    private static final int DECODE_FAILED = 3;

    private final CaptureActivity activity;
    private final CameraManager cameraManager;
    private final HandlerThread decodeThread;
    private final Handler decodeHandler;
    private boolean running = true;

    CaptureActivityHandler(CaptureActivity activity, CameraManager cameraManager) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.cameraManager = cameraManager;
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == DECODE) {
                    decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                }
            }
        };
        cameraManager.requestPreviewFrame(decodeHandler, DECODE);
    }

    private void decode(byte[] data, int width, int height) {
        long start = System.currentTimeMillis();
        byte[] rotated = new byte[data.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        String result = new DecodeUtils(activity.getScanMode()).decodeWithZxing(rotated, height, width, activity.getCropRect());
        if (result != null) {
            Message msg = obtainMessage(DECODE_SUCCEEDED, result);
            Bundle bundle = new Bundle();
            bundle.putInt("DECODE_MODE", 10002);
            bundle.putString("DECODE_TIME", (System.currentTimeMillis() - start) + "ms");
            msg.setData(bundle);
            msg.sendToTarget();
        } else {
            sendEmptyMessage(DECODE_FAILED);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) {
            return;
        }
        switch (msg.what) {
            case DECODE_SUCCEEDED:
                running = false;
                activity.handleDecodeResult((String) msg.obj, msg.getData());
                break;
            case DECODE_FAILED:
                cameraManager.requestPreviewFrame(decodeHandler, DECODE);
                break;
        }
    }

    /**
     * Stops decoding and waits for the decode thread to end, so no result arrives afterwards.
     */
    void quitSynchronously() {
        running = false;
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // continue
        }
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
    }
}
