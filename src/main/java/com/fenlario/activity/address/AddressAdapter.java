/*
 * An expandable-list adapter over two parallel lists: group i is departments.get(i) and its
 * children are members.get(i). Checked member ids are kept in a map, and excluded ids are kept in
 * a list; both are keyed by member id and read when each row is bound. Photos load through Picasso
 * with this adapter as the tag, so release() cancels every load still pending. Mode 1 shows the
 * check mark on member rows, and any other mode shows the call button.
 */
package com.fenlario.activity.address;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Departments as groups, their members as children. In mode 1 each member row shows a check mark;
 * excluded ids are shown checked and cannot be changed. The member's phone icon offers a call.
 */
public class AddressAdapter extends BaseExpandableListAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<Organization> departments;
    private List<List<Member>> members;

    /**
     * 1 turns on the check marks and hides the call button; the default 0 does the opposite.
     */
    private int mode = 0;
    /** 0: one member at a time, otherwise any number. */
    private int choiceMode = 1;
    /**
     * Reset does not clear this list; only setExcludeIds replaces it.
     */
    private List<String> excludeIds = new ArrayList<>();
    /** checked member id -> group key given with setChecked */
    private Map<String, String> checkedIds = new HashMap<>();

    public AddressAdapter(Context context, List<Organization> departments, List<List<Member>> members) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.departments = departments;
        this.members = members;
    }

    /**
     * The lists are kept as given. Both must have the same length.
     */
    public void setData(List<Organization> departments, List<List<Member>> members) {
        this.departments = departments;
        this.members = members;
        // The data is replaced, not merged, and the list is redrawn at once.
        notifyDataSetChanged();
    }

    /**
     * Empties the list and the selection.
     */
    public void reset() {
        departments = new ArrayList<>();
        members = new ArrayList<>();
        // The selection is cleared, but the excluded ids and both modes stay as they were.
        checkedIds.clear();
        notifyDataSetChanged();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setChoiceMode(int choiceMode) {
        this.choiceMode = choiceMode;
    }

    public void setExcludeIds(String[] ids) {
        // Copies the ids into a new list, so later changes to the array do not affect the adapter.
        excludeIds = new ArrayList<>(Arrays.asList(ids));
    }

    public boolean isExcluded(String id) {
        return excludeIds.contains(id);
    }

    public boolean isChecked(String id) {
        // Only ids passed to setChecked are found here. An excluded id is drawn checked but is not
        // in this map.
        return checkedIds.containsKey(id);
    }

    public void setChecked(String id, boolean checked, String groupKey) {
        if (checked) {
            // In single choice, the map is emptied first, so it holds at most one id. For example,
            // checking A and then B leaves only B.
            if (choiceMode == 0) {
                checkedIds.clear();
            }
            checkedIds.put(id, groupKey);
        } else {
            // Unchecking an id that is not in the map does nothing. This method does not redraw,
            // so the caller must refresh the views.
            checkedIds.remove(id);
        }
    }

    public Member getMember(int groupPosition, int childPosition) {
        return members.get(groupPosition).get(childPosition);
    }

    public void release() {
        // Cancels every pending photo load tagged with this adapter; GroupTabFragment calls it
        // when its view is destroyed.
        Picasso.with(context).cancelTag(this);
    }

    @Override
    public int getGroupCount() {
        // A null department list counts as no groups.
        return departments == null ? 0 : departments.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // A member list shorter than the department list gives 0 children for the groups it has no
        // entry for.
        return groupPosition < members.size() ? members.get(groupPosition).size() : 0;
    }

    @Override
    public Organization getGroup(int groupPosition) {
        return departments.get(groupPosition);
    }

    @Override
    public Member getChild(int groupPosition, int childPosition) {
        return getMember(groupPosition, childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        // Ids are positions, which change when the data changes, so hasStableIds returns false.
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when there is no recycled view to reuse.
            convertView = inflater.inflate(R.layout.address_group_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.address_group_name_tv)).setText(getGroup(groupPosition).getName());
        ((TextView) convertView.findViewById(R.id.address_group_count_tv)).setText(String.valueOf(getChildrenCount(groupPosition)));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.address_child_item, parent, false);
        }
        final Member member = getMember(groupPosition, childPosition);
        ImageView photo = (ImageView) convertView.findViewById(R.id.address_child_photo_iv);
        if (Global.getPhotoBaseUrl() != null && !TextUtils.isEmpty(member.getPhotoUrl())) {
            Picasso.with(context).load(Global.getPhotoBaseUrl() + member.getPhotoUrl()).tag(this)
                    .placeholder(R.drawable.default_circle).fit().centerCrop().into(photo);
        } else {
            // A recycled row may still have a load running for another member's photo. It is
            // cancelled so that it cannot replace the placeholder set next.
            Picasso.with(context).cancelRequest(photo);
            photo.setImageResource(R.drawable.default_circle);
        }
        ((TextView) convertView.findViewById(R.id.address_child_name_tv)).setText(member.getName());
        ((TextView) convertView.findViewById(R.id.address_child_job_tv)).setText(member.getJob());

        ImageView check = (ImageView) convertView.findViewById(R.id.address_child_check_iv);
        check.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
        // An excluded id is always drawn checked, whatever the map holds.
        boolean checked = isExcluded(member.getId()) || isChecked(member.getId());
        check.setImageResource(checked ? R.drawable.btn_check_on_normal : R.drawable.btn_check_off_normal);

        View callView = convertView.findViewById(R.id.address_child_call_tv);
        // Shown only outside mode 1 and only when the member has a mobile number.
        callView.setVisibility(mode != 1 && !TextUtils.isEmpty(member.getMobilePhone()) ? View.VISIBLE : View.GONE);
        // The listener is set on every bind so that a recycled row calls the member it now shows.
        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog text is the name, a space and the number; the number alone is passed
                // as the one to call.
                AddressInfoHelper.showCallDialog(context, member.getName() + " " + member.getMobilePhone(),
                        member.getMobilePhone());
            }
        });
        return convertView;
    }
}
