/*
 * Hosts a MessageFragment in the CommonActivity container and asks the base class to hide its
 * title bar.
 */
package com.valvanor.ccplus.ui.mine;

import android.support.v4.app.Fragment;

import com.valvanor.ccplus.ui.fragment.MessageFragment;

public class MessageZhongJianActivity extends CommonActivity {

    @Override
    protected Fragment createFragment() {
        return MessageFragment.newInstance();
    }

    @Override
    protected boolean shouldHideTitleBar() {
        return true;
    }
}
