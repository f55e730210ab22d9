/*
 * Shows the header of a topic or a special topic and hosts the feed list fragment beneath it.
 * start or startHawkeye packs the id, type and hawkeye flag into the intent, and onCreate reads
 * them back. onCreate then picks the list fragment and calls loadDetail, whose successful response
 * reaches bindDetail. bindDetail fills the header and stores the entity in topic. releaseFresh and
 * the subscribe listener act on that stored entity, so they do nothing until a load has succeeded,
 * and the listener edits it in place after the server confirms a toggle.
 */
package com.valvanor.ccplus.ui.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.model.TopicSubjectDetailResp;
import com.valvanor.ccplus.ui.AllTextActivity;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment.TopicType;
import com.valvanor.ccplus.ui.hawkeye.HawkWaterFallFragment;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

/**
 * Header for a topic or a special topic (zhuanti) above a feed list fragment. onListRefresh reloads
 * only this header, not the list.
 */
public class TopicSubjectDetailActivity extends BaseActivity implements
		OnListRefreshListener {

	/**
	 * The generated injector fills these view fields during onCreate; they are null before that.
	 */
	TextView titleTv;

	TextView subscribeTv;

	TextView despTv;

	TextView shareCountTv;

	ImageView topBgIv;
	TextView releaseTv;

	LinearLayout ztWrapper;

	TextView ztShareCountTv;

	TextView ztSubscribeCountTv;

	/**
	 * Read from the intent extra. zhuanti selects the special topic endpoint and branch; any other
	 * value, including null, takes the plain topic branch.
	 */
	TopicType topicType;

	String topicId;
	/**
	 * Entity from the last successful load, null until then; both releaseFresh and the subscribe
	 * listener check it before acting.
	 */
	TopicSubjectDetailResp.Entity topic;
	/**
	 * True only when the hawkeye extra was set. It hides the subscription and manager controls and
	 * selects the hawkeye list fragment.
	 */
	boolean fromHawkeye;

	public static void start(Context context, String id, TopicType type) {
		Intent intent = new Intent(context, TopicSubjectDetailActivity.class);
		intent.putExtra("serializable_key", id);
		intent.putExtra("type", type);
		context.startActivity(intent);
	}

	public static void startHawkeye(Context context, String id, TopicType type, boolean _fromHawkeye) {
		Intent intent = new Intent(context, TopicSubjectDetailActivity.class);
		intent.putExtra("serializable_key", id);
		intent.putExtra("type", type);
		intent.putExtra("ishawkeye", _fromHawkeye);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_topic_subject_detail);
		// Must follow setContentView, since the injector looks up views in the inflated layout.
		ButterKnife.inject(this);

		Intent intent = getIntent();
		if(null!=intent) {
			topicId = intent.getStringExtra("serializable_key");
			topicType = (TopicType) intent.getSerializableExtra("type");
			fromHawkeye = intent.getBooleanExtra("ishawkeye", false);
			FragmentManager fm = getSupportFragmentManager();
			if(!fromHawkeye) {
				fm.beginTransaction().replace(R.id.fragment_list_wrapper, WaterFallFragment.newInstance(topicType, topicId, null)).commit();
			}else{
				fm.beginTransaction().replace(R.id.fragment_list_wrapper,HawkWaterFallFragment.newInstance(topicId)).commit();
			}
		}
		// Runs even without an intent; topicId is then null and the plain topic endpoint is used.
		loadDetail();
	}

	/**
	 * Only the back button's id is matched; any other id passes through the switch with no effect.
	 */
	void onClick(View view) {
		switch (view.getId()) {
		case R.id.yg_toolsbar_back:
			finish();
			break;
		}
	}

	/**
	 * For zhuanti, the release screen opens by id as a subject post; otherwise it opens as a topic
	 * post carrying both the id and the name.
	 */
	void releaseFresh() {
		if (topic != null) {
			if(topicType==TopicType.zhuanti){
				FreshReleaseActivity.startWithId(this, PublishTopicModel.Type.subject,
						topic.id);
			}else {
				FreshReleaseActivity.startWithSubject(this, PublishTopicModel.Type.topic,
						topic.id,topic.name);
			}
		}
	}

	/**
	 * Fills the header from the branch matching topicType. If that branch's info object is null,
	 * the call does nothing and topic keeps its previous value.
	 */
	private void bindDetail(final TopicSubjectDetailResp resp) {
		if(topicType == TopicType.zhuanti) {
			if (resp.specialTopicInfo != null) {
				topic = resp.specialTopicInfo;
				// Managers (isManager == 1) outside hawkeye mode get the release button; for
				// anyone else it keeps its current visibility.
				if (!fromHawkeye) {
					if (resp.specialTopicInfo.isManager == 1) {
						releaseTv.setVisibility(View.VISIBLE);
					}
				}

				// Outside hawkeye mode the separate share and subscription counters are shown; in
				// hawkeye mode only the single share counter appears.
				if (!fromHawkeye) {
					ztWrapper.setVisibility(View.VISIBLE);
					shareCountTv.setVisibility(View.GONE);
					ztShareCountTv.setText(getString(R.string.shares)
							+ resp.specialTopicInfo.count);
					ztSubscribeCountTv.setText(getString(R.string.subscriptions)
							+ resp.specialTopicInfo.subscribeCount);
				} else {
					ztWrapper.setVisibility(View.GONE);
					shareCountTv.setVisibility(View.VISIBLE);
					shareCountTv.setText(getString(R.string.shares)
							+ resp.specialTopicInfo.count);
				}


				titleTv.setText(resp.specialTopicInfo.name);
				despTv.setText(resp.specialTopicInfo.guide);
				// The listener captures resp, so tapping the guide opens the full text of the
				// response bound at that time.
				despTv.setOnClickListener(new DebouncingClickListener() {
					@Override
					public void doClick(View v) {
						AllTextActivity.start(TopicSubjectDetailActivity.this,resp.specialTopicInfo.guide);
					}
				});

				if (!fromHawkeye) {
					subscribeTv.setVisibility(View.VISIBLE);
					subscribeTv.setOnClickListener(subscribeClickListener);
					// Label, text color and background all follow the subscribed state; the
					// subscribe listener repeats this after each toggle.
					subscribeTv.setText(resp.specialTopicInfo.isSubscribe == 1 ? getString(R.string.unsubcribe) : getString(R.string.plus_subcribe));
					subscribeTv.setTextColor(topic.isSubscribe() ? getResources().getColor(R.color.cc_title) : getResources().getColor(R.color.white));
					subscribeTv.setBackgroundResource(topic.isSubscribe() ? R.drawable.cc3_ic_follow_fresh_cancel : R.drawable.cc3_ic_follow_fresh);
				} else {
					subscribeTv.setVisibility(View.GONE);
				}

				// The URL is filePreviewUrl concatenated with imgPath with no separator added, or
				// null when the entity has no imageInfo.
				Picasso.with(this)
						.load(resp.specialTopicInfo.imageInfo == null ? null : resp.filePreviewUrl + resp.specialTopicInfo.imageInfo.imgPath)
						.tag(this).centerCrop().fit()
						.into(topBgIv);
			}
		}else{
			if(resp.topicInfo!=null) {
				topic = resp.topicInfo;
				// In the plain topic branch the release button always shows with the share label
				// beside a single share counter, and subscription stays hidden.
				releaseTv.setText(getString(R.string.share_topic_news));
				ztWrapper.setVisibility(View.GONE);
				shareCountTv.setVisibility(View.VISIBLE);
				releaseTv.setVisibility(View.VISIBLE);
				shareCountTv.setText(getString(R.string.shares)
						+ resp.topicInfo.count);

				titleTv.setText(resp.topicInfo.name);
				despTv.setText(resp.topicInfo.guide);
				despTv.setOnClickListener(new DebouncingClickListener() {
					@Override
					public void doClick(View v) {
						AllTextActivity.start(TopicSubjectDetailActivity.this,resp.topicInfo.guide);
					}
				});
				subscribeTv.setVisibility(View.GONE);

				Picasso.with(this)
						.load(resp.topicInfo.imageInfo != null ? resp.filePreviewUrl + resp.topicInfo.imageInfo.imgPath
								: null).tag(this).centerCrop().fit()
						.into(topBgIv);
			}
		}
	}

	/**
	 * Both endpoints are parsed as TopicSubjectDetailResp, and a response is bound only when its
	 * result flag is true.
	 */
	private void loadDetail() {
		final String url = topicType == TopicType.zhuanti ?
				"/topic/getSpecialTopicDetail.json" : "/topic/getSubjectDetail.json";
		DataApi.getTopicSubjectDetail(url, topicId,
				new Callback<TopicSubjectDetailResp>() {

					@Override
					public void success(TopicSubjectDetailResp resp,
							Response response) {
						if (resp != null && resp.result) {
							bindDetail(resp);
						}
					}

					// Failures are ignored, leaving the header as it was.
					@Override
					public void failure(HttpError error) {

					}
				});
	}

	@Override
	public void onListRefresh() {
		loadDetail();
	}

	/**
	 * Sends the opposite of the current state, so a subscribed entity gets unsubscribed; local
	 * state changes only after the server reports success.
	 */
	DebouncingClickListener subscribeClickListener = new DebouncingClickListener() {
		@Override
		public void doClick(View v) {
			if (topic != null) {
				DataApi.attentionItem(topic.id,
						"zhuantidinyue",
						!topic.isSubscribe(), new Callback<BaseResult>() {

							@Override
							public void success(BaseResult result, Response response) {
								if (result != null) {
									if (result.result) {
										// The local flag is flipped first, so the label,
										// background and color set below reflect the new state.
										topic.setSubscribe(!topic
												.isSubscribe());
										subscribeTv.setVisibility(View.VISIBLE);
										subscribeTv.setOnClickListener(subscribeClickListener);
										subscribeTv
												.setText(topic
														.isSubscribe() ? "已订阅"
														: "+订阅");
										subscribeTv
												.setBackgroundResource(topic
														.isSubscribe() ? R.drawable.cc3_ic_follow_fresh_cancel
														: R.drawable.cc3_ic_follow_fresh);
										subscribeTv.setTextColor(topic.isSubscribe()?getResources().getColor(R.color.cc_title):getResources().getColor(R.color.white));

										// Adjusts the count by the flip just made: subscribing
										// moves 10 to 11, and unsubscribing moves 11 back to 10.
										topic.subscribeCount = topic.subscribeCount + (topic.isSubscribe() ? 1 : -1);
										ztSubscribeCountTv
												.setText("订阅数:"
														+ topic.subscribeCount);
									} else {
										// A response whose result is false shows its error
										// message; a null result is ignored.
										ToastUtil.showShortToast(result.errorMsg);
									}
								}
							}

							@Override
							public void failure(HttpError error) {
								ToastUtil.showShortToast("操作失败");
							}
						});
			}
		}
	};
}
