/*
 * Shows a paged list of topics in a single-column staggered RecyclerView, with pull-to-refresh and
 * a footer that loads more pages. loadPage requests a page from DataApi.getWaterfallTopics, and
 * showResult applies each response: page 1 replaces the list, later pages append, and the footer
 * moves between Loading, Normal, TheEnd and NetWorkError. currentPage and totalPages are set only
 * from responses, and they decide what loadNextPage and the footer retry request. Each good
 * response is also cached under a URL-like key that lazyLoad and loadLocalPage rebuild to show
 * stored pages. onCreateView must run first, since it reads the arguments, sets the account id and
 * builds the views; EventBus events then reload or patch the list.
 */
package com.valvanor.ccplus.ui.fragment;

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
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ImageUploadEvent;
import com.valvanor.ccplus.model.ParkRefreshEvent;
import com.valvanor.ccplus.model.TopicEvent;
import com.valvanor.ccplus.model.WaterFallResp;
import com.valvanor.ccplus.ui.adapter.WaterFallAdapter;
import com.valvanor.ccplus.ui.topic.OnListRefreshListener;
import android.os.AsyncTask;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

public class WaterFallFragment extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener {


    /**
     * Set by WaterFallFragment$$ViewInjector during ButterKnife.inject in onCreateView, and set
     * back to null by its reset.
     */
    RecyclerView recyclerView;

    MultiSwipeRefreshLayout swipeRefreshLayout;

    AdapterEmptyView emptyView;

    WaterFallAdapter adapter;
    /**
     * Wraps adapter and is the adapter the RecyclerView actually holds; it also carries the empty
     * view.
     */
    HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;
    /**
     * totalPages starts at 0 and currentPage at 1 until showResult copies both from a response.
     */
    int totalPages;
    int currentPage = 1;

    /**
     * Keeps the network error toast to at most one per fragment instance; nothing shown here sets
     * it back to false.
     */
    private boolean netErrorShown;
    /**
     * These three come from the arguments in onCreateView and are sent as request parameters and
     * built into the cache key.
     */
    private TopicType topicType;
    private String subjectId;
    private String userId;
    private String accountId;

    /**
     * Set only when the host activity implements OnListRefreshListener; notified on each
     * pull-to-refresh.
     */
    OnListRefreshListener listener;

    /**
     * Puts the values in the arguments bundle so they survive fragment recreation; the keys must
     * match those read in onCreateView.
     */
    public static WaterFallFragment newInstance(TopicType type, String subjectId, String userId) {
        WaterFallFragment waterFallFragment = new WaterFallFragment();
        Bundle args = new Bundle();
        args.putSerializable("type", type);
        args.putString("subjectId", subjectId);
        args.putString("userId", userId);
        waterFallFragment.setArguments(args);
        return waterFallFragment;
    }

    /**
     * Picks the no-data message from the topic type; a null type gets the generic no-news message.
     */
    private void showEmptyView(AdapterEmptyView emptyView) {
        if (null == topicType) {
            emptyView.showNoDataMessage(getString(R.string.no_news));
        } else {
            switch (topicType) {
                case guanzhu:
                    emptyView.showNoDataMessage(getString(R.string.you_havenot_followed_any_user));
                    break;
                case zhuanti:
                    emptyView.showNoDataMessage(getString(R.string.no_news));
                    break;
                case huati:
                    emptyView.showNoDataMessage(getString(R.string.no_news));
                    break;
                case activity:
                    emptyView.showNoDataMessage(getString(R.string.no_news));
                    break;
                case dynamic:
                    emptyView.showNoDataMessage(getString(R.string.no_news));
                    break;
                case commented:
                    emptyView.showNoDataMessage("还没有评论过新鲜事~");
                    break;
                case praised:
                    emptyView.showNoDataMessage("还没有赞过新鲜事~");
                    break;
                case shoucang:
                    emptyView.showNoDataMessage(getString(R.string.no_data_found));
                    break;
            }
        }
    }

    /**
     * With no arguments topicType stays null, so lazyLoad shows the cache first and park changes
     * reload the list.
     */
    public static WaterFallFragment newInstance() {
        return new WaterFallFragment();
    }

