package com.fenlario.common.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ExpandableListView;

/**
 * ExpandableListView whose groups can be held open. While the collapse flag is false (the address
 * book sets it so after expanding everything for a search), a tap on a group header does not
 * collapse or expand it; with the flag true the headers toggle as usual.
 */
public class ExpandableListViewEx extends ExpandableListView {

    private boolean collapseFlag = true;

    public ExpandableListViewEx(Context context) {
        this(context, null);
    }

    public ExpandableListViewEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnGroupClickListener(new OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // true consumes the click, so the group keeps its state
                return !collapseFlag;
            }
        });
    }

    public void setCollapseFlag(boolean collapseFlag) {
        this.collapseFlag = collapseFlag;
    }
}
