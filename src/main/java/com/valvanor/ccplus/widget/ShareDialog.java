package com.valvanor.ccplus.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.utils.WeixinHelper;

/**
 * Share chooser: sends the page (url, title, content and a thumbnail) to a WeChat chat or to the
 * WeChat timeline. The thumbnail is downloaded from the image URL when one is set; without one,
 * or when the download fails, WeixinHelper uses the app logo.
 */
public class ShareDialog {

    private final Activity activity;
    private String shareUrl;
    private String shareTitle;
    private String shareContent;
    private String shareImageUrl;

    public ShareDialog(Activity activity) {
        this.activity = activity;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareContent(String shareContent) {
        this.shareContent = shareContent;
    }

    public void setShareImageUrl(String shareImageUrl) {
        this.shareImageUrl = shareImageUrl;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle(R.string.share)
                .setItems(new String[]{"微信好友", "微信朋友圈"}, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        share(which == 0 ? WeixinHelper.WX_FRIEND : WeixinHelper.WX_FRIEND_CIRCLE);
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    private void share(final int type) {
        final WeixinHelper helper = WeixinHelper.getInstance(activity);
        if (!helper.isInstalled()) {
            ToastUtil.showShortToast("请先安装微信");
            return;
        }
        // The thumbnail download must not run on the main thread.
        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                byte[] thumb = null;
                if (!TextUtils.isEmpty(shareImageUrl)) {
                    try {
                        Bitmap bitmap = Picasso.with(activity).load(shareImageUrl).resize(150, 150).centerCrop().get();
                        if (bitmap != null) thumb = WeixinHelper.bmpToByteArray(bitmap, true);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                helper.sendToWxF(shareTitle, shareContent, shareUrl, thumb, type);
            }
        });
    }
}
