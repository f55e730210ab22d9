/*
 * Adapter for a waterfall grid of post images, each cell loading one image-label entry with
 * Picasso against the global base URL. The short image path is used unless it is null. Tapping a
 * cell opens a detail screen with a transition from the tapped image: the hawk-eye detail or the
 * regular post detail, chosen by the constructor's mode. Both receive the adapter's sourceId, not
 * an id from the clicked entry.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;

import com.fenlario.Global;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.WaterFallResp;
import com.valvanor.ccplus.ui.hawkeye.HawkEyeDetailActivity;
import com.valvanor.ccplus.ui.topic.FreshDetailActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

/**
 * Desp: 帖子瀑布流adapter
 */
public class ForumGridAdatper extends LazyBaseAdapter<WaterFallResp.Entity.ImageLabelListBean>{
    /**
     * Set only by the four-argument constructor; the one-argument constructor leaves it false and
     * sourceId null.
     */
    private boolean hawkEyeMode;
    private String sourceId;

    public ForumGridAdatper(Context context) {
        super(context);
    }

    public ForumGridAdatper(Context context, List<WaterFallResp.Entity.ImageLabelListBean> items, String sourceId, boolean hawkEyeMode) {
        super(context, items);
        this.sourceId = sourceId;
        this.hawkEyeMode = hawkEyeMode;
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_horizontal_topic_list_zl;
    }

    @Override
    public View getView(ViewHolder holder, int position) {
        final WaterFallResp.Entity.ImageLabelListBean labelBean = getItem(position);
        final ImageView imageView = (ImageView) holder.findView(R.id.icon);
        //将图片这个加载进来
        Picasso.with(context)
                .load(Global.getBaseUrl()+(labelBean.imgShortPath != null ? labelBean.imgShortPath : labelBean.imgPath))
                .centerCrop()
                .fit()
                .placeholder(R.drawable.default_pic_loading)
                .error(R.drawable.default_pic_loading)
                .into(imageView);
        holder.itemView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                if (!hawkEyeMode) {
                    // The context is cast to AppCompatActivity, so the adapter must be created
                    // with such an activity.
                    FreshDetailActivity.startDetailWithTransition((AppCompatActivity) context, imageView, sourceId);
                } else {
                    HawkEyeDetailActivity.start((AppCompatActivity) context, imageView, sourceId);
                }
            }
        });


        return holder.itemView;
    }
}
