/*
 * Lists topic subjects in a vertical RecyclerView, using the topic page's vertical adapter. The
 * two factories store either a user id or a join flag in the arguments. onCreateView reads them
 * and requests the topic label list, filtered to that user when a user id is given and by the join
 * flag otherwise. A successful result fills the adapter.
 */
package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.TopicSubjectResp;

public class AllHotTopicFragment extends BaseFragment {

  RecyclerView recyclerView;

  TopicFragment.VerticalAdapter adapter;

  String userId;
  /**
   * Forced to true whenever a user id is present, although the user branch passes true directly.
   */
  boolean join;

  public static AllHotTopicFragment newInstanceByUser(String userId) {
    Bundle bd = new Bundle();
    bd.putString("userId", userId);
    AllHotTopicFragment fragment = new AllHotTopicFragment();
    fragment.setArguments(bd);
    return fragment;
  }

  /**
   * The argument key is spelled "jion" here and in onCreateView, and both must match for the flag
   * to be read.
   */
  public static AllHotTopicFragment newInstanceByJoin(boolean jion) {
    Bundle bd = new Bundle();
    bd.putBoolean("jion", jion);
    AllHotTopicFragment fragment = new AllHotTopicFragment();
    fragment.setArguments(bd);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_all_hot_topic, container, false);
    ButterKnife.inject(this, view);
    // Arguments are read without a null check, so the fragment must be created through one of the
    // factories.
    Bundle bd = getArguments();
    userId = bd.getString("userId");
    join = bd.getBoolean("jion");
    if (!TextUtils.isEmpty(userId)) {
      join = true;
    }
    adapter = new TopicFragment.VerticalAdapter(getActivity());
    LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
    linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recyclerView.setLayoutManager(linearLayoutManager);
    recyclerView.setAdapter(adapter);
    if (!TextUtils.isEmpty(userId)) {
      DataApi.getAllLabelList("item_type_huati_zhuti", true, userId, new Callback<TopicSubjectResp>() {
        @Override
        public void success(TopicSubjectResp topicSubjectResp, Response response) {
          if (topicSubjectResp != null && topicSubjectResp.result) {
            adapter.setItems(topicSubjectResp.list);
          }
        }

        // A failed request leaves the list as it was, and no error is shown.
        @Override
        public void failure(HttpError error) {

        }
      });

    } else {
      DataApi.getAllLabelList("item_type_huati_zhuti", join, null, new Callback<TopicSubjectResp>() {
        @Override
        public void success(TopicSubjectResp topicSubjectResp, Response response) {
          if (topicSubjectResp != null && topicSubjectResp.result) {
            adapter.setItems(topicSubjectResp.list);
          }
        }

        @Override
        public void failure(HttpError error) {

        }
      });
    }
    return view;
  }

}
