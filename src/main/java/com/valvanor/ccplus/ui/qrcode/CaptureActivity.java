/*
 * Runs a camera scanning screen for QR codes and barcodes, and returns the decoded text to its
 * caller through setResult and finish. onCreate binds the views and checks camera permission.
 * onResume builds a CameraManager and opens it through initCamera, either at once or when the
 * SurfaceView reports surfaceChanged; a CaptureActivityHandler is then created and the scan-line
 * animation starts. updateCropRect maps the on-screen crop frame into camera preview coordinates,
 * and the mode radio group resizes that frame and switches scanMode between 10004 and 10005. An
 * image picked from the gallery is decoded on a worker thread, zbar first and then zxing, and the
 * outcome is posted to resultHandler on the main thread.
 */
package com.valvanor.ccplus.ui.qrcode;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.qrcode.camera.CameraManager;
import com.valvanor.ccplus.ui.qrcode.decode.DecodeUtils;
import com.valvanor.ccplus.ui.qrcode.utils.BeepManager;
import com.valvanor.ccplus.ui.qrcode.utils.InactivityTimer;
import com.valvanor.ccplus.utils.PathUtil;

import java.io.IOException;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * Implements SurfaceHolder.Callback so the preview surface's lifecycle drives camera start-up, and
 * the EasyPermissions callbacks so results for request codes 191 (storage) and 192 (camera) reach
 * onPermissionsGranted and onPermissionsDenied.
 */
