package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityMembers;
import com.valvanor.ccplus.ui.adapter.FansListAdapter;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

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
    private int currentPage = 1;
    private boolean loading;
    private boolean lastPageReached;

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
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        swipeLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.cc_swipe_layout);
        emptyView = (AdapterEmptyView) view.findViewById(android.R.id.empty);
        isFollow = getArguments().getBoolean("isFollow");
        userId = getArguments().getString("userId");
        // Everyone in the signed-in user's own follow list is followed, whatever the server sends.
        adapter = new FansListAdapter(getActivity(), true, isFollow && TextUtils.isEmpty(userId));
        final LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0 && !loading && !lastPageReached
                        && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    loadPage(currentPage + 1);
                }
            }
        });
        swipeLayout.setColorSchemeResources(R.color.cc_home_side_yellow);
        swipeLayout.setOnRefreshListener(this);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    emptyView.showLoading();
                    loadPage(1);
                }
            }
        });
        emptyView.show();
        emptyView.showLoading();
        loadPage(1);
        return view;
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    private void loadPage(final int page) {
        loading = true;
        CCPlusAPI.getInstance().postSignedForm(new Callback<ActivityMembers>() {
            @Override
            public void success(ActivityMembers users, Response response) {
                loading = false;
                if (getView() == null) return;
                swipeLayout.setRefreshing(false);
                if (users == null || !users.result) {
                    showFailure(page);
                    return;
                }
                currentPage = page;
                lastPageReached = users.list == null || users.list.size() == 0;
                adapter.setBaseUrl(users.filePreviewUrl);
                if (page == 1) {
                    if (lastPageReached) {
                        adapter.getItems().clear();
                        adapter.notifyDataSetChanged();
                        emptyView.show();
                        emptyView.showNoData();
                    } else {
                        adapter.setItems(users.list);
                        emptyView.hide();
                    }
                } else {
                    adapter.addItems(users.list);
                }
            }

            @Override
            public void failure(HttpError error) {
                loading = false;
                if (getView() == null) return;
                swipeLayout.setRefreshing(false);
                showFailure(page);
            }
        }, DataApi.baseDataApi + FANS_LIST_PATH, DataApi.buildPagedTypeForm(page, isFollow ? "focus" : "fans", userId), ActivityMembers.class);
    }

    /**
     * A failed first page with nothing shown turns the empty view into a retry button; a failed
     * later page is retried by the next scroll to the bottom.
     */
    private void showFailure(int page) {
        if (page == 1 && adapter.getItemCount() == 0) {
            emptyView.show();
            emptyView.showNetError();
        } else {
            ToastUtil.showShortToastRes(R.string.net_error_tip);
        }
    }
}
