/*
 * Sends the text typed here to DataApi.saveTopicComment, started from the title bar's post button.
 * A progress dialog covers the request. The result decides whether the screen closes with
 * RESULT_OK or stays open for another try. topicId and parentId are read once in onCreate and kept
 * for submit().
 */
package com.valvanor.ccplus.ui.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ReplyResp;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import timber.log.Timber;

/**
 * Writes a comment on a fresh, or a reply to one of its comments. Extras: "serializable_key" the
 * fresh id, "serializable_data" the id of the comment answered (null for a new comment),
 * "replyname" the nickname answered, "isComment" true for a new comment. Returns RESULT_OK once
 * the text is posted.
 */
public class ReplyActivity extends BaseActivity {

    EditText replyEdit;

    private String topicId;
    private String parentId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reply);
        Intent intent = getIntent();
        topicId = intent.getStringExtra("serializable_key");
        // getStringExtra gives null for a missing extra; both ids go to saveTopicComment
        // unchanged.
        parentId = intent.getStringExtra("serializable_data");
        String replyName = intent.getStringExtra("replyname");

        replyEdit = (EditText) findViewById(R.id.topic_reply_et);
        // Without a nickname the hint set in the layout stays.
        if (!TextUtils.isEmpty(replyName)) {
            replyEdit.setHint(getString(R.string.reply) + " " + replyName);
        }
        TitleBar titleBar = (TitleBar) findViewById(R.id.titlebar);
        // A missing "isComment" extra counts as false, so the title reads as a reply.
        titleBar.setTitle(intent.getBooleanExtra("isComment", false) ? R.string.comment : R.string.reply);
        titleBar.getRightTv().setText(R.string.post);
        titleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                submit();
            }
        });
    }

    void submit() {
        // Trimmed first, so text of only spaces counts as empty and no request is sent.
        String content = replyEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.showShortToastRes(R.string.input_empty);
            return;
        }
        // Both callbacks dismiss this dialog first, so it goes away whether the request succeeds,
        // fails or is refused.
        showProgress(R.string.sending);
        DataApi.saveTopicComment(topicId, parentId, content, new Callback<ReplyResp>() {
            @Override
            public void success(ReplyResp resp, Response response) {
                dismissProgress();
                // A null body or result false counts as a refusal: the screen stays open with the
                // text kept, so the user can post again.
                if (resp != null && resp.result) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.showShortToastRes(R.string.failed);
                }
            }

            @Override
            public void failure(HttpError error) {
                // Network and HTTP errors only log and toast; the activity stays open with the
                // typed text.
                dismissProgress();
                Timber.d(error.getMessage());
                ToastUtil.showShortToastRes(R.string.net_error_tip);
            }
        });
    }
}
