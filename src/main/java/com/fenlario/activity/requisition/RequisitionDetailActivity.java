/*
 * Shows one requisition and lets a pending one be approved or rejected. onCreate binds the copy
 * passed in, then a worker thread reloads it and binds the server's copy. Approval posts to the
 * approve url on a worker thread; rejection is left to RequisitionRejectActivity and counts once
 * it returns RESULT_OK. Both paths end in finishHandled, while any other close goes through
 * finish, which reports the reloaded JSON if there is one.
 */
package com.fenlario.activity.requisition;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.HistoryNode;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.T;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.GsonUtil;

/**
 * One requisition, passed as JSON in the extra "data" and then reloaded from the server. A pending
 * one (list "type" "2", or opened from the todo list, "from" 1) can be approved here or rejected
 * through RequisitionRejectActivity. The result carries "id" (the handled task) after either, or
 * else "data" (the reloaded requisition) so the list can update its entry.
 */
public class RequisitionDetailActivity extends BaseActivity implements View.OnClickListener {

    private RequisitionMaster requisition;
    /** Set once the server's copy has been loaded. */
    private String freshJson;
    private EditText suggestionEdit;

    /**
     * Runs on the UI thread, once with the passed copy and again after the reload.
     */
    private void bindRequisition() {
        ((TextView) findViewById(R.id.requisition_detail_title_tv)).setText(requisition.getTitle());
        ((TextView) findViewById(R.id.requisition_detail_sponsor_tv)).setText(requisition.getSponsorName());
        ((TextView) findViewById(R.id.requisition_detail_time_tv)).setText(requisition.getCreateTime());
        ((TextView) findViewById(R.id.requisition_detail_node_tv)).setText(requisition.getCurrentTaskName());
        ((TextView) findViewById(R.id.requisition_detail_content_tv)).setText(requisition.getContent());
        StringBuilder history = new StringBuilder();
        if (requisition.getHisList() != null) {
            for (HistoryNode node : requisition.getHisList()) {
                // The separator goes before every name but the first: names A, B and C give "A → B
                // → C", and a null history leaves the field blank.
                if (history.length() > 0) {
                    history.append(" → ");
                }
                history.append(node.getDisplayName());
            }
        }
        ((TextView) findViewById(R.id.requisition_detail_history_tv)).setText(history);
    }

    private void loadDetail() {
        // The request blocks and runs on the executor; the query carries the order and task ids of
        // the copy passed in.
        final RequisitionMaster fresh = CCApplicationDelegate.getInstance().getHttpApi().getRequest(
                HttpParameters.getUrl("/requisition/getRequisitionDetail.json?orderId=" + requisition.getOrderId()
                        + "&taskId=" + requisition.getTaskId()), RequisitionMaster.class, false, false);
        // On failure the passed copy stays on screen and freshJson stays null.
        if (fresh != null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    requisition = fresh;
                    freshJson = GsonUtil.toJson(fresh);
                    bindRequisition();
                }
            });
        }
    }

    private void approve() {
        FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("orderId", requisition.getOrderId());
        builder.add("taskId", requisition.getTaskId());
        builder.add("processId", requisition.getProcessId());
        // "1" is the operation value sent for approval; the suggestion may be empty.
        builder.add("approveOperation", "1");
        builder.add("approveSuggestion", suggestionEdit.getText().toString());
        final Result result = CCApplicationDelegate.getInstance().getHttpApi().postRequest(
                HttpParameters.getApproveUrl(), builder, Result.class, false, false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Only the exact result "success" counts; any other text from the server is shown
                // to the user, and a null reply shows the not-responding message.
                if (result != null && "success".equals(result.getResult())) {
                    finishHandled();
                } else {
                    T.show(RequisitionDetailActivity.this, result != null ? result.getResult()
                            : getString(R.string.exception_not_responding));
                }
            }
        });
    }

    private void finishHandled() {
        Intent data = new Intent();
        data.putExtra("id", requisition.getTaskId());
        setResult(RESULT_OK, data);
        // super.finish skips this class's finish, which would otherwise replace the "id" result
        // with "data".
        super.finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.requisition_detail_approve_btn) {
            showProgressDialog(R.string.sending);
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    approve();
                    // Runs once approve returns, whatever the outcome.
                    hideLoading();
                }
            });
        } else if (v.getId() == R.id.requisition_detail_reject_btn) {
            Intent intent = new Intent(this, RequisitionRejectActivity.class);
            // The current copy, the reloaded one if it arrived, goes to the reject screen as JSON.
            intent.putExtra("data", GsonUtil.toJson(requisition));
            startActivityForResult(intent, 1);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result, such as backing out of the reject screen, keeps this screen open.
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finishHandled();
        }
    }

    @Override
    public void finish() {
        // Without a reload no result is set, so the caller gets RESULT_CANCELED.
        if (freshJson != null) {
            Intent data = new Intent();
            data.putExtra("data", freshJson);
            setResult(RESULT_OK, data);
        }
        super.finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requisition_detail_layout);
        ((TitleBar) findViewById(R.id.bar)).setTitleText(R.string.requisition_detail_title);
        String json = getIntent().getStringExtra("data");
        // A missing or empty extra gives null, and the screen closes at once.
        requisition = TextUtils.isEmpty(json) ? null : GsonUtil.fromJson(json, RequisitionMaster.class);
        if (requisition == null) {
            finish();
            return;
        }
        // Pending when the list "type" is "2" or it was opened with "from" 1; otherwise the
        // approve and reject controls stay hidden.
        boolean pending = "2".equals(getIntent().getStringExtra("type")) || getIntent().getIntExtra("from", 0) == 1;
        findViewById(R.id.requisition_detail_handle_layout).setVisibility(pending ? View.VISIBLE : View.GONE);
        suggestionEdit = (EditText) findViewById(R.id.requisition_detail_suggestion_et);
        findViewById(R.id.requisition_detail_approve_btn).setOnClickListener(this);
        findViewById(R.id.requisition_detail_reject_btn).setOnClickListener(this);
        // The passed copy fills the screen at once; loadDetail replaces it later.
        bindRequisition();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadDetail();
            }
        });
    }
}
