package com.valvanor.ccplus.ui.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.adapter.CommonFragmentAdapter;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * The community tab: the park's fresh feed and its activities, as two swipeable pages. Each page
 * loads when it first shows.
 */
public class FoundFragment extends BaseFragment {

    TabLayout tabLayout;
    ViewPager viewPager;

    public static FoundFragment newInstance() {
        return new FoundFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_found, container, false);
        // A main-screen tab has nothing to go back to.
        ((TitleBar) view.findViewById(R.id.titlebar)).getLeftTv().setVisibility(View.INVISIBLE);
        tabLayout = (TabLayout) view.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) view.findViewById(R.id.community_vp);
        // The child fragment manager keeps the pages owned by this fragment.
        CommonFragmentAdapter adapter = new CommonFragmentAdapter(getChildFragmentManager());
        adapter.addFragment(WaterFallFragment.newInstance(), getString(R.string.fresh_news));
        adapter.addFragment(ActivityFragment.newInstance(), getString(R.string.activities));
        viewPager.setAdapter(adapter);
        tabLayout.setupWithViewPager(viewPager);
        return view;
    }
}
