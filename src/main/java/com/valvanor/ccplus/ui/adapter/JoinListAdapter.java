/*
 * Binds each TopicUser row of a list: it loads a rounded avatar from a base URL joined to the
 * user's photo path, shows the nickname or a fixed placeholder text, and shows the creation time.
 * Tapping a row opens that user's profile, but a test account is logged out instead.
 * setImageBaseUrl is read at bind time, so it should be called before rows are drawn.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.TopicUser;
import com.valvanor.ccplus.ui.mine.PersonalInfoActivity;
import com.valvanor.ccplus.utils.LoginUtil;

public class JoinListAdapter extends LazyBaseAdapter<TopicUser> {

    @Override
    public int getLayoutId() {
        return R.layout.item_ac_detail_join_list;
    }

    /**
     * Joined directly to each photoUrl with no separator added; while null or empty, every avatar
     * falls back to the default circle.
     */
    private String imageBaseUrl;

    public JoinListAdapter(Context mContext) {
        super(mContext);
    }

    public void setImageBaseUrl(String imageBaseUrl) {
        this.imageBaseUrl = imageBaseUrl;
    }

    @Override
    public View getView(final ViewHolder holder, int position) {
        ImageView icon = holder.findView(R.id.icon);
        TextView name = holder.findView(R.id.name);
        TextView tvtime = holder.findView(R.id.time);
        final TopicUser topicUser = getItem(position);
        // A missing base URL or photo path loads null, so the default circle shows.
        String url = !TextUtils.isEmpty(imageBaseUrl) && !TextUtils.isEmpty(topicUser.photoUrl) ? (imageBaseUrl + topicUser.photoUrl) : null;
        // The default circle is both the loading placeholder and the error image, so a null URL
        // looks the same as a failed load.
        Picasso.with(context).load(url).transform(TransformPicasso.roundTransform(150f)).centerCrop().fit().placeholder(R.drawable.cc_ic_default_circle).error(R.drawable.cc_ic_default_circle).into(icon);
        name.setText(!TextUtils.isEmpty(topicUser.nickName) ? topicUser.nickName : "暂无");
        tvtime.setText(topicUser.createTime);
        // A new listener is set on each bind and captures the final topicUser, so a recycled row
        // opens the user it now shows.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginUtil.isTestAccount()) {
                    LoginUtil.logout(context);
                } else {
                    PersonalInfoActivity.start(context, topicUser.id);
                }
            }
        });
        return holder.rootView;
    }

}
