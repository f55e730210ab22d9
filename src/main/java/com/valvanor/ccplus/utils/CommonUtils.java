/*
 * Static helpers for an Android client: bitmap sample-size math and publish-image compression,
 * network type checks that may show toasts, whole-file and stream reading, file copying,
 * clipboard, soft keyboard, a location-permission dialog, window input mode and memory info. The
 * main path is preparePublishImage to compressPublishImage, which asks getNetworkType (through
 * getNetworkTypeAndToast and getActiveNetworkInfo) for a quality level when none is given, sizes
 * the decode with calculateInSampleSize and getMemoryInfo, reads the source with readFileBytes and
 * readStreamBytes or copies it with copyFile, and writes the result under a per-level folder of
 * CacheUtil.IMAGE_CACHE_DIR. No method keeps state between calls.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import com.fenlario.common.utils.CacheUtil;
import com.fenlario.model.pic.PublishImageModel;
import com.valvanor.ccplus.CCApplicationDelegate;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;

import timber.log.Timber;

/**
 * 常规工具类
 */
public class CommonUtils {

    /**
     * 网络类型枚举
     */
    public enum NetWorkType {
        /**
         * 无网络
         */
        none,
        /**
         * 移动网络
         */
        mobile,

        /**
         * 无线网络
         */
        wifi
    }

    /**
     * 计算最佳压缩率
     */
    public static int calculateInSampleSize(BitmapFactory.Options paramOptions,
                                            int targetWidth, int targetHeight) {
        // Expects options filled by a bounds-only decode. Each ratio is floored and the smaller is
        // used, so when the result is at least 1 both sampled dimensions stay at or above their
        // targets; a target of 0 drops that dimension from the test. Example: 4000x3000 against
        // 1920x1080 gives floor(3000/1080) = 2 and floor(4000/1920) = 2, so 2. If only one side
        // exceeds its target the other ratio can be 0: 2000x500 against 1920x1080 returns min(0,
        // 1) = 0, which compressPublishImage maps to 1.
        int height = paramOptions.outHeight;
        int width = paramOptions.outWidth;
        int inSampleSize = 1;

        if (height > targetHeight || width > targetWidth) {
            if (targetHeight == 0) {
                inSampleSize = (int) Math.floor((float) width / targetWidth);
            } else if (targetWidth == 0) {
                inSampleSize = (int) Math.floor((float) height / targetHeight);
            } else {
                int heightRatio = (int) Math.floor((float) height / targetHeight);
                int widthRatio = (int) Math.floor((float) width / targetWidth);
                inSampleSize = Math.min(heightRatio, widthRatio);
            }
        }

        return inSampleSize;
    }

    public static NetWorkType getNetworkTypeAndToast(Context context, boolean toast) {
        // Returns none without a toast when there is no active network, and also for available
        // types outside the wifi and mobile cases. The mobile toast honours the toast flag, but
        // the unavailable-network toast in the else branch is shown whatever the flag, so
        // getNetworkType can toast too.
        NetworkInfo networkINfo = getActiveNetworkInfo(context);
        if (networkINfo != null) {
            // 当前网络可用
            if (networkINfo.isAvailable()) {
                switch (networkINfo.getType()) {
                    case ConnectivityManager.TYPE_WIFI:
                        return NetWorkType.wifi;
                    case ConnectivityManager.TYPE_MOBILE_MMS:
                    case ConnectivityManager.TYPE_MOBILE:
                    case ConnectivityManager.TYPE_MOBILE_DUN:
                    case ConnectivityManager.TYPE_MOBILE_HIPRI:
                    case ConnectivityManager.TYPE_MOBILE_SUPL:
                        if (toast) {
                            ToastUtil.showShortToast("当前使用的是~手机流量~哦!");
                        }
                        return NetWorkType.mobile;
                }
            } else {
                ToastUtil.showShortToast("您当前网络连接异常!");
            }
        }
        return NetWorkType.none;
    }

    public static File preparePublishImage(PublishImageModel imageUrlModel) {
        return compressPublishImage(imageUrlModel, 0);
    }

