/*
 * Binds activities into a recycler list and lets the user join or leave each one from its row.
 * getItemView fills the card, formats the date range through showTimeRange, and picks the join
 * button's state from the entity's expiration(), isSponsor and isJoin values. Tapping the button
 * calls joinActivity or leaveActivity. Each shows the shared loading dialog, calls DataApi and, on
 * success, flips entity.isJoin and restyles the same TextView directly. Tapping the row opens
 * ActivityDetail3Activity, except for a first row whose label is one of two fixed values.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityList;
import com.valvanor.ccplus.model.ActivityList.ActivityEntity;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.ui.activitx.ActivityDetail3Activity;
import com.valvanor.ccplus.utils.DialogUtil;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import timber.log.Timber;

public class ActivityListAdapter extends LazyRecyclerAdapter<ActivityList.ActivityEntity> {

    /**
     * One dialog per adapter, shared by joinActivity and leaveActivity for their loading state.
     */
    DialogUtil loadingDialog;

    public ActivityListAdapter(Context context) {
        super(context);
        loadingDialog = new DialogUtil(context);
    }

    /**
     * Writes the start and end times with dashes turned into dots; when both fall in the same
     * year, the end time drops its year.
     */
    private void showTimeRange(TextView timeTv, ActivityEntity entity) {

        String beginTime = entity.startTime;
        String endTime = entity.endTime;

        // If either time is missing, the field is blanked instead of showing half a range.
        if (TextUtils.isEmpty(beginTime) || TextUtils.isEmpty(endTime)) {
            timeTv.setText("");
        } else {
            // Non-empty times must start with a four-character year, and the end time needs at
            // least five characters; shorter strings make substring throw.
            String beginYear = beginTime.substring(0, 4); // 活动开始的年份
            String endYear = endTime.substring(0, 4);

            // In the same year the end time loses its first five characters (year and dash), so
            // "aaaa-bb-cc" to "aaaa-dd-ee" shows "aaaa.bb.cc - dd.ee"; in different years both
            // times are kept in full.
            if (beginYear.equals(endYear)) {
                timeTv.setText(beginTime.replaceAll("-", ".") + " - "
                        + endTime.substring(5, endTime.length()).replaceAll("-", "."));
            } else {
                timeTv.setText(beginTime.replaceAll("-", ".") + " - " + endTime
                        .replaceAll("-", "."));
            }
        }
    }

    @Override
    public View getItemView(ViewHolder viewHolder, int position) {

        TextView mTabNameTv = (TextView) viewHolder.findView(R.id.tab_name_tv);
        ImageView mDisplayImg = (ImageView) viewHolder.findView(R.id.icon);
        TextView mTitleTv = (TextView) viewHolder.findView(R.id.name);
        TextView mContent = (TextView) viewHolder.findView(R.id.content);
        TextView mMemberNumTv = (TextView) viewHolder.findView(R.id.count_tv);
        TextView mTimeTv = (TextView) viewHolder.findView(R.id.time_tv);
        TextView mAddressTv = (TextView) viewHolder.findView(R.id.address_tv);
        final TextView mApplyStatusTv = (TextView) viewHolder.findView(R.id.join_tv);

        final ActivityEntity entity = (ActivityEntity) getItem(position);

        mTabNameTv.setText(entity.labelName);

        mTitleTv.setText(entity.name);

        showTimeRange(mTimeTv, entity);

        mAddressTv.setText(entity.location);

        // Button states in order: an expired activity shows the end label with no action, the
        // sponsor sees the owner label with no action, and anyone else sees sign out or sign up
        // depending on isJoin.
        if (!entity.expiration()) {

            if (!entity.isSponsor) {

                if (entity.isJoin) {
                    mApplyStatusTv.setText(R.string.sign_out);
                    mApplyStatusTv.setBackgroundResource(R.drawable.cc3_ic_ac_quite_zhongjian);
                } else {
                    mApplyStatusTv.setText(R.string.sign_up);
                    mApplyStatusTv.setBackgroundResource(R.drawable.cc3_ic_follow_fresh_zhongjian);
                }

                mApplyStatusTv.setOnClickListener(new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {

                        if (LoginUtil.needLogin()) {
                            ToActivity.openLoginFromContext(context);
                        } else {
                            // isJoin is read at click time, so after a successful join the same
                            // listener leaves the activity on the next tap.
                            if (entity.isJoin) {
                                leaveActivity(entity, mApplyStatusTv);
                            } else {
                                joinActivity(entity, mApplyStatusTv);
                            }
                        }
                    }
                });

            } else {
                mApplyStatusTv.setText(R.string.owner);
                mApplyStatusTv.setBackgroundResource(R.drawable.cc3_ic_follow_fresh_zhongjian);
                // Clearing the listener means a tap on the owner label does nothing.
                mApplyStatusTv.setOnClickListener(null);
            }
        } else {
            mApplyStatusTv.setText(R.string.end);
            mApplyStatusTv.setBackgroundResource(R.drawable.cc3_ic_ac_quite_zhongjian);
            mApplyStatusTv.setOnClickListener(null);
        }

        mMemberNumTv.setText("" + entity.joinCount);

        String picUrl = Global.getImageBaseUrl() + (entity.imageInfo == null ? null : entity.imageInfo.imgShortPath);

        // Tagged with the context so the Picasso requests for this screen can be paused or
        // cancelled together.
        Picasso.with(context)
                .load(picUrl)
                .tag(context)
                .centerCrop()
                .fit()
                .placeholder(R.drawable.cc_bg_default_image)
                .error(R.drawable.cc_bg_default_image)
                .into(mDisplayImg);

        // The first row clears its listener and gets one back only when its labelName matches
        // neither of the two fixed labels; every other row always opens the activity detail.
        if (position == 0) {
            viewHolder.rootView.setOnClickListener(null);
            if (!("直播讲堂,产城社区".equals(entity.labelName) || "直播讲堂".equals(entity.labelName))) {
                viewHolder.rootView.setOnClickListener(new DebouncingClickListener() {
                    @Override
                    public void doClick(View v) {
                        ActivityDetail3Activity.start(context, entity.id);
                    }
                });
            }
        } else {
            viewHolder.rootView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    ActivityDetail3Activity.start(context, entity.id);
                }
            });
        }

        return viewHolder.rootView;
    }

    /**
     * Joins the activity on the server; on success it marks the entity as joined and switches the
     * button to sign out in place, without rebinding the row.
     */
    public void joinActivity(final ActivityEntity entity, final TextView mApplyStatusTv) {
        loadingDialog.showLoading(R.string.loading);

        DataApi.joinActivity(entity.id, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResult((BaseResult) o, response);
            }

            private void handleResult(BaseResult result, Response response) {
                loadingDialog.dismissLoading();
                // A null result shows a generic failure toast; a false result shows the server's
                // errorMsg.
                if (result == null) {
                    ToastUtil.showShortToast(context.getString(R.string.failed));
                } else {
                    if (result.result) {
                        entity.isJoin = true;
                        mApplyStatusTv.setText(R.string.sign_out);
                        mApplyStatusTv.setBackgroundResource(R.drawable.cc3_ic_ac_quite_zhongjian);
                    } else {
                        ToastUtil.showShortToast(result.errorMsg);
                    }
                }
            }

            @Override
            public void failure(HttpError e) {
                // Network errors close the loading dialog and leave the entity and the button
                // unchanged.
                loadingDialog.dismissLoading();
                Timber.e(e.getMessage());
                ToastUtil.showShortToastRes(R.string.get_failed_please_check);
            }
        });
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_new_activity_list;
    }

    /**
     * Mirrors joinActivity: on success it clears isJoin and switches the button back to sign up.
     */
    public void leaveActivity(final ActivityEntity entity, final TextView mApplyStatusTv) {
        loadingDialog.showLoading(R.string.loading);

        DataApi.exitActivity(entity.id, new Callback() {
            @Override
            public void success(Object o, Response response) {
                handleResult((BaseResult) o, response);
            }

            private void handleResult(BaseResult result, Response response) {
                loadingDialog.dismissLoading();
                if (result == null) {
                    ToastUtil.showShortToast(context.getString(R.string.failed));
                } else {
                    if (result.result) {
                        entity.isJoin = false;
                        mApplyStatusTv.setText(R.string.sign_up);
                        mApplyStatusTv.setBackgroundResource(R.drawable.cc3_ic_follow_fresh);
                    } else {
                        ToastUtil.showShortToast(result.errorMsg);
                    }
                }
            }

            @Override
            public void failure(HttpError e) {
                loadingDialog.dismissLoading();
                Timber.e(e.getMessage());
                ToastUtil.showShortToastRes(R.string.get_failed_please_check);
            }
        });
    }
}
