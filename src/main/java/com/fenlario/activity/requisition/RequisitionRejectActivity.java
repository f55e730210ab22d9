/*
 * Collects how one requisition, passed as JSON in the "data" extra, should be rejected, and posts
 * that choice to the approval endpoint. onCreate parses the requisition and caches display names
 * from both of its node lists. onClick sets selectedType, onTopicSelected records the chosen node,
 * and trySendReject checks state before running submitReject on the executor. submitReject blocks
 * on the post off the main thread and hands each outcome back through runOnUiThread, where
 * sendStatus goes back to idle. Organization admins also get a direct-reject option and choose
 * from the node list, while other users choose from the history list.
 */
package com.fenlario.activity.requisition;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.topic.TopicHelper;
import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.HistoryNode;
import com.fenlario.common.entity.Result;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.utils.CustomToast;
import com.valvanor.ccplus.utils.GsonUtil;
import com.fenlario.common.utils.T;
import com.fenlario.model.address.Member;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.DebouncingClickListener;

public class RequisitionRejectActivity extends BaseActivity implements View.OnClickListener, ITopicListDialogListener
{
    /**
     * Display names of the history nodes, shown to non-admin users when choosing where to send the
     * requisition back. Stays null when the history list is missing or empty.
     */
    String[] hisNodeNames;
    
    /**
     * Display names of the node list, shown to admins. Stays null when that list is missing or
     * empty.
     */
    String[] nodeNames;
    
    private View contentLayout; // 驳回意见内容区域
    
    private View chooseNodeLayout; // 选择节点区域
    
    private View disFlowLine; // 直接驳回选项条线的显示
    
    private ImageView disFlowIcon; // 直接驳回选项图标;
    
    private ImageView turnNodeIcon; // 退回节点选项图标;
    
    private TextView disFlowText; // 直接驳回文本
    
    private TextView turnNodeText; // 退回节点文本
    
    private TextView chooseNodeText; // 选择退回节点
    
    private EditText editContent; // 驳回意见内容
    
    private int selectedType; // 选择驳回方式 - 0 为默认 ， 1 为直接驳回 ，2 为退回节点
    
    /**
     * Index into getNodeList() for admins or getHisList() for others, matching whichever names
     * array fed the chooser dialog. Only read when selectedType is 2.
     */
    private int selectedNodeIndex; // 选择退回的节点
    
    private RequisitionMaster requisition;
    
    private boolean isOrgAdmin; // 是否是机构管理员
    
    enum Status {
        sending,
        idle
    }
    
    /**
     * Set to sending while a submission is in flight. Every outcome of submitReject puts it back
     * to idle, and until then trySendReject ignores further attempts.
     */
    Status sendStatus = Status.idle;
    
    @SuppressLint("HandlerLeak")
    private Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    CustomToast.show(RequisitionRejectActivity.this, Gravity.BOTTOM, R.string.requistion_hint_rejected);
                    break;
                
