/*
 * Binds nine view fields of ActivityCommentFragment from source and attaches debouncing click
 * listeners to three of them. Those three are the view-all-comments text, the view-all-people
 * layout and the no-comment tip, and each forwards to target.onClick with the clicked view. The
 * fragment's switch tells them apart by view id. Every lookup is required, so the inflated layout
 * must contain all nine ids. reset nulls the same nine fields and leaves the listeners in place.
 */
package com.valvanor.ccplus.ui.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.widget.NoScrollListView;

public class ActivityCommentFragment$$ViewInjector<T extends ActivityCommentFragment> implements ButterKnife.Injector<T> {

  @Override public void inject(final ButterKnife.Finder finder, final T target, Object source) {
    View view;
    // One local view is reused for each lookup. The two lists get no listeners here.
    view = finder.findRequiredView(source, R.id.ac_detail_comment_list, "field 'mCommentList'");
    target.commentList = finder.castView(view, R.id.ac_detail_comment_list, "field 'mCommentList'");
    view = finder.findRequiredView(source, R.id.ac_detail_join_list, "field 'mPeopleList'");
    target.peopleList = finder.castView(view, R.id.ac_detail_join_list, "field 'mPeopleList'");
    view = finder.findRequiredView(source, R.id.ac_detail_view_all_comment, "field 'mViewAllComments' and method 'clicks'");
    target.viewAllCommentsTv = finder.castView(view, R.id.ac_detail_view_all_comment, "field 'mViewAllComments'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    // This text gets no listener. The people click is handled through the listener on
    // ac_detail_view_all_people_ll below.
    view = finder.findRequiredView(source, R.id.ac_detail_view_all_people, "field 'mViewAllPeople'");
    target.viewAllPeopleTv = finder.castView(view, R.id.ac_detail_view_all_people, "field 'mViewAllPeople'");
    view = finder.findRequiredView(source, R.id.ac_detail_view_all_comment_ll, "field 'mCll'");
    target.commentLayout = finder.castView(view, R.id.ac_detail_view_all_comment_ll, "field 'mCll'");
    view = finder.findRequiredView(source, R.id.ac_detail_view_all_people_ll, "field 'mPll' and method 'clicks'");
    target.peopleLayout = finder.castView(view, R.id.ac_detail_view_all_people_ll, "field 'mPll'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = finder.findRequiredView(source, R.id.join_count_tv, "field 'mJoinCountTv'");
    target.joinCountTv = finder.castView(view, R.id.join_count_tv, "field 'mJoinCountTv'");
    view = finder.findRequiredView(source, R.id.join_title_wrapper, "field 'mJoinLayout'");
    target.joinLayout = finder.castView(view, R.id.join_title_wrapper, "field 'mJoinLayout'");
    // The no-comment tip is clickable so the user can start a first comment from it.
    view = finder.findRequiredView(source, R.id.no_comment_tip, "field 'mNoComment' and method 'clicks'");
    target.noCommentTv = finder.castView(view, R.id.no_comment_tip, "field 'mNoComment'");
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  /**
   * Called when the fragment's views are released, so the fragment stops holding them.
   */
  @Override public void reset(T target) {
    target.commentList = null;
    target.peopleList = null;
    target.viewAllCommentsTv = null;
    target.viewAllPeopleTv = null;
    target.commentLayout = null;
    target.peopleLayout = null;
    target.joinCountTv = null;
    target.joinLayout = null;
    target.noCommentTv = null;
  }
}
