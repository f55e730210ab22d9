/*
 * Lets the user write a verification message and send a friend request to the id passed in.
 * onCreate sets the layout and binds the views, then setupView reads the extras, prefills the
 * message and turns the title bar's right button into a send button. sendRequest posts the message
 * through DataApi.addFriend and, on success, finishes with RESULT_OK so the caller can react.
 */
package com.valvanor.ccplus.ui.friends;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import timber.log.Timber;

public class FriendVertifyActivity extends BaseActivity {

    EditText mEt;
    TitleBar mTb;

    private void setupView() {
        Intent intent = getIntent();
        // Captured as final so the send listener uses the id from the launching Intent.
        final String friendId = intent.getStringExtra("serializable_data");
        // When present, this prefills the message as "我是" plus the value. FriendInfoActivity
        // puts the user's own nickname here.
        String me = intent.getStringExtra("serializable_key");

        if (!TextUtils.isEmpty(me)) {
            mEt.setText("我是" + me);
        }

        mTb.getRightTv().setText("发送");
        mTb.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
        mTb.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                sendRequest(friendId);
            }
        });
    }

    private void sendRequest(String friendId) {
        // An empty message is refused locally with a toast, and no request is sent.
        String message = mEt.getText().toString();
        if (TextUtils.isEmpty(message)) {
            ToastUtil.showShortToast("请输入验证信息");
            return;
        }
        showProgress("处理中...");
        DataApi.addFriend(friendId, message, false, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult baseResult, Response response) {
                dismissProgress();
                // A false result shows the server's errorMsg and keeps the screen open for another
                // try; a null result only dismisses the progress dialog.
                if (baseResult != null) {
                    if (baseResult.result) {
                        ToastUtil.showShortToast("已发出请求");
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showShortToast(baseResult.errorMsg);
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                // A network failure keeps the screen and its text so the user can send again.
                dismissProgress();
                ToastUtil.showShortToastRes(R.string.net_error_tip);
                Timber.d(error.getMessage());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_vertify);
        ButterKnife.inject(this);

        // setupView needs the views that ButterKnife.inject bound just above.
        setupView();
    }
}