                case 2:
                    CustomToast.show(RequisitionRejectActivity.this, Gravity.BOTTOM, R.string.requistion_hint_reject_fail);
                    break;
            }
        }
    };
    
    /**
     * Copies each node's display name in list order, so an index picked in the dialog maps
     * straight back to the same position in getHisList().
     */
    private void loadHisNodeNames(Group<HistoryNode> nodes)
    {
        if (nodes == null || nodes.size() == 0)
            return;
        
        hisNodeNames = new String[nodes.size()];
        for (int i = 0; i < nodes.size(); i++) {
            hisNodeNames[i] = nodes.get(i).getDisplayName();
        }
    }
    
    /**
     * Same as loadHisNodeNames but for getNodeList(), whose positions submitReject reads for
     * admins.
     */
    private void loadNodeNames(Group<HistoryNode> nodes)
    {
        if (nodes == null || nodes.size() == 0)
            return;
        
        nodeNames = new String[nodes.size()];
        for (int i = 0; i < nodes.size(); i++) {
            nodeNames[i] = nodes.get(i).getDisplayName();
        }
    }
    
    /**
     * Both user types start with no option selected. Admins also get the direct-reject row and its
     * divider line. The node chooser stays hidden until the return-to-node row is tapped.
     */
    private void initViews()
    {
        View disFlowLayout = findViewById(R.id.layout_dis_flow);
        chooseNodeLayout = findViewById(R.id.layout_choose_node);
        chooseNodeLayout.setOnClickListener(this);
        disFlowIcon = (ImageView)findViewById(R.id.iv_dis_flow);
        turnNodeIcon = (ImageView)findViewById(R.id.iv_turn_node);
        contentLayout = findViewById(R.id.content_layout);
        editContent = (BanEmojiEditText)findViewById(R.id.edit_content);
        chooseNodeText = (TextView)findViewById(R.id.tv_choose_node);
        disFlowText = (TextView)findViewById(R.id.tv_dis_flow);
        turnNodeText = (TextView)findViewById(R.id.tv_turn_node);
        disFlowLine = findViewById(R.id.line_dis_flow);
        findViewById(R.id.layout_turn_node).setOnClickListener(this);
        
        Member member = Global.getCurrentMember();
        // getIsOrgzAdmin() is a nullable Boolean, so null is checked first and treated like false.
        if (member != null && member.getIsOrgzAdmin() != null && member.getIsOrgzAdmin() == true) {
            isOrgAdmin = true;
            disFlowLine.setVisibility(View.VISIBLE);
            disFlowLayout.setVisibility(View.VISIBLE);
            disFlowLayout.setOnClickListener(this);
            chooseNodeLayout.setVisibility(View.GONE);
        } else {
            isOrgAdmin = false;
            disFlowLine.setVisibility(View.GONE);
            disFlowLayout.setVisibility(View.GONE);
            chooseNodeLayout.setVisibility(View.GONE);
            turnNodeIcon.setImageResource(R.drawable.choose_no);
        }
        
    }
    
    /**
     * Runs on the executor thread, so it may block on the network but reaches views only through
     * runOnUiThread. approveOperation depends on role and option: an admin direct reject sends 5,
     * an admin return sends 6 with jumptaskName, and a non-admin return sends 2 with jumptaskName
     * and taskName apply. With no option picked (0), the current task name is used as the jump
     * target.
     */
    private void submitReject()
    {
        final FormEncodingBuilder builder = new FormEncodingBuilder();
        builder.add("orderId", requisition.getOrderId());
        builder.add("taskId", requisition.getTaskId());
        builder.add("processId", requisition.getProcessId());
        if (isOrgAdmin) {
            if (selectedType == 1) {
                builder.add("approveOperation", "5");
            } else if (selectedType == 2) {
                // trySendReject lets type 2 through only after a node was picked in the dialog, so
                // this index comes from nodeNames, which has the same order as getNodeList().
                builder.add("jumptaskName", requisition.getNodeList().get(selectedNodeIndex).getTaskName());
                builder.add("approveOperation", "6");
            } else if (selectedType == 0) {
                builder.add("jumptaskName", requisition.getCurrentTaskName());
                builder.add("approveOperation", "6");
            }
        } else {
            if (selectedType == 2) {
                // The non-admin dialog lists hisNodeNames, so the index is applied to getHisList()
                // here rather than getNodeList().
                builder.add("jumptaskName", requisition.getHisList().get(selectedNodeIndex).getTaskName());
                builder.add("approveOperation", "2");
                builder.add("taskName", "apply");
            } else if (selectedType == 0) {
                builder.add("jumptaskName", requisition.getCurrentTaskName());
                builder.add("approveOperation", "2");
                builder.add("taskName", "apply");
            }
        }
        
        // The suggestion text is sent as typed, including when it is empty.
        builder.add("approveSuggestion", editContent.getText().toString());
        // A blocking call. A null result is treated as no response from the server.
        final Result result =
            HttpApi.getInstance(CCApplicationDelegate.getAppContext()).postRequest(
                HttpParameters.getApproveUrl(),
                builder,
                Result.class,
                false,
                false);
        if (result != null) {
            // Only the literal result "success" counts as success; any other value is shown to the
            // user as the message.
            if ("success".equals(result.getResult())) {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run()
                    {
                        ToastUtil.showShortToast("操作成功！");
                        sendStatus = Status.idle;
                        // RESULT_OK tells the caller that the requisition changed before this
                        // screen closes.
                        setResult(RESULT_OK);
                        finish();
                    }
                });
            } else {
                runOnUiThread(new Runnable() {
                    
                    @Override
                    public void run()
                    {
                        sendStatus = Status.idle;
                        T.show(RequisitionRejectActivity.this, result.getResult());
                    }
                });
            }
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run()
                {
                    sendStatus = Status.idle;
                    T.show(RequisitionRejectActivity.this, R.string.exception_not_responding);
                }
            });
        }
        
    }
    
    /**
     * Dialog id 1 is the one both chooser calls in onClick pass, so it is the only id handled.
     * Writing the node name into chooseNodeText also replaces the prompt text that trySendReject
     * checks for.
     */
    @Override
    public void onTopicSelected(int index, String data, int dialogId)
    {
        switch (dialogId) {
            case 1:
                selectedNodeIndex = index;
                chooseNodeText.setText(data);
                break;
        }
        
    }
    
    protected void initTitleBar()
    {
        Button leftBack = (Button)findViewById(R.id.iv_left);
        leftBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                RequisitionRejectActivity.this.finish();
                
            }
        });
        
        TextView submit = (TextView)findViewById(R.id.tv_right);
        submit.setText(R.string.reject_send);
        // The debouncing listener and isRapidClick both filter repeated taps before trySendReject,
        // which has its own sending guard.
        submit.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v)
            {
                // 防止快速点击
                if (!isRapidClick()) {
                    trySendReject();
                }
            }
        });
        
        TextView title = (TextView)findViewById(R.id.header_title);
        title.setText(R.string.approval_schedule_info_reject);
        
    }
    
    /**
     * Returns at once when no requisition was parsed or a send is already running. For the
     * return-to-node option, chooser text still equal to the prompt string means no node was
     * picked, so the send is cancelled with a toast. Otherwise the progress dialog is shown and
     * the request runs on the executor, which hides the loading view after submitReject returns.
     */
    protected void trySendReject()
    {
        if (requisition == null || sendStatus == Status.sending)
            return;
        
        sendStatus = Status.sending;
        if (selectedType == 2 && chooseNodeText.getText().toString().equals(getResources().getString(R.string.tip_choose_node))) {
            sendStatus = Status.idle;
            CustomToast.show(RequisitionRejectActivity.this, Gravity.BOTTOM, R.string.forget_choose_node);
        } else {
            Runnable runnable = new Runnable() {
                @Override
                public void run()
                {
                    submitReject();
                    hideLoading();
                }
            };
            showProgressDialog(R.string.sending);
            executor.execute(runnable);
        }
    }
    
    /**
     * Static, so the 500 ms window is shared by every instance of this activity.
     */
    private static long lastClickTime;
    
    /** 防止快速点击 */
    public synchronized boolean isRapidClick()
    {
        long curClickTime = System.currentTimeMillis();
        if ((curClickTime - lastClickTime) < 500) // 如果两次快速点击间隔小于500ms
        {
            return true;
        }
        lastClickTime = curClickTime;
        return false;
    }
    
    /**
     * Each option row toggles, so tapping a selected option clears selectedType back to 0. Direct
     * reject hides the node chooser. Return-to-node uses the chooser's visibility as its selected
     * flag, showing the chooser when selecting and hiding it when clearing.
     */
    @Override
    public void onClick(View v)
    {
        int id = v.getId();
        if (id == R.id.layout_dis_flow) {
            if (selectedType != 1) {
                disFlowIcon.setImageResource(R.drawable.choose_yes);// 选中标记
                turnNodeIcon.setImageResource(R.drawable.choose_no);
                chooseNodeLayout.setVisibility(View.GONE);
                selectedType = 1;
            } else {
                disFlowIcon.setImageResource(R.drawable.choose_no);
                selectedType = 0;
            }
        } else if (id == R.id.layout_turn_node) {
            if (chooseNodeLayout.getVisibility() == View.GONE) {
                disFlowIcon.setImageResource(R.drawable.choose_no);// 选中标记
                turnNodeIcon.setImageResource(R.drawable.choose_yes);
                chooseNodeLayout.setVisibility(View.VISIBLE);
                selectedType = 2;
            } else {
                turnNodeIcon.setImageResource(R.drawable.choose_no);
                chooseNodeLayout.setVisibility(View.GONE);
                selectedType = 0;
            }
        } else if (id == R.id.layout_choose_node) {
            // Admins choose from nodeNames and others from hisNodeNames, the same split
            // submitReject uses when reading the chosen index.
            if (isOrgAdmin) {
                if (nodeNames != null && nodeNames.length > 0) {
                    TopicHelper.showTopicListDialog(this,
                        1,
                        findViewById(R.id.requistion_reject_root),
                        nodeNames,
                        getResources().getString(R.string.tip_choose_node));
                } else {
                    CustomToast.show(this, Gravity.BOTTOM, R.string.error_no_node);
                }
            } else {
                if (hisNodeNames != null && hisNodeNames.length > 0) {
                    TopicHelper.showTopicListDialog(this,
                        1,
                        findViewById(R.id.requistion_reject_root),
                        hisNodeNames,
                        getResources().getString(R.string.tip_choose_node));
                } else {
                    CustomToast.show(this, Gravity.BOTTOM, R.string.error_no_node);
                }
            }
        }
    }
    
    /**
     * Without a parsable "data" extra, requisition stays null: the screen still opens, but
     * trySendReject does nothing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.requisition_reject_layout);
        
        Intent intent = getIntent();
        if (intent.hasExtra("data")) {
            requisition =
                GsonUtil.fromJson(intent.getStringExtra("data"), RequisitionMaster.class);
            if (requisition != null) {
                loadHisNodeNames(requisition.getHisList());
                loadNodeNames(requisition.getNodeList());
            }
        }
        
        initTitleBar();
        initViews();
    }
    
}
