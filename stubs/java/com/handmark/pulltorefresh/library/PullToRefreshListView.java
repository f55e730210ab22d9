// Stand-in for Android-PullToRefresh (com.handmark.pulltorefresh.library), which no package
// registry serves as classes: PullToRefreshBase around a ListView built from the same layout
// attributes.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class PullToRefreshListView extends PullToRefreshBase<ListView> {

    public PullToRefreshListView(Context context) {
        super(context);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected ListView createRefreshableView(Context context, AttributeSet attrs) {
        ListView listView = new ListView(context, attrs);
        // The attributes carry this layout's own id; the inner list must not answer to it.
        listView.setId(android.R.id.list);
        return listView;
    }
}
