/*
 * Shows one activity record fetched by id and lets the user join or quit it, share it, publish a
 * post for it or comment on it. onCreate injects the views, reads the id passed by start, builds
 * three tabs (rules, shared posts, comments) and requests the detail. On success, bindEntity
 * stores the entity and fills the header and the rules tab. entity stays null until that response
 * arrives, so the join and share handlers do nothing before it. Join and quit results update the
 * bottom button and reload the comment tab's members, and a successful return from the comment
 * screen reloads its comments.
 */
package com.valvanor.ccplus.ui.activitx;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityDetail;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.model.TopicComment;
import com.valvanor.ccplus.ui.AllTextActivity;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.CommonFragmentAdapter;
import com.valvanor.ccplus.ui.fragment.ActivityCommentFragment;
import com.valvanor.ccplus.ui.fragment.ActivityRuleFragment;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.ui.topic.FreshReleaseActivity;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AppBarStateChangeListener;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.PagerSlidingTabStrip2;
import com.valvanor.ccplus.widget.ShareDialog;

import timber.log.Timber;

public class ActivityDetail3Activity extends BaseActivity{

	static public void start(Context context, String id) {
		Intent intent = new Intent(context, ActivityDetail3Activity.class);
		// The id goes under "serializable_data", the same key onCreate reads back into activityId.
		intent.putExtra("serializable_data", id);
		context.startActivity(intent);
    }

	/**
	 * The view injector in the same package assigns these package-private fields from the layout,
	 * and its reset sets them back to null.
	 */
	TextView mTitleTv;
	TextView mBottomJoinTv;
	TextView mDespTv;
	TextView mJoinCountTv;
	ImageView mTopBgIv;
	TextView mTimeTv;
	TextView mAddressTv;
	TextView mTagTv;
	TextView mToShareFresh;
	TextView toReply;

	ViewPager mViewPager;
	PagerSlidingTabStrip2 mTabStrip2;
	AppBarLayout mAppBarLayout;

	/**
	 * Holds the three tab fragments in the order onCreate adds them, which is also the tab order
	 * shown.
	 */
	CommonFragmentAdapter mAdapter;
	
	ActivityRuleFragment mActivityRuleFragment;
	public ActivityCommentFragment mActivityCommentFragment;

	/**
	 * Set once in onCreate from the launch intent. It is passed to every request and to every
	 * screen opened from here.
	 */
	private String activityId;
	
    //分享
    private ShareDialog shareDialog;
    /**
     * The last detail received. It is null until the detail request succeeds with a non-null
     * entity. Join and quit responses flip its isJoin flag locally.
     */
    private ActivityDetail.Entity entity;

    // 起止年份相同时，结束时间省略年份
    private void bindTime(TextView tv, ActivityDetail.Entity entity) {
        // Both times are assumed to begin with a four-digit year and a dash. With equal years, a
        // start "YYYY-MM-DD hh:mm" and end "YYYY-MM-DD hh:mm" give "YYYY.MM.DD hh:mm - MM.DD
        // hh:mm", because substring(5) drops the end's "YYYY-".
        String startTime = entity.startTime;
        String endTime = entity.endTime;
        // If either time is empty or null, the field is cleared rather than showing half a range.
        // A non-empty value shorter than four characters would make substring throw.
        if (!TextUtils.isEmpty(startTime) && !TextUtils.isEmpty(endTime)) {
            String year1 = startTime.substring(0, 4);
            String year2 = endTime.substring(0, 4);
            if (year1.equals(year2)) {
                tv.setText(startTime.replaceAll("-", ".") + " - " +
                        endTime.substring(5, endTime.length()).replaceAll("-", "."));
            } else {
                tv.setText(startTime.replaceAll("-", ".") + " - " +
                        endTime.replaceAll("-", "."));
            }
        } else {
            tv.setText("");
        }
    }
    
