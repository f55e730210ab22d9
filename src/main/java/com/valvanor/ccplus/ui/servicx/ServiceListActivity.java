/*
 * Shows the service page: a RecyclerView whose two headers are a draggable grid of the user's own
 * services and a grid of suggested services, followed by the full service list. onCreate binds
 * views and builds the adapters, then loads the user's services; only when that succeeds are all
 * services for the selected park fetched to fill the list and the suggested grid. The title button
 * and a long press both put the three adapters into edit mode after taking a snapshot of the grid.
 * Leaving edit mode through the button saves the chosen ids, then either reloads from the server
 * or puts the snapshot back.
 */
package com.valvanor.ccplus.ui.servicx;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;

import butterknife.ButterKnife;

import com.lzc.recyclermod.HeaderAndFooterRecyclerViewAdapter;
import com.fenlario.common.ui.customview.dynamicgrid.DynamicGridView;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.ServiceDatav3;
import com.valvanor.ccplus.model.ServiceItem;
import com.valvanor.ccplus.model.ServiceList;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.DynamicServiceGridAdapter;
import com.valvanor.ccplus.ui.adapter.ServiceCustomAdapter;
import com.valvanor.ccplus.ui.adapter.SuggestServiceGridAdatper;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.CCSearchView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.NoScrollLineGridView;
import com.valvanor.ccplus.widget.TitleBar;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import timber.log.Timber;

public class ServiceListActivity extends BaseActivity implements CCSearchView.OnSearchViewListener {

    TitleBar titleBar;//标题栏
    CCSearchView searchView;//搜索框
    RecyclerView recyclerView;
    /**
     * Kept as the custom type so the drag callbacks can turn list scrolling off and on.
     */
    CustomLinearLayoutManager layoutManager;
    HeaderAndFooterRecyclerViewAdapter headerAdapter;
    ServiceCustomAdapter customAdapter;
    DynamicGridView dynamicGrid;
    NoScrollLineGridView suggestGrid;
    DynamicServiceGridAdapter dynamicAdapter;//我的服务
    SuggestServiceGridAdatper suggestAdapter;//推荐服务
    /**
     * Last successful all-services response, used to reset the list and the suggested grid after a
     * failed save; set to null after a successful save.
     */
    ServiceDatav3 serviceData;

    /**
     * A LinkedHashSet keeps the grid's order and drops repeats, e.g. grid ids a, b, a are sent as
     * [a, b].
     */
    Set<String> selectedIds = new LinkedHashSet<>();

    private int touchSlop;

    List<ServiceItem> items = new ArrayList<>();
    /**
     * Snapshot of the my-services grid, taken on entering edit mode and written back when a save
     * fails or the grid is empty.
     */
    List<Object> savedItems = new ArrayList<>();// 用于留存数据

    private void setupViews() {
        touchSlop = ViewConfiguration.get(this)
                .getScaledTouchSlop();
        searchView.setSearchListener(this);

        //设置标题栏右按钮文字
        titleBar.getRightTv().setText("编辑");
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
        // 编辑按钮
        titleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                toggleEditMode();
            }
        });

        // Both header views are inflated without a parent because the header adapter attaches them
        // as rows.
        final LayoutInflater layoutInflater = getLayoutInflater();

        View dynamicView = layoutInflater.inflate(R.layout.layout_service_dynamic_items, null, false);

        dynamicGrid = (DynamicGridView) dynamicView.findViewById(R.id.my_service_list_gv);
        // While an item is dragged, the list's vertical scrolling is turned off so the gesture
        // moves the item instead of the list; onActionDrop turns it back on.
        dynamicGrid.setOnDragListener(new DynamicGridView.OnDragListener() {

            @Override
            public void onDragStarted(int position) {
                Timber.d("onDragStarted");
                // 拖动时禁止列表滚动
                layoutManager.setScrollEnabled(false);
            }

            @Override
            public void onDragPositionsChanged(int start, int end) {
            }
        });
        dynamicGrid.setOnDropListener(new DynamicGridView.OnDropListener() {

            @Override
            public void onActionDrop() {
                Timber.d("onActionDrop");
                layoutManager.setScrollEnabled(true);
                // Each drop ends the grid's drag state, so a further drag needs another long
                // press; the adapters stay in edit mode.
                dynamicGrid.stopEditMode();
            }
        });


        dynamicGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Taps in edit mode are ignored, so editing never opens a service.
                if (!dynamicAdapter.isEditMode()) {
                    ServiceItem item = (ServiceItem) dynamicAdapter.getItem(position);
                    ToActivity.promptBindMobile(ServiceListActivity.this, "", item.url, true);
                }
            }
        });

        // 长按我的服务进入编辑模式，已在编辑模式时开始拖动
        dynamicGrid.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // 没有进入编辑模式
                if (!dynamicAdapter.isEditMode()) {
                    // Same steps as the entering branch of toggleEditMode; the "确定" text is what
                    // makes the next button press save instead of re-entering edit mode.
                    titleBar.getRightTv().setText("确定");
                    savedItems.clear();
                    savedItems.addAll(dynamicAdapter.getItems());
                    dynamicAdapter.setEditMode(true);
                    suggestAdapter.setEditable(true);
                    customAdapter.setLineMode(true);
                } else {
                    // Already in edit mode, so the long press starts dragging the pressed item.
                    dynamicGrid.startEditMode(position);
                }
                // Returning true consumes the long press so no item click follows it.
                return true;
            }
        });

