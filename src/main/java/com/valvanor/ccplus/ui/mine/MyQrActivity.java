/*
 * Shows the signed-in user's name, round avatar and a QR code for adding them as a friend.
 * onCreate finds the views, reads the stored user info and then calls loadQrCode, which builds the
 * code on the shared thread pool and posts the bitmap to uiHandler on the main looper. uiHandler
 * hides the progress bar and shows either the bitmap or a failure toast. The back view reaches
 * close through the view injector.
 */
package com.valvanor.ccplus.ui.mine;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.ui.widget.SquareView;
import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.QrCodeUtil;
import com.valvanor.ccplus.utils.ToastUtil;

public class MyQrActivity extends BaseActivity {

    private String userId;

    private ProgressBar loadingBar;
    private SquareView qrImageView;
    private TextView nameView;
    private TextView descView;
    private ImageView avatarView;

    /**
     * Runs on the main thread, so it may touch views; a null msg.obj means createQrCode returned
     * no bitmap.
     */
    Handler uiHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            loadingBar.setVisibility(View.GONE);
            if (msg.obj != null)
                qrImageView.setImageBitmap((Bitmap) msg.obj);
            else
                ToastUtil.showShortToast("获取二维码失败");
        }
    };

    public void loadQrCode() {
        // With no stored user info userId stays null, so no code is requested.
        if (TextUtils.isEmpty(this.userId)) {
            return;
        }
        // An image already in the view means the code was loaded before, so a repeat call starts
        // no second generation.
        if (qrImageView.getDrawable() != null) {
            return;
        }
        loadingBar.setVisibility(View.VISIBLE);
        // The QR bitmap is built off the main thread and handed back through uiHandler
        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                Message msg = uiHandler.obtainMessage();
                // The encoded text is addfriends_ plus the user id, e.g. addfriends_42 for id 42,
                // with 500 passed as the size.
                msg.obj = QrCodeUtil.createQrCode("addfriends_" + userId, 500);
                uiHandler.sendMessage(msg);
            }
        });
    }

    void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_qr);
        ButterKnife.inject(this);
        avatarView = (ImageView) findViewById(R.id.cc_qrface_iv);
        nameView = (TextView) findViewById(R.id.cc_qrname_tv);
        qrImageView = (SquareView) findViewById(R.id.cc_qrview_iv);
        descView = (TextView) findViewById(R.id.cc_qrview_desp);
        loadingBar = (ProgressBar) findViewById(R.id.cc_qrview_pb);

        SmartiInfo.UserInfo userInfo = PrefUtil.getSmartiInfo();
        if (userInfo != null) {
            this.userId = userInfo.id;
            nameView.setText(userInfo.realname);
            // An empty photo URL becomes null so no empty path is requested; the default circle
            // drawable serves as both placeholder and error image, and the transform rounds the
            // loaded photo.
            Picasso.with(this).load(TextUtils.isEmpty(userInfo.photoUrl) ? null : userInfo.photoUrl)
                    .transform(TransformPicasso.create(150.0F))
                    .centerCrop().fit()
                    .error(R.drawable.cc_ic_default_circle).placeholder(R.drawable.cc_ic_default_circle)
                    .into(avatarView);
        }
        loadQrCode();
    }
}
