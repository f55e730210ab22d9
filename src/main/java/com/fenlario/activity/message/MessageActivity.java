package com.fenlario.activity.message;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.EcUnreadMsg;

/**
 * 　消息中心首页
 */
public class MessageActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * 待办未读
	 */
	private TextView backlogCountView;
	/**
	 * 于我有关未读
	 */
	private TextView atCountView;
	private TextView readCountView;

	/**
	 * 待办数
	 */
	private int todoCount;
	private int toReadCount;
	private int taskToReadCount;

	private void initViews() {
		backlogCountView = (TextView) findViewById(R.id.backlog_count_tv);
		atCountView = (TextView) findViewById(R.id.at_count_tv);
		readCountView = (TextView) findViewById(R.id.read_count_tv);
		findViewById(R.id.backlog_rl).setOnClickListener(this);
		findViewById(R.id.at_rl).setOnClickListener(this);
		findViewById(R.id.read_rl).setOnClickListener(this);
		findViewById(R.id.app_msg_rl).setOnClickListener(this);
	}

	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				updateCounts();
				break;
			default:
				break;
			}
		}
	};

	private void updateCounts() {
		if (todoCount > 0) {
			backlogCountView.setVisibility(View.VISIBLE);
			String countStr = "" + todoCount;
			backlogCountView.setText(countStr);
		} else {
			backlogCountView.setVisibility(View.GONE);
		}
		if (toReadCount > 0) {
			atCountView.setVisibility(View.VISIBLE);
			String countStr = "" + toReadCount;
			atCountView.setText(countStr);
		} else {
			atCountView.setVisibility(View.GONE);
		}
		if (taskToReadCount > 0) {
			readCountView.setVisibility(View.VISIBLE);
			String countStr = "" + taskToReadCount;
			readCountView.setText(countStr);
		} else {
			readCountView.setVisibility(View.GONE);
		}
	}

	/**
	 * 获取待办、@我的未读数
	 */
	void loadUnreadCounts() {
		try {
			HttpApi api = CCApplicationDelegate.getInstance().getHttpApi();
			EcUnreadMsg resultObj = api.getRequest(HttpParameters.unreadCount(), EcUnreadMsg.class, false, false);
			if (resultObj != null) {
				todoCount = resultObj.todoCount;
				toReadCount = resultObj.toReadCount;
				taskToReadCount = resultObj.taskToReadCount;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		handler.sendEmptyMessage(1);
	}

	@Override
	public void finish() {
		setResult(RESULT_OK);
		super.finish();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			executor.execute(new Runnable() {
				@Override
				public void run() {
					loadUnreadCounts();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		Intent nextIntent = new Intent();
		int clickId = v.getId();
		if (clickId == R.id.backlog_rl) {
			nextIntent.setClass(this, BacklogTabActivity.class);
			startActivityForResult(nextIntent, 0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else if (clickId == R.id.at_rl) {
			nextIntent.setClass(this, AboutMeActivity.class);
			startActivityForResult(nextIntent, 0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else if (clickId == R.id.read_rl) {
			nextIntent.setClass(this, TaskToReadActivity.class);
			startActivityForResult(nextIntent, 0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		} else if (clickId == R.id.app_msg_rl) {
			nextIntent.setClass(this, AppMessageActivity.class);
			startActivityForResult(nextIntent, 0);
			overridePendingTransition(R.anim.push_right_in, R.anim.push_left_out);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_tab);
		initViews();
		showLoading(R.string.loading);
		executor.execute(new Runnable() {
			@Override
			public void run() {
				loadUnreadCounts();
				hideLoading();
			}
		});
	}
}
