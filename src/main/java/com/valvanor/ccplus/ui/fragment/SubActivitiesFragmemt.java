package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityList;
import com.valvanor.ccplus.ui.adapter.ActivityListAdapter;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

/**
 * Activities of the selected park, optionally only one label's or only those the user joined.
 * Page 1 loads when the page first shows and on pull-to-refresh; scrolling to the last row loads
 * the next page, until a page comes back empty.
 */
public class SubActivitiesFragmemt extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    MultiSwipeRefreshLayout swipeLayout;
    AdapterEmptyView emptyView;
    ActivityListAdapter adapter;

    private String label;
    private String activityType;
    private int currentPage = 1;
    private boolean loading;
    private boolean lastPageReached;

    public static SubActivitiesFragmemt newAllInstance() {
        return newInstance(null, null);
    }

    public static SubActivitiesFragmemt newLabelInstance(String label) {
        return newInstance(label, null);
    }

    /**
     * @param label        label name to filter by, or null for all
     * @param activityType any non-empty value lists only the activities the user joined
     */
    public static SubActivitiesFragmemt newInstance(String label, String activityType) {
        Bundle args = new Bundle();
        args.putString("label", label);
        args.putString("activityType", activityType);
        SubActivitiesFragmemt fragment = new SubActivitiesFragmemt();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        swipeLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.cc_swipe_layout);
        emptyView = (AdapterEmptyView) view.findViewById(android.R.id.empty);
        Bundle args = getArguments();
        if (args != null) {
            label = args.getString("label");
            activityType = args.getString("activityType");
        }
        swipeLayout.setColorSchemeResources(R.color.cc_home_side_yellow);
        swipeLayout.setOnRefreshListener(this);
        adapter = new ActivityListAdapter(getActivity());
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
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    emptyView.showLoading();
                    loadPage(1);
                }
            }
        });
        return view;
    }

    @Override
    public void lazyLoad() {
        setInitStatus(InitStatus.loading);
        emptyView.show();
        emptyView.showLoading();
        loadPage(1);
    }

    @Override
    public void onRefresh() {
        loadPage(1);
    }

    private void loadPage(final int page) {
        loading = true;
        String url = DataApi.buildParkActivityQuery(PrefUtil.getSelectedPark().id, label, activityType, page)
                .buildUrl(DataApi.baseDataApi + DataApi.activityListPath);
        CCPlusAPI.getInstance().get(new Callback<ActivityList>() {
            @Override
            public void success(ActivityList activityList, Response response) {
                loading = false;
                if (getView() == null) return;
                swipeLayout.setRefreshing(false);
                if (activityList == null || !activityList.result) {
                    showFailure(page);
                    return;
                }
                setInitStatus(InitStatus.success);
                currentPage = page;
                lastPageReached = activityList.list == null || activityList.list.size() == 0;
                if (page == 1) {
                    if (lastPageReached) {
                        adapter.getItems().clear();
                        adapter.notifyDataSetChanged();
                        emptyView.show();
                        emptyView.showNoData();
                    } else {
                        adapter.setItems(activityList.list);
                        emptyView.hide();
                    }
                } else {
                    adapter.addItems(activityList.list);
                }
            }

            @Override
            public void failure(HttpError error) {
                loading = false;
                if (getView() == null) return;
                swipeLayout.setRefreshing(false);
                showFailure(page);
            }
        }, url, ActivityList.class);
    }

    /**
     * A failed first page with nothing shown turns the empty view into a retry button; a failed
     * later page is retried by the next scroll to the bottom.
     */
    private void showFailure(int page) {
        if (page == 1 && adapter.getItemCount() == 0) {
            setInitStatus(InitStatus.failed);
            emptyView.show();
            emptyView.showNetError();
        } else {
            ToastUtil.showShortToastRes(R.string.net_error_tip);
        }
    }
}
