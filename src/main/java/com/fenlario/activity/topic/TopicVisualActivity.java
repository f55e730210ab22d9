/*
 * Lets the user choose who can see a post: public (2), only oneself (3), @-mentioned people (4) or
 * chosen user groups (1). The chosen mode goes back to the caller with its display text, plus
 * group names and ids when groups were chosen. The group list is fetched on a pool thread at
 * creation. Only groups with status 1 are kept, and groupLoadState records whether loading
 * finished and found any, which decides what tapping the group row does. Row check marks are drawn
 * from selectedGroupIds, which holds the selection state across list scrolling and mode changes.
 */
package com.fenlario.activity.topic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.commonadapter.BaseGroupAdapter;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.UserGroup;
import com.fenlario.common.entity.UserGroupResult;
import com.fenlario.common.httpapi.HttpApi;
import com.fenlario.common.httpapi.HttpParameters;
import com.valvanor.ccplus.utils.GsonUtil;
import com.fenlario.common.utils.T;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.List;

public class TopicVisualActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Stays 0 until a row is tapped, so pressing OK at once returns mode 0 with a null value.
     */
    private int visualMode;
    private String visualValue;

    private ImageView publicNextIcon;
    private ImageView oneselfNextIcon;
    private ImageView atNextIcon;

    private ListView groupListView;

    /**
     * 用户组加载状态，0：未完成加载，-1：加载完成,无数据，1：加载完成,有数据
     */
    private int groupLoadState;

    private UserGroupAdapter groupAdapter;

    /**
     * Ids of checked groups, kept free of duplicates by updateSelection. A switch to another mode
     * does not clear them, but OK sends them only in group mode.
     */
    private ArrayList<String> selectedGroupIds = new ArrayList<String>();

    /**
     * Adds the string only if absent and removes it only if present, so repeated taps never create
     * duplicates.
     */
    private void updateSelection(List<String> list, String str, boolean checked) {
        if (checked) {
            if (!list.contains(str)) {
                list.add(str);
            }
        } else {
            if (list.contains(str)) {
                list.remove(str);
            }
        }
    }

    /**
     * 初始化titlebar
     */
    private void setupHeader() {
        Button ivLeft = (Button) findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView ivRight = (TextView) findViewById(R.id.tv_right);
        ivRight.setText(R.string.ok);
        ivRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The result always carries the mode and its display text; in group mode it also
                // carries the comma-joined names and the selected id list.
                Intent data = new Intent();
                data.putExtra("topic_visual", visualMode);
                data.putExtra("topic_visual_value", visualValue);

                if (visualMode == 1) {
                    data.putExtra("topic_visual_usergroup_names", buildGroupNames());
                    data.putStringArrayListExtra("topic_visual_usergroup_ids", selectedGroupIds);
                }

                setResult(RESULT_OK, data);
                finish();
            }
        });

        TextView headerTitle = (TextView) findViewById(R.id.header_title);
        headerTitle.setText(R.string.who_can_see);
    }

    private void initViews() {
        findViewById(R.id.layout_public).setOnClickListener(this);
        findViewById(R.id.layout_onsself).setOnClickListener(this);
        findViewById(R.id.layout_at).setOnClickListener(this);
        findViewById(R.id.layout_group).setOnClickListener(this);

        // 声明选择图标
        publicNextIcon = (ImageView) findViewById(R.id.iv_public_next);
        oneselfNextIcon = (ImageView) findViewById(R.id.iv_oneself_next);
        atNextIcon = (ImageView) findViewById(R.id.iv_at_next);

        groupListView = (ListView) findViewById(R.id.group_listview);
        groupAdapter = new UserGroupAdapter(this);
        // An empty group is set first, so the list can be shown before the background load
        // replaces it.
        groupAdapter.setGroup(new Group<UserGroup>());
        groupListView.setAdapter(groupAdapter);
    }

    private void loadUserGroups() {
        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Runs on the application's thread pool; the UI is only touched through
                // runOnUiThread below.
                String data = HttpApi.getInstance(TopicVisualActivity.this).getRequest(HttpParameters.userGroupList(), String.class, false, false);
                // The raw response is wrapped as {"data": ...} so a bare JSON array parses into
                // UserGroupResult. A null response becomes {"data": null}, which yields no data
                // and state -1.
                UserGroupResult userGroupInfo = GsonUtil.fromJson(String.format("{\"data\": %s}", data), UserGroupResult.class);
                if (userGroupInfo != null && userGroupInfo.getData() != null && userGroupInfo.getData().size() > 0) {
                    /**
                     * 只保留status == 1的（可用的）组
                     */
                    final Group<UserGroup> visibleGroups = new Group<UserGroup>();
                    for (UserGroup group : userGroupInfo.getData()) {
                        if (group.getStatus() == 1) {
                            visibleGroups.add(group);
                        }
                    }

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            groupAdapter.setGroup(visibleGroups);
                        }
                    });
                    // 1 when at least one group has status 1, -1 when the server returned groups
                    // but none are in that state.
                    groupLoadState = visibleGroups.size() > 0 ? 1 : -1;
                } else {
                    groupLoadState = -1;
                }
            }
        });
    }

    class UserGroupAdapter extends BaseGroupAdapter<UserGroup> {

        private LayoutInflater inflater;

        public UserGroupAdapter(Context context) {
            super(context);
            inflater = LayoutInflater.from(context);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ChildViewHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.user_group_item_layout, null);
                holder = new ChildViewHolder();
                holder.rowView = convertView.findViewById(R.id.user_group_item_rl);
                holder.chooseIcon = (ImageView) convertView.findViewById(R.id.iv_group_choose);
                holder.groupNameText = (TextView) convertView.findViewById(R.id.tv_group_name);
                convertView.setTag(holder);
            } else {
                holder = (ChildViewHolder) convertView.getTag();
            }

            // The row stores its check icon under its own id so the click handler can reach the
            // icon of this recycled row without a position lookup.
            holder.rowView.setTag(R.id.user_group_item_rl, holder.chooseIcon);

            final UserGroup group = (UserGroup) getItem(position);
            final String groupId = group.getGroupId();
            holder.groupNameText.setText(group.getGroupName());
            // The icon is drawn from selectedGroupIds on every bind, so a recycled row shows the
            // right state for the group it now holds.
            holder.chooseIcon.setImageResource(isGroupSelected(groupId) ? R.drawable.btn_check_on_normal : R.drawable.btn_check_off_normal);
            holder.rowView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ImageView v1 = (ImageView) v.getTag(R.id.user_group_item_rl);
                    // Reads the current state before flipping it, so the icon and the selection
                    // list change together in one step.
                    boolean checked = isGroupSelected(groupId);
                    v1.setImageResource(checked ? R.drawable.btn_check_off_normal : R.drawable.btn_check_on_normal);
                    updateSelection(selectedGroupIds, groupId, !checked);
                }
            });
            return convertView;
        }

        class ChildViewHolder {
            View rowView;
            ImageView chooseIcon;
            TextView groupNameText;
        }
    }

    /**
     * Names follow the adapter's order, not the click order, and come only from groups currently
     * in the adapter; e.g. with groups A, B and C where A and C are checked, the result is "A,C".
     */
    private String buildGroupNames() {
        StringBuffer sb = new StringBuffer();
        Group<UserGroup> groups = groupAdapter.getGroup();
        if (groups != null && groups.size() > 0) {
            for (UserGroup group : groups) {
                if (isGroupSelected(group.getGroupId())) {
                    if (sb.length() != 0) {
                        sb.append(",");
                    }
                    sb.append(group.getGroupName());
                }
            }
        }
        return sb.toString();
    }

    public boolean isGroupSelected(String groupId) {
        return selectedGroupIds.contains(groupId);
    }

    @Override
    public void onClick(View v) {
        int vId = v.getId();
        if (vId == R.id.layout_public) {
            visualMode = 2;
            visualValue = getResources().getString(R.string.tip_see_public);
            groupListView.setVisibility(View.GONE);
            publicNextIcon.setVisibility(View.VISIBLE);
            publicNextIcon.setImageResource(R.drawable.seleted_yes);
            oneselfNextIcon.setVisibility(View.INVISIBLE);
            atNextIcon.setVisibility(View.INVISIBLE);
        } else if (vId == R.id.layout_onsself) {
            visualMode = 3;
            visualValue = getResources().getString(R.string.tip_see_oneself);
            groupListView.setVisibility(View.GONE);
            oneselfNextIcon.setVisibility(View.VISIBLE);
            oneselfNextIcon.setImageResource(R.drawable.seleted_yes);
            publicNextIcon.setVisibility(View.INVISIBLE);
            atNextIcon.setVisibility(View.INVISIBLE);
        } else if (vId == R.id.layout_at) {
            visualMode = 4;
            visualValue = getResources().getString(R.string.tip_see_at);
            groupListView.setVisibility(View.GONE);
            atNextIcon.setVisibility(View.VISIBLE);
            atNextIcon.setImageResource(R.drawable.seleted_yes);
            publicNextIcon.setVisibility(View.INVISIBLE);
            oneselfNextIcon.setVisibility(View.INVISIBLE);
        } else if (vId == R.id.layout_group) {
            visualMode = 1;
            visualValue = getResources().getString(R.string.tip_see_group);
            atNextIcon.setVisibility(View.INVISIBLE);
            publicNextIcon.setVisibility(View.INVISIBLE);
            oneselfNextIcon.setVisibility(View.INVISIBLE);
            // While loading (0) or after an empty load (-1), the list stays hidden and a toast
            // explains why; once groups are loaded, each tap toggles the list's visibility.
            if (groupLoadState == 0) {
                groupListView.setVisibility(View.GONE);
                T.showLong(this, R.string.tip_user_group_not_load_complete);
            } else if (groupLoadState == -1) {
                groupListView.setVisibility(View.GONE);
                T.showLong(this, R.string.tip_user_group_no_data);
            } else if (groupLoadState == 1) {
                if (groupListView.getVisibility() != View.VISIBLE) {
                    groupListView.setVisibility(View.VISIBLE);
                } else {
                    groupListView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is set before the header and views are wired, and the group load starts last,
        // once the adapter exists to receive the results.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_visual_layout);
        setupHeader();
        initViews();
        loadUserGroups();
    }
}