    public static File compressPublishImage(PublishImageModel imageUrlModel, int level) {
        // A GIF is forced to level 1 and copied unchanged, whatever level was requested, since the
        // re-encoding below produces JPEG output.
        File file = new File(imageUrlModel.getFilePath());
        Timber.d("Publish 原图大小:" + file.length() / 1024 + "KB");

        if (file.getName().toLowerCase().endsWith(".gif")) {
            Timber.d("Publish 上传图片是GIF图片，上传原图");
            level = 1;
        }

        int sampleSize = 1;
        int mMinSize = 0;
        // The output keeps the last segment of the server path as its name (the whole string if it
        // has no "/"), placed in a subfolder named after the level; getServerPath() must not be
        // null.
        String path = imageUrlModel.getServerPath();

        String ImageName = path.substring(path.lastIndexOf("/") + 1, path.length());
        String folderCache = CacheUtil.IMAGE_CACHE_DIR;

        File newFile = null;

        // 0: 按网络类型选择压缩质量
        if (level == 0) {

            // Level 0 resolves to 2 on wifi or when NetworkStauts reports "4G", otherwise to 3;
            // level 4 is only reached when a caller passes it.
            if (CommonUtils.getNetworkType(CCApplicationDelegate.getAppContext()) == CommonUtils.NetWorkType.wifi) {
                Timber.d("Publish network type: wifi");
                level = 2;
            } else {
                String networkType = NetworkStauts.getNetworkTypeName(CCApplicationDelegate.getAppContext());
                Timber.d("Publish network type: " + networkType);
                if ("4G".equals(networkType)) {
                    level = 2;

                } else {
                    level = 3;
                }
            }
        }

        //原图，找出原始大小，用于其它处理
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the dimensions are read here, without allocating pixels; they feed
        // calculateInSampleSize and the width and height stored on the model.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(file.getAbsolutePath(), options);

        // 1: 原图, 2: 高质量, 3: 中质量, 4: 低质量
        switch (level) {
            // Byte limits per level are 716800 = 700 KB, 307200 = 300 KB and 102400 = 100 KB,
            // compared with bytes.length. Only cases 1 to 4 assign newFile. Case 1 copies the
            // original at once and skips the re-encoding below.
            case 1:
                Timber.d("Publish 原图上传");
                String name = folderCache + "original" + File.separator + ImageName;
                Timber.d("Publish new path: " + name);
                newFile = new File(name);
                if (!newFile.getParentFile().exists()) {
                    newFile.getParentFile().mkdirs();
                }
                copyFile(file, newFile);
                mMinSize = 0;
                sampleSize = 1;

                break;


            case 2:
                sampleSize = calculateInSampleSize(options, 1920, 1080);
                Timber.d("Publish 高质量上传");
                mMinSize = 716800;
                String newname = folderCache + "high" + File.separator + ImageName;
                newFile = new File(newname);
                break;
            case 3:
                Timber.d("Publish 中质量上传");
                mMinSize = 307200;
                sampleSize = calculateInSampleSize(options, 1280, 720);
                String middleName = folderCache + "middle" + File.separator + ImageName;
                newFile = new File(middleName);
                break;
            case 4:
                Timber.d("Publish 低质量上传");
                mMinSize = 102400;
                sampleSize = calculateInSampleSize(options, 1280, 720);
                String lowName = folderCache + "low" + File.separator + ImageName;
                newFile = new File(lowName);
                break;
        }

        //保存原始的大小
        imageUrlModel.width = options.outWidth;
        // Width and height stored on the model are the source image's, even when the written file
        // is downscaled.
        imageUrlModel.height = options.outHeight;

        Timber.d("Publish 压缩图片，inSampleSize: " + sampleSize);

        // An existing output file for this level is reused as is, so the same server name is not
        // compressed again.
        if (level != 1 && !newFile.exists()) {
            Timber.d(String.format("Publish 压缩图片，原图片 path = %s", file.getAbsolutePath()));

            byte[] bytes = readFileBytes(file);
            if (bytes == null) {
                // On a read failure the path is returned without any file being written.
                return newFile;
            }
            // bos starts with the original bytes, so a file at or under mMinSize is written out
            // unchanged and not re-encoded to JPEG.
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try {
                bos.write(bytes);
            } catch (Exception e) {
                e.printStackTrace();
            }

            Timber.d(String.format("Publish 待压缩原图大小 %sK", String.valueOf(bytes.length / 1024)));

            Bitmap bitmap = null;
            if (bytes.length > mMinSize) {
                BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
                // RGB_565 uses 2 bytes per pixel instead of 4, halving decode memory.
                decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
                decodeOptions.inPurgeable = true;
                // A sample size of 0 from calculateInSampleSize becomes 1, and low system memory
                // adds 2, e.g. 2 becomes 4. The first pass only runs when the rate is above 1; it
                // decodes subsampled, re-encodes at JPEG quality 100, and bytes is replaced by
                // that smaller data.
                int freeRate = sampleSize <= 0 ? 1 : sampleSize;
                ActivityManager.MemoryInfo mi = getMemoryInfo(CCApplicationDelegate.getAppContext());
                if (mi.lowMemory) {
                    freeRate += 2;
                }
                decodeOptions.inSampleSize = freeRate;
                decodeOptions.inJustDecodeBounds = false;
                if (freeRate > 1) {
                    // 直接先初步压缩至较小
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
                    Timber.d(String.format("Publish 压缩图片至大小：%d*%d", bitmap.getWidth(), bitmap.getHeight()));
                    bos.reset();
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
                    bytes = bos.toByteArray();
                }

                //图片中途大小，或为初始大小（如果小于mMinSize）
                if (bytes.length > mMinSize) {
                    // This decode resets inSampleSize to 1, so an image already subsampled by the
                    // first pass keeps its size. A 4000x3000 image with rate 2 stays 2000x1500.
                    decodeOptions.inSampleSize = 1;
                    bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, decodeOptions);
                    // With rate 1 the first pass was skipped and the decode above used the
                    // original bytes at full size. Example at level 2: a 900 KB image within
                    // 1920x1080 is encoded at 90, then 80 and so on until it fits in 716800 bytes.
                    int quality = 90;
                    bos.reset();
                    Timber.d(String.format("Publish 压缩图片至原来的百分之%d大小", quality));
                    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                    // Quality goes down 90, 80, 70 and so on until the JPEG is no larger than
                    // mMinSize or quality reaches 0.
                    while (bos.toByteArray().length > mMinSize && quality > 0) {
                        bos.reset();
                        quality -= 10;
                        Timber.d(String.format("Publish 压缩图片至原来的百分之%d大小", quality));
                        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bos);
                    }
                }
            }