    /**
     * A null entity changes nothing, so entity stays as it was and the handlers that check it
     * remain inactive. The field is assigned first so that later clicks work on this detail.
     */
    private void bindEntity(final ActivityDetail.Entity entity) {
        if (entity != null) {
        	this.entity = entity;

        	// onCreate creates the rules fragment before it sends the detail request, so this
        	// field is already set when the callback runs.
        	mActivityRuleFragment.loadRule(entity.rule);

            mTitleTv.setText(entity.name);
            // The count is appended right after the label string, with no separator added.
            mJoinCountTv.setText(getString(R.string.participants) + entity.joinCount);
            mDespTv.setText(entity.introduction);

            // 活动介绍
            mDespTv.setOnClickListener(new DebouncingClickListener() {
				
				@Override
				public void doClick(View view) {
					// Opens the full introduction, taken from the entity passed into bindEntity
					// rather than from the field.
					AllTextActivity.start(ActivityDetail3Activity.this, entity.introduction);
				}
			});
            // 时间
            bindTime(mTimeTv, entity);

            // 地址
            mAddressTv.setText(entity.location);

            // 参加/退出活动
            if (entity.isExpired()) {
                // An expired activity shows the end label whatever isJoin says, and onClicks
                // ignores join taps in that case.
                mBottomJoinTv.setText(R.string.end);
                mBottomJoinTv.setBackgroundResource(R.drawable.cc3_ic_ac_expired2);
            } else {
            	// These label and background pairs are the same ones that joinActivity and
            	// quitActivity set after a successful request.
            	mBottomJoinTv.setText(entity.isJoin ? getString(R.string.sign_out) : getString(R.string.sign_up));
                mBottomJoinTv.setBackgroundResource(entity.isJoin ? R.drawable.cc3_ic_ac_quite2 : R.drawable.cc3_ic_ac_join2);
            }

            //标签
            if (entity.labelList != null && entity.labelList.size() > 0) {
                // Only the first label is shown. When there are no labels, the tag view keeps
                // whatever text the layout gave it.
                mTagTv.setText(entity.labelList.get(0).name);
            }
            
            // The preview base and the image path are joined directly, with no separator added.
            // tag(this) groups the Picasso request under this activity.
            String imgUrl = entity.filePreviewUrl + entity.imgPath;
    		Picasso.with(this)
    				.load(imgUrl)
    				.tag(this)
    				.centerCrop()
    				.fit()
    				.into(mTopBgIv);
            
        }
    }

	void back(){
		finish();
	}

	/**
	 * One handler serves four views. In each branch, a user who needs to log in is sent to the
	 * login screen, and the handler returns before doing anything else.
	 */
	void onClicks(View view) {
		switch (view.getId()) {
		case R.id.ac_detail_top_join_tv:
		// The top and bottom join buttons share this branch. It calls quitActivity or joinActivity
		// depending on entity.isJoin.
		case R.id.ac_detail_join_tv:
			if (LoginUtil.needLogin()) {
				ToActivity.openLoginFromContext(ActivityDetail3Activity.this);
				return;
			}
			// Taps that arrive before the detail has loaded, or after the activity has ended, are ignored.
			if (entity != null && !entity.isExpired()) {
                if (entity.isJoin) {
                    quitActivity();
                } else {
                    joinActivity();
                }
            }
		break;
		case R.id.ac_detail_fresh_tv:
			if (LoginUtil.needLogin()) {
				ToActivity.openLoginFromContext(ActivityDetail3Activity.this);
				return;
			}
			// Opens publishing tied to this activity's id. It needs only activityId, so it works
			// before the detail has loaded.
			FreshReleaseActivity.startWithId(this, PublishTopicModel.Type.activity, activityId);
		break;
		case R.id.ac_detail_comment_tv:
			if (LoginUtil.needLogin()) {
				ToActivity.openLoginFromContext(ActivityDetail3Activity.this);
				return;
			}
			// Opens the comment screen with the keyboard raised and no parent comment.
			openComment(true,null);
		break;
		default:break;
		}
	}
	
	 public void openComment( boolean autoOpenKeyaboard, TopicComment parentComment) {
			// The screen is started for a result. onActivityResult matches request code 14360 and
			// reloads the comment tab when the result is RESULT_OK. The isExpired extra is passed
			// as false.
			Intent intent = new Intent(this, AllActivityCommentActivity.class);
			intent.putExtra("activityId", activityId);
			intent.putExtra("isExpired", false);
		    intent.putExtra("showKeyboard", autoOpenKeyaboard);
		    intent.putExtra("parentComment", parentComment);

			startActivityForResult(intent, 14360);
		}
	
	void overflow() {
		// Does nothing until the detail has loaded. The dialog is configured only when first
		// created, so later taps reuse the title, text and image taken from the entity at that
		// time. The share image is set only when imgShortPath is non-null.
		if (entity != null) {
            if (shareDialog == null) {
                shareDialog = new ShareDialog(this);
                String shareUrl = "http://share.example/ccplus/h5/pages/activityDetail.html?id=" + entity.id;
                shareDialog.setShareUrl(shareUrl);
                shareDialog.setShareTitle(entity.name);
                shareDialog.setShareContent(entity.introduction);
                if (entity.imgShortPath != null) {
                    shareDialog.setShareImageUrl(entity.filePreviewUrl + entity.imgShortPath);
                }
            }
            shareDialog.show();
        }
	}
	
	
	/**
     * 加入活动
     */
    public void joinActivity() {
        // The progress indicator is shown before the request, and each branch of every callback
        // dismisses it.
        showProgress(R.string.loading);
        DataApi.joinActivity(activityId, new Callback() {
            // Reached through success, which casts the response body to BaseResult. A null result
            // shows a generic failure toast. A false result shows the server's errorMsg.
            public void handleResult(BaseResult result, Response response) {
                if (result == null) {
                    dismissProgress();
                    ToastUtil.showShortToastRes(R.string.failed);
                } else if (result.result) {
                    dismissProgress();
                    // Flipping the local flag makes the next join tap call quitActivity. The
                    // button is updated in place instead of fetching the detail again.
                    entity.isJoin = true;
                    mBottomJoinTv.setText(getString(R.string.sign_out));
                    mBottomJoinTv.setBackgroundResource(R.drawable.cc3_ic_ac_quite2);

                    // Reloads the comment tab's member list so it reflects the new membership.
                    mActivityCommentFragment.loadMembers();
                } else {
                    dismissProgress();
                    ToastUtil.showShortToast(result.errorMsg);
                }
            }
            @Override
            public void failure(HttpError e) {
                // A request failure logs the error message and shows a failure toast, leaving the
                // button and entity unchanged.
                dismissProgress();
                Timber.e(e.getMessage());
                ToastUtil.showShortToastRes(R.string.get_failed_please_check);
            }
            @Override
            public void success(Object o, Response response) {
                handleResult((BaseResult) o, response);
            }
        });
    }

