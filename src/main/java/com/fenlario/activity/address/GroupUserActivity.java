/*
 * Lists one member's user groups from two comma-separated extras: first the names from
 * "userGroupStr", then those from "invalidUserGroupStr" with the invalid suffix added, and an
 * empty view when there are none.
 */
package com.fenlario.activity.address;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.ui.widget.TitleBar;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The user groups of one member: the comma-joined names of the extras "userGroupStr" and
 * "invalidUserGroupStr", the invalid ones marked.
 */
public class GroupUserActivity extends BaseActivity {

    /**
     * Splits on commas, skips empty pieces and appends the suffix to each name. For example,
     * "A,,B" gives two entries, A and B, each with the suffix.
     */
    private static void addNames(List<String> names, String joined, String suffix) {
        if (TextUtils.isEmpty(joined)) {
            return;
        }
        for (String name : joined.split(",")) {
            if (!TextUtils.isEmpty(name)) {
                names.add(name + suffix);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_user_layout);
        ((TitleBar) findViewById(R.id.bar)).setTitleText(R.string.group_user_title);

        List<String> names = new ArrayList<>();
        addNames(names, getIntent().getStringExtra("userGroupStr"), "");
        // The invalid groups are added second, so they follow the valid ones.
        addNames(names, getIntent().getStringExtra("invalidUserGroupStr"), getString(R.string.group_user_invalid));
        ListView listView = (ListView) findViewById(R.id.group_user_listview);
        // Shown when both extras are missing or hold no names.
        listView.setEmptyView(findViewById(R.id.group_user_empty_tv));
        listView.setAdapter(new ArrayAdapter<String>(this, R.layout.simple_list_item_x, names));
    }
}
