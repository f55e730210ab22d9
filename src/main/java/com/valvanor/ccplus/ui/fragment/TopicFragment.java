package com.valvanor.ccplus.ui.fragment;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.TopicSubjectDetailResp;
import com.valvanor.ccplus.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.ccplus.ui.topic.TopicSubjectDetailActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

/**
 * Holder of the topic list adapter that AllHotTopicFragment shows; nothing shows this class as a
 * page of its own.
 */
public final class TopicFragment {

    private TopicFragment() {
    }

    /**
     * Vertical list of topics: picture, name and fresh count. A tap opens the topic page.
     */
    public static class VerticalAdapter extends LazyRecyclerAdapter<TopicSubjectDetailResp.Entity> {

        public VerticalAdapter(Context context) {
            super(context);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_topic_vertical;
        }

        @Override
        public View getItemView(ViewHolder holder, int position) {
            final TopicSubjectDetailResp.Entity topic = getItem(position);
            ImageView iconView = holder.findView(R.id.icon);
            TextView nameTv = holder.findView(R.id.name);
            TextView countTv = holder.findView(R.id.count_tv);
            // The list carries no preview base, so the app's image base is used, as for the
            // activity list.
            String picUrl = topic.imageInfo == null ? null : Global.getImageBaseUrl() + topic.imageInfo.imgShortPath;
            Picasso.with(context).load(picUrl).placeholder(R.drawable.cc_bg_default_topic_grid)
                    .error(R.drawable.cc_bg_default_topic_grid).centerCrop().fit().into(iconView);
            nameTv.setText(topic.name);
            countTv.setText(topic.count);
            holder.rootView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    TopicSubjectDetailActivity.start(context, topic.id, WaterFallFragment.TopicType.huati);
                }
            });
            return holder.rootView;
        }
    }
}
