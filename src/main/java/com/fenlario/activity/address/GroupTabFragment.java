/*
 * Builds the user groups of the current company from the stored members and shows them in an
 * AddressAdapter. A background task reads the company's members in orderIndex order, skips the
 * deleted ones, and files each member under every group named in its comma-separated userGroupStr.
 * The UI thread then turns the groups into parallel lists: one made-up Organization per group
 * name, with that group's members beside it. A search filters only the member lists, and
 * resetSearch hands the full lists back.
 */
package com.fenlario.activity.address;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.fenlario.Global;
import com.fenlario.common.ui.widget.ExpandableListViewEx;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The user groups of the current company, each with its members, built from the stored address
 * book: a member belongs to every group named in its userGroupStr. A member opens its card
 * (AddressDetailActivity).
 */
public class GroupTabFragment extends AddressBaseFragment {

    private AddressAdapter adapter;
    private ExpandableListViewEx listView;

    /**
     * The lists start empty so the adapter made in onCreateView has data before the task returns.
     */
    private List<Organization> groups = new ArrayList<>();
    private List<List<Member>> groupMembers = new ArrayList<>();

    private static void collectByGroup(Map<String, List<Member>> byGroup, Member member) {
        if (TextUtils.isEmpty(member.getUserGroupStr())) {
            return;
        }
        // For example, "Sales,Dev,,Sales" files the member under Sales twice and under Dev once;
        // the empty piece is skipped.
        for (String name : member.getUserGroupStr().split(",")) {
            if (!TextUtils.isEmpty(name)) {
                List<Member> list = byGroup.get(name);
                if (list == null) {
                    list = new ArrayList<>();
                    byGroup.put(name, list);
                }
                list.add(member);
            }
        }
    }

    @Override
    public void refreshData() {
        // The database query runs in doInBackground, off the UI thread, and the adapter is updated
        // in onPostExecute on the UI thread.
        new AsyncTask<Void, Void, Map<String, List<Member>>>() {
            @Override
            protected Map<String, List<Member>> doInBackground(Void... params) {
                // A LinkedHashMap keeps the groups in the order they are first met. Because the
                // members come in orderIndex order, both the groups and the members in each group
                // follow orderIndex.
                Map<String, List<Member>> byGroup = new LinkedHashMap<>();
                try {
                    List<Member> members = DBHelper.getInstance().getDao(Member.class).queryBuilder()
                            .orderBy("orderIndex", true).where().eq("compId", Global.getCompanyId()).query();
                    for (Member member : members) {
                        if (!AddressInfoHelper.isMemberDeleted(member)) {
                            collectByGroup(byGroup, member);
                        }
                    }
                } catch (Exception e) {
                    // If reading fails, the groups collected so far are shown, which is none when
                    // the query itself failed.
                    e.printStackTrace();
                }
                return byGroup;
            }

            @Override
            protected void onPostExecute(Map<String, List<Member>> byGroup) {
                // New lists replace the fields, and the adapter receives them through setData.
                groups = new ArrayList<>();
                groupMembers = new ArrayList<>();
                for (Map.Entry<String, List<Member>> entry : byGroup.entrySet()) {
                    Organization group = new Organization();
                    // Groups have no id of their own, so the group name serves as both the id and
                    // the name.
                    group.setId(entry.getKey());
                    group.setName(entry.getKey());
                    groups.add(group);
                    groupMembers.add(entry.getValue());
                }
                // refreshData can run before onCreateView has created the adapter; the lists are
                // then handed over when the adapter is created.
                if (adapter != null) {
                    adapter.setData(groups, groupMembers);
                }
            }
        }.execute();
    }

    /**
     * Same matching as the address tab: a name containing the text; empty text keeps everyone.
     */
    public void filterByName(String filterString) {
        List<List<Member>> filtered = new ArrayList<>();
        for (List<Member> source : groupMembers) {
            List<Member> target = new ArrayList<>();
            for (Member member : source) {
                // An empty filter keeps every member, and a member without a name never matches a
                // non-empty filter.
                if (TextUtils.isEmpty(filterString)
                        || (!TextUtils.isEmpty(member.getName()) && member.getName().contains(filterString))) {
                    target.add(member);
                }
            }
            // Every group is kept, even with no matches, so group positions still line up with
            // groups.
            filtered.add(target);
        }
        // The headers show the filtered counts because getGroupView counts the children the
        // adapter now holds.
        adapter.setData(groups, filtered);
        listView.setCollapseFlag(false);
        // All groups are expanded so that the matches are visible without a tap.
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Back to the whole, collapsed list.
     */
    public void resetSearch() {
        listView.setCollapseFlag(true);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.collapseGroup(i);
        }
        // The lists are handed back after the groups are collapsed, so the full list appears
        // collapsed.
        adapter.setData(groups, groupMembers);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.address_layout, container, false);
        // The adapter starts with the current lists, which are empty on the first creation.
        adapter = new AddressAdapter(getActivity(), groups, groupMembers);
        listView = (ExpandableListViewEx) rootView.findViewById(R.id.address_info_listview);
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // The stored member's own card; the address tab opens the platform profile instead.
                Intent intent = new Intent(getActivity(), AddressDetailActivity.class);
                intent.putExtra("member", adapter.getMember(groupPosition, childPosition));
                startActivity(intent);
                return true;
            }
        });
        refreshData();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Photo loads still pending for the rows are cancelled when the view goes.
        adapter.release();
        super.onDestroyView();
    }
}
