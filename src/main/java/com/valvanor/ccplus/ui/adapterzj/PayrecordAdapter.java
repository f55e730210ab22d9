/*
 * Binds ShareCenterModel items into the shared message-center row layout with a pay-record delete
 * icon and the item title. LazyRecyclerAdapter inflates the layout from getLayoutId and calls
 * getItemView for each position.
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

public class PayrecordAdapter extends LazyRecyclerAdapter<ShareCenterModel> {
    public PayrecordAdapter(Context context) {
        super(context);
    }

    public PayrecordAdapter(Context context, List<ShareCenterModel> values) {
        super(context, values);
    }

    @Override
    public View getItemView(ViewHolder holder, int position) {
        final ShareCenterModel model = getItem(position);

        ImageView mImageView = (ImageView) holder.findView(R.id.image_item_share_center);
        // This sets the view background, so the layout's own image source, if any, is drawn over
        // it.
        mImageView.setBackgroundResource(R.drawable.delete_pay_record);

        TextView title = (TextView) holder.findView(R.id.tv_item_share_center);
        // A null title shows as "null" because of the empty-string prefix.
        title.setText("" + model.title);

        return holder.rootView;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_rcl_message_center;
    }
}
