/*
 * Shows service categories in a vertical list with a scrollable tab row kept in step with it, plus
 * a reorderable grid of services and a grid of suggested ones. onCreateView binds views, registers
 * on EventBus and builds the adapters in initViews, then loadServices fetches the page for the
 * selected park and fills the list and the tabs. Tabs and list follow each other: picking a tab
 * scrolls the list to the same index, and when the scroll state changes the tab indicator moves to
 * the first visible row. While a grid item is dragged, the list's vertical scrolling is switched
 * off through CustomLinearLayoutManager and switched back on at the drop.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.lzc.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.fenlario.common.ui.customview.dynamicgrid.DynamicGridView;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.SercicePageAllInfoZj;
import com.valvanor.ccplus.model.ServiceItem;
import com.valvanor.ccplus.model.ServiceList;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.adapter.DynamicServiceGridAdapter;
import com.valvanor.ccplus.ui.adapter.ServiceCustomAdapterZj;
import com.valvanor.ccplus.ui.adapter.SuggestServiceGridAdatper;
import com.valvanor.ccplus.ui.servicx.SearchServiceActivity;
import com.valvanor.ccplus.utils.LoginUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.CCSearchView;
import com.valvanor.ccplus.widget.NoScrollLineGridView;
import com.valvanor.ccplus.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class ServiceListFragment extends BaseFragment implements CCSearchView.OnSearchViewListener {
    TitleBar titleBar;

    CCSearchView searchView;

    RecyclerView contentList;

    /**
     * Kept as its own type so drag handling can toggle scrolling without a cast.
     */
    CustomLinearLayoutManager layoutManager;

    HeaderAndFooterRecyclerViewAdapter headerFooterAdapter;

    ServiceCustomAdapterZj customAdapter;

    DynamicGridView dynamicGrid;

    NoScrollLineGridView suggestGrid;

    DynamicServiceGridAdapter dynamicAdapter;

    SuggestServiceGridAdatper suggestAdapter;

    /**
     * Last page whose result flag was true; failed loads leave it unchanged.
     */
    SercicePageAllInfoZj pageInfo;

    TabLayout categoryTabs;

    AdapterEmptyView emptyView;

    Set<String> selectedKeys = new LinkedHashSet<>();

    List<ServiceItem> serviceItems = new ArrayList<>();

    /**
     * Snapshot of the grid's items taken when edit mode starts.
     */
    List<Object> backupItems = new ArrayList<>();

    public static ServiceListFragment newInstance() {
        return new ServiceListFragment();
    }

    private int touchSlop;

    /**
     * Runs after ButterKnife.inject, because searchView and contentList must already be bound; it
     * creates every adapter and the layout manager that the listeners below rely on.
     */
    private void initViews(Bundle savedInstanceState) {
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        searchView.setSearchListener(this);
        LayoutInflater inflater = getLayoutInflater(savedInstanceState);
        View headerView = inflater.inflate(R.layout.layout_service_dynamic_items, null, false);
        dynamicGrid = (DynamicGridView) headerView.findViewById(R.id.my_service_list_gv);

        dynamicGrid.setOnDragListener(new DynamicGridView.OnDragListener() {
            @Override
            public void onDragStarted(int position) {
                Timber.d("onDragStarted");
                // Stops the list from taking the vertical drag gesture away from the grid while an
                // item is being moved.
                layoutManager.setScrollEnabled(false);
            }

            @Override
            public void onDragPositionsChanged(int startPosition, int endPosition) {

            }
        });
        dynamicGrid.setOnDropListener(new DynamicGridView.OnDropListener() {
            @Override
            public void onActionDrop() {
                Timber.d("onActionDrop");
                // Re-enables list scrolling and leaves drag mode once the item is dropped.
                layoutManager.setScrollEnabled(true);
                dynamicGrid.stopEditMode();
            }
        });
        dynamicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps open a service only outside edit mode, passing that item's url on to
                // ToActivity.promptBindMobile; in edit mode taps do nothing.
                if(!dynamicAdapter.isEditMode()){
                    ServiceItem item = (ServiceItem) dynamicAdapter.getItem(position);
                    ToActivity.promptBindMobile(MainActivity.getInstance(), "", item.url, true);
                }
            }
        });
        dynamicGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The first long press enters edit mode: it snapshots the grid's current items
                // into backupItems, relabels the title bar's right text and turns on edit or line
                // modes in all three adapters. A long press while already editing starts dragging
                // the pressed item instead.
                if (!dynamicAdapter.isEditMode()) {
                    titleBar.getRightTv().setText("确定");
                    backupItems.clear();
                    backupItems.addAll(dynamicAdapter.getItems());
                    dynamicAdapter.setEditMode(true);
                    suggestAdapter.setEditable(true);
                    customAdapter.setLineMode(true);
                } else {
                    dynamicGrid.startEditMode(position);
                }
                // Returning true consumes the long press, so no ordinary click follows it.
                return true;
            }
        });

        View suggestHeaderView = inflater.inflate(R.layout.layout_service_suggest_items, null, false);
        suggestGrid = (NoScrollLineGridView) suggestHeaderView.findViewById(R.id.suggest_service_gv);
        // The 4 is handed to the grid adapter's constructor; its meaning lies in that adapter.
        dynamicAdapter = new DynamicServiceGridAdapter(MainActivity.getInstance(), 4);
        suggestAdapter = new SuggestServiceGridAdatper(MainActivity.getInstance());
        dynamicGrid.setAdapter(dynamicAdapter);
        suggestGrid.setAdapter(suggestAdapter);

        customAdapter = new ServiceCustomAdapterZj(MainActivity.getInstance());

        // The custom adapter is wrapped so header and footer views can be attached around its
        // rows.
        headerFooterAdapter = new HeaderAndFooterRecyclerViewAdapter(customAdapter);


        layoutManager = new CustomLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        contentList.setLayoutManager(layoutManager);
        contentList.setAdapter(headerFooterAdapter);

    }


    void loadServices(final ServiceList  preloadData) {

        // The park id is read from the saved selection at call time, so each retry asks for
        // whichever park is selected then.
        DataApi.getAllServicesZj(PrefUtil.getSelectedPark().id, new Callback() {
            @Override
            public void failure(final HttpError error) {
                // On failure the loading state is dismissed, the error is logged and both the
                // empty view and a toast report the network problem; tapping the empty view calls
                // loadServices again.
                dismissLoading();
                Timber.e(error.getMessage());
                error.printStackTrace();
                emptyView.showErrorMessage("网络出错，请点击重试");
                ToastUtil.showShortToastRes(R.string.net_error_tip);
            }

            @Override
            public void success(Object services, Response response) {
                handleResult((SercicePageAllInfoZj) services, response);
            }

            public void handleResult(SercicePageAllInfoZj pageInfo, Response response) {
                // A null page or a false result counts as failure and shows the retry message
                // without touching the list or the tabs.
                if (pageInfo != null && pageInfo.result) {
                    // The qualified this is needed because the parameter shadows the field of the
                    // same name.
                    ServiceListFragment.this.pageInfo = pageInfo;
                    customAdapter.setItems(pageInfo.currentCategory.childCategoryList);
                    for (int p = 0; p < pageInfo.currentCategory.childCategoryList.size(); p++) {
                        // Each tab is inserted at the same index as its category in the adapter,
                        // so a tab's position can be used directly as a list position in
                        // onTabSelected.
                        categoryTabs.addTab(categoryTabs.newTab().setText(pageInfo.currentCategory.childCategoryList.get(p).name),p);
                    }
                    emptyView.hide();
                } else {
                    emptyView.showErrorMessage("网络出错，请点击重试");
                }

            }
        });



    }

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // scrollToPositionWithOffset with offset 0 brings the chosen category's row to the top
            // of the list.
            int index = tab.getPosition();
            ((LinearLayoutManager)contentList.getLayoutManager()).scrollToPositionWithOffset(index,0);
            ((LinearLayoutManager)contentList.getLayoutManager()).setStackFromEnd(true);
        }

        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and bound before anything else, since initViews and the listeners
        // below use the injected views.
        super.onCreate(savedInstanceState);
        View rootView = inflater.inflate(R.layout.fragment_all_service_list, container, false);
        ButterKnife.inject(this, rootView);
        // The check avoids registering the same subscriber twice when the view is created again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        initViews(savedInstanceState);
        // The empty view is looked up before loadServices runs, so the load callbacks can use it.
        emptyView = (AdapterEmptyView) rootView.findViewById( android.R.id.empty);
        // update from server and refresh view
        loadServices(null);

        //判断切换tab
        categoryTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        categoryTabs.setOnTabSelectedListener(tabSelectedListener);

        contentList.setOnScrollListener(new RecyclerView.OnScrollListener(){
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                RecyclerView.LayoutManager recyclerLayoutManager = recyclerView.getLayoutManager();
                if (recyclerLayoutManager instanceof LinearLayoutManager) {
                    LinearLayoutManager manager = (LinearLayoutManager) recyclerLayoutManager;
                    int lastItemPosition = manager.findLastVisibleItemPosition();
                    int firstItemPositin = manager.findFirstVisibleItemPosition();
                    // Moves the tab strip's indicator to the first visible row's index, with no
                    // offset within the tab.
                    categoryTabs.setScrollPosition(firstItemPositin,0f,true);

                    System.out.println(lastItemPosition + "   " +  firstItemPositin);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });

        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadServices(null);
            }
        });

        return rootView;
    }

    /**
     * A vertical list manager whose scrolling can be turned off at runtime; scrolling starts
     * enabled.
     */
    public class CustomLinearLayoutManager extends LinearLayoutManager {
        private boolean scrollEnabled = true;
        public CustomLinearLayoutManager(Context context) {
            super(context);
        }

        public CustomLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
            super(context, orientation, reverseLayout);
        }

        public void setScrollEnabled(boolean flag) {
            this.scrollEnabled = flag;
        }

        @Override
        public boolean canScrollVertically() {
            // Returning false while disabled tells RecyclerView it cannot scroll vertically,
            // whatever the orientation's own answer would be.
            return scrollEnabled && super.canScrollVertically();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Posts a plain String event, so any subscribers with an onEvent method for String receive
        // it once this fragment detaches.
        EventBus.getDefault().post("refreshCustomService");
    }

    /**
     * EventBus delivers this on the main thread because of the method name, so the grid adapter is
     * updated on the UI thread.
     */
    public void onEventMainThread(ServiceItem serviceItem) {
        dynamicAdapter.addServiceItem(serviceItem);
    }

    @Override
    public void onSearchClick() {
        // A test account is logged out instead of reaching search.
        if (LoginUtil.isTestAccount()) {
            LoginUtil.logout(MainActivity.getInstance());
            return;
        }
        startActivity(new Intent(MainActivity.getInstance(), SearchServiceActivity.class));
        // overridePendingTransition only affects the transition just started, so it must follow
        // startActivity.
        getActivity().overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
    }

    @Override
    public void onSearchKeyword(String keyword) {
        // Typed keywords are only logged here; searching happens in the activity opened by
        // onSearchClick.
        Timber.v("keyword: " + keyword);
    }

    @Override
    public void afterTextClear() {
        Timber.v("afterTextClear");
    }
}
