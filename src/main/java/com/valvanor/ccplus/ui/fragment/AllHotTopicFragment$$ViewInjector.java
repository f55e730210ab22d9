/*
 * Butter Knife injector for AllHotTopicFragment. inject requires the content_listview view and
 * assigns it to recyclerView, throwing if it is absent. reset clears that field again.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;

// Generated code from Butter Knife. Do not modify!
public class AllHotTopicFragment$$ViewInjector<T extends com.valvanor.ccplus.ui.fragment.AllHotTopicFragment> implements ButterKnife.Injector<T> {
  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    view = finder.findRequiredView(source, R.id.content_listview, "field 'mListView'");
    target.recyclerView = finder.castView(view, R.id.content_listview, "field 'mListView'");
  }

  @Override public void reset(T target) {
    target.recyclerView = null;
  }
}
