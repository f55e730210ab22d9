/*
 * Posts a reply to a topic, optionally under a parent comment, with both ids read from intent
 * extras in onCreate. The title bar's submit view starts disabled and is enabled only while the
 * text box holds at least one character. A submit click trims and checks the text, then posts it
 * with the topic and parent ids. Success returns RESULT_OK and closes the screen. A rejected or
 * failed request shows a toast and keeps the typed text, so the user can retry.
 */
package com.valvanor.ccplus.ui.hawkeye;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ReplyResp;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.TitleBar;

import timber.log.Timber;

public class HawkEyeReplyActivity extends BaseActivity {

    /**
     * Length at which the text watcher starts showing the limit toast. The watcher only warns and
     * does not shorten the text.
     */
    private static final int MAX_CHAR = 150;

    @InjectView(R.id.titlebar)
    TitleBar titleBar;
    @InjectView(R.id.topic_reply_et)
    BanEmojiEditText replyEdit;

    // 话题id
    private String topicId;
    // 上级评论id
    private String parentId;
    // 评论内容
    private String content;
    private boolean naviUp;

    /**
     * Does nothing, without any message, when topicId is missing or empty. parentId may be null
     * and is passed on unchanged.
     */
    private void submitReply() {
        if (!TextUtils.isEmpty(topicId)) {
            showProgress(R.string.dialog_loading);
            Timber.d("topicId: " + topicId + ",parentId: " + parentId + " , content: " + content);
            DataApi.saveHawkEyeComment(topicId, parentId, content, new Callback<ReplyResp>() {
                @Override
                public void success(ReplyResp resp, Response response) {
                    dismissProgress();
                    if (resp != null && resp.result) {
                        Timber.d(resp.toJson());
                        // Reports RESULT_OK before closing, so a screen that started this one for
                        // a result knows a reply was saved.
                        setResult(RESULT_OK);
                        finish();
                    } else {
                        ToastUtil.showShortToast("发送失败");
                    }
                }

                @Override
                public void failure(HttpError error) {
                    dismissProgress();
                    Timber.d(error.getMessage());
                    ToastUtil.showShortToastRes(R.string.net_error_tip);
                }
            });
        }
    }

    private boolean validateContent() {
        // Trims before checking, so whitespace-only input counts as empty even though the submit
        // view is enabled for any non-empty text.
        content = replyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShortToast("输入不能为空");
            return false;
        }
        return true;
    }

    @OnClick(R.id.yg_toolsbar_right)
    void onSubmitClick(View view) {
        if (validateContent()) {
            submitReply();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        ButterKnife.inject(this);
        Intent intent = getIntent();
        // The topic id and parent comment id arrive under these generic extra keys; a missing
        // extra reads as null.
        topicId = intent.getStringExtra("serializable_key");
        parentId = intent.getStringExtra("serializable_data");
        naviUp = intent.getBooleanExtra("navi_up", false);

        titleBar.getRightTv().setText(R.string.submit);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
        // Submit starts disabled and in the muted colour, because the box is empty when the screen
        // opens.
        titleBar.getRightTv().setEnabled(false);
        replyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Uses the box's whole length after each change. Any character enables submit in
                // the highlight colour, and a length of MAX_CHAR or more also repeats the limit
                // toast on every further change. Clearing the box disables submit again.
                long count = replyEdit.getText().length();
                if (count > 0) {
                    if (count >= MAX_CHAR) {
                        ToastUtil.showShortToast("最多只能输入150字");
                    }
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
                    titleBar.getRightTv().setEnabled(true);
                } else {
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
                    titleBar.getRightTv().setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        CommonUtils.initWindow(this);
    }
}
