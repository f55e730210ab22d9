package com.valvanor.ccplus.ui.sharecenter;

import android.os.Bundle;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.fragment.ShareCenterFragment;
import com.valvanor.ccplus.widget.TitleBar;

/**
 * 招标信息: the tender list of ShareCenterFragment (filters, search, paging; a row opens the
 * tender's page) under a title bar.
 */
public class ZhaoBiaoInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_common_layout);
        ((TitleBar) findViewById(R.id.titlebar)).setTitle("招标信息");
        getSupportFragmentManager().beginTransaction().replace(R.id.content, ShareCenterFragment.newInstance()).commit();
    }
}
