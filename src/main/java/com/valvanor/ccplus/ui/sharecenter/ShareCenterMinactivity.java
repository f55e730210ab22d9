/*
 * Shows the share-center hub. onCreate sets the layout, injects the rows and turns the title bar's
 * right-hand text into a link to OpenMemberActivity. Row clicks reach onViewClicked through the
 * injector's listeners, and each case starts its matching activity.
 */
package com.valvanor.ccplus.ui.sharecenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.widget.TitleBar;

public class ShareCenterMinactivity extends BaseActivity{

    LinearLayout llMessage;
    LinearLayout llMyzhaobiao;
    LinearLayout llApplyRecord;
    LinearLayout llFavorite;
    void close() {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_center_min);

        // Must come after setContentView, because the injector finds the rows in the inflated
        // layout.
        ButterKnife.inject(this);
        // 开通会员
        TextView memberTv = ((TitleBar) findViewById(R.id.titlebar)).getRightTv();
        memberTv.setText(R.string.open_member);
        memberTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ShareCenterMinactivity.this, OpenMemberActivity.class));
            }
        });
    }

    /**
     * Called by the injector's listeners with the clicked row. An id other than the four rows
     * matches no case, so nothing starts.
     */
    public void onViewClicked(View view) {
        Intent intent;
        // Case labels on R.id values compile only while those ids are constant expressions, as in
        // an application module's R class.
        switch (view.getId()) {
            case R.id.ll_message:
                intent = new Intent(this, MeaasgeCenteractivity.class);
                startActivity(intent);
                break;
            case R.id.ll_myzhaobiao:
                intent = new Intent(this, MyZhaoBiaoActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_apply_record:
                intent = new Intent(this, ToubiaoApplyRecordActivity.class);
                startActivity(intent);
                break;
            case R.id.ll_favorite:
                intent = new Intent(this, FavoriteActivity.class);
                startActivity(intent);
                break;
        }
    }

}
