package com.fenlario.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.requisition.RequisitionDetailActivity;
import com.fenlario.activity.requisition.RequisitionHelper;
import com.fenlario.activity.task.TaskDetailActivity;
import com.fenlario.common.entity.BacklogResult;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.valvanor.ccplus.utils.GsonUtil;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;

import java.util.Collections;
import java.util.Comparator;

public class BacklogTabActivity extends BaseActivity {
	private Group<RequisitionMaster> entities;

	private Comparator<RequisitionMaster> comparator = new TimeComparatorImpl();

	private BacklogAdapter adapter;
	private PullToRefreshListView listView;
	private RequisitionMaster selectedItem;

	class TimeComparatorImpl implements Comparator {
		public int compareCreateTime(RequisitionMaster entity1, RequisitionMaster entity2) {
			Long time1 = null;
			Long time2 = null;
			if (entity1.getCreateTime() != null) {
				time1 = StringFormatters.parseTime(entity1.getCreateTime());
			} else {
				time1 = (long) 0;
			}
			if (entity2.getCreateTime() != null) {
				time2 = StringFormatters.parseTime(entity2.getCreateTime());
			} else {
				time2 = (long) 0;
			}

			if (time1 < time2) {
				return 1;
			} else if (time1 > time2) {
				return -1;
			} else {
				return 0;
			}
		}

		@Override
		public int compare(Object object1, Object object2) {
			return compareCreateTime((RequisitionMaster) object1, (RequisitionMaster) object2);
		}
	}

	/**
	 * 数据加载完成后刷新列表
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				refreshAdapter();
				break;
			default:
				break;
			}
		}
	};

	private void removeHandled(String taskId) {
		RequisitionHelper.removeById(entities, taskId);
		adapter.setData(entities);
	}

	private void initUi() {
		initListView();
	}

	private void refreshAdapter() {
		if (entities != null && entities.size() > 0) {
			Collections.sort(entities, comparator);
		}
		adapter.setData(entities);
	}

	/**
	 * 打开待办模块详情
	 */
	private void openTodoDetail() {
		if (selectedItem.getTodoType().indexOf("renwu") != -1) {
			Intent intent = new Intent(this, TaskDetailActivity.class);
			intent.putExtra("id", selectedItem.getTaskId());
			intent.putExtra("from", 1);
			intent.putExtra("photoUrl", selectedItem.getSponsorphotoUrl());
			startActivityForResult(intent, 1);
		}
		else if (selectedItem.getTodoType().indexOf("shenpi") != -1) {
			Intent intent = new Intent(this, RequisitionDetailActivity.class);
			intent.putExtra("data", GsonUtil.toJson(selectedItem));
			intent.putExtra("from", 1);
			startActivityForResult(intent, 2);
		}
	}

	private PullToRefreshListView initListView() {
		adapter = new BacklogAdapter(this);
		adapter.setData(new Group<RequisitionMaster>());
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		ListView actualListView = listView.getRefreshableView();
		actualListView.setDivider(null);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedItem = (RequisitionMaster) view.getTag(R.layout.backlog_item_layout);
				openTodoDetail();
			}
		});
		actualListView.setAdapter(adapter);
		actualListView.setOnScrollListener(adapter);
		return listView;
	}

	/**
	 * 获取待办列表
	 */
	void loadBacklog() {
		HttpApi api = CCApplicationDelegate.getInstance().getHttpApi();
		BacklogResult backlogList = api.getRequest(HttpParameters.backlogList(), BacklogResult.class,
			false, false);
		if (backlogList != null && backlogList.getBacklogList() != null) {
			entities = backlogList.getBacklogList();
		} else {
			entities = new Group<RequisitionMaster>();
		}
		handler.sendEmptyMessage(1);
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			if (requestCode == 2) {
				if (data.hasExtra("id")) {
					String id = data.getStringExtra("id");
					if (!TextUtils.isEmpty(id)) {
						removeHandled(id);
					}
				}
			} else if (requestCode == 1) {
				removeHandled(selectedItem.getTaskId());
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backlog_layout);
		initUi();
		showLoading(R.string.loading);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				loadBacklog();
				hideLoading();
			}
		});
	}
}
