/*
 * Displays the static help-centre layout; onCreate only inflates it and runs ButterKnife
 * injection, holding no state of its own.
 */
package com.valvanor.ccplus.ui.mine;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;

/**
 * 帮助中心
 */
public class MyHelpCenterZhongjian extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myhelp_center);
        ButterKnife.inject(this);
    }
}
