package com.fenlario.activity.appcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.activity.requisition.RequisitionActivity;
import com.fenlario.activity.topic.TopicReleaseActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.httpapi.HttpApi;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.company.CompContactsActivity;

import de.greenrobot.event.EventBus;

/**
 * The company's office apps in a grid, under the current company's name. A tap opens the app's
 * page: the platform's own pages through openSmartiPage, the others through openAppPage. The list
 * comes from the app url saved for the company member, and reloads when "AppGridViewFragment" is
 * posted on the EventBus (company switched, update downloaded). Above the grid sit the entries of
 * the office screens.
 */
public abstract class AppGridViewFragment extends Fragment {

    protected TextView companyNameView;

    private AppAdapter adapter;

    protected abstract void openSmartiPage(String title, String url);

    protected abstract void openAppPage(String title, String url);

    /**
     * Called once the views exist, before onCreateView returns.
     */
    protected void onViewReady(View view) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.app_grid_layout, container, false);
        companyNameView = (TextView) view.findViewById(R.id.company_name_tv);
        GridView gridView = (GridView) view.findViewById(R.id.app_gridview);
        adapter = new AppAdapter(getActivity());
        adapter.setGroup(new Group<AppEntity>());
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                AppEntity app = adapter.getItem(position);
                if (app.isSmarti) {
                    openSmartiPage(app.appName, app.appUrl);
                } else {
                    openAppPage(app.appName, app.appUrl);
                }
            }
        });
        view.findViewById(R.id.contacts_entry_tv).setOnClickListener(entryClickListener);
        view.findViewById(R.id.requisition_entry_tv).setOnClickListener(entryClickListener);
        view.findViewById(R.id.share_entry_tv).setOnClickListener(entryClickListener);
        view.findViewById(R.id.activity_entry_tv).setOnClickListener(entryClickListener);
        onViewReady(view);
        return view;
    }

    /**
     * The office screens beside the grid: address book, approvals, and posting a share (mode 0)
     * or an activity (mode 2).
     */
    private View.OnClickListener entryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.contacts_entry_tv) {
                startActivity(new Intent(getActivity(), CompContactsActivity.class));
            } else if (id == R.id.requisition_entry_tv) {
                startActivity(new Intent(getActivity(), RequisitionActivity.class));
            } else {
                startActivity(new Intent(getActivity(), TopicReleaseActivity.class)
                        .putExtra("mode", id == R.id.share_entry_tv ? 0 : 2));
            }
        }
    };

    /**
     * Loads the list off the main thread. The cached copy stands in when the request fails, and the
     * grid keeps its rows when nothing comes back.
     */
    protected void refreshAppList() {
        final String url = Global.getAppUrl();
        if (TextUtils.isEmpty(url)) {
            return;
        }
        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                final AppListResult result = HttpApi.getInstance(CCApplicationDelegate.getAppContext()).getRequest(url, AppListResult.class, true, true);
                Activity activity = getActivity();
                if (result != null && result.data != null && activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adapter != null) {
                                adapter.setGroup(result.data);
                            }
                        }
                    });
                }
            }
        });
    }

    public void onEventMainThread(String flag) {
        if ("AppGridViewFragment".equals(flag)) {
            refreshAppList();
        }
    }

    public static class AppListResult {
        public Group<AppEntity> data;
    }

    public static class AppEntity {
        public String appName;
        public String appUrl;
        public String appIcon;
        /**
         * True for the platform's own pages, which are opened with the user's name and mobile.
         */
        public boolean isSmarti;
    }

    class AppAdapter extends BaseGroupAdapter<AppEntity> {

        AppAdapter(Context context) {
            super(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.app_grid_item, parent, false);
            }
            AppEntity app = getItem(position);
            ((TextView) convertView.findViewById(R.id.name)).setText(app.appName);
            // An empty icon url loads null, so the placeholder is shown.
            Picasso.with(context)
                    .load(TextUtils.isEmpty(app.appIcon) ? null : app.appIcon)
                    .placeholder(R.drawable.cc_ic_default_service)
                    .error(R.drawable.cc_ic_default_service)
                    .into((ImageView) convertView.findViewById(R.id.icon));
            return convertView;
        }
    }
}
