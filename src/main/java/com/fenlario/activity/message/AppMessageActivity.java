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
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.msg.AppMsgEntity;
import com.fenlario.model.msg.AppMsgResult;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.utils.ToActivity;

import java.util.Collections;
import java.util.Comparator;

import timber.log.Timber;

public class AppMessageActivity extends BaseActivity {
	private static int currentPage = 1;
	private Group<AppMsgEntity> messages;

	private Comparator<AppMsgEntity> comparator = new TimeComparatorImpl();

	private String timeCursor = "";
	private AppMsgAdapter adapter;
	private PullToRefreshListView listView;
	private boolean isRefresh;

	/**
	 * 下拉上拉加载状态
	 */
	enum State {
		loading, // 正在加载分页数据
		idle, // 可以自由操作
		error, // 服务器异常
		end, // 分页数据全部加载完毕
	}

	State state = State.idle;

	private void initTitleBar() {
		TitleBar titleBar = (TitleBar) findViewById(R.id.bar);
		titleBar.getTitleTv().setText(R.string.msg_app_title);
		initListView();
	}

	class TimeComparatorImpl implements Comparator {
		public int compareCreateTime(AppMsgEntity entity1, AppMsgEntity entity2) {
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
			return compareCreateTime((AppMsgEntity) object1, (AppMsgEntity) object2);
		}
	}

	/**
	 * 数据加载完成后刷新界面
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				hideLoading();
				if (isRefresh) {
					markAsRead();
				}
				listView.onRefreshComplete();
				refreshAdapter();
				state = State.idle;
				break;
			default:
				break;
			}
		}
	};

	private void refreshAdapter() {
		if (messages != null && messages.size() > 0) {
			Collections.sort(messages, comparator);
		}
		adapter.setGroup(messages);
	}

	private void markAsRead() {
		executor.execute(new Runnable() {
			@Override
			public void run() {
				HttpApi api = HttpApi.getInstance(AppMessageActivity.this);
				String result = api.getRequest(HttpParameters.appMessageRead(null), String.class, false, false);
			}
		});
	}

	private PullToRefreshListView initListView() {
		adapter = new AppMsgAdapter(this);
		adapter.setGroup(new Group<AppMsgEntity>());
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(final PullToRefreshBase<ListView> view) {
				state = State.idle;
				loadData(true);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> view) {
				loadData(false);
			}
		});
		ListView actualListView = listView.getRefreshableView();
		actualListView.setDivider(null);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AppMsgEntity selectedEntity = (AppMsgEntity) view.getTag(R.layout.message_center_app_item_layout);
				if (selectedEntity != null && !TextUtils.isEmpty(selectedEntity.getMobileurl())) {
					String url = selectedEntity.getMobileurl();
					ToActivity.openWeb(AppMessageActivity.this, "", url);
				} else {
					Timber.e("对应URL为空");
				}
			}
		});
		actualListView.setAdapter(adapter);
		actualListView.setOnScrollListener(adapter);
		return listView;
	}

	/**
	 * 异步请求
	 */
	void loadData(final boolean refresh) {
		if (state != State.loading && state != State.end) {
			state = State.loading;
			this.isRefresh = refresh;
			executor.execute(new Runnable() {
				@Override
				public void run() {
					HttpApi api = CCApplicationDelegate.getInstance().getHttpApi();
					if (isRefresh) {
						currentPage = 1;
						AppMsgResult appMsgResult = api.getRequest(
								HttpParameters.appMessageList(currentPage + "", "5"),
								AppMsgResult.class, false, false);
						if (appMsgResult != null && appMsgResult.getAppMsgList() != null) {
							messages = appMsgResult.getAppMsgList();
						} else {
							messages = new Group<AppMsgEntity>();
						}
					} else {
						currentPage++;
						AppMsgResult appMsgResult = api.getRequest(
								HttpParameters.appMessageList(currentPage + "", "5"),
								AppMsgResult.class, false, false);
						if (appMsgResult != null && appMsgResult.getAppMsgList() != null) {
							Group<AppMsgEntity> newGroup = appMsgResult.getAppMsgList();
							if (newGroup.size() > 0) {
								Group<AppMsgEntity> merged = new Group<AppMsgEntity>();
								merged.addAll(messages);
								merged.addAll(newGroup);
								messages = merged;
							} else {
								currentPage--;
								runOnUiThread(new Runnable() {
									@Override
									public void run() {
										CustomToast.show(AppMessageActivity.this,
												R.string.xlistview_no_more_tip);
									}
								});
							}
						} else {
							currentPage--;
						}
					}
					handler.sendEmptyMessage(1);
				}
			});
		}
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_to_read_layout);
		initTitleBar();
		showLoading(R.string.loading);
		loadData(true);
	}
}
