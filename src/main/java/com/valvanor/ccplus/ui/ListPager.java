package com.valvanor.ccplus.ui;

import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingClickListener;

import java.util.List;

/**
 * A list shown page by page as it is scrolled to its end. Page 1 replaces the list and a later page
 * is added to its end; an empty page ends the paging. A failed load turns the empty view into a
 * retry button.
 *
 * @param <P> the answer of one page
 * @param <T> a row of the list
 */
public abstract class ListPager<P extends BaseResult, T> {

    private final AdapterEmptyView emptyView;
    private final LazyBaseAdapter<T> adapter;
    private int page = 1;
    private boolean loading;
    private boolean lastPage;

    public ListPager(ListView listView, AdapterEmptyView emptyView, LazyBaseAdapter<T> adapter) {
        this.emptyView = emptyView;
        this.adapter = adapter;
        listView.setAdapter(adapter);
        listView.setEmptyView(emptyView);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (!loading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && hasMore()) {
                    loadPage(page + 1);
                }
            }
        });
        this.emptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                if (ListPager.this.emptyView.getState() == AdapterEmptyView.State.netError) {
                    retry();
                }
            }
        });
    }

    /**
     * Shows the loading state and loads page 1.
     */
    public void load() {
        emptyView.showLoading();
        loadPage(1);
    }

    /**
     * Sends the request for one page; the answer goes to the callback.
     */
    protected abstract void request(int page, Callback<P> callback);

    /**
     * The rows of a page, or null when the answer has none.
     */
    protected abstract List<T> rowsOf(P answer);

    /**
     * Called with every good answer, before its rows are shown.
     */
    protected void onPageAnswered(P answer) {
    }

    /**
     * Called after the rows of a good answer are shown.
     */
    protected void onRowsShown(List<T> rows) {
    }

    /**
     * Whether scrolling to the end asks for the next page; by default until an empty page came.
     */
    protected boolean hasMore() {
        return !lastPage;
    }

    /**
     * What the empty view's retry button does; by default load().
     */
    protected void retry() {
        load();
    }

    /**
     * Shows that the list is empty.
     */
    protected void showNoData(AdapterEmptyView emptyView) {
        emptyView.showNoData();
    }

    public void loadPage(final int page) {
        loading = true;
        request(page, new Callback<P>() {
            @Override
            public void success(P answer, Response response) {
                loading = false;
                List<T> rows = answer != null && answer.result ? rowsOf(answer) : null;
                if (rows != null) {
                    ListPager.this.page = page;
                    lastPage = rows.size() == 0;
                    onPageAnswered(answer);
                    if (page == 1) {
                        adapter.setItems(rows);
                    } else {
                        adapter.addItems(rows);
                    }
                    onRowsShown(rows);
                }
                if (adapter.getCount() == 0) {
                    showNoData(emptyView);
                }
            }

            @Override
            public void failure(HttpError error) {
                loading = false;
                emptyView.showNetError();
            }
        });
    }
}