    private void loadPage(final int page) {

        // Captured as final so the callbacks below can tell a first-page load from a load-more.
        final boolean isFirstPage = page == 1;

        DataApi.getWaterfallTopics(accountId, getTopicTypeName(), subjectId, userId, page, new Callback() {
            public void handleResult(WaterFallResp resp, Response response) {
                // Only page 1 is driven by the swipe spinner; later pages report progress through
                // the footer.
                if (isFirstPage) swipeRefreshLayout.setRefreshing(false);
                showResult(resp);
            }

            @Override
            public void failure(HttpError httpError) {

                //网络失败的问题
                if (!netErrorShown) {
                    // The flag is set after the first toast, so later failures only update the
                    // views.
                    ToastUtil.showShortToastRes(R.string.net_error_tip);
                    netErrorShown = true;
                }

                // A first-page failure shows the network error and then tries the cached copy of
                // the same page; if one exists, showResult replaces the error with it and sets the
                // status to success.
                if (isFirstPage) {
                    swipeRefreshLayout.setRefreshing(false);
                    emptyView.showNetError();
                    setInitStatus(InitStatus.failed);
                    FooterViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal);
                    loadLocalPage(page);
                } else {
                    // currentPage is unchanged after a failure, so the retry listener asks for the
                    // same page again.
                    FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.NetWorkError, retryClickListener);
                }
            }

            @Override
            public void success(Object result, Response response) {
                // Casts without a check, so the callback must deliver a WaterFallResp.
                handleResult((WaterFallResp) result, response);
            }
        });
    }

    /**
     * Must run after injection; the adapter has to be set before the span lookup, because
     * HeaderSpanSizeLookup reads it back from recyclerView.getAdapter().
     */
    private void initView() {
        swipeRefreshLayout.setColorSchemeResources(R.color.cc_home_side_yellow);
        swipeRefreshLayout.setOnRefreshListener(this);

        FragmentActivity activity = getActivity();
        if (activity != null && activity instanceof OnListRefreshListener)
            listener = (OnListRefreshListener) activity;

        //设置适配器
        adapter = new WaterFallAdapter(null, recyclerView, getActivity());
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(adapter);
        headerFooterAdapter.setEmptyView(emptyView);
        recyclerView.setAdapter(headerFooterAdapter);

        //禁止默认动画
        recyclerView.setItemAnimator(null);

        // A span count of 1 gives one column; the lookup receives the same count from the manager.
        ExStaggeredGridLayoutManager manager = new ExStaggeredGridLayoutManager(1, StaggeredGridLayoutManager.VERTICAL);
        manager.setSpanSizeLookup(new HeaderSpanSizeLookup((HeaderAndFooterRecyclerViewAdapter) recyclerView.getAdapter(), manager.getSpanCount()));
        recyclerView.setLayoutManager(manager);

        //添加滚动监听器
        recyclerView.addOnScrollListener(scrollListener);
        // The scroll listener also gets the swipe layout it should work with.
        scrollListener.setSwipeRefreshLayout(swipeRefreshLayout);

        emptyView.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                // Clicks retry only in the error and netError states; while loading or when
                // showing a no-data message they are ignored.
                if (emptyView.getState() == AdapterEmptyView.State.error || emptyView.getState() == AdapterEmptyView.State.netError) {
                    emptyView.showLoading();
                    emptyView.show();
                    reloadFirstPage();
                }
            }
        });
    }

    private void reloadFirstPage() {
        // Setting the footer to Loading first makes onLoadNextPage skip scroll-triggered loads
        // while page 1 is in flight.
        FooterViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Loading);
        loadPage(1);
    }


    private String getTopicTypeName() {
        // With no type this returns null; string concatenation then writes "null" into cache keys.
        return topicType != null ? topicType.name() : null;
    }

    @Override
    public void onRefresh() {
        reloadFirstPage();
        // The activity is told after the reload request is sent, not after it finishes.
        if (listener != null) {
            listener.onListRefresh();
        }
    }

    public void showResult(final WaterFallResp resp) {
        // Drops responses that arrive after the host activity is gone or finishing.
        if (getActivity() == null || getActivity().isFinishing()) return;

        if (null != resp && resp.result) {
            Timber.d(resp.toJson());

            //处理页码
            this.currentPage = resp.currentPage;
            this.totalPages = resp.totalPages;

            //设置文件预览地址
            adapter.setPhotoBaseUrl(resp.filePreviewUrl);

            if (this.currentPage == 1) {
                //设置初始化状态完成
                setInitStatus(InitStatus.success);

                // Only a non-null, empty list counts as no data; a null list goes to the else
                // branch and is handed to replaceEntities.
                if (resp.list != null && resp.list.size() == 0) {
                    FooterViewStateUtils.clearFooterView(getActivity(), recyclerView);//清空footer
                    adapter.clearEntities();
                    showEmptyView(emptyView);
                    // For an empty result the status is set to success and then to idle.
                    setInitStatus(InitStatus.idle);
                } else {
                    adapter.replaceEntities(resp.list);
                    FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Normal, null);

                    //判断是否是最后一页
                    if (currentPage == totalPages) {
                        // A single-page result goes straight to TheEnd, so scrolling never asks
                        // for page 2.
                        FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null); //显示给END
                    }
                }
            } else {
                adapter.appendEntities(resp.list);
                FooterViewStateUtils.setFooterViewState(recyclerView, LoadingFooter.State.Normal, 1000L);

                //判断是否是最后一页
                if (currentPage == totalPages) {
                    FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null); //显示给END
                }
            }

            //存储到本地
            CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    resp.store2Local(getListUrl() + "?page=" + resp.currentPage + "&type=" + getTopicTypeName() + "&subjectId=" + subjectId + "&userId=" + userId);
                }
            });
        } else {
            // Covers a null response and a response whose result flag is false, for any page; the
            // footer is not changed here.
            emptyView.showLoadingError();
            setInitStatus(InitStatus.failed);
        }

    }

    /**
     * Only onLoadNextPage acts; it skips the request while the footer shows Loading or TheEnd,
     * which keeps one load in flight at a time and stops loads after the last page.
     */
    private RecyclerOnScrollListener scrollListener = new RecyclerOnScrollListener() {
        @Override
        public void onScrollChanged(int dx, int dy) {

        }

        @Override
        public void onScrollUp() {

        }

        @Override
        public void onScrollDown() {

        }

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


    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    /**
     * Reached from a first-page network failure; the cache read runs on the calling thread.
     */
    protected void loadLocalPage(int page) {
        // Built from the requested page in the same format as the key written in showResult.
        String key = getListUrl() + "?page=" + page + "&type=" + getTopicTypeName() + "&subjectId=" + subjectId + "&userId=" + userId;
        WaterFallResp resp = WaterFallResp.fromLocal(key);
        if (resp != null) {
            showResult(resp);
        }
    }


    public String getAccountId() {
        return accountId;
    }

    /**
     * For a null type or the guanzhu, dynamic, commented and praised types, the cached page is
     * read off the main thread; currentPage is still 1 before any response.
     */
    @Override
    public void lazyLoad() {
        if (topicType == null || topicType == TopicType.guanzhu || topicType == TopicType.dynamic || topicType == TopicType.commented || topicType == TopicType.praised) {
            new AsyncTask<Void, Void, WaterFallResp>() {
                @Override
                protected WaterFallResp doInBackground(Void... params) {
                    WaterFallResp resp = WaterFallResp.fromLocal(getListUrl() + "?page=" + currentPage + "&type=" + getTopicTypeName() + "&subjectId=" + subjectId + "&userId=" + userId);
                    return resp;
                }

                @Override
                protected void onPreExecute() {
                    super.onPreExecute();
                    // Runs on the main thread before the background read, so the status shows
                    // loading right away.
                    setInitStatus(InitStatus.loading);
                }

                @Override
                protected void onPostExecute(WaterFallResp resp) {
                    super.onPostExecute(resp);
                    // A cache hit is shown at once and onRefresh then fetches fresh data and
                    // notifies the listener; a miss loads page 1 from the network.
                    if (null != resp) {
                        showResult(resp);
                        onRefresh();
                    } else {
                        reloadFirstPage();
                    }
                }
            }.executeOnExecutor(CCApplicationDelegate.getInstance().mThreadPool);
        } else {
            Timber.d("直接网上拉取");
            // All other types skip the cache and load page 1 from the network.
            reloadFirstPage();
        }
    }

    protected void loadNextPage() {
        Timber.d("mPage: " + currentPage);
        Timber.d("TotalPages: " + totalPages);
        //判断是否是最后一页
        if (currentPage + 1 > totalPages) {
            FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.TheEnd, null); //显示给END
            Timber.d("TheEnd");
        } else {
            FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Loading, null); //显示给loading
            loadPage(currentPage + 1);
        }

    }

    protected String getListUrl() {//拼接接口
        // Used here only to build cache keys; a different value changes every stored and looked-up
        // key.
        return DataApi.baseDataApi + "/topic/getNewThingList.json";
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            FooterViewStateUtils.setFooterViewState(getActivity(), recyclerView, 10, LoadingFooter.State.Loading, null);
            // Requests currentPage + 1 again, which is the page that failed, since currentPage
            // only advances on success.
            loadPage(currentPage + 1);
        }
    };

