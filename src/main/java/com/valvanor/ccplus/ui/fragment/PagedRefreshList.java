package com.valvanor.ccplus.ui.fragment;

import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import java.util.List;

/**
 * The paged pull-to-refresh list of a fragment_refresh_list page. Page 1 loads through load() and on
 * refresh(); scrolling to the last row loads the next page, until a page comes back empty. A
 * failed first page with nothing shown turns the empty view into a retry button; a failed later
 * page is retried by the next scroll to the bottom.
 *
 * @param <P> the answer of one page
 * @param <T> a row of the list
 */
abstract class PagedRefreshList<P extends BaseResult, T> {

    private final Fragment fragment;
    final RecyclerView recyclerView;
    final MultiSwipeRefreshLayout swipeLayout;
    final AdapterEmptyView emptyView;
    private final LazyRecyclerAdapter<T> adapter;

    private int currentPage = 1;
    private boolean loading;
    private boolean lastPageReached;

    PagedRefreshList(Fragment fragment, View view, SwipeRefreshLayout.OnRefreshListener refreshListener,
                     final LazyRecyclerAdapter<T> adapter) {
        this.fragment = fragment;
        this.adapter = adapter;
        recyclerView = (RecyclerView) view.findViewById(R.id.recycler);
        swipeLayout = (MultiSwipeRefreshLayout) view.findViewById(R.id.cc_swipe_layout);
        emptyView = (AdapterEmptyView) view.findViewById(android.R.id.empty);
        final LinearLayoutManager manager = new LinearLayoutManager(fragment.getActivity());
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
        swipeLayout.setOnRefreshListener(refreshListener);
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!loading) {
                    emptyView.showLoading();
                    loadPage(1);
                }
            }
        });
    }

    /**
     * Shows the loading state and loads page 1.
     */
    void load() {
        emptyView.show();
        emptyView.showLoading();
        loadPage(1);
    }

    void refresh() {
        loadPage(1);
    }

    /**
     * Sends the request for one page; the answer goes to the callback.
     */
    abstract void request(int page, Callback<P> callback);

    /**
     * The rows of a page, or null for none.
     */
    abstract List<T> rowsOf(P answer);

    /**
     * Called with every good answer, before its rows are shown.
     */
    void onPageAnswered(P answer) {
    }

    /**
     * Called when a failed first page leaves nothing shown.
     */
    void onFirstPageFailed() {
    }

    private void loadPage(final int page) {
        loading = true;
        request(page, new Callback<P>() {
            @Override
            public void success(P answer, Response response) {
                loading = false;
                if (fragment.getView() == null) return;
                swipeLayout.setRefreshing(false);
                if (answer == null || !answer.result) {
                    showFailure(page);
                    return;
                }
                List<T> rows = rowsOf(answer);
                onPageAnswered(answer);
                currentPage = page;
                lastPageReached = rows == null || rows.size() == 0;
                if (page == 1) {
                    if (lastPageReached) {
                        adapter.getItems().clear();
                        adapter.notifyDataSetChanged();
                        emptyView.show();
                        emptyView.showNoData();
                    } else {
                        adapter.setItems(rows);
                        emptyView.hide();
                    }
                } else {
                    adapter.addItems(rows);
                }
            }

            @Override
            public void failure(HttpError error) {
                loading = false;
                if (fragment.getView() == null) return;
                swipeLayout.setRefreshing(false);
                showFailure(page);
            }
        });
    }

    private void showFailure(int page) {
        if (page == 1 && adapter.getItemCount() == 0) {
            onFirstPageFailed();
            emptyView.show();
            emptyView.showNetError();
        } else {
            ToastUtil.showShortToastRes(R.string.net_error_tip);
        }
    }
}
