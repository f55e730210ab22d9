/*
 * Layout used as a Picasso target. The bitmap Picasso delivers serves only as a trigger; the view
 * then looks up the full original file for the stored url in the app's downloader cache, fetching
 * it first when absent. That file is decoded on the shared thread pool into one top region,
 * centred horizontally and at most screen-wide. The result goes to a main-looper handler, which
 * shows it in a square, screen-wide image view and reveals fullSizeView. setUrl must be called
 * before loading completes, otherwise onBitmapLoaded only logs an error.
 */
package com.valvanor.ccplus.ui.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.fenlario.common.utils.FileUtil;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

import timber.log.Timber;

public class OverHeightImageTarget extends RelativeLayout implements Target {

    ImageView photoView;
    public TextView fullSizeView;
    Context context;


    /**
     * Read from UIUtil in init; screenWidth bounds the decoded region and sets the displayed size.
     */
    int screenWidth;
    int screenHeight;

    private String url;
    private File originalFile;

    /**
     * Bound to the main looper so view changes happen on the UI thread even though decoding posts
     * from a pool thread. A what of 1 is the only message acted on.
     */
    Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1://显示原图
                    fullSizeView.setVisibility(VISIBLE);
                    Bitmap bitmap = (Bitmap) msg.obj;
                    //调整photoView高宽
                    RelativeLayout.LayoutParams lp = (LayoutParams) photoView.getLayoutParams();
                    // Both sides are set to the screen width, making the view square regardless of
                    // the bitmap's proportions.
                    lp.width = screenWidth;
                    lp.height = screenWidth;
                    photoView.setLayoutParams(lp);

                    photoView.setImageBitmap(bitmap);

                    break;
                default:
                    break;
            }
        }

    };

    public OverHeightImageTarget(Context context) {
        super(context);
        init(context);
    }

    public OverHeightImageTarget(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public OverHeightImageTarget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        if (TextUtils.isEmpty(url)) {
            Timber.e("url must not be null");
        } else {
            // A null result or a missing file means the original is not cached, so it is fetched
            // first.
            originalFile = CCApplicationDelegate.getInstance().mOkHttpDownloader.getOriginalFile(url);
            if (originalFile == null || !originalFile.exists()) {
                Timber.d("当前图片没有本地缓存,开始fetch:" + url);
                // fetch only downloads into the cache without displaying anything; on success the
                // cache lookup is repeated.
                Picasso.with(context).load(url).fetch(new com.squareup.picasso.Callback() {
                    @Override
                    public void onSuccess() {
                        Timber.d("fetch cache 成功:" + url);
                        originalFile = CCApplicationDelegate.getInstance().mOkHttpDownloader.getOriginalFile(url);
                        if (originalFile != null) {
                            decodeInBackground(originalFile);
                        } else {
                            ToastUtil.showShortToast("网络不稳定,加载失败");
                        }
                    }

                    @Override
                    public void onError() {
                        ToastUtil.showShortToast("网络不稳定,加载失败");
                        Timber.d("fetch cache error:" + url);
                    }
                });
            } else {
                Timber.d("当前图片已缓存于SDCard:" + url);
                decodeInBackground(originalFile);
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD_MR1)
    private Bitmap loadRegion(Uri localUri) {
        BitmapRegionDecoder bitmapRegionDecoder = null;
        ParcelFileDescriptor pfd = null;
        try {
            pfd = context.getContentResolver().openFileDescriptor(localUri, "r");
            bitmapRegionDecoder = BitmapRegionDecoder.newInstance(pfd.getFileDescriptor(), true);
            int width = bitmapRegionDecoder.getWidth();
            int height = bitmapRegionDecoder.getHeight();

            Timber.v("width:" + width + "  height:" + height);
            BitmapFactory.Options optionsRegion = new BitmapFactory.Options();
            // RGB_565 uses 2 bytes per pixel instead of 4, halving the bitmap's memory.
            optionsRegion.inPreferredConfig = Bitmap.Config.RGB_565;
            int offsetX = width > screenWidth ? (width / 2 - screenWidth / 2) : 0;
            int offsetY = 0;
            int widthRegion = width > screenWidth ? screenWidth : width;
            // The height is the smaller of the full width and the height, not of the clipped
            // width.
            int heightRegion = width > height ? height : width;

            return bitmapRegionDecoder.decodeRegion(new Rect(offsetX, offsetY, widthRegion + offsetX, heightRegion + offsetY), optionsRegion);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Recycling frees the decoder; the already decoded bitmap stays usable.
            if (bitmapRegionDecoder != null) {
                bitmapRegionDecoder.recycle();
            }
            FileUtil.closeQuietly(pfd);
        }
        return null;
    }

    /**
     * Only a non-null bitmap is posted, as message 1 carrying the bitmap, so a failed decode
     * leaves the view unchanged.
     */
    private void decodeInBackground(final File file) {
        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Bitmap bitmap = loadRegion(Uri.fromFile(file));

                if (bitmap != null) {
                    Message message = handler.obtainMessage();
                    message.obj = bitmap;
                    message.what = 1;
                    message.sendToTarget();
                }
            }
        });
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {

    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {

    }

    /**
     * Every constructor calls this: it inflates the layout into this view, binds the fields, then
     * reads the screen size.
     */
    void init(Context context) {
        this.context = context;
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.large_image_target, this, true);
        ButterKnife.inject(this, view);
        screenWidth = UIUtil.getScreenWidth(context);
        screenHeight = UIUtil.getScreenHeight(context);

        // Opens the viewer with a one-element array at index 0, reading url at click time.
        fullSizeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ImagesActivity.start(OverHeightImageTarget.this.context, new String[]{url}, 0);
            }
        });

    }

    public void setUrl(String url) {
        this.url = url;
    }
}
