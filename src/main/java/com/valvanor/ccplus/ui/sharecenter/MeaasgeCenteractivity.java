/*
 * Shows a message list with pull-to-refresh turned off: onCreate binds the views, builds one model
 * and passes it to a MessageCenterAdapter. The back view calls goBack, which finishes the page.
 */
package com.valvanor.ccplus.ui.sharecenter;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.zjmodel.ShareCenterModel;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.adapterzj.MessageCenterAdapter;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MeaasgeCenteractivity extends BaseActivity {

    RecyclerView recyclerView;
    MultiSwipeRefreshLayout swipeRefreshLayout;

    void goBack() {
        finish();
    }


    MessageCenterAdapter adapter;
    List<ShareCenterModel> models = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_center);
        ButterKnife.inject(this);
        // Pull-to-refresh is turned off because this page has no refresh step.
        swipeRefreshLayout.setEnabled(false);
        // The loop runs once with i = 0, so the list holds one model with an empty image and the
        // title "示例0".
        for (int i = 0; i < 1; i++) {
            ShareCenterModel model = new ShareCenterModel();
            model.image = "";
            model.title = "示例" + i;
            models.add(model);
        }
        // Logs the list size, 1 here, at error level under the tag "login".
        Log.e("login", models.size() + "===========");
        // Both the layout manager and the adapter take MainActivity.getInstance() as their context
        // instead of this activity.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.getInstance());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new MessageCenterAdapter(MainActivity.getInstance(), models);
        recyclerView.setAdapter(adapter);
    }
}
