/*
 * Full-screen image pager that takes an array of image addresses and a starting index, shows one
 * fragment per address, and keeps the action bar title as "current/total". The array and index
 * come from the launching intent, or from saved state after recreation, under the same keys that
 * start and onSaveInstanceState write. Saving an image takes two steps. prepareSave first records
 * the source file and name. saveImage then checks storage write permission and copies the file on
 * the shared thread pool into a ccplus folder under the public Pictures directory, then asks the
 * media scanner to index it. Without permission it requests code 191, and the annotation runs
 * saveImage again once the permission is granted.
 */
package com.valvanor.ccplus.ui.image;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.HackyViewPager;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.fragment.ImageFragment;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;

import java.io.File;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

public class ImagesActivity extends BaseActivity implements ViewPager.OnPageChangeListener {

    /**
     * Package-private so the generated injector can assign it; set only after ButterKnife.inject
     * runs in onCreate.
     */
    HackyViewPager viewPager;
    LinearLayout toolbarWrapper;
    private Toolbar toolbar;

    /**
     * 当前页码
     */
    private int currentIndex;
    /**
     * 保存需要显示的图片地址
     */
    String[] images;

    /**
     * Created in initView and given to the pager there.
     */
    MyViewPagerAdapter adapter;

    /**
     * 获得图片的地址
     *
     * @param position 页码
     * @return 图片地址
     */
    private String getImageUrl(int position) {
        // Returns null when there is no array; a position outside the array throws. Only the first
        // "scale" is removed, e.g. "a/scale/b.jpg" becomes "a//b.jpg".
        String url = null;
        if (images != null) {
            url = images[position];
            if (!TextUtils.isEmpty(url) && url.contains("scale")) {
                url = url.replaceFirst("scale", "");
            }
        }

        return url;
    }

    /**
     * The extra keys here must match those read in initView. The context is cast to Activity for
     * the fade transition, so a non-Activity context fails after the launch.
     */
    public static void start(Context context, String[] images, int index) {
        Intent intent = new Intent(context, ImagesActivity.class);
        intent.putExtra("serializable_data", images);
        intent.putExtra("index", index);
        context.startActivity(intent);
        ((Activity) context).overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Shared by the adapter's page count and the title text, so both agree; this is zero when no
     * array was supplied.
     */
    private int getImageCount() {
        return images == null ? 0 : images.length;
    }

    /**
     * Applies the same fade pair as start, so closing animates like opening.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
    }

    /**
     * Keeps the fragments it creates in a sparse array keyed by page position.
     */
    class MyViewPagerAdapter extends FragmentPagerAdapter {

        SparseArray<ImageFragment> fragments = new SparseArray<>();

        public MyViewPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            ImageFragment fragment = null;
            if (fragments.get(position) == null) {
                // Each page's fragment is built from the adjusted address for that position.
                fragment = ImageFragment.newInstance(getImageUrl(position));
                fragments.put(position, fragment);
            }

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return getImageCount();
        }
    }

