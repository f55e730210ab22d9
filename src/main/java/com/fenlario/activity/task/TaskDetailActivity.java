/*
 * Shows one task fetched from the server and lets the user act on it once. onCreate reads the
 * extras, loads the sponsor photo and runs loadDetail on the executor. loadDetail fetches the
 * detail and then posts either bindDetail or an error toast to the main thread. The action button
 * becomes visible only in bindDetail. A tap runs handleTask on the executor, which posts either
 * RESULT_OK with finish or a failure toast.
 */
package com.fenlario.activity.task;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.T;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;

/**
 * One task, by the extra "id" (task id); "photoUrl" is the sponsor's photo. Opened from the todo
 * list ("from" 1) the button marks the task done, from the to-read list ("from" 2) it marks it
 * read; either way RESULT_OK tells the list to drop the task.
 */
public class TaskDetailActivity extends BaseActivity {

    /** Response of the task detail */
    static class TaskDetail {
        /**
         * Each value is shown as it arrives; neither time is reformatted.
         */
        String title;
        String sponsorName;
        String createTime;
        String endTime;
        String content;
    }

    /**
     * Sent as-is in the detail query string and as the "id" form field of the action.
     */
    private String taskId;
    /**
     * Only 2 selects the read action. A missing extra gives 1, and any value other than 2 takes
     * the finish path.
     */
    private int from;

    private void bindDetail(TaskDetail detail) {
        ((TextView) findViewById(R.id.task_title_tv)).setText(detail.title);
        ((TextView) findViewById(R.id.task_sponsor_tv)).setText(detail.sponsorName);
        ((TextView) findViewById(R.id.task_time_tv)).setText(detail.createTime);
        ((TextView) findViewById(R.id.task_end_time_tv)).setText(detail.endTime);
        ((TextView) findViewById(R.id.task_content_tv)).setText(detail.content);
        // Made visible only here, so the action is offered only once a detail has arrived.
        findViewById(R.id.task_handle_btn).setVisibility(View.VISIBLE);
    }

    /**
     * Blocks on the request, so it is called from the executor. The view work is posted back with
     * runOnUiThread.
     */
    private void loadDetail() {
        final TaskDetail detail = CCApplicationDelegate.getInstance().getHttpApi().getRequest(
                HttpParameters.getUrl("/task/getTaskDetail.json?id=" + taskId), TaskDetail.class, false, false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A null detail means no usable response; the button is left as it was and the
                // not-responding toast is shown.
                if (detail != null) {
                    bindDetail(detail);
                } else {
                    T.show(TaskDetailActivity.this, R.string.exception_not_responding);
                }
            }
        });
    }

    /**
     * Done (from the todo list) or read (from the to-read list).
     */
    private void handleTask() {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("id", taskId);
        // The same "id" form goes to one of two endpoints, chosen by from in the same way as the
        // button's label.
        String url = HttpParameters.getUrl(from == 2 ? "/task/setRead.json" : "/task/finishTask.json");
        final Result result = CCApplicationDelegate.getInstance().getHttpApi().postRequest(url, builder, Result.class, false, false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only a result whose text is exactly "success" closes the screen. A null result
                // or any other text keeps the screen open for another try.
                if (result != null && "success".equals(result.getResult())) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    T.show(TaskDetailActivity.this, R.string.failed);
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_detail_layout);
        taskId = getIntent().getStringExtra("id");
        from = getIntent().getIntExtra("from", 1);
        ((TitleBar) findViewById(R.id.bar)).setTitleText(R.string.task_detail_title);

        String photoUrl = getIntent().getStringExtra("photoUrl");
        if (Global.getPhotoBaseUrl() != null && !TextUtils.isEmpty(photoUrl)) {
            Picasso.with(this).load(Global.getPhotoBaseUrl() + photoUrl).placeholder(R.drawable.default_circle)
                    .fit().centerCrop().into((ImageView) findViewById(R.id.task_photo_iv));
        }
        TextView handleButton = (TextView) findViewById(R.id.task_handle_btn);
        handleButton.setText(from == 2 ? R.string.task_mark_read : R.string.task_finish);
        handleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The progress dialog is shown first, then the blocking handleTask runs on the
                // executor, and hideLoading follows once it returns.
                showProgressDialog(R.string.handling);
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        handleTask();
                        hideLoading();
                    }
                });
            }
        });

        // The detail load starts after the listeners are set. hideLoading is called as soon as
        // loadDetail has posted its UI work, which may itself run later.
        showLoading(R.string.loading);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadDetail();
                hideLoading();
            }
        });
    }
}
