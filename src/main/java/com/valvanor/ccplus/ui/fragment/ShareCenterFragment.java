/*
 * Shows a paged, filterable list of share-center entries with pull-to-refresh and scroll-to-bottom
 * paging. onCreateView binds the views and sets up the footer, scroll listener, spinners and
 * search box, then calls loadData, which fetches the trade and area options for the two spinners
 * and the first unfiltered page. Spinner changes, the search action and pull-to-refresh each call
 * loadList for page 1 with the current tradeId, areaCode and typed text. Reaching the bottom calls
 * loadNextPage, which asks for currentPage + 1 until pageCount is passed. The LoadingFooter state
 * is the guard that keeps scroll events from starting a request while one is loading or the list
 * has ended.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.common.utils.ImeHeper;
import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ShareCenterList;
import com.valvanor.ccplus.model.ShareLocationModel;
import com.valvanor.ccplus.model.ShareTradeModel;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.adapterzj.ShareCenterAdapter;
import com.valvanor.ccplus.utils.LogCatUtil;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.LoadingFooter;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

import timber.log.Timber;

public class ShareCenterFragment extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener {
    ListView listView;
    ImageView imageAdd;
    ImageView ivMin;
    Spinner tradeSpinner;
    Spinner locationSpinner;
    BanEmojiEditText editText;
    MultiSwipeRefreshLayout swipeLayout;

    ShareCenterAdapter adapter;
    /**
     * Total page count taken from the last successful list request that returned rows, either
     * loadList or the first load through shareCenterCallback.
     */
    int pageCount;
    /**
     * The current filters start as null and are set only by a spinner selection, so until then
     * page-1 loads send null filters, as loadData does.
     */
    String tradeId;
    String areaCode;
    /**
     * Set only on page-1 loads and reused for later pages, so paging stays on the same query even
     * if the field is edited in between.
     */
    String searchKey;
    /**
     * These are parallel lists: spinner position i maps to tradeIds or areaCodes at index i. The
     * callbacks clear and refill names and ids together so the positions stay aligned.
     */
    List<String> tradeNames = new ArrayList<>();
    List<String> tradeIds = new ArrayList<>();
    List<String> areaNames = new ArrayList<>();
    List<String> areaCodes = new ArrayList<>();

    /**
     * Changed only when a list request gets rows back. A failed next-page request leaves it as it was,
     * so the next scroll to the bottom asks for the same page again.
     */
    private int currentPage = 1;
    LoadingFooter loadingFooter;

    /**
     * Set true at the end of onCreateView. A spinner selection made before then only records its
     * id and does not load.
     */
    boolean initialized = false;

    public static ShareCenterFragment newInstance() {
        return new ShareCenterFragment();
    }

    @Override
    public void lazyLoad() {
        loadData();
    }

    /**
     * Both header images route here. A test account is logged out instead of opening a page.
     * Otherwise a web page opens at the base API address with its "ccplus/mobile" segment removed
     * and the page path appended.
     */
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_min:
                if(LoginUtil.isTestAccount()){
                    LoginUtil.logout(getActivity());
                    break;
                }
                ToActivity.openWeb(getActivity(), "", DataApi.baseDataApi.replace("ccplus/mobile", "")
                        + "csc/share_center/pages/mine.html?");
                break;
            case R.id.image_add:
                if(LoginUtil.isTestAccount()){
                    LoginUtil.logout(getActivity());
                    break;
                }
                ToActivity.openWeb(getActivity(), "", DataApi.baseDataApi.replace("ccplus/mobile", "")
                        + "csc/share_center/pages/addTender.html?");
                break;
        }
    }

    /**
     * @param tradeId     trade filter
     * @param areaCode    area filter
     * @param page        page number
     */
    public void loadList(final String tradeId, final String areaCode, final int page) {
        // isRefresh decides whether results replace the adapter's rows and stop the swipe spinner
        // (page 1) or are appended to them (later pages).
        final boolean isRefresh = page == 1;
        // On page 1 the search text is read from the field and trimmed; later pages reuse it.
        // Page size is 10.
        if (isRefresh) searchKey = editText.getText().toString().trim();
        DataApi.getShareCenterList(tradeId, areaCode, searchKey, page, 10, new Callback<ShareCenterList>() {
            @Override
            public void success(ShareCenterList result, Response response) {
                // The reply can arrive after the view is destroyed. reset has nulled the bound
                // fields by then, so the callback returns before touching them.
                if (getView() == null) return;
                // No rows: show the not-found message
                if (result.data == null || result.data.rows == null || result.data.rows.size() == 0) {
                    ToastUtil.showShortToast("\u6ca1\u6709\u627e\u5230\u60a8\u9700\u8981\u7684\u5185\u5bb9");
                    // An empty page 1 clears the list so rows from earlier filters don't stay on
                    // screen; an empty later page keeps the existing rows. Either way the footer
                    // becomes TheEnd, which the scroll listener treats as "stop paging".
                    if (isRefresh) {
                        swipeLayout.setRefreshing(false);
                        ArrayList<ShareCenterList.Rows> rows = new ArrayList<>();
                        adapter.setItems(rows);
                    }
                    loadingFooter.setState(LoadingFooter.State.TheEnd);
                } else {
                    if(isRefresh){
                        swipeLayout.setRefreshing(false);
                        loadingFooter.setState(LoadingFooter.State.Idle);
                    }else{
                        loadingFooter.setState(LoadingFooter.State.Idle, 1500L);
                    }

                    /**
                     * Remember the loaded page and the total page count
                     */
                    currentPage = page;
                    // For example, a reply for page 2 with pageCount 3 lets one more scroll load
                    // page 3; after that, next would be 4 > 3 and paging ends.
                    pageCount = result.data.pageCount;

                    if(currentPage == 1){
                        adapter.setItems(result.data.rows);

                        // Empty first page: show the no-data footer
                        if (result.data.rows != null && result.data.rows.size() == 0) {
                            loadingFooter.setState(LoadingFooter.State.None);
                        }
                    }else{
                        adapter.addItems(result.data.rows);
                        if (result.data.rows != null && result.data.rows.size() == 0) {
                            loadingFooter.setState(LoadingFooter.State.TheEnd);
                        }
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                if (getView() == null) return;
                // Both branches put the footer back to Idle so a later scroll can retry the same
                // page. Only a page-1 failure also stops the swipe spinner.
                if(isRefresh){
                    swipeLayout.setRefreshing(false);
                    loadingFooter.setState(LoadingFooter.State.Idle, 1000L);
                }else{
                    loadingFooter.setState(LoadingFooter.State.Idle, 1000L);
                }
                ToastUtil.showShortToastRes(R.string.get_failed_please_check);

            }
        });
    }
    protected void loadNextPage() {
        // Before any load returns rows, pageCount is 0, so this ends at once. With currentPage 2
        // and pageCount 2, next is 3 > 2: the footer becomes TheEnd and no request is sent. With
        // pageCount 5, the footer goes to Loading first, which blocks the scroll listener until
        // the loadList callback sets it again.
        final int next = currentPage + 1;
        /**
         * Check whether a next page exists
         */
        if (next > pageCount) {
            loadingFooter.setState(LoadingFooter.State.TheEnd);
            Timber.d("TheEnd");
        } else {
            loadingFooter.setState(LoadingFooter.State.Loading);
            loadList(tradeId, areaCode, (currentPage + 1));
        }
    }


    /**
     * Handles the first unfiltered load from loadData. It replaces the rows and, when rows come
     * back, sets currentPage to 1 and takes pageCount.
     */
    Callback<ShareCenterList> shareCenterCallback = new Callback<ShareCenterList>() {
        @Override
        public void success(ShareCenterList result, Response response) {
            LogCatUtil.logLong("login", "\u5171\u4eab\u4e2d\u5fc3\u5217\u8868\u6570\u636e==" + result.toJson());
            if (getView() == null) return;
            swipeLayout.setRefreshing(false);
            if (result != null) {

                // Only a reply with rows sets the paging state. Otherwise the footer becomes None,
                // which blocks scroll paging until a later loadList moves the footer back to Idle.
                if (result.data != null && result.data.rows != null && result.data.rows.size() > 0) {
                    adapter.setItems(result.data.rows);
                    currentPage = 1;
                    pageCount = result.data.pageCount;
                } else {
                    loadingFooter.setState(LoadingFooter.State.None);
                }
            } else {
                loadingFooter.setState(LoadingFooter.State.None);
            }
        }

        @Override
        public void failure(HttpError error) {
            // Request failed, ask the user to pull to refresh
            ToastUtil.showShortToast("\u7f51\u7edc\u9519\u8bef,\u8bf7\u4e0b\u62c9\u5237\u65b0");
        }
    };
    Callback<ShareLocationModel> areaCallback = new Callback<ShareLocationModel>() {
        @Override
        public void success(ShareLocationModel result, Response response) {
            LogCatUtil.logLong("login", "\u5730\u533a\u6570\u636e==" + result.toJson());
            if (getView() == null) return;
            // A null data list or a failure keeps the previous options; an empty list clears them
            // and leaves the spinner empty.
            if (result != null && result.data != null) {
                areaNames.clear();
                areaCodes.clear();
                for (ShareLocationModel.Data data : result.data) {
                    areaNames.add(data.areaName);
                    areaCodes.add(data.areaCode);
                }
                // Each successful reply builds a fresh adapter over areaNames, so the spinner
                // shows exactly the entries just added.
                ArrayAdapter<String> areaAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_item, areaNames);
                locationSpinner.setAdapter(areaAdapter);
            }
        }

        @Override
        public void failure(HttpError error) {
        }
    };
    Callback<ShareTradeModel> tradeCallback = new Callback<ShareTradeModel>() {
        @Override
        public void success(ShareTradeModel result, Response response) {
            LogCatUtil.logLong("login", "\u884c\u4e1a\u6570\u636e==" + result.toJson());
            if (getView() == null) return;
            // Unlike the area list, an empty trade list keeps the previous options instead of
            // clearing them.
            if (result != null && result.biddTrade != null && result.biddTrade.size() > 0) {
                tradeNames.clear();
                tradeIds.clear();
                for (ShareTradeModel.BiddTradeBean biddTradeBean : result.biddTrade) {
                    tradeNames.add(biddTradeBean.fdName);
                    tradeIds.add(biddTradeBean.fdId);
                }
                ArrayAdapter<String> tradeAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_spinner_dropdown_item, tradeNames);
                tradeSpinner.setAdapter(tradeAdapter);
            }
        }

        @Override
        public void failure(HttpError error) {
        }
    };

    @Override
    public void onLazyLoadFinished() {
    }

    /**
     * Pull-to-refresh: page 1 again with the current filters and search text.
     */
    @Override
    public void onRefresh() {
        loadList(tradeId, areaCode, 1);
    }

    /**
     * Sends three independent requests whose callbacks can finish in any order; each success
     * callback checks getView() before using views. The list request ignores the current filters
     * and search text and always asks for page 1 with 10 rows.
     */
    public void loadData() {
        DataApi.getShareTradeInit(tradeCallback);
        DataApi.getShareLocationInit(areaCallback);
        DataApi.getShareCenterList(null, null, null, 1, 10, shareCenterCallback);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View contentView = inflater.inflate(R.layout.fragment_share_center, container, false);
        ButterKnife.inject(this, contentView);
        SmartiInfo.UserInfo user = PrefUtil.getSmartiInfo();
        if (user != null) {
            // An empty photo URL is passed as null. The placeholder and the error image are the
            // same round default, so a missing or failed photo shows that image.
            Picasso.with(getActivity()).load(TextUtils.isEmpty(user.photoUrl) ? null : user.photoUrl)
                    .transform(TransformPicasso.roundTransform(150.0F)).centerCrop().fit().error(R.drawable.cc_ic_default_circle).placeholder(R.drawable.cc_ic_default_circle).into(ivMin);
        }
        /**
         * Pull-to-refresh setup
         */
        swipeLayout.setColorSchemeResources(R.color.blue_main);
        swipeLayout.setOnRefreshListener(this);
        /**
         * Footer setup
         */
        loadingFooter = new LoadingFooter(getActivity());
        // An empty header view adds one extra row. The scroll check below compares totalItemCount
        // against the header and footer counts, so these extra rows alone never count as content.
        View view = new View(getActivity());
        listView.addHeaderView(view);

        // The header and footer are added before setAdapter, which ListView on older Android
        // versions requires.
        listView.addFooterView(loadingFooter.getView());
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Skip while loading, finished or empty
                if (loadingFooter.getState() == LoadingFooter.State.Loading || loadingFooter.getState() == LoadingFooter.State.TheEnd || loadingFooter.getState() == LoadingFooter.State.None) {
                    return;
                }

                // Check whether the list is scrolled to the bottom
                boolean isBottom = firstVisibleItem + visibleItemCount >= totalItemCount;
                if (isBottom && totalItemCount != 0 && totalItemCount != listView.getHeaderViewsCount() + listView.getFooterViewsCount() && listView.getCount() > 0) {
                    Timber.d("\u5230\u5e95\u4e86");
                    loadNextPage();
                }
            }
        });
        /**
         * Bind the list adapter
         */
        adapter = new ShareCenterAdapter(MainActivity.getInstance());
        listView.setAdapter(adapter);
        // A selection stores the id at the same position in the parallel id list. After
        // initialization it reloads page 1, keeping the other filter and reading the search text
        // again.
        tradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                tradeId = tradeIds.get(position);
                if (initialized) loadList(tradeId, areaCode, 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        locationSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                areaCode = areaCodes.get(position);
                if (initialized) loadList(tradeId, areaCode, 1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        /**
         * Search when the IME search action is pressed
         */
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action triggers a page-1 load and hides the keyboard.
                // Returning false still lets the default editor-action handling run.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadList(tradeId, areaCode, 1);
                    ImeHeper.hideSoftInput(getActivity(), editText);
                }
                return false;
            }
        });

        loadData();
        initialized = true;
        return contentView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the bound fields. Callbacks still in flight then see getView() as null and return
        // before using them.
        ButterKnife.reset(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
