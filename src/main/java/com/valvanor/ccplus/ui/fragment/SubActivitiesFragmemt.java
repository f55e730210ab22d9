/*
 * Shows one page of park activities inside fragment_refresh_list by configuring an anonymous
 * PagedRefreshList. Its request builds the query URL from the selected park, label and
 * activityType and fetches an ActivityList through CCPlusAPI, and rowsOf hands over the rows. Its
 * page callbacks move the BaseDelayFragment init status to success or failed. onCreateView must
 * run before lazyLoad or onRefresh, because both call the list it creates.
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
import com.valvanor.ccplus.model.ActivityList;
import com.valvanor.ccplus.ui.adapter.ActivityListAdapter;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import java.util.List;

/**
 * Activities of the selected park, optionally only one label's or only those the user joined.
 * Page 1 loads when the page first shows and on pull-to-refresh; scrolling to the last row loads
 * the next page, until a page comes back empty.
 */
public class SubActivitiesFragmemt extends BaseDelayFragment implements SwipeRefreshLayout.OnRefreshListener {

    /**
     * These views belong to the list built in onCreateView and are copied from it there, so they
     * are null before then.
     */
    RecyclerView recyclerView;
    MultiSwipeRefreshLayout swipeLayout;
    AdapterEmptyView emptyView;
    ActivityListAdapter adapter;

    /**
     * Both filters are read from the arguments in onCreateView and stay null when the argument was
     * stored as null.
     */
    private String label;
    private String activityType;
    private PagedRefreshList<ActivityList, ActivityList.ActivityEntity> list;

    /**
     * Passing null for both means no label filter and no joined-only filter.
     */
    public static SubActivitiesFragmemt newAllInstance() {
        return newInstance(null, null);
    }

    public static SubActivitiesFragmemt newLabelInstance(String label) {
        return newInstance(label, null);
    }

    /**
     * @param label        label name to filter by, or null for all
     * @param activityType any non-empty value lists only the activities the user joined
     */
    public static SubActivitiesFragmemt newInstance(String label, String activityType) {
        Bundle args = new Bundle();
        args.putString("label", label);
        args.putString("activityType", activityType);
        SubActivitiesFragmemt fragment = new SubActivitiesFragmemt();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_refresh_list, container, false);
        Bundle args = getArguments();
        // Arguments are null only when the fragment was built without newInstance, which leaves
        // both filters null.
        if (args != null) {
            label = args.getString("label");
            activityType = args.getString("activityType");
        }
        adapter = new ActivityListAdapter(getActivity());
        list = new PagedRefreshList<ActivityList, ActivityList.ActivityEntity>(this, view, this, adapter) {
            @Override
            void request(int page, Callback<ActivityList> callback) {
                // The selected park is read on every request, so a refresh or a next page uses
                // whichever park is selected at that moment.
                String url = DataApi.buildParkActivityQuery(PrefUtil.getSelectedPark().id, label, activityType, page)
                        .buildUrl(DataApi.baseDataApi + DataApi.activityListPath);
                CCPlusAPI.getInstance().get(callback, url, ActivityList.class);
            }

            @Override
            List<ActivityList.ActivityEntity> rowsOf(ActivityList activityList) {
                return activityList.list;
            }

            @Override
            void onPageAnswered(ActivityList activityList) {
                // Any answered page sets the init status to success.
                setInitStatus(InitStatus.success);
            }

            @Override
            void onFirstPageFailed() {
                setInitStatus(InitStatus.failed);
            }
        };
        // The views come from the list rather than from findViewById here, so these fields point
        // at the ones it wired up.
        recyclerView = list.recyclerView;
        swipeLayout = list.swipeLayout;
        emptyView = list.emptyView;
        return view;
    }

    @Override
    public void lazyLoad() {
        // The status is set to loading before the request starts, so a quick answer's success or
        // failed status is the one that stays.
        setInitStatus(InitStatus.loading);
        list.load();
    }

    @Override
    public void onRefresh() {
        list.refresh();
    }
}
