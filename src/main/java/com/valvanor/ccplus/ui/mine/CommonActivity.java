/*
 * Base for screens made of one fragment under a title bar. onCreate sets the shared layout and
 * binds titleBar. It titles the bar from the "serializable_name" intent extra and puts
 * createFragment's result into the content container. It then hides the bar if the subclass asks.
 */
package com.valvanor.ccplus.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import butterknife.ButterKnife;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.widget.TitleBar;

public abstract class CommonActivity extends BaseActivity {

    TitleBar titleBar;

    /**
     * Called on every onCreate, so each recreation puts a new fragment in the container.
     */
    protected abstract Fragment createFragment();

    FragmentManager fragmentManager;


    protected abstract boolean shouldHideTitleBar();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mine_common_layout);
        ButterKnife.inject(this);
        // Returns null when the extra is absent. The title is then set to null.
        String timeType = getIntent().getStringExtra("serializable_name");
        titleBar.setTitle(timeType);

        fragmentManager = getSupportFragmentManager();

        // commitAllowingStateLoss does not throw if state has already been saved, but the
        // transaction may be lost on restore.
        fragmentManager.beginTransaction().replace(R.id.content, createFragment()).commitAllowingStateLoss();
        if (shouldHideTitleBar()) titleBar.setVisibility(View.GONE);

    }
}
