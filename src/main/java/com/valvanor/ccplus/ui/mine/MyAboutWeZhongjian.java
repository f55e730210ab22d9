/*
 * Displays the static about-us layout; onCreate only inflates it and runs ButterKnife injection,
 * with no other logic or state.
 */
package com.valvanor.ccplus.ui.mine;

import android.os.Bundle;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;

/**
 * 关于我们
 */
public class MyAboutWeZhongjian extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_we);
        ButterKnife.inject(this);
    }
}
