package com.fenlario.activity.commonadapter;

import android.content.Context;
import android.widget.BaseAdapter;

import com.fenlario.common.entity.Group;

/**
 * List adapter over one Group. Subclasses build the rows in getView.
 */
public abstract class BaseGroupAdapter<T> extends BaseAdapter {

    protected Context context;
    protected Group<T> group;

    public BaseGroupAdapter(Context context) {
        this.context = context;
    }

    /**
     * The group is kept as given, not copied, and the list is refreshed.
     */
    public void setGroup(Group<T> group) {
        this.group = group;
        notifyDataSetChanged();
    }

    public Group<T> getGroup() {
        return group;
    }

    @Override
    public int getCount() {
        return group == null ? 0 : group.size();
    }

    @Override
    public T getItem(int position) {
        return group.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
