package com.valvanor.ccplus.ui.fragment;

import android.annotation.SuppressLint;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.photoview.PhotoView;
import com.fenlario.common.ui.widget.photoview.PhotoViewAttacher;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.imageloader.ImageDownloader;
import com.valvanor.ccplus.ui.image.ImagesActivity;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.StringUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.UIUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.io.File;

import timber.log.Timber;

public class ImageFragment extends BaseDelayFragment {


    /**
     * Assigned by the view injector in onCreateView. Every loading path dereferences progressBar,
     * so loading must not start earlier.
     */
    PhotoView photoView;

    WebView webView;

    TextView failureText;

    ProgressBar progressBar;

    String url;

    /**
     * Local file being shown. It stays null until a load path resolves one, and while it is null
     * or missing the save item stays hidden.
     */
    File imageFile;

    /**
     * Stores url under the same url key that onCreateView reads when there is no saved state.
     */
    public static ImageFragment newInstance(String url) {
        final Bundle args = new Bundle();
        args.putString("url", url);
        final ImageFragment fragment = new ImageFragment();
        fragment.setArguments(args);
        return fragment;
    }


    /**
     * Bridge registered on the WebView as picjs, so page script can ask for the file URL and close
     * the screen.
     */
    final class PicJSInterface {
        public PicJSInterface() {
        }

        @JavascriptInterface
        public String getImageUrl() {
            Timber.d("getImageUrl:  "+imageFile.exists());
            return "file://" + imageFile.getAbsolutePath().replace("/mnt/sdcard/", "/sdcard/");
        }

        @JavascriptInterface
        public void onClick() {
            getActivity().finish();
        }
    }

    //加载图片
    @SuppressLint("SetJavaScriptEnabled")
    private void showImageInWebView(WebView webView, String filePath) {
        // Sets up a zoomable fit-to-width view. The wide viewport with overview mode scales the
        // page to the screen, and pinch zoom stays on while the on-screen zoom buttons are hidden
        // on API 11 and above.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true); // 关键点,使图片适应webview的大小
        settings.setLoadWithOverviewMode(true); //自适应屏幕
        settings.setBuiltInZoomControls(true);
        if (Build.VERSION.SDK_INT >= 11) {
            settings.setDisplayZoomControls(false);
        }
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);
        this.webView.setTag(new Object());

        // The page is a bundled asset, and the WebView is made visible 300 ms after the load is
        // started.
        this.webView.loadUrl("file:///android_asset/loadImage.html");