// ---------------------Fragment lifecycle-----------------------

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fresh_item, container, false);
        // Must come before initView, which uses the injected views.
        ButterKnife.inject(this, view);

        // onCreateView can run again for an attached fragment, so registration is guarded;
        // unregistering happens only in onDetach.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        final Bundle args = getArguments();
        if (args != null) {
            topicType = (TopicType) args.getSerializable("type");
            subjectId = args.getString("subjectId");
            userId = args.getString("userId");
        }

        // The account id starts as the id of the selected park.
        accountId = PrefUtil.getSelectedPark().id;

        Timber.d("mTopicType: " + topicType);


        initView();
        return view;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        EventBus.getDefault().unregister(this);
    }

// ---------------------event-----------------------

    public void onEventMainThread(ImageUploadEvent imageUploadEvent) {
        // Only successful uploads reload the first page.
        if (imageUploadEvent == null) return;
        if (imageUploadEvent.isSucceed) {
            Timber.d("ImageUploadEvent: " + imageUploadEvent.toJson());
            reloadFirstPage();
        }
    }

    public void onEventMainThread(ParkRefreshEvent event) {
        if (null == event) {
            return;
        }

        // Only change events that carry data count; a null park id becomes "1".
        if (ParkRefreshEvent.Type.change == event.type && null != event.data) {
            String accountId;

            if (event.data.id != null) {
                accountId = event.data.id;
            } else {
                accountId = "1";
            }

            // The list reloads only when the account actually changes and the type is null or
            // guanzhu; other types just keep the new id for their next request.
            if (!getAccountId().equals(accountId)) {
                setAccountId(accountId);
                Timber.d("onEventMainThread: " + accountId + "  mTopicType：" + topicType);
                if (topicType == null || topicType == TopicType.guanzhu) {
                    // adapter is null until initView runs, so the clear is skipped before the view
                    // exists.
                    if (adapter != null) {
                        FooterViewStateUtils.clearFooterView(getActivity(), recyclerView);
                        adapter.clearEntities();
                    }
                    reloadFirstPage();
                }
            }
        }
    }


    public void onEventMainThread(TopicEvent event) {
        if (null == event) {
            return;
        }
        // refresh updates one topic in place and delete removes one by id; other event types are
        // ignored.
        switch (event.type) {
            case refresh:
                if (adapter != null)
                    adapter.updateFromTopicEvent(event);
                break;

            case delete:
                if (adapter != null)
                    adapter.removeEntity(event.id);
                break;
        }
    }

    /**
     * 各个类型的新鲜事
     */
    public enum TopicType {
        /**
         * Constant names are sent as the type request parameter and used in cache keys, and the
         * value travels through the arguments bundle as a Serializable.
         */
        guanzhu, zhuanti, huati, activity, dynamic, commented, praised, shoucang
    }

}
