/*
 * Binds a list of items to ListView or GridView rows that all come from one layout. The first time
 * a row is built, getView inflates it, wraps it in a ViewHolder and stores that as the view's tag;
 * recycled rows reuse that holder. Both paths hand the holder and position to the subclass's
 * getView. The adapter owns its item list, and the mutators notify the view after each change.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView/GridView adapter where every row uses the one layout from getLayoutId(), and subclasses
 * fill it in getView(ViewHolder, int).
 */
public abstract class LazyBaseAdapter<T> extends BaseAdapter {

    protected LayoutInflater inflater;
    protected List<T> items;
    protected Context context;

    public LazyBaseAdapter(Context context) {
        this(context, new ArrayList<T>());
    }

    public LazyBaseAdapter(Context context, List<T> items) {
        // The given list is kept as is, so later outside changes show only after a notify.
        this.items = items == null ? new ArrayList<T>() : items;
        this.inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public abstract int getLayoutId();

    public abstract View getView(ViewHolder holder, int position);

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // attachToRoot is false because the AdapterView adds the row itself; the parent only
            // supplies layout params.
            convertView = inflater.inflate(getLayoutId(), parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        return getView(holder, position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so a row's id changes when rows before it are removed.
        return position;
    }

    public void setItems(List<T> data) {
        if (data == null) {
            return;
        }
        // Copying first lets setItems(getItems()-style own list) survive clear(); without it,
        // clear() would empty the source too and leave no rows.
        List<T> copy = new ArrayList<T>(data);
        items.clear();
        items.addAll(copy);
        notifyDataSetChanged();
    }

    public void addItems(List<T> data) {
        if (data != null && data.size() > 0) {
            items.addAll(data);
            notifyDataSetChanged();
        }
    }

    public void removeItem(T item) {
        // Removes only the first equal item, and notifies only if one was found.
        if (items.remove(item)) {
            notifyDataSetChanged();
        }
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * One row's views. convertView, itemView and rootView are the same inflated row.
     */
    public static class ViewHolder {

        private SparseArray<View> views = new SparseArray<View>();// 按 id 缓存找到的控件
        public View convertView;
        public View itemView;
        public View rootView;

        public ViewHolder(View view) {
            this.convertView = view;
            this.itemView = view;
            this.rootView = view;
        }

        public <V extends View> V findView(int id) {
            View view = views.get(id);
            // A cached null reads as a miss, so an absent id is searched again each call.
            if (view == null) {
                view = rootView.findViewById(id);
                views.put(id, view);
            }
            // Unchecked cast: a wrong V fails with ClassCastException at the caller's assignment.
            return (V) view;
        }

        public <V extends View> V getView(int id) {
            return findView(id);
        }
    }
}
