/*
 * Shows a list of models through an inner LazyRecyclerAdapter subclass with pull-to-refresh turned
 * off; tapping a row opens ZhaoBiaoInfoActivity. onCreate binds the views, builds one model and
 * sets up the list, and the back view finishes the page.
 */
package com.valvanor.ccplus.ui.sharecenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.zjmodel.ShareCenterModel;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.adapter.LazyRecyclerAdapter;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.MultiSwipeRefreshLayout;

import java.util.ArrayList;
import java.util.List;

public class MyZhaoBiaoActivity extends BaseActivity {

    RecyclerView recyclerView;
    MultiSwipeRefreshLayout swipeRefreshLayout;
    void goBack() {
        finish();
    }
    ZhaoBiaoAdapter adapter;
    List<ShareCenterModel> models = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhao_biao);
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
        // Both the layout manager and the adapter take MainActivity.getInstance() as their context
        // instead of this activity.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(MainActivity.getInstance());
        recyclerView.setLayoutManager(linearLayoutManager);
        adapter = new ZhaoBiaoAdapter(MainActivity.getInstance(), models);
        recyclerView.setAdapter(adapter);

    }

    /**
     * Reuses the message center row layout and fills each row from a ShareCenterModel; it is an
     * inner class so row clicks can start activities from the enclosing page.
     */
    class ZhaoBiaoAdapter extends LazyRecyclerAdapter<ShareCenterModel>{

        public ZhaoBiaoAdapter(Context context, List<ShareCenterModel> models) {
            super(context, models);
        }

        @Override
        protected int getLayoutId() {
            return R.layout.item_rcl_message_center;
        }

        @Override
        public View getItemView(ViewHolder holder, int position) {
            // getItem is cast to ShareCenterModel, so every item in the list must be of that type.
            final ShareCenterModel model = (ShareCenterModel) getItem(position);


            ImageView imageView = (ImageView) holder.findView(R.id.image_item_share_center);
            // Every row gets the same drawable as its background; the model's image field is not
            // read here.
            imageView.setBackgroundResource(R.drawable.my_zhaobiao_delete);
            TextView textView = (TextView) holder.findView(R.id.tv_item_share_center);

            // String concatenation turns a null title into the text "null" instead of throwing.
            textView.setText(""+model.title);

            // A new listener is set on each bind, replacing the one from the row's earlier
            // position.
            holder.rootView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View view) {
                    // The Intent carries no extras, so the opened page is not told which row was
                    // tapped.
                    Intent intent = new Intent(MyZhaoBiaoActivity.this,ZhaoBiaoInfoActivity.class);
                    MyZhaoBiaoActivity.this.startActivity(intent);
                }
            });

            return holder.rootView;
        }
    }
}
