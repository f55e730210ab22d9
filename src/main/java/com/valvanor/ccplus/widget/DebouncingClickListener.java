package com.valvanor.ccplus.widget;

import butterknife.internal.DebouncingOnClickListener;

/**
 * Click listener that drops a second click arriving before the first one's frame has passed, so a
 * double tap runs doClick once. The debounce is ButterKnife's, shared with the view injectors.
 */
public abstract class DebouncingClickListener extends DebouncingOnClickListener {
}
