/*
 * Activity tab page that builds its tabs from a label list fetched from the server for one park.
 * onCreateView binds the views, registers on the event bus and reads the selected park. lazyLoad
 * then creates the adapter and starts loadActivities, whose callback fills the adapter and wires
 * the tabs. Park change events replace the park id and, once the adapter exists, clear and reload
 * the pages. Page-view analytics are reported from onResume and onPause, and from visibility
 * changes while resumed.
 */
package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.squareup.okhttp.Response;
import com.umeng.analytics.MobclickAgent;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.CCPlusAPI;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ActivityList;
import com.valvanor.ccplus.model.ParkRefreshEvent;
import com.valvanor.ccplus.utils.PrefUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * Activity tab page. It shows one "全部" tab, then one tab per label returned for the selected park.
 * Loading starts in lazyLoad, not in onCreateView.
 */
public class ActivityFragment extends BaseDelayFragment {


  public static ActivityFragment newInstance() {
    return new ActivityFragment();
  }

  /**
   * Both views are assigned by the generated injector in onCreateView, so they are null before
   * then.
   */
  TabLayout tabLayout;

  ViewPager viewPager;

  MyAdapter adapter;
  /**
   * Taken from the selected park in onCreateView and replaced by park change events. It becomes
   * the query parameter of each load.
   */
  private String parkId;

  public void setParkId(String parkId) {
    this.parkId = parkId;
  }

  public String getParkId() {
    return parkId;
  }

  /**
   * Requests the first page of activities for the current parkId. A successful response marks the
   * status as success even when it has no labels, and in that case no pages are added. An HTTP
   * failure marks the status as failed.
   */
  void loadActivities() {
    CCPlusAPI.getInstance().get(new Callback<ActivityList>() {
      @Override
      public void success(ActivityList activityList, Response response) {
        if (activityList != null && activityList.result) {
          ActivityFragment.this.setInitStatus(InitStatus.success);
          if (activityList.activityLabelList != null && activityList.activityLabelList.size() > 0) {
            adapter.addFragment(SubActivitiesFragmemt.newAllInstance(), "全部");
            for (ActivityList.ActivityTab at : activityList.activityLabelList) {
              adapter.addFragment(SubActivitiesFragmemt.newLabelInstance(at.name), at.name);
            }
            // The extra "全部" tab counts too: up to four tabs share the width in fixed mode, and
            // five or more scroll. For example, three labels give four fixed tabs, while four
            // labels give five scrollable tabs.
            if (activityList.activityLabelList != null && activityList.activityLabelList.size() < 4) {
              tabLayout.setTabMode(TabLayout.MODE_FIXED);
              tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            } else {
              tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
              tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
            }
            adapter.notifyDataSetChanged();
            tabLayout.setupWithViewPager(viewPager);
          }
        }
      }

      @Override
      public void failure(HttpError error) {
        ActivityFragment.this.setInitStatus(InitStatus.failed);
      }
    }, DataApi.buildParkActivityQuery(parkId, null, null, 1).buildUrl(DataApi.baseDataApi + DataApi.activityListPath), ActivityList.class);
  }

  @Override
  public void lazyLoad() {
    setInitStatus(InitStatus.loading);
    // The child fragment manager makes the page fragments belong to this fragment. The tabs are
    // wired to the still-empty adapter before the request returns.
    adapter = new MyAdapter(getChildFragmentManager());
    viewPager.setAdapter(adapter);
    tabLayout.setupWithViewPager(viewPager);
    loadActivities();
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_activity, container, false);
    ButterKnife.inject(this, view);
    // The check stops a recreated view from registering the same instance twice; onDestroy
    // unregisters it.
    if (!EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().register(this);
    }
    parkId = PrefUtil.getSelectedPark().id;
    return view;
  }

  /**
   * Only change events that carry data trigger a reload, and a null id falls back to "1". The same
   * park id does nothing. Before lazyLoad has created the adapter, only the id is stored, because
   * lazyLoad loads with it.
   */
  public void onEventMainThread(ParkRefreshEvent event) {
    if (event != null && ParkRefreshEvent.Type.change == event.type && event.data != null) {
      Timber.d(event.data.id);
      String id = event.data.id != null ? event.data.id : "1";
      if (!getParkId().equals(id)) {
        setParkId(id);
        Timber.d("onEventMainThread: " + id);
        if (adapter != null) {
          // Clearing first stops the new park's pages from being appended after the old ones.
          adapter.clearItems();
          loadActivities();
        }
      }
    }
  }

  /**
   * Pager adapter backed by two parallel lists, page fragments and their tab titles. addFragment
   * and clearItems always change both together, so index i in one list matches index i in the
   * other.
   */
  public class MyAdapter extends FragmentStatePagerAdapter {
    private Fragment currentFragment;
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private ArrayList<String> titles = new ArrayList<>();

    public MyAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public Fragment getItem(int i) {
      return fragments.get(i);
    }

    public void clearItems(){
      if (fragments.size() > 0){
        fragments.clear();
        titles.clear();
        notifyDataSetChanged();
      }
    }

    public void addFragment(BaseFragment fragment, String title) {
      fragments.add(fragment);
      titles.add(title);
    }

    @Override
    public int getCount() {
      return fragments.size();
    }

    /**
     * Returning POSITION_NONE for every page makes the pager drop and rebuild all pages on each
     * notifyDataSetChanged. This is needed because clearItems and a reload replace the whole list.
     */
    @Override
    public int getItemPosition(Object object) {
      return POSITION_NONE;
    }

    @Override
    public CharSequence getPageTitle(int position) {
      return titles.get(position);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
      super.setPrimaryItem(container, position, object);
      currentFragment = (Fragment) object;
    }
  }

  @Override
  public void onPause() {
    super.onPause();
    MobclickAgent.onPageEnd("活动");
  }

  @Override
  public void onResume() {
    super.onResume();
    MobclickAgent.onPageStart("活动");
  }

  @Override
  public void onDestroy() {
    if (EventBus.getDefault().isRegistered(this)) {
      EventBus.getDefault().unregister(this);
    }
    super.onDestroy();
  }

  @Override
  public void setUserVisibleHint(boolean isVisibleToUser) {
    super.setUserVisibleHint(isVisibleToUser);
    // Visibility hints also arrive while the fragment is not resumed. Reporting only when resumed
    // keeps them from doubling the start and end already reported by onResume and onPause.
    if (isResumed()) {
      Timber.d("FreshFragment isVisibleToUser:" + isVisibleToUser);
      if (isVisibleToUser) {
        MobclickAgent.onPageStart("活动");
      } else {
        MobclickAgent.onPageEnd("活动");
      }
    }
  }
}
