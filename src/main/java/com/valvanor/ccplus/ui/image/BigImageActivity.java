/*
 * Full-screen activity that shows the image from the intent's data URI with Picasso, scaled to
 * fit, and closes on any tap or on a load error. A long press opens a dialog whose save choice
 * checks the storage write permission. With the permission, the image is downloaded on the app's
 * thread pool into a ccplus folder under the public Pictures directory. Without it, the permission
 * is requested and EasyPermissions calls saveImage again once it is granted.
 */
package com.valvanor.ccplus.ui.image;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.fenlario.common.ui.widget.photoview.PhotoView;
import com.fenlario.common.ui.widget.photoview.PhotoViewAttacher;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.imageloader.ImageDownloader;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.ToastUtil;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class BigImageActivity extends BaseActivity {

    FrameLayout parentLayout;

    ProgressBar progressBar;

    private PhotoView photoView;
    private Uri imageUri;


    void showSaveDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new String[]{
                "保存图片", "取消"
        }), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Item 0 is the save choice; item 1 (cancel) only falls through to the dismiss
                // that runs for both.
                switch (which) {
                    case 0:
                        saveImage();
                        break;
                }
                dialog.dismiss();
            }
        }).create().show();
    }


    /**
     * Request code 191 matches the one passed to requestPermissions, so EasyPermissions re-runs
     * this method after the user grants the permission.
     */
    @AfterPermissionGranted(value = 191)
    public void saveImage() {

        if (EasyPermissions.hasPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            // Ends with a separator so the folder and the millisecond-timestamp file name can be
            // appended, giving Pictures/ccplus/<millis>.jpg.
            String rootPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES) + File.separator;

            // The download runs on the shared thread pool; the listener receives the saved path
            // and shows it in a long toast.
            CCApplicationDelegate.getInstance().mOkHttpDownloader.saveToPictures(
                    CCApplicationDelegate.getInstance().mThreadPool,
                    imageUri, rootPath + "ccplus" + File.separator + System.currentTimeMillis() + ".jpg",
                    new ImageDownloader.OnPictureSavedListener() {
                        @Override
                        public void onPictureSaved(String path, Uri imageUri) {
                            ToastUtil.showToastWithDuration("图片保存成功\n 路径：" + path, Toast.LENGTH_LONG);
                        }
                    });
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.sdcard_perm_tip), 191,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so the closing uses the fade animations instead of the default
        // transition.
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Returns null when there is no intent or the intent carries no data URI.
     */
    public Uri getImageData() {
        if (getIntent() != null && getIntent().getData() != null) {
            return getIntent().getData();
        }
        return null;
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.sdcard_rc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Both window changes come before super.onCreate and setContentView, since Android
        // requires requestWindowFeature before any content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_big_image);
        imageUri = getImageData();

        parentLayout = (FrameLayout) findViewById(R.id.iv_detail_photo_parent);
        progressBar = (ProgressBar) findViewById(R.id.pb_detail_photo);
        photoView = (PhotoView) findViewById(R.id.iv_detail_photo);

        photoView.setOnPhotoTapListener(new PhotoTapListener());
        photoView.setOnViewTapListener(new ImageViewTapListener());

        // centerInside with fit scales the image to the view's bounds; on success the spinner
        // hides, on failure the user gets a toast and the activity closes.
        Picasso.with(this).load(imageUri).centerInside().fit().into(photoView, new Callback() {
            @Override
            public void onSuccess() {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError() {
                progressBar.setVisibility(View.GONE);
                ToastUtil.showShortToast("图片加载失败");
                finish();
            }
        });

        photoView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                showSaveDialog();
                // Returning true consumes the long press, so it is not also handled as a click.
                return true;
            }
        });

        // A tap on the surrounding layout, outside the photo, also closes the viewer.
        parentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
    }

    /**
     * Taps on the photo itself and on the view area around it both close the activity.
     */
    private class PhotoTapListener implements PhotoViewAttacher.OnPhotoTapListener {

        @Override
        public void onPhotoTap(View view, float x, float y) {
            finish();
        }
    }

    private class ImageViewTapListener implements PhotoViewAttacher.OnViewTapListener {
        @Override
        public void onViewTap(View view, float x, float y) {
            finish();
        }
    }
}
