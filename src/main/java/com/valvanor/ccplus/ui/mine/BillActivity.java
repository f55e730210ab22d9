/*
 * Shows BillFragment in CommonActivity's shared layout and keeps the title bar visible.
 */
package com.valvanor.ccplus.ui.mine;

import android.support.v4.app.Fragment;

import com.valvanor.ccplus.ui.fragment.BillFragment;

public class BillActivity extends CommonActivity {

    @Override protected Fragment createFragment() {
        return BillFragment.newInstance();
    }

    @Override
    protected boolean shouldHideTitleBar() {
        return false;
    }
}