// 推荐服务
        View suggestView = layoutInflater.inflate(R.layout.layout_service_suggest_items, null, false);
        suggestGrid = (NoScrollLineGridView) suggestView.findViewById(R.id.suggest_service_gv);

// 添加adapter实例
        dynamicAdapter = new DynamicServiceGridAdapter(this, 4);
        suggestAdapter = new SuggestServiceGridAdatper(this);

        dynamicGrid.setAdapter(dynamicAdapter);
        suggestGrid.setAdapter(suggestAdapter);

        customAdapter = new ServiceCustomAdapter(this);

        // Headers are added in order, so the my-services grid sits above the suggested grid, and
        // customAdapter's items follow both.
        headerAdapter = new HeaderAndFooterRecyclerViewAdapter(customAdapter);
        headerAdapter.addHeaderView(dynamicView);
        headerAdapter.addHeaderView(suggestView);
        // Created after the drag listeners are set; they only read layoutManager when a drag
        // happens, by which time it exists.
        layoutManager = new CustomLinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(headerAdapter);

    }

    /**
     * The mode is read from the button text: only the exact text "编辑" enters edit mode, and any
     * other text, including "确定" from a long press, leaves it and saves.
     */
    private void toggleEditMode() {
        if (titleBar.getRightTv().getText().toString().equals("编辑")) {
            titleBar.getRightTv().setText("确定");
            savedItems.clear();
            savedItems.addAll(dynamicAdapter.getItems());
            dynamicAdapter.setEditMode(true);
            suggestAdapter.setEditable(true);
            customAdapter.setLineMode(true);
        } else {
            titleBar.getRightTv().setText("编辑");
            // Drag is stopped before the adapters leave edit mode, so no drag stays active once
            // editing ends.
            dynamicGrid.stopEditMode();
            dynamicAdapter.setEditMode(false);
            suggestAdapter.setEditable(false);
            customAdapter.setLineMode(false);
            saveCustomServices();
        }
    }

    /**
     * With one or more grid items, sends their ids to the server behind a progress dialog; with an
     * empty grid nothing is sent and the snapshot and last response are put back.
     */
    private void saveCustomServices() {
        if (dynamicAdapter.getItems().size() > 0) {
            selectedIds.clear();
            // The cast through the raw List treats every grid item as a ServiceItem; any other
            // element type throws ClassCastException here.
            for (ServiceItem item : (List<ServiceItem>) (List) dynamicAdapter.getItems()) {
                String id = item.id;
                selectedIds.add(id);
            }
            // Dismissed in both failure and handleSaveResult, so each outcome closes it.
            showProgress(getString(R.string.loading), false);
            DataApi.saveCustomService(selectedIds, new Callback<BaseResult>() {
                @Override
                public void success(BaseResult baseResult, Response response) {
                    handleSaveResult(baseResult, response);
                }

                @Override
                public void failure(HttpError error) {
                    ToastUtil.showShortToast("保存失败，请检查网络");
                    dismissProgress();
                    // A network failure undoes the edit: grid from the snapshot, and list and
                    // suggested grid from the last response if one was loaded.
                    dynamicAdapter.setItems(savedItems);
                    if (serviceData != null) {
                        customAdapter.setItems(serviceData.serviceList);
                        suggestAdapter.setItems(serviceData.homeServices);
                    }
                }

                public void handleSaveResult(BaseResult baseResult, Response response) {
                    dismissProgress();
                    // Only a non-null result whose result flag is true counts as saved; anything
                    // else takes the same rollback as a network failure.
                    if (baseResult != null && baseResult.result) {
                        savedItems.clear();
                        // With serviceData null, a later failed save cannot restore the list until
                        // this reload succeeds.
                        serviceData = null;    // 清除了木有缓存数据，从服务端获取
                        // Refetches only the list and suggested grid; the my-services grid keeps
                        // the items just saved.
                        loadServiceData(null);    // 获取更新后的数据
                    } else {
                        ToastUtil.showShortToast("保存失败");
                        dynamicAdapter.setItems(savedItems);
                        if (serviceData != null) {
                            customAdapter.setItems(serviceData.serviceList);
                            suggestAdapter.setItems(serviceData.homeServices);
                        }
                    }
                }
            });
        } else {
            // Emptying the grid is refused and rolled back instead of being saved.
            ToastUtil.showShortToast("目前不支持清空我的服务");
            dynamicAdapter.setItems(savedItems);
            if (serviceData != null) {
                customAdapter.setItems(serviceData.serviceList);
                suggestAdapter.setItems(serviceData.homeServices);
            }
        }
    }

    /**
     * First load step: on a true result the grid gets the user's services and loadServiceData is
     * chained, so the other two sections fill only after this succeeds; a failure only logs and
     * shows a network toast.
     */
    private void loadCustomServices() {
        DataApi.getCustomServices("2147483647", new Callback<ServiceList>() {
            @Override
            public void success(ServiceList list, Response response) {
                handleCustomServices(list, response);
            }

            @Override
            public void failure(HttpError error) {
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.showShortToastRes(R.string.net_error_tip);
            }

            public void handleCustomServices(ServiceList list, Response response) {
                if (list != null && list.result) {
                    dynamicAdapter.setItems(list.customService);
                    loadServiceData(list);
                }
            }
        });
    }

    /**
     * Fetches all services for PrefUtil.getSelectedPark().id. On a true result it keeps the
     * response and fills the list and the suggested grid; any other result leaves everything as it
     * was, and a failure dismisses the progress dialog and shows a toast.
     */
    void loadServiceData(final ServiceList serviceList) {
        DataApi.getAllServices(PrefUtil.getSelectedPark().id, new Callback<ServiceDatav3>() {

            @Override
            public void success(ServiceDatav3 serviceData, Response response) {
                handleServiceData(serviceData, response);
            }

            @Override
            public void failure(HttpError error) {
                dismissProgress();
                Timber.e(error.getMessage());
                error.printStackTrace();
                ToastUtil.showShortToastRes(R.string.net_error_tip);
            }

            public void handleServiceData(ServiceDatav3 serviceData1, Response response) {
                if (serviceData1 != null && serviceData1.result) {
                    // Kept so a later failed save can reset the list and the suggested grid to
                    // this data.
                    serviceData = serviceData1;
                    customAdapter.setItems(serviceData1.serviceList);
                    suggestAdapter.setItems(serviceData1.homeServices);
                }
            }
        });
    }


    @Override
    public void onSearchClick() {
        // Searching happens on its own page; onSearchKeyword and afterTextClear here only log.
        startActivity(new Intent(this, SearchServiceActivity.class));
        // Page transition animation for the search page.
        overridePendingTransition(R.anim.animation_2, R.anim.animation_1);
    }

    @Override
    public void onSearchKeyword(String keyword) {
        Timber.v("keyword: " + keyword);
    }

    @Override
    public void afterTextClear() {
        Timber.v("afterTextClear");
    }

    @Override
    public void finish() {
        // Every call to finish posts the string "refreshCustomService" on the default EventBus,
        // whether or not anything was saved.
        super.finish();
        //通知首页更新数据
        EventBus.getDefault().post("refreshCustomService");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_service_list);//布局全部
        ButterKnife.inject(this);
        // Registration makes onEventMainThread receive events; onDestroy unregisters it.
        EventBus.getDefault().register(this);

        // setupViews must run first because the load callbacks write into the adapters it creates.
        setupViews();
        loadCustomServices();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    //接收通过EventBus发送的服务项，加入我的服务
    public void onEventMainThread(ServiceItem event) {
        // EventBus calls this on the main thread; each ServiceItem posted while the page is
        // registered is handed to the grid adapter.
        dynamicAdapter.addServiceItem(event);
    }

    /**
     * Vertical LinearLayoutManager whose vertical scrolling can be switched off; scrolling is on
     * until setScrollEnabled(false) is called.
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
            // While disabled this returns false, so the RecyclerView does not scroll vertically.
            return scrollEnabled && super.canScrollVertically();
        }
    }
}
