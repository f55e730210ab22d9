/*
 * Binds ShareCenterModel items into rows of the message-center layout, showing a delete-style icon
 * and the item title, and opens ZhaoBiaoInfoActivity when a row is tapped. LazyRecyclerAdapter
 * supplies the holder, inflates the layout returned by getLayoutId and calls getItemView for each
 * position.
 */
package com.valvanor.ccplus.ui.adapterzj;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.zjmodel.ShareCenterModel;
import com.valvanor.ccplus.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.ccplus.ui.sharecenter.ZhaoBiaoInfoActivity;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

public class FavoriteAdapter extends LazyRecyclerAdapter<ShareCenterModel> {
    public FavoriteAdapter(Context context) {
        super(context);
    }

    public FavoriteAdapter(Context context, List<ShareCenterModel> values) {
        super(context, values);
    }

    @Override
    public View getItemView(ViewHolder holder, int position) {
        final ShareCenterModel model = getItem(position);

        ImageView mImageView = (ImageView) holder.findView(R.id.image_item_share_center);
        // Several adapters share this row layout, and each sets its own icon background here.
        mImageView.setBackgroundResource(R.drawable.my_zhaobiao_delete);

        TextView title = (TextView) holder.findView(R.id.tv_item_share_center);
        // The empty-string prefix makes a null title show as the text "null" instead of throwing.
        title.setText("" + model.title);


        // DebouncingClickListener hands taps to doClick. No data from model is put on the intent,
        // so the opened screen gets nothing about this row.
        holder.rootView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                Intent intent = new Intent(context, ZhaoBiaoInfoActivity.class);
                context.startActivity(intent);

            }
        });

        return holder.rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_rcl_message_center;
    }
}
