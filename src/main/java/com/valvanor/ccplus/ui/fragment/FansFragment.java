package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.model.ActivityMembers;
import com.valvanor.ccplus.model.TopicUser;
import com.valvanor.ccplus.ui.adapter.FansListAdapter;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import java.util.List;

/**
 * A user's fans or the users they follow, with a follow button per row. No user id means the
 * signed-in user. Page 1 loads at once and on pull-to-refresh; scrolling to the last row loads the
 * next page, until a page comes back empty.
 */
public class FansFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * The list is a page of users with the base of their photo paths, the shape of the activity
     * members answer.
     */
    static final String FANS_LIST_PATH = "/personalCenter/getFansOrFocusList.json";

    RecyclerView recyclerView;
    MultiSwipeRefreshLayout swipeLayout;
    AdapterEmptyView emptyView;
    FansListAdapter adapter;

    private boolean isFollow;
    private String userId;
    private PagedRefreshList<ActivityMembers, TopicUser> list;

    public static FansFragment newInstance(boolean isFollow, String userId) {
        Bundle args = new Bundle();
        args.putBoolean("isFollow", isFollow);
        args.putString("userId", userId);
        FansFragment fragment = new FansFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        isFollow = getArguments().getBoolean("isFollow");
        userId = getArguments().getString("userId");
        // Everyone in the signed-in user's own follow list is followed, whatever the server sends.
        adapter = new FansListAdapter(getActivity(), true, isFollow && TextUtils.isEmpty(userId));
        list = new PagedRefreshList<ActivityMembers, TopicUser>(this, view, this, adapter) {
            @Override
            void request(int page, Callback<ActivityMembers> callback) {
                CCPlusAPI.getInstance().postSignedForm(callback, DataApi.baseDataApi + FANS_LIST_PATH,
                        DataApi.buildPagedTypeForm(page, isFollow ? "focus" : "fans", userId), ActivityMembers.class);
            }

            @Override
            List<TopicUser> rowsOf(ActivityMembers users) {
                return users.list;
            }

            @Override
            void onPageAnswered(ActivityMembers users) {
                adapter.setBaseUrl(users.filePreviewUrl);
            }
        };
        recyclerView = list.recyclerView;
        swipeLayout = list.swipeLayout;
        emptyView = list.emptyView;
        list.load();
        return view;
    }

    @Override
    public void onRefresh() {
        list.refresh();
    }
}