        this.webView.postDelayed(new Runnable() {
            @Override
            public void run() {
                ImageFragment.this.webView.setVisibility(View.VISIBLE);
            }
        }, 300);

    }

    /**
     * 加载图片,根据需要从缓存中读取,或者重新下载
     */
    private void loadImage() {
        // Marks loading first. Each branch below ends as failed, or as success through
        // showLocalImage, in some cases from an asynchronous callback.
        setInitStatus(InitStatus.loading);
        progressBar.setVisibility(View.VISIBLE);
        // An empty or null url cannot be loaded, so it fails at once with a toast.
        if (TextUtils.isEmpty(url)) {
            progressBar.setVisibility(View.GONE);
            setInitStatus(InitStatus.failed);
            ToastUtil.showShortToast("该图片不存在!");
        } else if(!TextUtils.isEmpty(url) && url.startsWith("file://")) {
            imageFile = new File(url.replaceFirst("file://",""));
            showLocalImage(imageFile.getAbsolutePath());
        } else {
            // Asks the downloader for the file it keeps for this url. An existing file means no
            // network is needed.
            imageFile = CCApplicationDelegate.getInstance().mOkHttpDownloader.getOriginalFile(url);

            if (imageFile != null && imageFile.exists()) {
                // Image is cached
                //如果图片已经都在下载过一次,则读出图片显示
                Timber.d("当前图片已缓存于SDCard:"+url);
                showLocalImage(imageFile.getAbsolutePath());
            } else {
                // Non-gif images are fetched through Picasso without a target, and the downloader
                // is then asked again for its file. Gifs go to saveToPictures instead.
                if (!getFileExtension().equals("gif")) {
                    Timber.d("当前图片没有本地缓存,开始fetch:"+url);
                    Picasso.with(getActivity()).load(url).fetch(new Callback() {
                        @Override
                        public void onError() {
                            progressBar.setVisibility(View.GONE);
                            setInitStatus(InitStatus.failed);
                            ToastUtil.showShortToast("网络不稳定,加载失败");
                            Timber.d("fetch cache error:"+url);
                        }

                        @Override
                        public void onSuccess() {
                            Timber.d("fetch cache 成功:"+url);
                            //下载成功后,取得图片,并显示
                            imageFile = CCApplicationDelegate.getInstance().mOkHttpDownloader.getOriginalFile(url);
                            // A successful fetch is not enough on its own: the file must exist on
                            // disk for showLocalImage, otherwise the load counts as failed.
                            if (imageFile != null && imageFile.exists()) {
                                showLocalImage(imageFile.getAbsolutePath());
                            } else {
                                progressBar.setVisibility(View.GONE);
                                setInitStatus(InitStatus.failed);
                                ToastUtil.showShortToast("网络不稳定,加载失败");
                            }
                        }
                    });

                } else {
                    // Saves the gif using the shared thread pool. The listener receives the
                    // written path and shows it only if that file exists.
                    CCApplicationDelegate.getInstance().mOkHttpDownloader.saveToPictures(CCApplicationDelegate.getInstance().mThreadPool, Uri.parse(url), imageFile.getAbsolutePath(), new ImageDownloader.OnPictureSavedListener() {
                        @Override
                        public void onPictureSaved(String path, Uri uri) {
                            imageFile = new File(path);
                            if (imageFile.exists()) {
                                showLocalImage(imageFile.getAbsolutePath());
                            } else {
                                progressBar.setVisibility(View.GONE);
                                setInitStatus(InitStatus.failed);
                                ToastUtil.showShortToast("网络不稳定,加载失败");
                            }
                        }
                    }, false);
                }
            }
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void loadWebPreview(WebView webview, String filePath) {
        //先取出图片的尺寸
        BitmapFactory.Options options1 = new BitmapFactory.Options();
        // A bounds-only decode reads width and height without allocating pixels. If the file
        // cannot be decoded, outWidth and outHeight are -1.
        options1.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options1);
        int w = options1.outWidth;
        int h = options1.outHeight;
        int screenW = UIUtil.getScreenWidth(getActivity());
        int screenH = UIUtil.getScreenHeight(getActivity());

        //把图片拉伸到屏幕宽度后高度
        int destH = w > 0 ? (screenW * h) / w : screenH;

        // destH is the image height after scaling to screen width; a width of -1 falls back to
        // screenH, which fails this test. Example: a 400x300 gif on a 1080x1920 screen gives destH
        // 1080*300/400 = 810, all three checks pass, and it is shown with zoom fully off. Larger
        // images take the zoomable setup instead.
        if (w < screenW && h < screenH && destH < screenH) {
            WebSettings settings = webview.getSettings();
            settings.setJavaScriptEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setBuiltInZoomControls(false);
            if (Build.VERSION.SDK_INT >= 11) {
                settings.setDisplayZoomControls(false);
            }
            settings.setSupportZoom(false);
            webview.setVerticalScrollBarEnabled(false);
            webview.setHorizontalScrollBarEnabled(false);
            // Loads the same asset page as showImageInWebView; only the zoom settings differ.
            webView.loadUrl("file:///android_asset/loadImage.html");

            webView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.setVisibility(View.VISIBLE);
                }
            }, 300);
        } else {
            showImageInWebView(webview, filePath);
        }
    }

    /**
     * 显示本地已经缓存的图片
     */
    private void showLocalImage(String filePath) {
        // Success is reported as soon as a local path exists, before choosing which view will show
        // it.
        progressBar.setVisibility(View.GONE);
        setInitStatus(InitStatus.success);
        BitmapFactory.Options options1 = new BitmapFactory.Options();
        options1.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options1);

        // Gifs use the WebView, and so do other images wider or taller than 1.5 times the screen
        // height. Example: a screen height of 1920 gives a 2880 limit, so a 3000x2000 image uses
        // the WebView and a 2000x1500 image uses Picasso.
        if (getFileExtension().equals("gif")) {
            Timber.d("gif");
            //gif图片
            loadWebPreview(webView, filePath);
        } else if (options1.outWidth > UIUtil.getScreenHeight(getActivity()) * 1.5 || options1.outHeight > UIUtil.getScreenHeight(getActivity()) * 1.5) {
            Timber.d("图片太大");
            //图片尺寸过大,优先显示webview
            showImageInWebView(webView, filePath);
        } else {
            Timber.d("图片尺寸正常");
            //尺寸正常,显示图片
            showWithPicasso();
        }

        // Rebuilds the menu so onPrepareOptionsMenu can show the save item now that imageFile is
        // known. This is skipped while detached from an activity.
        if (getActivity() != null) {
            //刷新Menu状态
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    private void showWithPicasso() {
        // Loads imageFile into PhotoView, scaled to fit inside the view. An OutOfMemoryError
        // caught here switches to the WebView.
        try {
            Picasso.with(getActivity()).load(imageFile).centerInside().fit().into(photoView);
            photoView.setVisibility(View.VISIBLE);
        } catch (OutOfMemoryError e) {
            showImageInWebView(webView, null);
        }
    }

    private String getFileExtension() {
        // Returns the text after the last dot when url ends in a known image extension, keeping
        // its original case, and jpg otherwise. Examples: .../a.gif gives gif, while .../a.webp
        // and .../a.jpg?x=1 give jpg. A null url throws inside the try and also yields jpg.
        String ext = "jpg";
        try {
            String url2 = url.toLowerCase();
            if (url2.endsWith(".gif") || url2.endsWith(".jpg") || url2.endsWith(".jpeg") || url2.endsWith(".bmp") || url2.endsWith(".png")) {
                Timber.d(url2);
                return url.substring(url.lastIndexOf(".") + 1, url.length());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        Timber.d("没后缀");

        return ext;
    }


    ////////////////////////////////////////////////////////////////
    // Fragment回调
    ////////////////////////////////////////////////////////////////

    public void saveImage() {
        // The file name is the md5 of url plus the extension, so the same url always maps to the
        // same name. The host must be an ImagesActivity or the cast throws.
        String fileName = StringUtil.md5(url) + "." + getFileExtension();
        if (getActivity() != null) {
            ((ImagesActivity) getActivity()).prepareSave(imageFile, fileName);
        }
    }

    @Override
    public void lazyLoad() {
        // Loading starts only here, not in onCreateView, and it relies on the progressBar and url
        // that onCreateView sets up.
        loadImage();
    }

    ////////////////////////////////////////////////////////////////
    // 生命周期回调
    ////////////////////////////////////////////////////////////////

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_picture, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_view_image, container, false);
        // Views must be injected before the listeners and bridge below use photoView and webView.
        ButterKnife.inject(this, view);
        photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                getActivity().finish();
            }
        });
        photoView.setOnViewTapListener(new PhotoViewAttacher.OnViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                getActivity().finish();
            }
        });
        // A tap on the root view outside the photo also closes the screen.
        view.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                getActivity().finish();
            }
        });
        // Exposes PicJSInterface to page script under the name picjs.
        webView.addJavascriptInterface(new PicJSInterface(), "picjs");
        // Saved state takes precedence over the original arguments; both use the url key.
        url = savedInstanceState == null ?
                getArguments().getString("url") : savedInstanceState.getString("url");
        // Needed for the fragment's menu callbacks to be called at all.
        setHasOptionsMenu(true);
        return view;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen, save hands the file to the activity, copy puts url on the
        // clipboard, and origPicture only rebuilds the menu. The superclass result is returned in
        // every case.
        if (item.getItemId() == android.R.id.home) {
            getActivity().finish();
        } else if (item.getItemId() == R.id.savePicture) {
            saveImage();
        } else if (item.getItemId() == R.id.share) {
        } else if (item.getItemId() == R.id.copy) {
            CommonUtils.copyToClipboard(url);
            ToastUtil.showShortToast("图片链接已复制");
        } else if (item.getItemId() == R.id.origPicture) {
            getActivity().supportInvalidateOptionsMenu();
        } else if (item.getItemId() == R.id.downloadAgain) {
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        if (getActivity() != null) {
            if (Build.VERSION.SDK_INT >= 21) {
                // On API 21 and above, the save item is forced into the action bar.
                menu.findItem(R.id.savePicture).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            }
            // Save shows only when imageFile exists on disk. Share, origPicture and downloadAgain
            // end up hidden whatever the file state.
            menu.findItem(R.id.savePicture).setVisible(imageFile != null&&imageFile.exists());
            menu.findItem(R.id.share).setVisible(imageFile != null&&imageFile.exists());
            menu.findItem(R.id.origPicture).setVisible(false);
            menu.findItem(R.id.downloadAgain).setVisible(false);
            menu.findItem(R.id.share).setVisible(false);
        }
        super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps url so onCreateView can restore it after recreation; imageFile is not saved.
        outState.putString("url", url);
    }
}
