package com.fenlario.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.topic.TopicDetailActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.msg.AboutMeEntity;
import com.fenlario.model.msg.AboutMeResult;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;

import java.util.Collections;
import java.util.Comparator;

/**
 * 仅做提醒作用，详情可以跳转话题
 */
public class AboutMeActivity extends BaseActivity {
	private String lastUpdateTime = "";

	private Group<AboutMeEntity> entities = new Group<>();

	private Comparator<AboutMeEntity> comparator = new TimeComparatorImpl();

	private AboutMeAdapter adapter;
	private PullToRefreshListView listView;
	private TitleBar titleBar;
	private AboutMeEntity selectedEntity;

	/**
	 * 打开话题详情
	 */
	private void openTopicDetail(AboutMeEntity entity) {
		Intent intent = new Intent(this, TopicDetailActivity.class);
		intent.putExtra("topic_ID", entity.getTopicId());
		intent.putExtra("topic_type", Integer.parseInt(entity.getTopictypeid()));
		startActivity(intent);
	}

	class TimeComparatorImpl implements Comparator {
		public int compareUpdateTime(AboutMeEntity entity1, AboutMeEntity entity2) {
			Long time1 = null;
			Long time2 = null;
			if (entity1.getUpdateTime() != null) {
				time1 = StringFormatters.parseTime(entity1.getUpdateTime());
			} else {
				time1 = (long) 0;
			}
			if (entity2.getUpdateTime() != null) {
				time2 = StringFormatters.parseTime(entity2.getUpdateTime());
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
			return compareUpdateTime((AboutMeEntity) object1, (AboutMeEntity) object2);
		}
	}

	/**
	 * 更新时间索引
	 */
	private void updateCursor(int page) {
		if (page == 1) {
			if (entities.size() > 0)
				lastUpdateTime = entities.get(entities.size() - 1).getUpdateTime();
		} else {
			lastUpdateTime = "";
		}
	}

	private void initTitleBar() {
		titleBar = (TitleBar) findViewById(R.id.bar);
		titleBar.getTitleTv().setText(R.string.msg_at_title);
		initListView();
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				refreshAdapter();
				break;
			default:
				break;
			}
		}
	};

	private void refreshAdapter() {
		if (entities != null && entities.size() > 0) {
			Collections.sort(entities, comparator);
		}
		adapter.setGroup(entities);
		hideLoading();
	}

	private PullToRefreshListView initListView() {
		adapter = new AboutMeAdapter(this);
		adapter.setGroup(new Group<AboutMeEntity>());
		listView = (PullToRefreshListView) findViewById(R.id.listview);
		listView.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				if (entities.size() > 1) {
					executor.execute(new Runnable() {
						@Override
						public void run() {
							loadData(1, false);
						}
					});

				}

			}
		});
		ListView actualListView = listView.getRefreshableView();
		actualListView.setDivider(null);
		actualListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				selectedEntity = (AboutMeEntity) view.getTag(R.layout.about_me_item_layout);
				openTopicDetail(selectedEntity);
			}
		});
		actualListView.setAdapter(adapter);
		actualListView.setOnScrollListener(adapter);
		return listView;
	}

	/**
	 * 异步请求
	 */
	void loadData(int pageIndex, boolean first) {
		HttpApi api = CCApplicationDelegate.getInstance().getHttpApi();
		if (first) {
			AboutMeResult aboutMeResult = api.getRequest(HttpParameters.aboutMeList(lastUpdateTime),
				AboutMeResult.class, false, false);
			if (aboutMeResult != null && aboutMeResult.getAboutMelist() != null) {
				entities.addAll(aboutMeResult.getAboutMelist());
				if (entities.size() < 10) { // 请求的数据小于十条时加载完毕
					listView.post(new Runnable() {
						@Override
						public void run() {
							listView.setMode(PullToRefreshBase.Mode.DISABLED);
						}
					});
				}
				api.getRequest(HttpParameters.aboutMeRead(), String.class, false,
					false);
			} else {
				entities = new Group<AboutMeEntity>();
			}
		} else {
			updateCursor(pageIndex);
			final AboutMeResult aboutMeResult = api.getRequest(HttpParameters.aboutMeList(lastUpdateTime),
				AboutMeResult.class, false, false);
			if (aboutMeResult != null && aboutMeResult.getAboutMelist() != null) {
				handler.post(new Runnable() {
					@Override
					public void run() {
						entities.addAll(aboutMeResult.getAboutMelist());
					}
				});
			}
		}
		listView.postDelayed(new Runnable() {
			@Override
			public void run() {
				listView.onRefreshComplete();
			}
		}, 1000);
		handler.sendEmptyMessage(0);
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.backlog_layout);
		initTitleBar();
		showLoading(R.string.loading);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				loadData(0, true);
			}
		});
	}
}
