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
import com.valvanor.ccplus.model.BillList;
import com.valvanor.ccplus.ui.adapter.BillListAdapter;
import com.valvanor.ccplus.utils.QueryUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

/**
 * The signed-in user's bills (orders), ten a page; a row opens the bill's page. Page 1 loads at
 * once and on pull-to-refresh; scrolling to the last row loads the next page, until a page comes
 * back empty.
 */
public class BillFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    static final String BILL_LIST_PATH = "/m/getBillList.json";

    RecyclerView recyclerView;
    MultiSwipeRefreshLayout swipeLayout;
    AdapterEmptyView emptyView;
    BillListAdapter adapter;

    private int currentPage = 1;
    private boolean loading;
    private boolean lastPageReached;

    public static BillFragment newInstance() {
        return new BillFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        swipeLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.cc_swipe_layout);
        emptyView = (AdapterEmptyView) view.findViewById(android.R.id.empty);
        adapter = new BillListAdapter(getActivity());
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
        QueryUtil query = new QueryUtil();
        query.put("page", page);
        query.put("rows", 10);
        CCPlusAPI.getInstance().get(new Callback<BillList>() {
            @Override
            public void success(BillList bills, Response response) {
                loading = false;
                if (getView() == null) return;
                swipeLayout.setRefreshing(false);
                if (bills == null || !bills.result) {
                    showFailure(page);
                    return;
                }
                currentPage = page;
                lastPageReached = bills.list == null || bills.list.size() == 0;
                if (page == 1) {
                    if (lastPageReached) {
                        adapter.getItems().clear();
                        adapter.notifyDataSetChanged();
                        emptyView.show();
                        emptyView.showNoData();
                    } else {
                        adapter.setItems(bills.list);
                        emptyView.hide();
                    }
                } else {
                    adapter.addItems(bills.list);
                }
            }

            @Override
            public void failure(HttpError error) {
                loading = false;
                if (getView() == null) return;
                swipeLayout.setRefreshing(false);
                showFailure(page);
            }
        }, query.buildUrl(DataApi.baseDataApi + BILL_LIST_PATH), BillList.class);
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
