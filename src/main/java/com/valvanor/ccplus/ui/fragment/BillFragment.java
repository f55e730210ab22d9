/*
 * Builds the bill list on PagedRefreshList. onCreateView inflates the shared refresh-list layout
 * and hands an anonymous PagedRefreshList the two things that differ per page: how to request one
 * page, and where its rows are. Then it starts page 1. The list keeps the page counter and loading
 * flags itself. onRefresh, registered as the swipe listener through the list's constructor, only
 * passes the pull on as a page-1 reload.
 */
package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.model.BillList;
import com.valvanor.ccplus.ui.adapter.BillListAdapter;
import com.valvanor.ccplus.utils.QueryUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import java.util.List;

/**
 * The signed-in user's bills (orders), ten a page; a row opens the bill's page. Page 1 loads at
 * once and on pull-to-refresh; scrolling to the last row loads the next page, until a page comes
 * back empty.
 */
public class BillFragment extends BaseFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * Appended to DataApi.baseDataApi to form the request URL.
     */
    static final String BILL_LIST_PATH = "/m/getBillList.json";

    RecyclerView recyclerView;
    MultiSwipeRefreshLayout swipeLayout;
    AdapterEmptyView emptyView;
    BillListAdapter adapter;

    private PagedRefreshList<BillList, BillList.Bill> list;

    public static BillFragment newInstance() {
        return new BillFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        adapter = new BillListAdapter(getActivity());
        // The fragment is passed twice: as the fragment whose getView() tells late answers to
        // stop, and as the swipe listener that calls onRefresh.
        list = new PagedRefreshList<BillList, BillList.Bill>(this, view, this, adapter) {
            @Override
            void request(int page, Callback<BillList> callback) {
                QueryUtil query = new QueryUtil();
                // Scrolling past page 2 calls request(3, …), which sends page=3 with rows=10.
                query.put("page", page);
                query.put("rows", 10);
                CCPlusAPI.getInstance().get(callback, query.buildUrl(DataApi.baseDataApi + BILL_LIST_PATH), BillList.class);
            }

            @Override
            List<BillList.Bill> rowsOf(BillList bills) {
                // A null or empty list marks the last page, and on page 1 it shows the no-data
                // state.
                return bills.list;
            }
        };
        recyclerView = list.recyclerView;
        swipeLayout = list.swipeLayout;
        emptyView = list.emptyView;
        // load() shows the loading state before it requests page 1.
        list.load();
        return view;
    }

    @Override
    public void onRefresh() {
        list.refresh();
    }
}
