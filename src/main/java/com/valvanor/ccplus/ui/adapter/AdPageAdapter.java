/*
 * Pages through header images in a ViewPager, one ImageView per HeaderEntity. instantiateItem
 * builds the view with createPageView, adds it to the container and returns the view itself as the
 * page key. isViewFromObject matches that key by identity, and destroyItem removes it. When
 * clickEnabled is set, tapping a page opens its jumpUrl in the web screen.
 */
package com.valvanor.ccplus.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.HeaderEntity;
import com.valvanor.ccplus.utils.ToActivity;

import java.util.ArrayList;
import java.util.List;

public class AdPageAdapter extends PagerAdapter {

    /**
     * A separate list filled at construction, so later changes to the caller's list do not change
     * the pages or their count.
     */
    private ArrayList<HeaderEntity> items = new ArrayList<HeaderEntity>();

    private Context context;

    private boolean clickEnabled;

    public AdPageAdapter(Context context, List<HeaderEntity> items, boolean clickEnabled) {
        this.context = context;
        this.items.clear();
        this.items.addAll(items);
        this.clickEnabled = clickEnabled;
    }

    /**
     * Adds the page to the parent itself and returns the same view, which the pager then uses as
     * the page key.
     */
    public View createPageView(ViewGroup parent, int position) {
        ImageView poster = new ImageView(context);
        final HeaderEntity header = items.get(position);

        poster.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A click listener is always attached, but it only acts when clickEnabled is true.
                if (clickEnabled) {
                    ToActivity.openWeb(context, "", header.jumpUrl);
                }
            }
        });

        if (clickEnabled) {
            // Tagged with the context so these image loads can be paused or cancelled together
            // with the screen's other requests.
            Picasso.with(context)
                    .load(items.get(position).titlePicture)
                    .placeholder(R.drawable.default_pic_loading)
                    .error(R.drawable.default_pic_loading)
                    .fit()
                    .tag(context)
                    .into(poster);
        } else {
            Picasso.with(context)
                    .load(items.get(position).titlePicture)
                    .placeholder(R.drawable.default_pic_loading)
                    .error(R.drawable.default_pic_loading)
                    .fit()
                    .tag(context)
                    .into(poster);
        }

        parent.addView(poster, ViewPager.LayoutParams.MATCH_PARENT, ViewPager.LayoutParams.MATCH_PARENT);
        return poster;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes the view that instantiateItem returned for this page.
        container.removeView((View) object);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return createPageView(container, position);
    }

    @Override
    public boolean isViewFromObject(View view, Object obj) {
        return view == obj;
    }
}