            try {
                // The level folder is created before writing; on any write error the partial
                // output file is deleted, yet newFile is still returned.
                if (!newFile.getParentFile().exists()) {
                    newFile.getParentFile().mkdirs();
                }

                Timber.d(String.format("Publish 最终图片大小%sK", String.valueOf(bos.toByteArray().length / 1024)));
                FileOutputStream fos = new FileOutputStream(newFile);
                fos.write(bos.toByteArray());
                fos.flush();
                fos.close();
                bos.close();
                if (bitmap != null) {
                    bitmap.recycle();
                }


            } catch (Exception e) {
                e.printStackTrace();
                newFile.delete();
            }
        }

        return newFile;
    }


    /**
     * 获取设备信息
     */
    public static String getDeviceInfo() {
        // Result shape: "<manufacturer> <model> Android <release>", space-separated.
        return Build.MANUFACTURER + " " + Build.MODEL + " "
                + "Android" + " " + Build.VERSION.RELEASE;
    }

    /**
     * 隐藏软键盘
     */
    public static void hideSoftKeyboard(Activity activity) {
        // Acts only when a hardware keyboard is not reported as exposed (HARDKEYBOARDHIDDEN_YES or
        // UNDEFINED), and only if a view has focus, since its window token is needed to hide the
        // input.
        if (activity.getResources().getConfiguration().hardKeyboardHidden != Configuration.HARDKEYBOARDHIDDEN_NO) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            View focus = activity.getCurrentFocus();
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            }
        }
    }

    /**
     * 文件拷贝
     *
     * @param src  源文件
     * @param desc 目标文件
     */
    public static void copyFile(File src, File desc) {
        // The destination's parent directory must already exist and an existing file is
        // overwritten; compressPublishImage creates the parent before calling this.
        FileInputStream fis = null;
        FileOutputStream fos = null;
        FileChannel inputChannel = null;
        FileChannel outputChannel = null;
        try {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(desc);
            inputChannel = fis.getChannel();
            outputChannel = fos.getChannel();
            // Copies the whole source in one transfer. On an IOException the partly written
            // destination is deleted.
            inputChannel.transferTo(0, inputChannel.size(), outputChannel);
        } catch (IOException e) {
            e.printStackTrace();
            desc.delete();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (inputChannel != null) {
                    inputChannel.close();
                }
                if (fos != null) {
                    fos.close();
                }
                if (outputChannel != null) {
                    outputChannel.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * 拷贝指定数据到剪切板
     */
    public static void copyToClipboard(String copyStr) {
        // From API 11 the content ClipboardManager takes a ClipData labelled "label"; older
        // platforms fall back to android.text.ClipboardManager.setText.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            ClipboardManager cm = (ClipboardManager) CCApplicationDelegate
                    .getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("label", copyStr);
            cm.setPrimaryClip(clip);
        } else {
            android.text.ClipboardManager cm = (android.text.ClipboardManager)
                    CCApplicationDelegate.getAppContext()
                            .getSystemService(Context.CLIPBOARD_SERVICE);
            cm.setText(copyStr);

        }
    }

    /**
     * 网络是否处于可用状态
     *
     * @return 是否可用
     */
    public static boolean isNetworkAvailable(Context context) {
        // Unlike getActiveNetworkInfo, a null context is tolerated and gives false, as does having
        // no active network.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

            return networkInfo != null ? networkInfo.isAvailable() : false;
        }
        return false;
    }

    /**
     * 读取文件字节
     */
    public static byte[] readFileBytes(File file) {
        // Returns null on any failure, such as a missing file, and callers check for it;
        // readStreamBytes closes the stream after a full read.
        byte[] ret = null;
        try {
            InputStream is = new FileInputStream(file);
            ret = readStreamBytes(is);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * 读取流字节
     */
    public static byte[] readStreamBytes(InputStream inputStream) throws IOException {
        // Reads 8192-byte chunks until read() returns -1, so the whole content sits in memory. The
        // passed stream is closed here, so callers must not use it afterwards.
        ByteArrayOutputStream outstr = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while (-1 != (len = inputStream.read(buffer))) {
            outstr.write(buffer, 0, len);
        }
        outstr.flush();
        byte[] ret = outstr.toByteArray();
        inputStream.close();
        outstr.close();
        return ret;
    }

    /**
     * getActiveNetworkInfo() returns null when no network is active, so callers must null-check
     * the result.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo();
    }

    /**
     * 获取图片后缀
     */
    public static String getImageSuffix(String path) {

        try {
            // The extension test is case-insensitive, but the suffix is cut from the original
            // path, so "a/B.PNG" gives ".PNG". Null, empty or other extensions, and any exception,
            // give ".jpg".
            if (!TextUtils.isEmpty(path)) {
                String lowerPath = path.toLowerCase();
                if (lowerPath.endsWith(".gif") || lowerPath.endsWith(".jpg") || lowerPath.endsWith(".jpeg") || lowerPath.endsWith(".bmp") || lowerPath.endsWith(".png")) {
                    Timber.d(lowerPath);
                    return path.substring(path.lastIndexOf("."), path.length());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        Timber.d("没后缀");
        return ".jpg";
    }

    /**
     * 获取网络状态
     */
    public static NetWorkType getNetworkType(Context context) {
        // Same as getNetworkTypeAndToast with the mobile toast turned off.
        return getNetworkTypeAndToast(context, false);
    }

    /**
     * 显示软键盘
     */
    public static void showSoftInputDelayed(final Context context) {
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one, such as the main thread. toggleSoftInput toggles, so if the keyboard is already
        // up after 300 ms it is hidden instead.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                InputMethodManager inputMgr = (InputMethodManager) context
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (inputMgr != null) {
                    inputMgr.toggleSoftInput(0, InputMethodManager.SHOW_IMPLICIT);

                }
            }
        }, 300);
    }

    public static void showLocationPermissionDialog(final Activity activity) {
        // Both buttons dismiss first; the positive one opens this app's details page in system
        // settings through a "package:" URI.
        new AlertDialog.Builder(activity).setTitle("开启定位权限").setMessage("您尚未开启示例应用的定位权限，请前往\"权限管理\"去设置")
                .setPositiveButton("前往", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                        //用于打开app权限管理页面
                        Uri packageURI = Uri.parse("package:" + activity.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                        activity.startActivity(intent);
                    }
                }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    /**
     * Window setup for an input screen: the keyboard opens with it and the layout is resized
     * above the keyboard, so the title bar stays in view.
     */
    public static void initWindow(Activity activity) {
        activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
    }

    public static ActivityManager.MemoryInfo getMemoryInfo(Context context) {
        // Fills a fresh MemoryInfo; compressPublishImage reads its lowMemory flag to sample more
        // coarsely.
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);
        return mi;
    }

}