    /**
     * 退出活动
     */
    public void quitActivity() {
        // Mirrors joinActivity but calls exitActivity. On success it clears isJoin and restores
        // the sign-up label and background.
        showProgress(R.string.loading);
        DataApi.exitActivity(activityId, new Callback() {
            public void handleResult(BaseResult result, Response response) {
                if (result == null) {
                    dismissProgress();
                    ToastUtil.showShortToastRes(R.string.failed);
                } else if (result.result) {
                    dismissProgress();
                    entity.isJoin = false;
                    mBottomJoinTv.setText(R.string.sign_up);
                    mBottomJoinTv.setBackgroundResource(R.drawable.cc3_ic_ac_join2);

                    mActivityCommentFragment.loadMembers();
                } else {
                    dismissProgress();
                    ToastUtil.showShortToast(result.errorMsg);
                }
            }
            @Override
            public void failure(HttpError e) {
                dismissProgress();
                Timber.e(e.getMessage());
                ToastUtil.showShortToastRes(R.string.get_failed_please_check);
            }
            @Override
            public void success(Object o, Response response) {
                handleResult((BaseResult) o, response);
            }
        });
    }
	
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only RESULT_OK is handled, so a cancelled comment screen leaves the comment tab as it
		// was.
		if (Activity.RESULT_OK == resultCode) {
			switch (requestCode) {
			case 14360:
				if (mActivityCommentFragment != null) {
			    	mActivityCommentFragment.loadComments();
		   		}
				break;

			default:
				break;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        // 沉浸式状态栏
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintEnabled(true);
            int mine = R.color.black;
            tintManager.setStatusBarTintResource(mine);
        }
		
		// The content view must be set before inject can find the views, and inject must run
		// before mTabStrip2, mViewPager and the other fields below are used.
		setContentView(R.layout.activity_activity_new_detail);
		ButterKnife.inject(ActivityDetail3Activity.this);
		// Read before the fragments and the detail request are created, because each of them takes
		// the id. It is null if the activity was started without the extra.
		activityId = getIntent().getStringExtra("serializable_data");
		
		mTabStrip2.setTextColorNormal(getResources().getColor(R.color.cc_sub_title));
        mTabStrip2.setTextColorSelected(getResources().getColor(R.color.cc_title));
		
		mAdapter = new CommonFragmentAdapter(getSupportFragmentManager());
		
		
		 mActivityRuleFragment = ActivityRuleFragment.newInstance();
		 mAdapter.addFragment(mActivityRuleFragment, getString(R.string.rule));
		 
		 // The shared-posts tab is not kept in a field, so nothing in this class calls it after
		 // creation.
		 mAdapter.addFragment( WaterFallFragment.newInstance(WaterFallFragment.TopicType.activity, activityId, null), getString(R.string.share));

		 mActivityCommentFragment = ActivityCommentFragment.newInstance(activityId);
	     mAdapter.addFragment( mActivityCommentFragment, getString(R.string.comment));

	     // A limit of 3 with three tabs keeps every tab fragment alive, so the rules and comment
	     // fragments stay available to bindEntity, the join/quit callbacks and onActivityResult.
	     mViewPager.setOffscreenPageLimit(3);
	     mViewPager.setAdapter(mAdapter);
		 // The tab strip is attached after the adapter is set, so it reads the tab titles from
		 // that adapter.
		 mTabStrip2.setViewPager(mViewPager);

		 // The listener is registered but leaves onStateChanged empty, so app bar state changes
		 // trigger nothing here.
		 mAppBarLayout.addOnOffsetChangedListener(new AppBarStateChangeListener() {
			 @Override
			 public void onStateChanged(AppBarLayout appBarLayout, State state, int offset) {
			 }
		 });
		 
		 // Failures are ignored, so the header keeps its layout defaults and entity stays null.
		 // Binding happens only when the body is non-null and its result flag is true.
		 DataApi.getActivityDetail(activityId, new Callback() {
	            public void handleDetail(ActivityDetail result, Response response) {
	                if (result != null && result.result) {
	                	bindEntity(result.entity);
	                }
	            }

	            @Override
	            public void failure(HttpError e) {

	            }

	            @Override
	            public void success(Object o, Response response) {
	                handleDetail((ActivityDetail) o, response);
	            }
	        });
	}
}
