/*
 * Shows four requisition lists in a ViewPager whose page is chosen by swiping or from a popup menu
 * opened from the title. onCreateView builds the pages, title bar and popup. loadAllGroups then
 * fetches all four lists on the executor and posts message 1, so the current list is sorted newest
 * first on the main thread. groups, adapters and typeCodes are filled in the same order, so
 * currentTabIndex picks the matching entry in each. Tapping a row opens RequisitionDetailActivity,
 * whose result removes or replaces that item in the current list.
 */
package com.fenlario.activity.requisition;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenlario.activity.BaseFragment;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.ContextUtil;
import com.valvanor.ccplus.utils.GsonUtil;
import com.fenlario.common.utils.StringFormatters;
import com.fenlario.model.requisiton.RequisitionMaster;
import com.fenlario.model.requisiton.RequisitionMonthList;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class RequisitionTabFragment extends BaseFragment
{
    private ViewPager viewPager;
    
    private TextView titleText;
    
    private PopupWindow popupWindow;
    
    private ImageView arrowIcon;
    
    /**
     * Page index from 0 to 3, shared by the pager, the popup, the title text and the group and
     * adapter lists.
     */
    protected int currentTabIndex;
    
    private View rootView;
    
    /**
     * Screen width in pixels, read in onCreate and used to center the popup.
     */
    private int screenWidth;
    
    private View popupView;
    
    /**
     * One adapter per page, added by createListPage in page order and emptied in onDestroyView.
     */
    private List<RequisitionAdapter> adapters = new ArrayList<RequisitionAdapter>();
    
    private Comparator<RequisitionMaster> timeComparator = new TimeComparatorImpl();
    
    /**
     * Orders requisitions by parsed creation time, newest first. A null createTime counts as 0, so
     * those items sort after dated ones. Example: times 100 and 200 give compare = 1, which puts
     * the 200 item ahead.
     */
    class TimeComparatorImpl implements Comparator<RequisitionMaster>
    {
        public int compareCreateTime(RequisitionMaster o1, RequisitionMaster o2)
        {
            long o1time = 0;
            if (o1.getCreateTime() != null) {
                o1time = StringFormatters.parseTime(o1.getCreateTime());
            }
            long o2Time = 0;
            if (o2.getCreateTime() != null) {
                o2Time = StringFormatters.parseTime(o2.getCreateTime());
            }
            if (o1time < o2Time) {
                return 1;
            } else if (o1time > o2Time) {
                return -1;
            } else {
                return 0;
            }
        }
        
        @Override
        public int compare(RequisitionMaster o1, RequisitionMaster o2)
        {
            return compareCreateTime(o1, o2);
        }
    }
    
    /**
     * Fetched lists in the order of type codes 2, 1, 3, 4: pending approval, my applications,
     * copied to me, already approved. This matches the pages and popup items at indexes 0 to 3.
     */
    private List<Group<RequisitionMaster>> groups = new ArrayList<Group<RequisitionMaster>>() {
        
    };
    
    /**
     * Type code of each loaded group, at the same index as groups. Rebuilt on every loadAllGroups.
     */
    private List<String> typeCodes = new ArrayList<String>();
    
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    sortCurrentGroup();
                    break;
            }
        }
    };
    
    /**
     * A blocking call, run from the executor. It also appends type to typeCodes, so calling it in
     * group order keeps both lists aligned. A failed request, a missing list or an unknown type
     * code yields an empty group rather than null.
     */
    private Group<RequisitionMaster> loadRequisitions(String type)
    {
        typeCodes.add(type);
        Group<RequisitionMaster> group = new Group<RequisitionMaster>();
        RequisitionMonthList requisitions =
            HttpApi.getInstance(getActivity()).getRequest(
                HttpParameters.getRequisitionListUrl(type),
                RequisitionMonthList.class,
                false,
                false);
        
        if (type.equals("2")) { // 待审
            if (requisitions != null && requisitions.getMyAuditlist() != null) {
                group.addAll(requisitions.getMyAuditlist());
            }
        } else if (type.equals("1")) { // 我申请
            if (requisitions != null && requisitions.getMyCreatelist() != null) {
                group.addAll(requisitions.getMyCreatelist());
            }
        } else if (type.equals("3")) { // 抄送我
            if (requisitions != null && requisitions.getMyCopylist() != null) {
                group.addAll(requisitions.getMyCopylist());
            }
        } else if (type.equals("4")) { // 我已审
            if (requisitions != null && requisitions.getMyHasAuditlist() != null) {
                group.addAll(requisitions.getMyHasAuditlist());
            }
        }
        
        return group;
    }
    
    private void showPopup(TitleBar titleBar)
    {
        // Centers the popup under the title bar. With a 1080 px screen and a 540 px popup, the
        // offset is 540 - 270 = 270, and the popup is shown 6 px below the bar.
        int offset = screenWidth / 2 - popupWindow.getWidth() / 2;
        popupWindow.showAsDropDown(titleBar, offset, 6);
    }
    
    /**
     * Does nothing until groups and adapters exist for currentTabIndex. Otherwise it swaps in the
     * updated item and refreshes that page's adapter with the same list object.
     */
    private void updateRequisition(RequisitionMaster destRequisition)
    {
        if (groups.size() == 0 || currentTabIndex >= groups.size() || adapters.size() == 0 || adapters.size() <= currentTabIndex)
            return;
        
        List<RequisitionMaster> sourceRequisitions = groups.get(currentTabIndex);
        
        replaceRequisition(sourceRequisitions, destRequisition);
        
        adapters.get(currentTabIndex).setData(sourceRequisitions);
        
    }
    
    /**
     * Replaces the first item with a matching id in place, so the list order is kept. With no
     * match, the list is left unchanged.
     */
    private void replaceRequisition(List<RequisitionMaster> sourceRequisitions, RequisitionMaster destRequisition)
    {
        if (sourceRequisitions == null || sourceRequisitions.size() == 0)
            return;
        
        for (int i = 0; i < sourceRequisitions.size(); i++) {
            if (sourceRequisitions.get(i).getId() == destRequisition.getId()) {
                sourceRequisitions.remove(i);
                sourceRequisitions.add(i, destRequisition);
                return;
            }
        }
    }
    
    private void initPopup()
    {
        LayoutInflater inflater =
            (LayoutInflater)getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        
        popupView = inflater.inflate(R.layout.requisition_popup_tab, null, true);
        
        popupWindow =
            new PopupWindow(popupView, ContextUtil.dip2px(getActivity(), 180), ViewGroup.LayoutParams.WRAP_CONTENT);
        
        // Focusable plus outside-touchable with a transparent background lets a touch outside
        // close the popup. The dismiss listener then turns the title arrow back down.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.update();
        
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss()
            {
                arrowIcon.setImageResource(R.drawable.ic_arrow_white_down);
                
            }
        });
        
        popupView.findViewById(R.id.requisition_popup_approveto).setOnClickListener(popupClickListener);
        popupView.findViewById(R.id.requisition_popup_from).setOnClickListener(popupClickListener);
        popupView.findViewById(R.id.requisition_popup_copyto).setOnClickListener(popupClickListener);
        popupView.findViewById(R.id.requisition_popup_has).setOnClickListener(popupClickListener);
        
        // default
        popupView.findViewById(R.id.requisition_popup_approveto).setSelected(true);
    }
    
    /**
     * Maps the tapped item to its page index, moves the pager there, closes the popup, and
     * refreshes the title and item highlight. A change of page also reaches onPageSelected, which
     * sorts the new page.
     */
    View.OnClickListener popupClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v)
        {
            int id = v.getId();
            if (id == R.id.requisition_popup_approveto) {
                currentTabIndex = 0;
            } else if (id == R.id.requisition_popup_from) {
                currentTabIndex = 1;
            } else if (id == R.id.requisition_popup_copyto) {
                currentTabIndex = 2;
            } else if (id == R.id.requisition_popup_has) {
                currentTabIndex = 3;
            }
            
            viewPager.setCurrentItem(currentTabIndex);
            if (popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            
            updateTabSelection();
            
        }
    };
    
    /**
     * Request code 1 is the one onActivityResult handles. The item travels as JSON together with
     * its type code and tab index.
     */
    private void openDetail(RequisitionMaster req)
    {
        Intent intent = new Intent(getActivity(), RequisitionDetailActivity.class);
        intent.putExtra("data", GsonUtil.toJson(req));
        intent.putExtra("type", currentTypeCode());
        intent.putExtra("position", currentTabIndex);
        startActivityForResult(intent, 1);
    }
    
    /**
     * Uses the same guards as updateRequisition. Removal is by the task id returned in the
     * result's "id" extra.
     */
    private void removeRequisition(String taskId)
    {
        if (groups.size() == 0 || currentTabIndex >= groups.size() || adapters.size() == 0 || adapters.size() <= currentTabIndex)
            return;
        
        List<RequisitionMaster> sourceRequisitions = groups.get(currentTabIndex);
        RequisitionHelper.removeById(sourceRequisitions, taskId);
        adapters.get(currentTabIndex).setData(sourceRequisitions);
    }
    
    /**
     * Sets the title for the current tab and marks only the matching popup item as selected. An
     * index outside 0 to 3 changes nothing.
     */
    private void updateTabSelection()
    {
        switch (currentTabIndex) {
            case 0:
                titleText.setText(R.string.requisition_interpose_type_approveto);
                popupView.findViewById(R.id.requisition_popup_approveto).setSelected(true);
                popupView.findViewById(R.id.requisition_popup_from).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_copyto).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_has).setSelected(false);
                break;
            case 1:
                titleText.setText(R.string.requisition_interpose_type_from);
                popupView.findViewById(R.id.requisition_popup_approveto).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_from).setSelected(true);
                popupView.findViewById(R.id.requisition_popup_copyto).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_has).setSelected(false);
                break;
            case 2:
                titleText.setText(R.string.requisition_interpose_type_copyto);
                popupView.findViewById(R.id.requisition_popup_approveto).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_from).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_copyto).setSelected(true);
                popupView.findViewById(R.id.requisition_popup_has).setSelected(false);
                break;
            case 3:
                titleText.setText(R.string.requisition_interpose_type_has);
                popupView.findViewById(R.id.requisition_popup_approveto).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_from).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_copyto).setSelected(false);
                popupView.findViewById(R.id.requisition_popup_has).setSelected(true);
                break;
        }
    }
    
    /**
     * The four pages are created up front in tab order, which also fills adapters in that order.
     * Selecting a page updates currentTabIndex and the title, then sorts the newly shown group.
     */
    private void initViewPager()
    {
        List<ListView> pageList = new ArrayList<ListView>();
        pageList.add(createListPage());
        pageList.add(createListPage());
        pageList.add(createListPage());
        pageList.add(createListPage());
        
        viewPager = (ViewPager)rootView.findViewById(R.id.viewpager);
        RequisitionPageAdapter adapter = new RequisitionPageAdapter(pageList);
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0, false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            
            @Override
            public void onPageScrollStateChanged(int state)
            {
            }
            
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
            {
            }
            
            @Override
            public void onPageSelected(int position)
            {
                currentTabIndex = position;
                updateTabSelection();
                sortCurrentGroup();
            }
        });
    }
    
    /**
     * Holds prebuilt ListViews. instantiateItem attaches the stored view for a position and
     * returns the view itself as the key, which is why isViewFromObject compares identity.
     * destroyItem only detaches the view, so the same view and its adapter are reused when the
     * page comes back.
     */
    class RequisitionPageAdapter extends PagerAdapter
    {
        private List<ListView> pageViews;
        
        public RequisitionPageAdapter(List<ListView> pageViews)
        {
            this.pageViews = pageViews;
        }
        
        @Override
        public int getCount()
        {
            return pageViews != null ? pageViews.size() : 0;
        }
        
        @Override
        public boolean isViewFromObject(View view, Object object)
        {
            return view == object;
        }
        
        @Override
        public Object instantiateItem(ViewGroup container, int position)
        {
            return instantiateView(container, position);
        }
        
        public ListView instantiateView(ViewGroup container, int position)
        {
            ListView view = pageViews.get(position);
            container.addView(view);
            return view;
        }
        
        @Override
        public void destroyItem(ViewGroup container, int position, Object object)
        {
            container.removeView(pageViews.get(position));
        }
    }
    
    /**
     * Each page starts with an empty list, and its adapter also receives scroll events. A row
     * click reads the requisition stored as a tag on the row view under the item layout id; rows
     * without such a tag are ignored.
     */
    private ListView createListPage()
    {
        LayoutInflater foregroundInflater = LayoutInflater.from(getActivity());
        RequisitionAdapter adapter = new RequisitionAdapter(getActivity());
        adapter.setData(new ArrayList<RequisitionMaster>());
        ListView view = (ListView)foregroundInflater.inflate(R.layout.p_listview_layout, null, false);
        view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id)
            {
                
                RequisitionMaster item = (RequisitionMaster)v.getTag(R.layout.requisition_child_item_layout);
                if (item != null) {
                    openDetail(item);
                }
            }
            
        });
        view.setAdapter(adapter);
        view.setOnScrollListener(adapter);
        adapters.add(adapter);
        return view;
    }
    
    /**
     * Clicking the title shows the popup and flips the arrow up while it is showing. The right
     * button is hidden.
     */
    private void initTitleBar()
    {
        final TitleBar titleBar = (TitleBar)rootView.findViewById(R.id.bar);
        LinearLayout titleLayout = titleBar.getTitleLl();
        titleText = titleBar.getTitleTv();
        arrowIcon = (ImageView)titleLayout.findViewById(R.id.tianan_arrow_iv);
        arrowIcon.setVisibility(View.VISIBLE);
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                showPopup(titleBar);
                if (popupWindow.isShowing()) {
                    arrowIcon.setImageResource(R.drawable.ic_arrow_white_up);
                } else {
                    arrowIcon.setImageResource(R.drawable.ic_arrow_white_down);
                }
            }
        });
        
        TextView rightAdd = titleBar.getRightBtn();
        rightAdd.setBackgroundResource(R.drawable.share_release_selector);
        rightAdd.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v)
            {
                
            }
        });
        rightAdd.setVisibility(View.GONE);
    }
    
    /**
     * Runs on the executor thread. Clearing typeCodes and groups first keeps the indexes aligned
     * on reload. Sorting is left to the main thread through message 1, and only the group at
     * currentTabIndex is sorted then; the others are sorted when their page is selected.
     */
    private void loadAllGroups()
    {
        typeCodes.clear();
        groups.clear();
        groups.add(loadRequisitions("2"));
        groups.add(loadRequisitions("1"));
        groups.add(loadRequisitions("3"));
        groups.add(loadRequisitions("4"));
        
        handler.sendEmptyMessage(1);
    }
    
    /**
     * Does nothing until the group and adapter for the current index exist. Otherwise it sorts
     * that group in place with timeComparator and hands it to its adapter, even when the group is
     * empty.
     */
    private void sortCurrentGroup()
    {
        if (groups.size() == 0 || currentTabIndex >= groups.size() || adapters.size() == 0 || adapters.size() <= currentTabIndex)
            return;
        
        Group<RequisitionMaster> currentGroup = groups.get(currentTabIndex);
        if (currentGroup != null && currentGroup.size() > 0) {
            Collections.sort(currentGroup, timeComparator);
        }
        adapters.get(currentTabIndex).setData(currentGroup);
    }
    
    /**
     * Falls back to "2", the first tab's code, when the groups have not been loaded yet.
     */
    private String currentTypeCode()
    {
        return (currentTabIndex >= 0 && currentTabIndex < typeCodes.size()) ? typeCodes.get(currentTabIndex) : "2";
    }
    
    /**
     * Only request code 1 with RESULT_OK is handled, and both changes apply to the current tab. A
     * non-empty "id" extra removes that item, then a parsable "data" extra replaces the item with
     * the same id.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 1) {
                if (data.hasExtra("id")) {
                    String id = data.getStringExtra("id");
                    if (!TextUtils.isEmpty(id)) {
                        removeRequisition(id);
                    }
                }
                
                if (data.hasExtra("data")) {
                    RequisitionMaster destRequisition =
                        GsonUtil.fromJson(
                            data.getStringExtra("data"),
                            RequisitionMaster.class);
                    if (destRequisition != null) {
                        updateRequisition(destRequisition);
                    }
                }
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Captured once for showPopup's centering.
        screenWidth = getResources().getDisplayMetrics().widthPixels;
        
    }
    
    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Views are built in the order pager, title bar, popup. The data load then runs on the
        // executor while the loading dialog shows, and the dialog is dismissed after loadAllGroups
        // returns.
        rootView = inflater.inflate(R.layout.requisition_layout, container, false);
        initViewPager();
        initTitleBar();
        initPopup();
        
        showProgressDialog(R.string.loading);
        executor.execute(new Runnable() {
            @Override
            public void run()
            {
                loadAllGroups();
                dismissProgressDialog();
            }
        });

        
        return rootView;
    }
    
    @Override
    public void onDestroy()
    {
        
        super.onDestroy();
    }
    
    @Override
    public void onDestroyView()
    {
        // Releases each page adapter and empties the list, so a recreated view starts adding
        // adapters from index 0 again.
        for (RequisitionAdapter adapter : adapters) {
            adapter.release();
        }
        adapters.clear();
        super.onDestroyView();
    }
    
}