    /**
     * The 191 here must equal the request code passed to requestPermissions below, so
     * EasyPermissions re-invokes this method after the user grants access.
     */
    @AfterPermissionGranted(191)
    public void saveImage() {
        if (EasyPermissions.hasPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"})) {
            // The copy runs on the application's thread pool, and the user messages are posted
            // back with runOnUiThread.
            CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getPath();
                    // The file ends up at Pictures/ccplus/IMG_<fileName>. It depends on fileName
                    // and imageFile having been set by prepareSave.
                    File saveFile = new File(path + File.separator + "ccplus" + File.separator + "IMG_" + fileName);
                    // Creates the ccplus folder when it is absent; the result is not checked.
                    saveFile.getParentFile().mkdirs();

                    // A non-empty existing file counts as already saved and stops here. An empty
                    // leftover is deleted so the copy can recreate it.
                    if (saveFile.exists()) {
                        if (saveFile.length() > 0) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ToastUtil.showToastWithDuration("图片已存在\n 路径: 手机相册 > ccplus",1);
                                }
                            });
                            return;
                        } else {
                            saveFile.delete();
                        }
                    }

                    CommonUtils.copyFile(imageFile, saveFile);
                    // Scanning after the copy makes the new file appear in the gallery. The
                    // completion callback is not assumed to run on the UI thread, so its toast is
                    // posted there.
                    MediaScannerConnection.scanFile(ImagesActivity.this,
                            new String[]{saveFile.toString()}, null,
                            new MediaScannerConnection.OnScanCompletedListener() {
                                /**
                                 *
                                 * @param path 保存图片的地址
                                 * @param uri 图片的Uri
                                 */
                                @Override
                                public void onScanCompleted(String path, Uri uri) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            ToastUtil.showToastWithDuration("图片保存成功\n 路径:手机相册 > ccplus",1);
                                        }
                                    });
                                }
                            });
                }
            });
        } else {
            // Shows the storage rationale string and requests write access under the same code the
            // annotation listens for.
            EasyPermissions.requestPermissions(this, getString(R.string.sdcard_perm_tip), 191,
                    new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"});
        }
    }

    /**
     * Shared between prepareSave and the background copy. They keep their values while a
     * permission request is pending, so the re-run after granting uses them.
     */
    File imageFile;
    String fileName;

    /**
     * Entry point for saving: stores the source file and target name, then starts the
     * permission-checked save.
     */
    public void prepareSave(File file, String name) {
        imageFile = file;
        fileName = name;
        saveImage();
    }

    /**
     * Returns the same storage rationale string whatever the request code.
     */
    @Override
    protected String getRationaleMessage(int requestCode) {
        return getString(R.string.sdcard_rc);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images_vp);
        // Must follow setContentView so the pager and toolbar wrapper already exist to be bound.
        ButterKnife.inject(this);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        //toolbar transparent
        toolbar.setBackgroundColor(getResources().getColor(R.color.toolbar_transparent));
        // Tints the status bar with the same transparent colour as the toolbar, so the image shows
        // behind both.
        SystemBarTintManager systemBarTintManager = new SystemBarTintManager(this);
        systemBarTintManager.setStatusBarTintEnabled(true);
        systemBarTintManager.setTintColor(getResources().getColor(R.color.toolbar_transparent));
        initView(savedInstanceState);
    }

    private void initView(Bundle savedInstanceState) {
        // Saved state takes priority over the intent, so after recreation the restored array and
        // page are used rather than the launch values.
        images = (String[]) (savedInstanceState == null ? getIntent().getSerializableExtra("serializable_data") : savedInstanceState.getSerializable("serializable_data"));
        currentIndex = savedInstanceState == null ? getIntent().getIntExtra("index", 0) : savedInstanceState.getInt("index", 0);
        adapter = new MyViewPagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        viewPager.setOnPageChangeListener(this);

        // Called after the adapter is attached so the pager can jump to the starting page.
        viewPager.setCurrentItem(currentIndex);

        // With currentIndex 1 and 5 images the title reads "2/5". A single image or an empty array
        // gives an empty title.
        if (getImageCount() > 1 && getSupportActionBar() != null) {
            getSupportActionBar().setTitle(String.format("%d/%d", currentIndex + 1, getImageCount()));
        } else if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }


        // On KitKat and later, the status bar height is added to the wrapper's top padding,
        // pushing the toolbar below the status bar area.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            toolbarWrapper.setPadding(toolbarWrapper.getPaddingLeft(), toolbarWrapper.getPaddingTop() + UIUtil.getStatusBarHeight(this),
                    toolbarWrapper.getPaddingRight(), toolbarWrapper.getPaddingBottom());
        }

    }

    /**
     * The scroll callbacks are required by the listener interface and do nothing.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    /**
     * Selecting position 2 of 4 stores 2 and sets the title "3/4".
     */
    @Override
    public void onPageSelected(int position) {
        currentIndex = position;
        getSupportActionBar().setTitle(String.format("%d/%d", currentIndex + 1, getImageCount()));
    }

    /**
     * Stores the index and array under the keys initView reads, so a recreated activity reopens on
     * the same page.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("index", currentIndex);
        outState.putSerializable("serializable_data", images);
    }
}
