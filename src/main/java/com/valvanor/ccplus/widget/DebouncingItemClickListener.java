package com.valvanor.ccplus.widget;

import android.view.View;
import android.widget.AdapterView;

/**
 * Item click listener with the same debounce as DebouncingClickListener: after one item click,
 * further item clicks are ignored until the next frame, so a double tap opens one page.
 */
public abstract class DebouncingItemClickListener implements AdapterView.OnItemClickListener {

    private static boolean enabled = true;

    private static final Runnable ENABLE_AGAIN = new Runnable() {
        @Override
        public void run() {
            enabled = true;
        }
    };

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (enabled) {
            enabled = false;
            parent.post(ENABLE_AGAIN);
            doItemClick(parent, view, position, id);
        }
    }

    public abstract void doItemClick(AdapterView<?> parent, View view, int position, long id);
}
