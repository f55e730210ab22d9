/*
 * Hosts ContactsFragment2 in CommonActivity's layout with the title bar hidden.
 */
package com.valvanor.ccplus.ui.mine;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.valvanor.ccplus.ui.fragment.ContactsFragment2;

public class ContactsAcitivity extends CommonActivity {
    @Override protected Fragment createFragment() {
        return ContactsFragment2.newInstance();
    }


    @Override
    protected boolean shouldHideTitleBar() {
        return false;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate has already bound titleBar, so it is non-null here. The bar is hidden
        // here, even though shouldHideTitleBar returns false.
        titleBar.setVisibility(View.GONE);
    }
}
