/*
 * Lets the user tick device images in a grid, or take a new photo, and hands the choice back to
 * the caller, with a popup listing the image buckets. Once storage permission is granted, buckets
 * load on a pool thread and are copied on the main thread into static lists that the grid and
 * bucket adapters read. Each tick or untick goes through updateSelection, which keeps the shared
 * count and image map in CCApplicationDelegate in step with selectedIds; updateButtonState then
 * redraws the title and preview buttons. Confirming, cancelling, a camera shot or a completion
 * event all end in finishWithResult or a direct finish, which decide the result and which shared
 * state is cleared.
 */
package com.valvanor.ccplus.ui.image;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.SquareView;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ImageBucket;
import com.fenlario.common.entity.ImageInfo;
import com.valvanor.ccplus.model.ImageSelectEvent;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.BucketAdapter;
import com.valvanor.ccplus.ui.topic.ImageSetTagActivity;
import com.valvanor.ccplus.utils.ImagesHelper;
import com.valvanor.ccplus.utils.StatusBarUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.CustomPopupWindow;
import com.valvanor.ccplus.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

/**
 * The selection itself lives in the three static lists and in CCApplicationDelegate rather than in
 * instance fields, so it stays until one of the finish paths clears it.
 */
@SuppressLint("HandlerLeak")
public class ImageMutiPickActivity extends BaseActivity {

    /**
     * Holds the images of the all-photos bucket after loading. The grid adapter holds this same
     * list instance, so this class only ever clears and refills it.
     */
    public static ArrayList<ImageInfo> selectedImages = new ArrayList<>();
    /**
     * Bucket list with the all-photos bucket first; it is handed to BucketAdapter when the popup
     * is first built.
     */
    public static ArrayList<ImageBucket> buckets = new ArrayList<>();
    /**
     * Holds the ids ticked in this session; discardSelection walks it to undo exactly those
     * entries in the shared map and count.
     */
    public static ArrayList<String> selectedIds = new ArrayList<>();

    TitleBar titleBar;
    GridView gridView;
    public TextView folderButton;
    TextView previewButton;
    RelativeLayout bottomBar;

    public MultiChoiceAdapter gridAdapter;
    private TextView confirmButton;

    /**
     * Selection limit; in select mode it is replaced by the "count" extra, which also defaults to
     * 9.
     */
    private int maxCount = 9;
    private BucketAdapter bucketAdapter;
    public CustomPopupWindow bucketPopup;
    /**
     * Target file of the pending camera shot. It is saved in onSaveInstanceState and restored in
     * onCreate, so onActivityResult can still scan it if the activity was recreated while the
     * camera was open.
     */
    private File captureFile;

    /**
     * Set from the "select" extra. When true, finishing returns the chosen file paths as a result
     * and always clears the shared selection.
     */
    boolean selectMode;
    /**
     * Set from the "serializable_key" extra. Outside select mode it registers for
     * ImageSelectEvent, keeps the lists on confirm and opens ImageSetTagActivity instead of
     * finishing.
     */
    boolean needsTag;
    /**
     * Set from the "serializable_data" extra. Outside select mode, a finish that does not open the
     * tag screen then also resets ImagesHelper and the shared selection.
     */
    private boolean clearOnFinish;

    SystemBarTintManager tintManager;

    /**
     * Builds the launch intent for select mode, where count becomes maxCount; the two other flags
     * stay false.
     */
    public static Intent createIntent(Activity context,int count) {
        Intent intent = new Intent(context, ImageMutiPickActivity.class);
        intent.putExtra("count",count);
        intent.putExtra("select",true);
        return intent;
    }

