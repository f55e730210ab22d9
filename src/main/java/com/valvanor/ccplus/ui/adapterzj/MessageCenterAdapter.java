/*
 * Binds ShareCenterModel items into the shared message-center row layout and fills in only the
 * title text. LazyRecyclerAdapter inflates the layout from getLayoutId and calls getItemView for
 * each position.
 */
package com.valvanor.ccplus.ui.adapterzj;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.zjmodel.ShareCenterModel;
import com.valvanor.ccplus.ui.adapter.LazyRecyclerAdapter;

import java.util.List;

public class MessageCenterAdapter extends LazyRecyclerAdapter<ShareCenterModel> {
    public MessageCenterAdapter(Context context) {
        super(context);
    }

    public MessageCenterAdapter(Context context, List<ShareCenterModel> values) {
        super(context, values);
    }

    @Override
    public View getItemView(ViewHolder holder, int position) {
        final ShareCenterModel model = getItem(position);

        ImageView mImageView = (ImageView) holder.findView(R.id.image_item_share_center);

        TextView title = (TextView) holder.findView(R.id.tv_item_share_center);
        // A null title shows as "null" because of the empty-string prefix. This adapter sets no
        // click handler on its rows.
        title.setText("" + model.title);

        return holder.rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_rcl_message_center;
    }
}
