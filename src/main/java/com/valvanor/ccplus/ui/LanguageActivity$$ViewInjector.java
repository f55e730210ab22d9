/*
 * Binds LanguageActivity's title bar and list view. inject finds each required view by resource id
 * in the source, casts it and stores it in the target's field.
 */
package com.valvanor.ccplus.ui;

import android.view.View;
import android.widget.ListView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.TitleBar;

public class LanguageActivity$$ViewInjector<T extends LanguageActivity> implements ButterKnife.Injector<T> {
  @Override public void inject(ButterKnife.Finder finder, T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.titlebar, "field 'mTitleBar'");
    target.titleBar = finder.castView(view, R.id.titlebar, "field 'mTitleBar'");
    view = finder.findRequiredView(source, R.id.content_listview, "field 'mListView'");
    target.listView = finder.castView(view, R.id.content_listview, "field 'mListView'");
  }

  /**
   * Clears both bound fields back to null.
   */
  @Override public void reset(T target) {
    target.titleBar = null;
    target.listView = null;
  }
}
