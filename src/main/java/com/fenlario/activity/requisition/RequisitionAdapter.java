/*
 * Adapts a list of requisitions to rows of a chosen layout and, as the list's scroll listener,
 * pauses photo loads while it flings. setData swaps in the list the screen keeps, and getView
 * reuses rows and fills them by shared view ids. Every photo load carries the adapter as its
 * Picasso tag, so onScrollStateChanged and release act on all of them together.
 */
package com.fenlario.activity.requisition;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of requisitions: sponsor photo, title, sponsor, current node and time. Each row carries its
 * item as the tag keyed by the row layout's id. As the list's scroll listener it holds back photo
 * loading while the list flings.
 */
public class RequisitionAdapter extends BaseAdapter implements AbsListView.OnScrollListener {

    protected Context context;
    private LayoutInflater inflater;
    private final int layoutId;
    /**
     * Starts empty, so the list shows no rows before setData.
     */
    private List<RequisitionMaster> data = new ArrayList<RequisitionMaster>();

    public RequisitionAdapter(Context context) {
        // The public constructor uses the plain requisition row; subclasses such as BacklogAdapter
        // pass their own layout.
        this(context, R.layout.requisition_child_item_layout);
    }

    /**
     * @param layoutId a row layout with the ids of requisition_child_item_layout
     */
    protected RequisitionAdapter(Context context, int layoutId) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    /**
     * The list is kept as given.
     */
    public void setData(List<RequisitionMaster> data) {
        // The caller keeps the list; changes it makes show after the next notify.
        this.data = data;
        notifyDataSetChanged();
    }

    public void release() {
        // Cancels every pending photo load of this adapter, for a screen that goes away.
        Picasso.with(context).cancelTag(this);
    }

    @Override
    public int getCount() {
        // A null list counts as empty.
        return data == null ? 0 : data.size();
    }

    @Override
    public RequisitionMaster getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
        }
        RequisitionMaster item = getItem(position);
        // The layout id doubles as the tag key, which setTag requires to be a resource id; readers
        // fetch the item with the same id.
        convertView.setTag(layoutId, item);

        ImageView photo = (ImageView) convertView.findViewById(R.id.requisition_item_photo_iv);
        if (Global.getPhotoBaseUrl() != null && !TextUtils.isEmpty(item.getSponsorphotoUrl())) {
            Picasso.with(context).load(Global.getPhotoBaseUrl() + item.getSponsorphotoUrl()).tag(this)
                    .placeholder(R.drawable.default_circle).fit().centerCrop().into(photo);
        } else {
            // Cancelling first stops a load still pending on a reused row from replacing the
            // default later.
            Picasso.with(context).cancelRequest(photo);
            photo.setImageResource(R.drawable.default_circle);
        }
        ((TextView) convertView.findViewById(R.id.requisition_item_title_tv)).setText(item.getTitle());
        ((TextView) convertView.findViewById(R.id.requisition_item_sponsor_tv)).setText(item.getSponsorName());
        ((TextView) convertView.findViewById(R.id.requisition_item_status_tv)).setText(item.getCurrentTaskName());
        ((TextView) convertView.findViewById(R.id.requisition_item_time_tv)).setText(item.getCreateTime());
        return convertView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == SCROLL_STATE_FLING) {
            Picasso.with(context).pauseTag(this);
        } else {
            // Idle or touch scrolling resumes the held loads.
            Picasso.with(context).resumeTag(this);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
