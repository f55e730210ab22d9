/*
 * Lists the tasks waiting to be read and opens each one's detail screen. onCreate builds the list,
 * then a worker thread fetches the list and swaps it in on the UI thread. A tapped row is
 * remembered in selectedItem, and when the detail screen returns RESULT_OK that task is dropped
 * from the list and the adapter redraws.
 */
package com.fenlario.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.requisition.RequisitionHelper;
import com.fenlario.activity.task.TaskDetailActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;

/**
 * 待阅：tasks sent to the user to read. Opening one shows the task; once it is marked read it
 * leaves the list.
 */
public class TaskToReadActivity extends BaseActivity {

    /** Response of the to-read list */
    static class ToReadResult {
        Group<RequisitionMaster> toReadList;
    }

    /**
     * The same list object is handed to the adapter, so removals made here show once setData
     * notifies it.
     */
    private Group<RequisitionMaster> entities = new Group<RequisitionMaster>();
    private BacklogAdapter adapter;
    private RequisitionMaster selectedItem;

    private void initListView() {
        ((TitleBar) findViewById(R.id.bar)).setTitleText(R.string.msg_to_read_title);
        adapter = new BacklogAdapter(this);
        adapter.setData(entities);
        PullToRefreshListView listView = (PullToRefreshListView) findViewById(R.id.listview);
        // Pull to refresh is off; the list loads once, in onCreate.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        ListView actualListView = listView.getRefreshableView();
        actualListView.setDivider(null);
        actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // RequisitionAdapter.getView tags each row with its item under the layout id
                // BacklogAdapter passes, so the item comes straight from the tapped row.
                selectedItem = (RequisitionMaster) view.getTag(R.layout.backlog_item_layout);
                Intent intent = new Intent(TaskToReadActivity.this, TaskDetailActivity.class);
                intent.putExtra("id", selectedItem.getTaskId());
                // The extra "from" is set to 2 here; request code 1 is the one onActivityResult
                // checks.
                intent.putExtra("from", 2);
                intent.putExtra("photoUrl", selectedItem.getSponsorphotoUrl());
                startActivityForResult(intent, 1);
            }
        });
        actualListView.setAdapter(adapter);
        actualListView.setOnScrollListener(adapter);
    }

    private void loadToRead() {
        final ToReadResult result = CCApplicationDelegate.getInstance().getHttpApi().getRequest(
                HttpParameters.getUrl("/task/getToReadList.json"), ToReadResult.class, false, false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A failed request or a response without the list gives an empty list, which
                // clears the rows.
                entities = result != null && result.toReadList != null ? result.toReadList : new Group<RequisitionMaster>();
                adapter.setData(entities);
            }
        });
    }

    @Override
    public void finish() {
        // Every close reports RESULT_OK without data.
        setResult(RESULT_OK);
        super.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            // Removes every entry carrying the selected task's id, then setData redraws the same
            // list.
            RequisitionHelper.removeById(entities, selectedItem.getTaskId());
            adapter.setData(entities);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.task_to_read_layout);
        initListView();
        showLoading(R.string.loading);
        // The request blocks, so it runs on the executor; loadToRead posts its own UI update.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                loadToRead();
                hideLoading();
            }
        });
    }
}
