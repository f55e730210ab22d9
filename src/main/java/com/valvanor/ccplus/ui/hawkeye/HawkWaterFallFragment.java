/*
 * Shows a two-column staggered feed for one id and the selected park, loaded page by page, with
 * pull-to-refresh, a load-more footer and an empty view that also acts as a retry button.
 * lazyLoad, pull-to-refresh, an empty-view tap and a successful image-upload event all go through
 * reload, which resets page to 1. Scrolling to the end goes through loadNextPage, which advances
 * page first. loadPage sends the request and handleResponse applies the reply; both read the
 * shared page field, so a late reply for an older page is dropped. onCreateView must run before
 * any load, since it binds the views, reads the id and builds the adapters.
 */
package com.valvanor.ccplus.ui.hawkeye;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.lzc.recyclermod.ExStaggeredGridLayoutManager;
import com.lzc.recyclermod.FooterViewStateUtils;
import com.lzc.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.lzc.recyclermod.HeaderSpanSizeLookup;
import com.lzc.recyclermod.RecyclerOnScrollListener;
import com.lzc.recyclermod.widget.LoadingFooter;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ImageUploadEvent;
import com.valvanor.ccplus.model.TopicEvent;
import com.valvanor.ccplus.model.WaterFallResp;
import com.valvanor.ccplus.ui.adapter.WaterFallAdapter;
import com.valvanor.ccplus.ui.fragment.BaseDelayFragment;
import com.valvanor.ccplus.ui.topic.OnListRefreshListener;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

/**
 * Two-column staggered feed for the id passed to newInstance, loaded page by page from
 * DataApi.getHawkEyeList. The field page is the page last requested. totalPages comes from the
 * latest successful response.
 */
