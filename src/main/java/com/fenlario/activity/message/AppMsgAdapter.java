/*
 * Shows app messages as list rows: each row is inflated once and reused, filled from its message,
 * and tagged with it under the row layout's id so a click handler can read it back.
 */
package com.fenlario.activity.message;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.TextView;

import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.model.msg.AppMsgEntity;
import com.valvanor.ccplus.R;

/**
 * Rows of app messages: title, text and time. Each row carries its message as the tag keyed by
 * R.layout.message_center_app_item_layout. The rows have no images, so scrolling needs nothing.
 */
public class AppMsgAdapter extends BaseGroupAdapter<AppMsgEntity> implements AbsListView.OnScrollListener {

    private LayoutInflater inflater;

    public AppMsgAdapter(Context context) {
        super(context);
        // The inflater is taken once from the given context and reused for every new row.
        inflater = LayoutInflater.from(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.message_center_app_item_layout, parent, false);
        }
        AppMsgEntity message = getItem(position);
        // setTag with a key needs a resource id; the row layout's id serves, and readers must use
        // the same key.
        convertView.setTag(R.layout.message_center_app_item_layout, message);
        ((TextView) convertView.findViewById(R.id.app_msg_title_tv)).setText(message.getTitle());
        ((TextView) convertView.findViewById(R.id.app_msg_content_tv)).setText(message.getContent());
        ((TextView) convertView.findViewById(R.id.app_msg_time_tv)).setText(message.getCreateTime());
        return convertView;
    }

    /**
     * Both scroll callbacks are empty; they exist so the adapter can be set as a list's scroll
     * listener like the other adapters.
     */
    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
