/*
 * Base RecyclerView adapter that keeps a mutable list of items and leaves subclasses only a layout
 * id and a bind routine to supply. onCreateViewHolder inflates getLayoutId() into a ViewHolder,
 * and onBindViewHolder casts the holder back and goes through bindItem to the abstract
 * getItemView. setItems replaces the whole list and refreshes everything, while addItems appends
 * and announces only the inserted range. ViewHolder looks up child views by id and records them in
 * a SparseArray.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class LazyRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected LayoutInflater inflater;
    protected List<T> items;
    protected String baseUrl;
    protected Context context;

    public LazyRecyclerAdapter(Context context) {
        this(context, LayoutInflater.from(context), new ArrayList<T>());
    }

    public LazyRecyclerAdapter(Context context, LayoutInflater inflater, List<T> items) {
        // A null list is replaced with an empty one so getItemCount never sees null; a non-null
        // list is kept as given, so changes made through this adapter also change the caller's
        // list.
        this.items = items == null ? new ArrayList<T>() : items;
        this.inflater = inflater;
        this.context = context;
    }

    public LazyRecyclerAdapter(Context context, List<T> items) {
        this(context, LayoutInflater.from(context), items);
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public abstract View getItemView(ViewHolder holder, int position);

    @Override
    public int getItemCount() {
        return items.size();
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false so RecyclerView adds the view itself while the parent's layout
        // params still apply.
        View view = inflater.inflate(getLayoutId(), parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    protected abstract int getLayoutId();

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds as long as createItemViewHolder returns this class's ViewHolder.
        ViewHolder vh = (ViewHolder) holder;
        bindItem(vh, position);
    }

    public void setItems(List<T> data) {
        // A null list leaves the current items untouched, while an empty list clears them.
        if (data == null) {
            return;
        }
        items.clear();
        items.addAll(data);
        notifyDataSetChanged();
    }

    public void addItems(List<T> data) {
        if (data != null && data.size() > 0) {
            // Example: with 5 items and 3 new ones, startPosition is 5, and positions 5 to 7 are
            // announced as inserted.
            int startPosition = items.size();
            boolean success = items.addAll(data);
            if (success) {
                notifyItemRangeInserted(startPosition, data.size());
            }
        }
    }

    public List<T> getItems() {
        return items;
    }

    public T getItem(int position) {
        // An empty list gives null for any position; otherwise an out-of-range position throws
        // from List.get.
        return items.size() == 0 ? null : items.get(position);
    }

    public void bindItem(ViewHolder holder, int position) {
        getItemView(holder, position);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private SparseArray<View> views = new SparseArray<View>();// 按 id 缓存找到的控件
        public View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            this.rootView = itemView;
        }

        public <T extends View> T findView(int id) {
            View view = views.get(id);
            if (view == null) {
                view = rootView.findViewById(id); // 如果root中没找到,即返回NULL值
                views.put(id, view);
            }
            return (T) rootView.findViewById(id);
        }
    }
}