public class HawkWaterFallFragment extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;

    MultiSwipeRefreshLayout swipeRefreshLayout;

    AdapterEmptyView emptyView;

    WaterFallAdapter adapter;

    /**
     * Wraps adapter to add the loading footer whose state drives paging, and owns the empty view.
     */
    HeaderAndFooterRecyclerViewAdapter headerAndFooterAdapter;

    /**
     * Starts at 1 and changes only in reload (back to 1) and loadNextPage (plus one), in both
     * cases before the request goes out.
     */
    int page = 1;

    /**
     * Zero until the first successful reply, so loadNextPage treats the feed as ended until then
     * (1 + 1 > 0).
     */
    int totalPages;

    /**
     * Set only when the host activity implements the interface; otherwise stays null and refreshes
     * notify no one.
     */
    OnListRefreshListener refreshListener;

    private String dataId;
    /**
     * Set on the first failure and not cleared anywhere here, so the network toast appears once
     * per fragment instance.
     */
    private boolean errorShown;

    private RecyclerOnScrollListener scrollListener = new RecyclerOnScrollListener() {

        @Override
        public void onScrollUp() {
        }

        @Override
        public void onScrollDown() {
        }

        @Override
        public void onScrollChanged(int x, int y) {
        }

        // Skips while the footer is already Loading or TheEnd, so repeated end-of-list callbacks
        // neither stack requests nor go past the last page.
        @Override
        public void onLoadNextPage() {
            LoadingFooter.State state = FooterViewStateUtils.getFooterViewState(recyclerView);
            if (state == LoadingFooter.State.Loading || state == LoadingFooter.State.TheEnd) {
                Timber.d("the state is Loading or END or ...");
            } else {
                Timber.d(" Loading Next Page  ...");
                loadNextPage();
            }
        }
    };
    /**
     * Retries the current page number without advancing it, because loadNextPage had already moved
     * page before the request that failed.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FooterViewStateUtils.setFooterViewState(getActivity(),
                    recyclerView, 10, LoadingFooter.State.Loading, null);
            loadPage(page);
        }
    };

    public static HawkWaterFallFragment newInstance(String actId) {
        HawkWaterFallFragment fragment = new HawkWaterFallFragment();
        Bundle args = new Bundle();
        args.putString("id", actId);
        fragment.setArguments(args);
        return fragment;
    }

    private void showNoDataHint(AdapterEmptyView emptyView) {
        emptyView.showNoDataMessage(this.getString(R.string.no_data_found));
    }

    private void loadPage(final int page) {
        // Fixed from the argument when the request is made, so the callbacks act on the page that
        // was asked for even if the field has since moved.
        final boolean isFirstPage = page == 1;
        DataApi.getHawkEyeList(PrefUtil.getSelectedPark().id, dataId, page, new Callback<WaterFallResp>() {
            @Override
            public void failure(HttpError error) {
                if (!errorShown) {
                    ToastUtil.showShortToastRes(R.string.net_error_tip);
                    errorShown = true;
                }
                // A first-page failure stops the spinner and moves the error into the empty view;
                // a later page shows a retry in the footer and leaves the items already loaded in
                // place.
                if (isFirstPage) {
                    // 禁止swipe keep refreshing
                    swipeRefreshLayout.setRefreshing(false);
                    emptyView.showNetError();
                    setInitStatus(InitStatus.failed);
                    FooterViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                } else {
                    FooterViewStateUtils.setFooterViewState(getActivity(),
                            recyclerView, 10, LoadingFooter.State.NetWorkError, retryClickListener);
                }
            }

            @Override
            public void success(WaterFallResp r, Response response) {
                // Drops a reply whose page no longer matches the field, e.g. page 2 arriving after
                // a pull-to-refresh reset page to 1, which would otherwise replace the refreshed
                // list with page 2 items.
                if (page != HawkWaterFallFragment.this.page) {
                    return;
                }
                if (isFirstPage) {
                    swipeRefreshLayout.setRefreshing(false);
                }
                // handleResponse reads this.page, which equals the requested page once the check
                // above has passed.
                handleResponse(r);
            }
        });
    }

    private void setupViews() {
        swipeRefreshLayout.setColorSchemeResources(R.color.cc_home_side_yellow);
        swipeRefreshLayout.setOnRefreshListener(this);

        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof OnListRefreshListener) {
            refreshListener = (OnListRefreshListener) activity;
        }
        // Starts with no entities; the first successful page fills it through replaceEntities.
        adapter = new WaterFallAdapter(null, recyclerView, this.getActivity());
        adapter.setHawkEyeMode(true);
        headerAndFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        headerAndFooterAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(headerAndFooterAdapter);
        WaterFallAdapter.SpacesItemDecoration decoration = new WaterFallAdapter.SpacesItemDecoration(getResources()
                .getDimensionPixelSize(R.dimen.cc3_waterfall_gap));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setItemAnimator(null);

        final ExStaggeredGridLayoutManager manager = new ExStaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Uses the wrapper just set on the recycler, so the span lookup works on the same
        // positions, footer included, that the layout manager lays out.
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter(), manager.getSpanCount()));
        recyclerView.setLayoutManager(manager);
        recyclerView.addOnScrollListener(scrollListener);
        scrollListener.setSwipeRefreshLayout(swipeRefreshLayout);

        emptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Only the two error states react to a tap, so taps during loading or on the
                // no-data message do nothing.
                if (emptyView.getState() == AdapterEmptyView.State.error || emptyView.getState() == AdapterEmptyView.State.netError) {
                    emptyView.showLoading();
                    emptyView.show();
                    reload();
                }
            }
        });
    }

    /**
     * Shows the footer as Loading before the request; page is reset so the reply passes the stale
     * check and replaces the list.
     */
    private void reload() {
        FooterViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Loading);
        page = 1;
        loadPage(page);
    }

    @Override
    public void onRefresh() {
        // Reloads first, then tells the host activity, if it listens, that the list was refreshed.
        reload();
        if (refreshListener != null) {
            refreshListener.onListRefresh();
        }
    }

    public void handleResponse(WaterFallResp r) {
        // Ignores replies that arrive after the fragment has lost its activity or the activity is
        // finishing.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }
        if (r != null && r.result) {
            Timber.d(r.toJson());
            totalPages = r.totalPages;

            adapter.setPhotoBaseUrl(r.filePreviewUrl);

            // Page 1 replaces the list and later pages append to it.
            if (page == 1) {
                setInitStatus(InitStatus.success);
                // An empty, non-null first page clears the items and footer and shows the no-data
                // hint; init status is set to success, then to idle.
                if (r.list != null && r.list.size() == 0) {
                    FooterViewStateUtils.clearFooterView(getActivity(), recyclerView);
                    adapter.clearEntities();
                    showNoDataHint(emptyView);
                    setInitStatus(InitStatus.idle);
                } else {
                    adapter.replaceEntities(r.list);
                    FooterViewStateUtils.setFooterViewState(getActivity(),
                            recyclerView, 10, LoadingFooter.State.Normal, null);
                    // With a single page (totalPages 1), the footer goes straight from Normal to
                    // TheEnd.
                    if (page == totalPages) {
                        FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
                    }
                }
            } else {
                adapter.appendEntities(r.list);
                FooterViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal, 1000L);
                // On page 3 of 3, for example, the footer ends as TheEnd, and later scroll
                // callbacks skip loading.
                if (page == totalPages) {
                    FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
                }
            }

        } else {
            // A null response or a result of false shows the loading error on any page, not only
            // the first. A later page also gets the footer retry for that page.
            emptyView.showLoadingError();
            setInitStatus(InitStatus.failed);
            if (page != 1) {
                FooterViewStateUtils.setFooterViewState(getActivity(),
                        recyclerView, 10, LoadingFooter.State.NetWorkError, retryClickListener);
            }
        }

    }


    protected void loadNextPage() {
        Timber.d("mPage: " + page);
        Timber.d("TotalPages: " + totalPages);

        // With totalPages 3: from page 2, 3 is not above 3, so page 3 loads; from page 3, 4 > 3
        // sets TheEnd without a request.
        if ((page + 1) > totalPages) {
            FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null);
            Timber.d("TheEnd");
        } else {
            FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Loading, null);
            // Incremented before the request so the stale check and the footer retry both use the
            // new number.
            page = page + 1;
            loadPage(page);

        }

    }

    @Override
    public void lazyLoad() {
        this.reload();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fresh_item, container, false);
        ButterKnife.inject(this, view);

        // Guards against registering twice when the view is recreated, since unregistering happens
        // only in onDetach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        Bundle args = getArguments();
        // dataId stays null when the fragment was created without arguments.
        if (args != null) {
            dataId = args.getString("id");
        }
        setupViews();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

    public void onEventMainThread(ImageUploadEvent ev) {
        // Only a successful upload reloads the feed from page 1.
        if (ev != null && ev.isSucceed) {
            Timber.d("ImageUploadEvent: " + ev.toJson());
            this.reload();
        }
    }

    public void onEventMainThread(TopicEvent ev) {
        if (ev == null) return;

        // refresh updates an item in place and delete removes one by id; other types do nothing.
        // adapter is created in setupViews, after registration, so it is null-checked.
        switch (ev.type) {
            case refresh:
                if (adapter != null) {
                    adapter.updateFromTopicEvent(ev);
                }
                break;
            case delete:
                if (adapter != null) {
                    adapter.removeEntity(ev.id);
                }
                break;
        }
    }
}