    /**
     * Created with the activity on the main thread, so both posted runnables and messages run
     * there. Any message just refreshes the grid, which loadBuckets relies on.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            gridAdapter.notifyDataSetChanged();

        }
    };

    /**
     * This is the single place where a tick changes shared state: the ImageInfo flag, the global
     * count, the id-keyed map and selectedIds move together. Callers must already have enforced
     * maxCount. For example, ticking image "42" with count 2 gives count 3, and both the map and
     * the list gain "42".
     */
    private void updateSelection(boolean isChecked, ImageInfo imageInfo) {
        imageInfo.setChecked(isChecked);
        if (isChecked) {
            CCApplicationDelegate.count++;
            CCApplicationDelegate.mImageMap.put(imageInfo._id, imageInfo);
            selectedIds.add(imageInfo._id);
        } else {
            CCApplicationDelegate.count--;
            CCApplicationDelegate.mImageMap.remove(imageInfo._id);
            selectedIds.remove(imageInfo._id);
        }
        updateButtonState();
        Timber.d("image_select_count: "+String.valueOf(CCApplicationDelegate.mImageMap.size()));
    }

    private ImagesHelper imagesHelper;

    /**
     * If storage permission (request 191) is refused, the picker has nothing to show, so it undoes
     * the selection and finishes with RESULT_CANCELED. A refused camera request (192) leaves the
     * activity open.
     */
    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        if(requestCode == 191){
            discardSelection();
        }
    }

    /**
     * Toggles the bucket popup and builds it on first use. Later calls reuse the same window and
     * BucketAdapter, which keeps seeing updates because the static buckets list is refilled in
     * place.
     */
    private void showBucketPopup(View v) {
        UIUtil.setRightDrawable(this, folderButton, R.drawable.ic_arrow_white_down);
        // When the popup already exists, it is shown if hidden or closed if showing, and the setup
        // below is skipped.
        if (bucketPopup != null) {

            if (!bucketPopup.isShowing()) {
                bucketPopup.showAtLocation(v, Gravity.BOTTOM, 0, bottomBar.getHeight());
            } else {
                bucketPopup.dismiss();
            }
            return;
        }
        View contentView = getLayoutInflater().inflate(R.layout.imagepicker_select_bucket_list, null);

        ListView listView = (ListView) contentView.findViewById(R.id.bucket_list);
        bucketAdapter = new BucketAdapter(buckets, this);
        listView.setAdapter(bucketAdapter);
        // A click that reaches the content root rather than a list row closes the popup. Outside
        // touches are turned off below.
        contentView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                if (bucketPopup != null && bucketPopup.isShowing()) {
                    bucketPopup.dismiss();
                }
            }
        });
        // Marks the first bucket, the all-photos one the grid starts with, as selected.
        bucketAdapter.setSelectedIndex(0);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        int coreHeight = 0;
        // Below API 19 the top of the visible display frame is also subtracted; from 19 on
        // coreHeight stays 0.
        if (Build.VERSION.SDK_INT < 19) {
            Rect frame = new Rect();
            getWindow().getDecorView().getWindowVisibleDisplayFrame(frame);
            coreHeight = frame.top;
        }

        int statusBarHeight = (tintManager != null && tintManager.getConfig() != null) ? tintManager.getConfig().getStatusBarHeight() : 0;

        // The height fills the space between the title bar and the bottom bar. With a 1920 px
        // screen, coreHeight 0, title 144, bottom 120 and status bar 72, it is 1920 - 0 - 144 -
        // 120 + 72 = 1728 px.
        int popHeight = metrics.heightPixels - coreHeight - titleBar.getHeight() - bottomBar.getHeight() + statusBarHeight;
        bucketPopup = new CustomPopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, popHeight, true);
        bucketPopup.setBackgroundDrawable(new BitmapDrawable());
        bucketPopup.setAnimationStyle(R.style.bucket_popupAnimation);
        bucketPopup.setOutsideTouchable(false);
        bucketPopup.setFocusable(false);
        bucketPopup.update();
        bucketPopup.setMenuView(listView);
        bucketPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                UIUtil.setRightDrawable(ImageMutiPickActivity.this, folderButton, R.drawable.ic_arrow_white_up);
            }
        });
        // Anchored at the bottom with a y offset equal to the bottom bar's height, so the popup
        // sits just above that bar.
        bucketPopup.showAtLocation(v, Gravity.BOTTOM, 0, bottomBar.getHeight());
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Timber.v("onConfigurationChanged");
    }

    /**
     * Also wires the grid. confirmButton must be taken from the title bar before
     * bindClickListeners uses it. The adapter gets the still-empty static list, which loadBuckets
     * fills later.
     */
    private void initTitleBar() {
        titleBar.setTitle(R.string.gallery);
        titleBar.showBottomLine(true);
        titleBar.setBackgroundColor(getResources().getColor(R.color.titlebar_bg_white));
        titleBar.getTitleTv().setTextColor(getResources().getColor(R.color.cc_title));

        titleBar.getLeftTv().setTextColor(getResources().getColor(R.color.cc_sub_title));
        titleBar.getLeftTv().setText(getResources().getString(R.string.cancel));
        UIUtil.setLeftDrawable(this, titleBar.getLeftTv(), 0);
        TextView emptyView = (TextView)findViewById(android.R.id.empty);
        gridView.setEmptyView(emptyView);
        confirmButton = titleBar.getRightTv();

        bindClickListeners();
        gridAdapter = new MultiChoiceAdapter(this, selectedImages);
        gridView.setAdapter(gridAdapter);
        // The adapter also acts as the scroll listener, so it can pause image loading while the
        // grid is flinging.
        gridView.setOnScrollListener(gridAdapter);

        // The back arrow behaves like the system back key: it closes the popup first, and
        // otherwise cancels the picker.
        titleBar.setBackOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bucketPopup != null && bucketPopup.isShowing()) {
                    bucketPopup.dismiss();
                } else {
                    discardSelection();
                }
            }
        });
        // Shows the current shared count right away, since that global need not be zero on entry.
        updateButtonState();
    }

    private void bindClickListeners() {
        folderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showBucketPopup(v);
            }
        });

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirm();
            }
        });

        previewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * Accepts the selection. When needsTag is set the three lists are left filled; outside select
     * mode the activity then stays open and starts ImageSetTagActivity.
     */
    private void onConfirm() {
        // An empty placeholder entry under "_id" is kept only while the limit is not reached
        if(CCApplicationDelegate.count >= maxCount){
            CCApplicationDelegate.mImageMap.remove("_id");
        }else if(CCApplicationDelegate.count <= maxCount-1){
            if(CCApplicationDelegate.mImageMap.containsKey("_id")){
                CCApplicationDelegate.mImageMap.remove("_id");
            }
            CCApplicationDelegate.mImageMap.put("_id",new ImageInfo());
        }
        if (!needsTag) {
            buckets.clear();
            selectedImages.clear();
            selectedIds.clear();
        }
        finishWithResult(RESULT_OK);
    }

    /**
     * Rolls back only this session's ticks: each id in selectedIds is unticked, dropped from the
     * map and taken off the count. Other map entries are not touched here.
     */
    private void discardSelection() {
        for (String imageId : selectedIds) {
            CCApplicationDelegate.mImageMap.get(imageId).setChecked(false);
            CCApplicationDelegate.mImageMap.remove(imageId);
            CCApplicationDelegate.count--;
        }
        buckets.clear();
        selectedImages.clear();
        selectedIds.clear();
        finishWithResult(RESULT_CANCELED);
    }

    /**
     * Derives both buttons from the global count. With count 3 and maxCount 9, the confirm text is
     * continue_2 followed by "(3/9)" and the preview text is preview followed by "(3)". At 0 both
     * lose the suffix and become unclickable.
     */
    private void updateButtonState() {
        int count = CCApplicationDelegate.count;

        if (count > 0) {
            confirmButton.setText(getString(R.string.continue_2) + "(" + count + "/" + maxCount + ")");
            confirmButton.setClickable(true);
            ColorStateList csl = getResources().getColorStateList(R.color.blue_text_color);
            confirmButton.setTextColor(getResources().getColor(R.color.cc_home_side_yellow));

            previewButton.setClickable(true);
            previewButton.setText(getString(R.string.preview) + "(" + count + ")");
            previewButton.setTextColor(csl);
        } else {
            confirmButton.setText(getString(R.string.continue_2));
            confirmButton.setClickable(false);
            confirmButton.setTextColor(getResources().getColor(R.color.cc_sub_title));

            previewButton.setClickable(false);
            previewButton.setText(getString(R.string.preview));
            previewButton.setTextColor(getResources().getColor(R.color.gray_normal));
        }
    }

    /**
     * Runs the queries on a pool thread, then hands the result to the main thread, so the
     * adapters' lists only change there.
     */
    private void loadBuckets() {
        imagesHelper = ImagesHelper.getInstance();
        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final ArrayList<ImageBucket> buckets = imagesHelper.getImageBuckets(false);
                // A synthetic bucket holding every image is inserted at index 0, so it is what the
                // grid shows.
                ImageBucket imageBucket = new ImageBucket();
                imageBucket.bucketName = getString(R.string.all_photos);
                imageBucket.imageList = imagesHelper.getImages();
                imageBucket.imageCount = imageBucket.imageList.size();
                buckets.add(0, imageBucket);

                if (buckets.size() > 0) {
                    for (ImageBucket bucket : buckets) {
                        // Each bucket gets one camera tile at position 0 unless it already starts
                        // with one; an empty bucket gets only the camera tile.
                        if (bucket.imageList.size() == 0 || !bucket.imageList.get(0).isCamera) {
                            ImageInfo imageInfo = new ImageInfo();
                            imageInfo.isCamera = true;
                            bucket.imageList.add(0, imageInfo);
                        }
                    }
                }

                // Both lists are refilled in place on the main thread because the adapters hold
                // those instances.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ImageMutiPickActivity.buckets.clear();
                        ImageMutiPickActivity.buckets.addAll(buckets);
                        selectedImages.clear();
                        selectedImages.addAll(buckets.get(0).imageList);
                        if (bucketAdapter != null) {
                            bucketAdapter.notifyDataSetChanged();
                        }
                    }
                });
                // Queued after the runnable above on the same handler, so the grid refresh sees
                // the refilled list.
                handler.sendEmptyMessage(0);
            }
        });
    }

    /**
     * Runs from onCreate, and again through EasyPermissions once request 191 is granted. The
     * extras are read only once permission is held. Until then selectMode, needsTag and
     * clearOnFinish keep their false defaults, including on a cancel while the request is pending.
     */
    @AfterPermissionGranted(191)
    public void checkPermissionAndLoad(){
        if(EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)){
            loadBuckets();
            selectMode = getIntent().getBooleanExtra("select",false);
            if(selectMode){
                maxCount = getIntent().getIntExtra("count",9);
            }

            needsTag = getIntent().getBooleanExtra("serializable_key",false);
            clearOnFinish = getIntent().getBooleanExtra("serializable_data",false);
            // Subscribes to ImageSelectEvent only outside select mode, where the tag flow leaves
            // this activity open until that event arrives.
            if(!selectMode) {
                if (needsTag) {
                    EventBus.getDefault().register(this);
                }

            }
        }else{
            EasyPermissions.requestPermissions(this, getString(R.string.sdcard_perm_tip), 191, Manifest.permission.WRITE_EXTERNAL_STORAGE);

        }
    }

    /**
     * Every exit path ends here. Select mode returns a "paths" list and always clears
     * ImagesHelper, the count and the map before finishing. Otherwise the result code is set, and
     * then either the tag screen opens with this activity still running, or the activity finishes
     * and clears shared state only when clearOnFinish is set.
     */
    public void finishWithResult(int resultCode) {
        if(selectMode) {
            if (resultCode == RESULT_OK) {

                ArrayList<String> paths = new ArrayList<>();

                // Entries whose _data is null or empty are skipped, so only entries with a file
                // path are returned, in the map's iteration order.
                if (CCApplicationDelegate.mImageMap.size() > 0) {
                    for (com.fenlario.common.entity.ImageInfo info : CCApplicationDelegate.mImageMap.values()) {
                        if (!TextUtils.isEmpty(info._data)) {
                            paths.add(info._data);
                        }
                    }
                }

                Intent intent = new Intent();

                intent.putExtra("paths",paths);
                setResult(resultCode,intent);
            } else {
                setResult(resultCode);
            }
            // Cleared only after the result is built, because the paths are read from the map.
            ImagesHelper.getInstance().reset();
            CCApplicationDelegate.count = 0;
            CCApplicationDelegate.mImageMap.clear();
            super.finish();
        }else {

            setResult(resultCode);
            // The result code set above still applies when this activity finishes later through
            // onEventMainThread.
            if (needsTag && resultCode == RESULT_OK) {

                startActivity(new Intent(this, ImageSetTagActivity.class));
            } else {
                if (clearOnFinish) {
                    ImagesHelper.getInstance().reset();
                    CCApplicationDelegate.count = 0;
                    CCApplicationDelegate.mImageMap.clear();
                }
                super.finish();
            }
        }
    }

    /**
     * Bound by the ViewInjector. bindClickListeners later sets its own listener on the same
     * button, and both call showBucketPopup.
     */
    void onFolderButtonClick(View clickedView) {
        showBucketPopup(clickedView);
    }

    /**
     * Holds the views of one grid cell, bound by its ViewInjector and kept as the cell's tag so it
     * can be reused.
     */
    static class ViewHolder {

        public SquareView thumbnail;
        public CheckBox checkBox;
        public ImageView maskView;

        ViewHolder(View view) {
            ButterKnife.inject(this, view);
        }
    }

    /**
     * Each row's ImageInfo carries its own checked flag, so recycled cells redraw the tick and
     * mask from the data rather than from the old view.
     */
    public class  MultiChoiceAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

        Context context;
        ArrayList<ImageInfo> images;
        LayoutInflater inflater;

        public MultiChoiceAdapter(Context context, ArrayList<ImageInfo> images) {
            this.context = context;
            this.images = images;
            inflater = LayoutInflater.from(context);
        }

        public ImageInfo getImageAt(int position) {
            return images.get(position);
        }

        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public Object getItem(int position) {
            return getImageAt(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {

            // A recycled cell brings its holder in its tag; a new cell is inflated only when there
            // is none.
            ViewHolder holder = null;
            if (view != null) {
                holder = (ViewHolder) view.getTag();
            } else {
                view = inflater.inflate(R.layout.imagepicker_select_list_item, viewGroup, false);
                holder = new ViewHolder(view);
                holder.checkBox.setClickable(false);
                view.setTag(holder);
            }
            final ImageInfo imageInfo = images.get(position);
            // Camera tiles show a camera icon and no checkbox. Real images load from their file
            // path, tagged with the context so scrolling can pause them.
            if (!imageInfo.isCamera) {
                holder.checkBox.setVisibility(View.VISIBLE);
                Picasso.with(context)
                        .load("file://" + imageInfo.path)
                        .tag(context)
                        .placeholder(R.drawable.cc_bg_default_topic_grid)
                        .error(R.drawable.cc_bg_default_topic_grid)
                        .centerCrop()
                        .fit()
                        .into((holder.thumbnail), new Callback() {
                            @Override
                            public void onSuccess() {

                            }

                            @Override
                            public void onError() {
                            }
                        });
            } else {
                holder.checkBox.setVisibility(View.GONE);
                Picasso.with(context)
                        .load(R.drawable.cc3_ic_camera)
                        .centerCrop()
                        .fit()
                        .into(holder.thumbnail);
            }
            // The tick and the mask always come from the data, because a recycled cell may still
            // show the previous item's state.
            holder.checkBox.setChecked(imageInfo.isChecked());
            if (imageInfo.isChecked()) {
                holder.maskView.setVisibility(View.VISIBLE);
            } else {
                holder.maskView.setVisibility(View.GONE);
            }
            view.setTag(R.layout.imagepicker_select_list_item, imageInfo);
            // Stores the current position on the thumbnail, so its click handler reads the item
            // bound now rather than the one the listener was created for.
            holder.thumbnail.setTag(position);
            final ViewHolder finalHolder = holder;
            holder.checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // By the time this runs the checkbox has already toggled, so isChecked is the
                    // requested new state.
                    CheckBox cb = (CheckBox) v;
                    boolean isChecked = cb.isChecked();

                    // Using >= also covers a count that passed maxCount through an increment
                    // outside these checks.
                    if(CCApplicationDelegate.count>=maxCount && isChecked){
                        // Undoes the tick. With maxCount 9 and count 9, a tenth image is refused
                        // and the toast shows the limit.
                        cb.setChecked(false);
                        ToastUtil.showShortToast(String.format(getString(R.string.can_not_more),String.valueOf(maxCount)));
                    }else {
                        if (isChecked) {
                            finalHolder.maskView.setVisibility(View.VISIBLE);
                        } else {
                            finalHolder.maskView.setVisibility(View.GONE);
                        }
                        updateSelection(isChecked, imageInfo);
                    }
                }
            });
            // Tapping a picture toggles its box by hand and applies the same limit check. Tapping
            // the camera tile starts the capture flow instead.
            holder.thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = (Integer) v.getTag();
                    ImageInfo imageInfo = getImageAt(position);
                    if (!imageInfo.isCamera) {
                        CheckBox cb = finalHolder.checkBox;
                        cb.setChecked(!cb.isChecked());
                        boolean isChecked = cb.isChecked();
                        if(CCApplicationDelegate.count>=maxCount && isChecked){
                            cb.setChecked(false);
                            ToastUtil.showShortToast(String.format(getString(R.string.can_not_more),String.valueOf(maxCount)));
                        }else {

                            if (isChecked) {
                                finalHolder.maskView.setVisibility(View.VISIBLE);
                            } else {
                                finalHolder.maskView.setVisibility(View.GONE);
                            }
                            updateSelection(isChecked, imageInfo);
                        }
                    } else {
                        openCamera();
                    }
                }
            });

            return view;
        }

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Requests tagged with the context are paused during a fling and resumed when idle or
            // touch scrolling. The untagged camera icon is not affected.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                Picasso.with(context).pauseTag(context);
            } else {
                Picasso.with(context).resumeTag(context);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    }

    /**
     * Runs from a camera tile tap, and again through EasyPermissions after request 192 is granted.
     * It does nothing if external storage is not mounted. Any failure while creating the file or
     * starting the camera is only printed.
     */
    @AfterPermissionGranted(192)
    public void openCamera() {
        if(EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA)) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                try {
                    File vFile = new File(Constants.IMAGE_DIR);
                    if(!vFile.exists()){
                        vFile.mkdirs();
                    }
                    // The timestamped name gives each shot its own file.
                    captureFile = new File(Constants.IMAGE_DIR,
                            "capture_" + System.currentTimeMillis() + ".jpg");
                    Intent intent = new Intent(
                            MediaStore.ACTION_IMAGE_CAPTURE);
                    Uri uri;
                    //支持7.0
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        uri = FileProvider.getUriForFile(this, "com.zhongjian.yqccplus.fileProvider", captureFile);
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(captureFile);
                    }
                    intent.putExtra(MediaStore.EXTRA_OUTPUT,
                            uri);
                    // The result comes back in onActivityResult as request 102.
                    startActivityForResult(intent,
                            102);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }else{
            EasyPermissions.requestPermissions(this,getString(R.string.camera_perm_tip), 192,Manifest.permission.CAMERA);
        }
    }
    @Override
    protected String getRationaleMessage(int requestCode) {
        // Chooses the rationale text by request code: 191 gets the storage text, 192 the camera
        // text, and any other code falls back to the storage text.
        String text = null;
        switch (requestCode){
            case 191:
                text = getString(R.string.sdcard_rc);
                break;
            case 192:
                text = getString(R.string.camera_rc);
                break;
            default: text = getString(R.string.sdcard_rc);
        }
        return text;
    }

    @Override
    protected boolean getTransparentFlag() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful capture (102) is handled; a cancelled shot leaves the picker open and
        // unchanged.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 102:
                    // The new file is scanned first, so the media store knows about it before the
                    // picker closes.
                    MediaScannerConnection.scanFile(this, new String[]{captureFile.getPath()}, new String[]{"image/*"},  new MediaScannerConnection.OnScanCompletedListener() {
                        @Override
                        public void onScanCompleted(String s, Uri uri) {
                            ImageInfo imageInfo = new ImageInfo();
                            // The photo's map key is a random number. It is counted directly,
                            // without the tick limit check, and is not added to selectedIds. The
                            // same placeholder rule as in onConfirm then runs, and the picker
                            // finishes with RESULT_OK.
                            imageInfo._id = ""+new Random().nextInt();
                            imageInfo._data = captureFile.getPath();
                            Timber.d("onScanCompleted: " + imageInfo._data);
                            CCApplicationDelegate.mImageMap.put(imageInfo._id, imageInfo);
                            CCApplicationDelegate.count++;

                            if(CCApplicationDelegate.count>=maxCount){
                                CCApplicationDelegate.mImageMap.remove("_id");
                            }else if(CCApplicationDelegate.count <= maxCount-1){
                                if(CCApplicationDelegate.mImageMap.containsKey("_id")){
                                    CCApplicationDelegate.mImageMap.remove("_id");
                                }
                                CCApplicationDelegate.mImageMap.put("_id",new ImageInfo());
                            }

                            finishWithResult(RESULT_OK);
                        }
                    });
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Same order as the title bar's back arrow: an open popup is closed first.
        if (bucketPopup != null && bucketPopup.isShowing()) {
            bucketPopup.dismiss();
        } else {
            discardSelection();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        StatusBarUtil.setTransparentStatusBar(this);
        super.onCreate(savedInstanceState);
        // Restores the capture target if the activity was recreated while the camera app was open.
        if (savedInstanceState != null && savedInstanceState.getString("capture_file") != null) {
            captureFile = new File(savedInstanceState.getString("capture_file"));
        }
        tintManager = new SystemBarTintManager(this);


        setContentView(R.layout.imagepicker_pick_layout);
        // Injection must come before initTitleBar, which uses the bound views.
        ButterKnife.inject(this);
        initTitleBar();
        // Called last, so the grid adapter already exists when the load refreshes it.
        checkPermissionAndLoad();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (captureFile != null) {
            outState.putString("capture_file", captureFile.getPath());
        }
    }

    @Override
    protected void onDestroy() {
        if (needsTag) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();


    }

    /**
     * EventBus delivers this on the main thread while the activity is registered. A completed
     * event clears the static lists and closes the picker, keeping the result set earlier in
     * finishWithResult.
     */
    public void onEventMainThread(ImageSelectEvent imageSelectEvent) {
        if (imageSelectEvent != null && imageSelectEvent.selectCompleted) {
            buckets.clear();
            selectedImages.clear();
            selectedIds.clear();
            super.finish();
        }
    }
}
