/*
 * Recycler adapter listing users with an avatar, a nickname and a follow toggle. Each row's button
 * sends a follow or unfollow request through DataApi. On a successful result it flips the user's
 * isFocus flag and redraws only that row; tapping the row opens the user's profile. The signed-in
 * user, read once from PrefUtil when the adapter is built, gets no toggle on their own row.
 * setItems and addItems mark every loaded user as followed only when both markFocused and
 * focusOnLoad are true, which only the three-argument constructor can arrange.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.model.TopicUser;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

public class FansListAdapter extends LazyRecyclerAdapter<TopicUser> {
    boolean markFocused = true;
    /**
     * Read once when the adapter is created, so a later sign-in change is not seen; it may be
     * null, which getItemView checks before comparing ids.
     */
    SmartiInfo.UserInfo mUser = PrefUtil.getSmartiInfo();

    public FansListAdapter(Context context) {
        super(context);
    }

    boolean focusOnLoad;

    public FansListAdapter(Context context, boolean markFocused, boolean focusOnLoad) {
        super(context);
        this.markFocused = markFocused;
        this.focusOnLoad = focusOnLoad;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_fans_list;
    }

    @Override
    public View getItemView(LazyRecyclerAdapter.ViewHolder viewHolder, final int position) {
        ImageView ivIcon = (ImageView) viewHolder.findView(R.id.icon);
        TextView tvName = (TextView) viewHolder.findView(R.id.name);
        TextView tvContent = (TextView) viewHolder.findView(R.id.content);
        final TextView tvTime = (TextView) viewHolder.findView(R.id.time);

        final TopicUser user = getItem(position);
        Picasso.with(context)
                .load(baseUrl + user.photoUrl)
                .error(R.drawable.default_circle)
                .transform(TransformPicasso.getTransformation(150.0F))
                .placeholder(R.drawable.default_circle)
                .centerCrop()
                .fit()
                .into(ivIcon);
        tvName.setText(user.nickname);

        // Reset to visible first because a recycled holder may still hide the button from an
        // earlier binding of the signed-in user's row.
        if (tvTime.getVisibility() == View.GONE) {
            tvTime.setVisibility(View.VISIBLE);
        }

        if (mUser != null && !TextUtils.isEmpty(mUser.id) && mUser.id.equals(user.id)) {
            tvTime.setVisibility(View.GONE);
        }

        // Background, label and text colour all follow user.isFocus: followed users get the muted
        // subtitle colour, others white text.
        tvTime.setBackgroundResource(user.isFocus ? R.drawable.cc3_bg_follow_btn : R.drawable.cc3_ic_follow_fresh);
        tvTime.setText(user.isFocus ? "取消关注" : "+ 关注");
        tvTime.setTextColor(user.isFocus ? context.getResources().getColor(R.color.cc_sub_title) : Color.WHITE);
        tvTime.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // The third argument is the requested new state, the opposite of the current flag,
                // so the one button both follows and unfollows.
                DataApi.attentionItem(user.id, "guanzhu", !user.isFocus, new Callback() {
                    @Override
                    public void failure(HttpError error) {
                        ToastUtil.showShortToastRes(R.string.get_failed_please_check);
                    }

                    public void handleFollowResult(BaseResult resp, Response response) {
                        // The flag flips only when result is true; a null or false response leaves
                        // the row unchanged with no message, while a transport failure shows a
                        // toast.
                        if (resp != null && resp.result) {

                            user.isFocus = !user.isFocus;
                            notifyItemChanged(position);

                        }
                    }

                    @Override
                    public void success(Object o, Response response) {
                        handleFollowResult((BaseResult) o, response);
                    }
                });
            }
        });
        viewHolder.rootView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                PersonalInfoActivity.start(context, user.id);
            }
        });
        return viewHolder.rootView;
    }

    @Override
    public void setItems(List<TopicUser> items) {
        // A null list is ignored and keeps the current rows, while an empty list clears them; the
        // isFocus flags are set on the caller's objects before they are copied in.
        if (items != null) {
            this.items.clear();
            if (markFocused && focusOnLoad) {
                for (TopicUser topicUser : items) {
                    topicUser.isFocus = true;
                }
            }
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }

    @Override
    public void addItems(List<TopicUser> items) {
        if (items != null && items.size() > 0) {
            // Taken before appending, so with 10 rows and 5 new ones the notification covers
            // positions 10 to 14 instead of redrawing the whole list.
            final int positionStart = this.items.size();
            if (markFocused && focusOnLoad) {
                for (TopicUser topicUser : items) {
                    topicUser.isFocus = true;
                }
            }
            if (this.items.addAll(items)) {
                notifyItemRangeInserted(positionStart, items.size());
            }
        }
    }
}