@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CaptureActivity extends AppCompatActivity implements SurfaceHolder.Callback, EasyPermissions.PermissionCallbacks {

    SurfaceView previewView; // 预览View
    ImageView errorMask; // 相机错误提示Mask
    ImageView scanMask; // 扫描线
    FrameLayout cropView; // 裁剪Mask
    Button pictureButton; // 图片识别按钮
    Button lightButton; // 闪光灯按钮
    RadioGroup modeGroup; // 扫描模式切换
    RelativeLayout container; // 根Layout

    private CameraManager cameraManager;
    /**
     * Created in initCamera after the driver opens, and set back to null in onResume and onPause;
     * getHandler exposes it, so callers see null whenever the camera is not running.
     */
    private CaptureActivityHandler captureHandler;
    /**
     * torchOn mirrors the flash state last set by the light button. surfaceReady is true between
     * surfaceCreated and surfaceDestroyed, and decides whether onResume can open the camera at
     * once.
     */
    private boolean torchOn, surfaceReady;

    private InactivityTimer inactivityTimer;
    private BeepManager beepManager;

    /**
     * Crop area in camera preview coordinates, read through getCropRect; it stays null until
     * updateCropRect runs with a known camera resolution.
     */
    private Rect cropRect; // 裁剪Rect
    /**
     * Filled from dimension resources in loadCropSizes. The mode-switch animation divides by these
     * values, so they must be non-zero before the radio group fires.
     */
    private int cropWidth = 0, cropHeight = 0; // 二维码裁剪尺寸
    private int barcodeCropWidth = 0, barcodeCropHeight = 0; // 条形码裁剪尺寸

    private ObjectAnimator scanAnimator = null; // 扫描线动画
    /**
     * Changed only by the mode animation's end callbacks: 10004 after switching to the QR frame,
     * 10005 after switching to the barcode frame.
     */
    private int scanMode = 10004; // 默认二维码模式

    private ProgressDialog progressDialog; // 识别Dialog
    /**
     * Set only in onCreate, when camera permission is already held. Otherwise the grant path calls
     * recreate so a fresh onCreate sets it. While it is false, onResume and surfaceChanged skip
     * all camera work.
     */
    private boolean cameraPermitted; // 相机权限标记

    /**
     * 初始化二维码裁剪尺寸
     */
    private void loadCropSizes() {
        // Pixel sizes already scaled for screen density, so they can be used directly as layout
        // widths and heights.
        cropWidth = getResources().getDimensionPixelSize(R.dimen.qrcode_crop_width);
        cropHeight = getResources().getDimensionPixelSize(R.dimen.qrcode_crop_height);

        barcodeCropWidth = getResources().getDimensionPixelSize(R.dimen.barcode_crop_width);
        barcodeCropHeight = getResources().getDimensionPixelSize(R.dimen.barcode_crop_height);
    }

    /**
     * 开始扫描动画
     */
    private void startScanAnimation() {
        // initCamera calls this only after openDriver succeeds, so the crop rect is computed from
        // the opened camera's resolution; a still-null resolution leaves cropRect unchanged.
        updateCropRect();
        // Hides the error mask in case an earlier failed start had shown it.
        errorMask.setVisibility(View.GONE);
        // The pivot sits at the top-left corner, so scaling scaleY from 0 to 1 makes the scan line
        // grow downward from the top edge rather than from its centre.
        ViewCompat.setPivotX(scanMask, 0.0f);
        ViewCompat.setPivotY(scanMask, 0.0f);
        scanAnimator = ObjectAnimator.ofFloat(scanMask, "scaleY", 0f, 1f);
        scanAnimator.setDuration(2000);
        scanAnimator.setInterpolator(new DecelerateInterpolator());
        // Repeats with no end. onPause cancels it, and each new camera start builds a fresh
        // animator in its place.
        scanAnimator.setRepeatCount(ValueAnimator.INFINITE);
        scanAnimator.setRepeatMode(ValueAnimator.RESTART);
        scanAnimator.start();
    }

    /**
     * 相机无法启动时提示，并可打开系统设置
     */
    private void showCameraErrorDialog() {
        // Shows the error mask over the preview; startScanAnimation hides it again on the next
        // successful start.
        errorMask.setVisibility(View.VISIBLE);
        new AlertDialog.Builder(this)
                .setTitle(R.string.app_name)
                .setMessage(R.string.unable_to_start_the_camera)
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // Opens the system's app details page for this package, where the user can
                        // grant the camera permission by hand.
                        Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", getPackageName(), null);
                        intent.setData(uri);
                        startActivity(intent);
                    }
                })
                .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create().show();

    }

    /**
     * 按采样率解码图片
     *
     * @param path 图片路径
     * @return Bitmap
     */
    public Bitmap decodeSampledBitmap(String path) {
        // Two passes: the first reads only the image bounds without allocating pixels, and the
        // second decodes with a sample size derived from that height.
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inJustDecodeBounds = false;

        // 按图片高度约200像素计算采样率
        int sample = (int) (options.outHeight / 200f);
        options.inSampleSize = (sample > 0 ? sample : 1);

        // The picker thread passes whatever this returns straight to both decoders.
        return BitmapFactory.decodeFile(path, options);
    }

    public Handler getHandler() {
        return captureHandler;
    }

    public void setScanMode(int scanMode) {
        this.scanMode = scanMode;
    }

    public void setCropRect(Rect cropRect) {
        this.cropRect = cropRect;
    }

    /**
     * 初始化相机
     *
     * @param surfaceHolder SurfaceHolder
     */
    public void initCamera(SurfaceHolder surfaceHolder) {
        // A null holder is treated as a programming error rather than a camera fault, so it throws
        // instead of reaching the error dialog.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        // Guards against opening twice, because both onResume (surface already present) and
        // surfaceChanged can call this during the same resume.
        if (cameraManager.isOpen()) {
            Log.w("CaptureActivity", "initCamera() while already open -- late SurfaceView callback?");
            return;
        }
        try {
            cameraManager.openDriver(surfaceHolder);
            // Reuses an existing handler. onResume and onPause set it to null, so each resume gets
            // a new handler tied to the new CameraManager.
            if (captureHandler == null) {
                captureHandler = new CaptureActivityHandler(this, cameraManager);
            }
            startScanAnimation();
        } catch (IOException ioe) {
            Log.w("CaptureActivity", ioe);
            showCameraErrorDialog();
        } catch (RuntimeException e) {
            Log.w("CaptureActivity", "Unexpected error initializing camera", e);
            showCameraErrorDialog();
        }
    }

    /**
     * 处理扫描结果
     *
     * @param result 文本
     * @param bundle extra
     */
    public void handleDecodeResult(String result, Bundle bundle) {
        // Resets the inactivity timer and gives sound and vibration feedback before the activity
        // ends.
        inactivityTimer.onActivity();
        beepManager.playBeepSoundAndVibrate();

        // 返回结果
        Intent intent = new Intent();
        intent.putExtra("result", result);
        if (bundle != null) {
            // DECODE_MODE is used only for logging: 10001 means zbar, 10002 means zxing, and 0
            // appears when the key is missing.
            int decodeMode = bundle.getInt("DECODE_MODE", 0);
            Timber.v("耗时: " + bundle.getString("DECODE_TIME"));
            if (decodeMode == 10001)
                Timber.v("decode by zbar");
            if (decodeMode == 10002)
                Timber.v("decode by zxing");
            if (decodeMode == 0)
                Timber.v("decode error");
        }
        setResult(RESULT_OK, intent);
        // Finishing here ends scanning after the first result; onPause then releases the camera.
        finish();
    }

    public CameraManager getCameraManager() {
        return cameraManager;
    }

    /**
     * 权限相关提示
     *
     * @param flag flag
     * @return 提示语
     */
    protected String getPermissionTip(int flag) {
        String tip;
        // Maps EasyPermissions request codes to rationale text: 192 gives the camera tip, while
        // 191 and any other code give the storage tip.
        switch (flag) {
            case 191:
                tip = getString(R.string.sdcard_rc);
                break;
            case 192:
                tip = getString(R.string.camera_rc);
                break;
            default:
                tip = getString(R.string.sdcard_rc);
                break;
        }
        return tip;
    }

    /**
     * 将裁剪框的界面坐标映射为相机预览中的裁剪区域
     */
    public void updateCropRect() {
        // Returns without touching cropRect until the camera has reported a preview resolution.
        if (cameraManager.getCameraResolution() == null) return;

        // The axes are crossed: screen x is scaled by the camera resolution's y value, and screen
        // y by its x value.
        int cameraHeight = cameraManager.getCameraResolution().y;
        int cameraWidth = cameraManager.getCameraResolution().x;

        // 获取扫描区域坐标
        int[] cropLoc = new int[2];
        // These are window coordinates, not coordinates relative to container; the two match only
        // when container starts at the window's top-left corner.
        cropView.getLocationInWindow(cropLoc);
        int left = cropLoc[0];
        int top = cropLoc[1];

        int cropW = cropView.getWidth();
        int cropH = cropView.getHeight();

        int parentW = container.getWidth();
        int parentH = container.getHeight();

        // 将ui坐标映射到相机扫描区域
        int finalLeft = left * cameraHeight / parentW;
        int finalTop = top * cameraWidth / parentH;

        int finalW = cropW * cameraHeight / parentW;
        int finalH = cropH * cameraWidth / parentH;

        setCropRect(new Rect(finalLeft, finalTop, finalLeft + finalW, finalTop + finalH));
    }

    public Rect getCropRect() {
        return cropRect;
    }

    public int getScanMode() {
        return scanMode;
    }

    /**
     * EasyPermissions calls this again after request code 191 is granted, so a click that
     * triggered the permission prompt still opens the picker.
     */
    @AfterPermissionGranted(191)
    public void openImagePicker() {
        if (EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.setAction(Intent.ACTION_GET_CONTENT);
            // Request code 100 is matched in onActivityResult, which starts decoding the chosen
            // image.
            startActivityForResult(Intent.createChooser(intent, getString(R.string.select_qr_image)), 100);
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.sdcard_perm_tip),
                    191, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE});
        }
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and other request codes are ignored.
        if (resultCode == RESULT_OK && requestCode == 100) {
            // This non-cancelable dialog stays up until resultHandler receives the success or
            // failure message.
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getString(R.string.scanning));
            progressDialog.setCancelable(false);
            progressDialog.show();
            // Path resolution, bitmap decoding and barcode decoding all run off the main thread;
            // results come back only as resultHandler messages.
            new Thread(new Runnable() {
                public void run() {
                    final Uri u = data.getData();
                    String file = PathUtil.getPath(CaptureActivity.this, u);

                    Bitmap scanBitmap = decodeSampledBitmap(file);
                    // 默认尝试zbar
                    DecodeUtils decodeUtils = new DecodeUtils(10003);
                    String zbarResult = decodeUtils.decodeWithZbar(scanBitmap);
                    // 使用zbar解码成功
                    if (!TextUtils.isEmpty(zbarResult)) {
                        // Message 361 carries the text as obj and DECODE_MODE 10001 in its data;
                        // resultHandler passes both to handleDecodeResult.
                        Message msg = resultHandler.obtainMessage(361, zbarResult);
                        Bundle bundle = new Bundle();
                        bundle.putInt("DECODE_MODE", 10001);
                        msg.setData(bundle);
                        msg.sendToTarget();
                    } else {
                        // 使用zxing解码
                        String zxingResult = decodeUtils.decodeWithZxing(scanBitmap);
                        if (!TextUtils.isEmpty(zxingResult)) {
                            // Same 361 message as the zbar path, but marked with DECODE_MODE 10002
                            // because zxing is tried only after zbar returned an empty result.
                            Message msg = resultHandler.obtainMessage(361, zxingResult);
                            Bundle bundle = new Bundle();
                            bundle.putInt("DECODE_MODE", 10002);
                            msg.setData(bundle);
                            msg.sendToTarget();
                        } else {
                            // 解析失败
                            resultHandler.obtainMessage(362, "解码失败").sendToTarget();
                        }
                    }
                }
            }).start();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_capture_scan);

        // 绑定控件
        previewView = (SurfaceView) findViewById(R.id.capture_preview);
        errorMask = (ImageView) findViewById(R.id.capture_error_mask);
        scanMask = (ImageView) findViewById(R.id.capture_scan_mask);
        cropView = (FrameLayout) findViewById(R.id.capture_crop_view);
        pictureButton = (Button) findViewById(R.id.capture_picture_btn);
        lightButton = (Button) findViewById(R.id.capture_light_btn);
        modeGroup = (RadioGroup) findViewById(R.id.capture_mode_group);
        container = (RelativeLayout) findViewById(R.id.capture_container);

        // The surface does not exist yet; surfaceCreated sets this flag once the SurfaceView has
        // one.
        surfaceReady = false;

        // onDestroy calls inactivityTimer.shutdown without a null check and relies on this
        // assignment.
        inactivityTimer = new InactivityTimer(this);
        beepManager = new BeepManager(this);

        // 加载裁剪尺寸
        loadCropSizes();

        // 点击按钮返回
        findViewById(R.id.scan_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // 打开图片扫描
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openImagePicker();
            }
        });

        // 开启/关闭闪光灯
        lightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the button's selected state flip together, so the button appears
                // selected exactly while torchOn is true.
                if (torchOn) {
                    cameraManager.setTorch(false);
                    lightButton.setSelected(false);
                } else {
                    cameraManager.setTorch(true);
                    lightButton.setSelected(true);
                }
                torchOn = !torchOn;
            }
        });

        // 切换模式
        modeGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Each branch animates from the current mode's frame size to the other mode's, and
                // its ratios assume the frame starts at the opposite size. Example: cropWidth 600
                // and barcodeCropWidth 900 give a width ratio running from 1 to 1.5, so the frame
                // widens from 600 to 900 pixels.
                if (checkedId == R.id.capture_mode_barcode) {
                    // 切换为条形码
                    PropertyValuesHolder wholder = PropertyValuesHolder.ofFloat("width", 1f, (float) barcodeCropWidth / cropWidth);
                    PropertyValuesHolder hholder = PropertyValuesHolder.ofFloat("height", 1f, (float) barcodeCropHeight / cropHeight);
                    ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(wholder, hholder);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float widthRatio = (Float) animation.getAnimatedValue("width");
                            Float heightRatio = (Float) animation.getAnimatedValue("height");
                            // The cast assumes cropView's parent is a RelativeLayout; setting new
                            // params on every frame triggers a layout pass each time.
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
                            layoutParams.width = (int) (widthRatio * cropWidth);
                            layoutParams.height = (int) (heightRatio * cropHeight);
                            cropView.setLayoutParams(layoutParams);
                        }
                    });
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        // The crop rect and scan mode change only once the frame has its final
                        // size, so getCropRect and getScanMode return the old values while the
                        // animation runs.
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // 重新设置裁剪区域
                            updateCropRect();
                            setScanMode(10005);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animator.start();
                } else if (checkedId == R.id.capture_mode_qrcode) {
                    // 切换为二维码
                    PropertyValuesHolder wholder = PropertyValuesHolder.ofFloat("width", 1f, (float) cropWidth / barcodeCropWidth);
                    // Inverse of the barcode branch's ratios: multiplied by the barcode sizes
                    // below, they bring the frame back to the QR sizes.
                    PropertyValuesHolder hholder = PropertyValuesHolder.ofFloat("height", 1f, (float) cropHeight / barcodeCropHeight);
                    ValueAnimator animator = ValueAnimator.ofPropertyValuesHolder(wholder, hholder);
                    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                        @Override
                        public void onAnimationUpdate(ValueAnimator animation) {
                            Float widthRatio = (Float) animation.getAnimatedValue("width");
                            Float heightRatio = (Float) animation.getAnimatedValue("height");
                            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) cropView.getLayoutParams();
                            layoutParams.width = (int) (widthRatio * barcodeCropWidth);
                            layoutParams.height = (int) (heightRatio * barcodeCropHeight);
                            cropView.setLayoutParams(layoutParams);
                        }
                    });
                    animator.addListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Same order as the barcode branch: crop rect first, then mode 10004.
                            updateCropRect();
                            setScanMode(10004);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation) {

                        }
                    });
                    animator.start();
                }
            }
        });

        // Without camera permission the activity requests code 192 and leaves cameraPermitted
        // false, so onResume does not touch the camera until a grant leads to recreate.
        if (EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
            cameraPermitted = true;
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.camera_perm_tip),
                    192, new String[]{Manifest.permission.CAMERA});
        }
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    @Override
    protected void onPause() {
        // The capture handler is quit synchronously and dropped before the camera driver is closed
        // further down.
        if (captureHandler != null) {
            captureHandler.quitSynchronously();
            captureHandler = null;
        }
        if (beepManager != null) {
            beepManager.close();
        }
        if (inactivityTimer != null) {
            inactivityTimer.onPause();
        }
        if (cameraManager != null) {
            cameraManager.closeDriver();
        }
        // If the surface never became ready, the callback added in onResume is still registered;
        // removing it stops surfaceChanged from calling initCamera while paused. When the surface
        // is ready, the callback stays so surfaceDestroyed can still clear surfaceReady.
        if (!surfaceReady) {
            previewView.getHolder().removeCallback(this);
        }
        // Stops the endless scan-line animation; initCamera starts a new one on the next camera
        // start.
        if (scanAnimator != null && scanAnimator.isStarted()) {
            scanAnimator.cancel();
        }
        super.onPause();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Timber.d("onPermissionsDenied >>>>>>");
        // Acts only when the user has chosen not to be asked again; an ordinary denial does
        // nothing here.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            switch (requestCode) {
                case 191:
                    new AppSettingsDialog.Builder(this)
                            .setTitle("应用权限")
                            .setRationale(getPermissionTip(requestCode))
                            .build().show();
                    break;
                // A permanently denied camera shows the same dialog as a camera failure, with its
                // link to the app settings.
                case 192:
                    showCameraErrorDialog();
                    break;
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Timber.d("onPermissionsGranted >>>>>>");
        // recreate runs onCreate again, where the permission check now sets cameraPermitted. A
        // storage grant (191) is handled by the @AfterPermissionGranted method instead.
        if (requestCode == 192) {
            // 如果权限被授权的话，重启后开启相机
            recreate();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // EasyPermissions needs the raw result to dispatch onPermissionsGranted,
        // onPermissionsDenied and any @AfterPermissionGranted method.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forward results to EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        Timber.d("onResume >>>>>>");

        // Nothing camera-related runs without permission, and that includes resuming the
        // inactivity timer.
        if (cameraPermitted) {
            // A new CameraManager is built on every resume, because onPause closed the previous
            // one's driver.
            cameraManager = new CameraManager(getApplication());
            captureHandler = null;

            // 检查SurfaceView是否生成
            if (surfaceReady) {
                // surface仍旧存在,因此在这里初始化camera
                initCamera(previewView.getHolder());
            } else {
                // 重置callback,等待surfaceChanged()来初始化camera
                previewView.getHolder().addCallback(this);
                Timber.d("hasSurface == false");
            }

            // 恢复inactive计时器
            inactivityTimer.onResume();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        Timber.d("surfaceChanged");
        // Called on every size change, not only the first; initCamera's isOpen check makes
        // repeated calls return early.
        if (cameraPermitted) {
            initCamera(holder);
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // A null holder is only logged; surfaceReady is still set below.
        if (holder == null) {
            Log.e("CaptureActivity", "*** WARNING *** surfaceCreated() gave us a null surface!");
        }
        if (!surfaceReady) {
            surfaceReady = true;
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // After this, onResume waits for surfaceChanged instead of opening the camera directly.
        surfaceReady = false;
    }

    /**
     * 处理图片识别结果
     */
    private Handler resultHandler = new Handler() {
        // The handler is created as a field while the activity is constructed on the main thread,
        // so it runs there and can touch the dialog and views.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The dialog is dismissed for every message, success or failure.
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            switch (msg.what) {
                case 361:
                    handleDecodeResult((String) msg.obj, msg.getData());
                    break;
                case 362:
                    // Failure only shows the message; the activity stays open so the user can try
                    // again.
                    Toast.makeText(CaptureActivity.this, (String) msg.obj, Toast.LENGTH_LONG).show();
                    break;
            }
        }
    };
}
