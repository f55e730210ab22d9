/*
 * Builds and drives the shared post form. onCreate finds every view, wires the clicks and finally
 * calls applyModeLayout so a subclass can show or hide fields for its mode. onClick routes taps to
 * the activity type list, the date-time pickers, the visibility screen and the two "@" pickers.
 * Their results land in onTopicSelected, onActivityResult or the protected fields. Those fields
 * carry the picked visibility, group ids and mentioned names to the subclass's submit, which can
 * call prepareSubmit to drop stale mentions and uploadPics, off the main thread, to store the
 * pictures.
 */
package com.fenlario.activity.topic;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenlario.Global;
import com.fenlario.activity.BaseActivity;
import com.fenlario.activity.address.AddressInfoHelper;
import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.common.utils.ImeHeper;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.common.utils.T;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.fenlario.model.pic.PublishImageModel;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.publish.PublishManager;
import com.valvanor.ccplus.utils.CommonUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

/**
 * The post form shared by the release screens: content with pictures, the activity fields, who may
 * see the post (TopicVisualActivity), and "@" of colleagues and departments of the current
 * company. Subclasses pick the fields for their mode in applyModeLayout, check them in
 * validateInput and send the post in submit.
 */
public abstract class BaseReleaseActivity extends BaseActivity implements View.OnClickListener, ITopicListDialogListener {

    /**
     * Request code of the visibility screen, matched in onActivityResult.
     */
    private static final int REQUEST_VISIBLE = 1;
    /**
     * Echoed back as dialogId by the list dialog, so onTopicSelected can tell the activity type
     * pick apart from any other list.
     */
    private static final int DIALOG_ACTIVITY_TYPE = 2;

    /**
     * The picture grid. onActivityResult hands it each result, uploadPics reads its chosen images
     * and onDestroy releases it.
     */
    protected ShareGridView picHelper;

    /** Who may see the post, as TopicVisualActivity gives it: 1 groups, 2 public, 3 oneself, 4 @. */
    protected int visibleType = 2;
    /** Comma-joined ids of the chosen groups, for visibleType 1. */
    protected String groupIds = "";

    /** Names picked with "@"; prepareSubmit keeps those still in the content. */
    protected List<String> atMemberList = new ArrayList<String>();
    /**
     * Department names picked with "@", kept and trimmed the same way as atMemberList.
     */
    protected List<String> atOrganizationList = new ArrayList<String>();

    /**
     * Target of the "@" inserts; its text is what prepareSubmit checks the mentions against.
     */
    protected EditText contentEdit;
    protected EditText activityTitleEdit;
    protected EditText activityAddressEdit;
    protected TextView activityTypeText;
    /**
     * Hold the picked start and end as the "yyyy-MM-dd HH:mm" text written by pickDateTime.
     */
    protected TextView startTimeText;
    protected TextView endTimeText;

    /**
     * Rows a subclass hides or shows in applyModeLayout. Only the type, start, end and visibility
     * rows get click listeners here.
     */
    protected View activityTypeLayout;
    protected View activityTypeDivider;
    protected View activityTitleDivider;
    protected View activityAddressDivider;
    protected View activityTimeLabel;
    protected View startTimeLayout;
    protected View activityStartLabel;
    protected View startTimeDivider;
    protected View endTimeLayout;
    protected View activityEndLabel;
    protected View endTimeDivider;
    protected View replyLayout;
    protected View shareVisibleLayout;
    protected View shareVisibleDivider;
    protected View bottomBar;

    /**
     * Reached through setHeaderTitle, so subclasses never touch the view itself.
     */
    private TextView headerTitle;
    private TextView shareVisibleText;

    protected abstract boolean validateInput();

    /**
     * Run by the title bar's send button on every tap.
     */
    protected abstract void submit();

    /**
     * Fields for the mode; here the defaults every mode starts from.
     */
    protected void applyModeLayout() {
        // Makes the label match visibleType's default of 2 (public) until TopicVisualActivity
        // returns another choice.
        shareVisibleText.setText(R.string.tip_see_public);
    }

    protected void setHeaderTitle(int resId) {
        headerTitle.setText(resId);
    }

    /**
     * Returns the dialog unshown, with the sending message; showing and dismissing it is up to the
     * caller.
     */
    protected ProgressDialog createProgressDialog() {
        ProgressDialog dialog = new ProgressDialog(this);
        dialog.setMessage(getString(R.string.sending));
        return dialog;
    }

    /**
     * Closes the keyboard and forgets the "@" names whose "@name" was deleted from the content.
     */
    protected void prepareSubmit() {
        ImeHeper.hideSoftInput(this, contentEdit);
        String content = contentEdit.getText().toString();
        // Run on both lists, so a name the user picked and then erased from the text is not sent
        // as a mention.
        keepMentioned(atMemberList, content);
        keepMentioned(atOrganizationList, content);
    }

    private static void keepMentioned(List<String> names, String content) {
        for (Iterator<String> iterator = names.iterator(); iterator.hasNext(); ) {
            if (!content.contains("@" + iterator.next())) {
                iterator.remove();
            }
        }
    }

    /**
     * Uploads the picked pictures to the image server, named after the post's id. Blocks, so it
     * runs off the main thread. Returns the stored paths of the pictures that made it.
     */
    protected List<String> uploadPics(UpPicType type, String id) {
        List<String> paths = new ArrayList<String>();
        List<ImageInfo> images = picHelper.getRealImageList();
        for (int i = 0; i < images.size(); i++) {
            PublishImageModel model = new PublishImageModel();
            model.setFilePath(images.get(i)._data);
            // Each picture's server name is the post id plus its index, so id "88" gives "88_0",
            // "88_1" and so on, keeping one post's names apart.
            model.setServerPath(GridViewHelper.buildServerImagePath(id + "_" + i, images.get(i)._data));
            model.setPicType(type);
            // The compressed file, not the original, is what gets uploaded.
            File file = CommonUtils.compressPublishImage(model, 3);
            // The folder part of the server path, up to and including the last "/": "a/b/c.jpg"
            // gives "a/b/". A path with no "/" gives an empty folder, since lastIndexOf returns -1
            // and the substring ends at 0.
            String dir = model.getServerPath().substring(0, model.getServerPath().lastIndexOf("/") + 1);
            String result = PublishManager.uploadImage(model.getFormatUrl(Global.getImageServerUrl(), dir),
                    model.getServerPath(), file);
            try {
                // Reads the first entry of the response's "data" array. A picture counts only when
                // that entry's "result" is true, and then its "storagePath" is kept.
                JSONObject uploaded = new JSONObject(result).getJSONArray("data").getJSONObject(0);
                if (uploaded.getBoolean("result")) {
                    paths.add(uploaded.getString("storagePath"));
                    // The compressed file is deleted only after a successful upload.
                    file.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return paths;
    }

    /**
     * Date, then time, as "yyyy-MM-dd HH:mm".
     */
    private void pickDateTime(final TextView target) {
        // Both pickers open at the current date, and the time picker at the current hour.
        final Calendar now = Calendar.getInstance();
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, final int year, final int month, final int day) {
                // The time picker is a 24-hour one that starts at minute 0.
                new TimePickerDialog(BaseReleaseActivity.this, new TimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute) {
                        // DatePicker months run from 0, hence month + 1: month 2, day 5 prints as
                        // "-03-05". Locale.US keeps the digits ASCII whatever the device language.
                        target.setText(String.format(Locale.US, "%04d-%02d-%02d %02d:%02d", year, month + 1, day, hour, minute));
                    }
                }, now.get(Calendar.HOUR_OF_DAY), 0, true).show();
            }
        }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
    }

    /**
     * The types fetched by TopicReleaseActivity into Global's "activity_types":
     * {"selectBoxVoList": [{"name": ...}, ...]}.
     */
    private void pickActivityType() {
        // If the stored text lacks "selectBoxVoList", getJSONArray throws and the catch leaves
        // names empty. The default "{}" has no such array, so nothing stored gives the same
        // result.
        String[] names = new String[0];
        try {
            JSONArray types = new JSONObject(PrefHelper.getString(this, "activity_types", "{}"))
                    .getJSONArray("selectBoxVoList");
            names = new String[types.length()];
            for (int i = 0; i < types.length(); i++) {
                // optString gives "" for an entry without a name, so the list still has one row
                // per type.
                names[i] = types.getJSONObject(i).optString("name");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no types, the user gets a short loading toast instead of an empty list.
        if (names.length == 0) {
            T.showShort(this, R.string.dialog_loading);
        } else {
            // activityTypeLayout only supplies the dialog's context. The pick comes back through
            // onTopicSelected with DIALOG_ACTIVITY_TYPE.
            TopicHelper.showTopicListDialog(this, DIALOG_ACTIVITY_TYPE, activityTypeLayout, names,
                    getString(R.string.release_activity_type));
        }
    }

    private List<String> queryMemberNames() {
        List<String> names = new ArrayList<String>();
        try {
            // Members of the current company in orderIndex order; deleted members and those
            // without a name are left out.
            List<Member> members = DBHelper.getInstance().getDao(Member.class).queryBuilder()
                    .orderBy("orderIndex", true).where().eq("compId", Global.getCompanyId()).query();
            for (Member member : members) {
                if (!AddressInfoHelper.isMemberDeleted(member) && !TextUtils.isEmpty(member.getName())) {
                    names.add(member.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }

    private List<String> queryDepartmentNames() {
        List<String> names = new ArrayList<String>();
        try {
            // A department counts if the current company is either its own company or its head
            // company.
            List<Organization> departments = DBHelper.getInstance().getDao(Organization.class).queryBuilder()
                    .orderBy("orderIndex", true).where().eq("thisCompanyId", Global.getCompanyId())
                    .or().eq("headCompanyId", Global.getCompanyId()).query();
            for (Organization department : departments) {
                if (!AddressInfoHelper.isOrganizationDeleted(department) && !TextUtils.isEmpty(department.getName())) {
                    names.add(department.getName());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return names;
    }

    /**
     * Several names at once; each picked one not yet mentioned is added to picked and as "@name "
     * to the content.
     */
    private void pickAtNames(final List<String> names, final List<String> picked) {
        // An empty list shows a no-data toast and no dialog.
        if (names.isEmpty()) {
            T.showShort(this, R.string.no_data_found);
            return;
        }
        // One flag per name, all unticked at the start. The listener keeps the flags in step with
        // the ticks so the OK handler can read them.
        final boolean[] checked = new boolean[names.size()];
        new AlertDialog.Builder(this)
                .setMultiChoiceItems(names.toArray(new String[names.size()]), checked,
                        new DialogInterface.OnMultiChoiceClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                                checked[which] = isChecked;
                            }
                        })
                .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        for (int i = 0; i < checked.length; i++) {
                            // Names already in picked are skipped, so picking a name again adds
                            // neither a second entry nor a second "@name".
                            if (checked[i] && !picked.contains(names.get(i))) {
                                picked.add(names.get(i));
                                // Inserts at the cursor. getSelectionStart is -1 when the field
                                // has no cursor, and Math.max turns that into the start of the
                                // text.
                                contentEdit.getText().insert(Math.max(0, contentEdit.getSelectionStart()), "@" + names.get(i) + " ");
                            }
                        }
                    }
                })
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.release_activity_type_layout) {
            pickActivityType();
        } else if (id == R.id.release_start_time_layout) {
            pickDateTime(startTimeText);
        } else if (id == R.id.release_end_time_layout) {
            pickDateTime(endTimeText);
        } else if (id == R.id.release_visible_layout) {
            // The answer comes back in onActivityResult under REQUEST_VISIBLE.
            startActivityForResult(new Intent(this, TopicVisualActivity.class), REQUEST_VISIBLE);
        } else if (id == R.id.release_at_member_btn) {
            pickAtNames(queryMemberNames(), atMemberList);
        } else if (id == R.id.release_at_organization_btn) {
            pickAtNames(queryDepartmentNames(), atOrganizationList);
        }
    }

    @Override
    public void onTopicSelected(int index, String data, int dialogId) {
        // Only the activity type list is handled; picks from any other dialog id are ignored.
        if (dialogId == DIALOG_ACTIVITY_TYPE) {
            activityTypeText.setText(data);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result goes to the picture grid first, whatever its request code.
        picHelper.onActivityResult(requestCode, resultCode, data);
        // A choice of 0, which is also the default when the extra is missing, leaves the
        // visibility as it was.
        if (requestCode == REQUEST_VISIBLE && resultCode == RESULT_OK && data.getIntExtra("topic_visual", 0) != 0) {
            visibleType = data.getIntExtra("topic_visual", 0);
            shareVisibleText.setText(data.getStringExtra("topic_visual_value"));
            // Cleared on each new choice, so ids from an earlier group pick are not sent with
            // another type.
            groupIds = "";
            if (visibleType == 1) {
                ArrayList<String> ids = data.getStringArrayListExtra("topic_visual_usergroup_ids");
                groupIds = ids == null ? "" : TextUtils.join(",", ids);
                // For groups, the label shows the group names in place of the value text.
                shareVisibleText.setText(data.getStringExtra("topic_visual_usergroup_names"));
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.topic_release_layout);
        ((Button) findViewById(R.id.iv_left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView sendView = (TextView) findViewById(R.id.tv_right);
        sendView.setText(R.string.post);
        sendView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap calls submit; the base class does no checking of its own here.
                submit();
            }
        });
        headerTitle = (TextView) findViewById(R.id.header_title);

        picHelper = (ShareGridView) findViewById(R.id.release_pic_gv);
        contentEdit = (EditText) findViewById(R.id.release_content_et);
        activityTitleEdit = (EditText) findViewById(R.id.release_activity_title_et);
        activityAddressEdit = (EditText) findViewById(R.id.release_activity_address_et);
        activityTypeText = (TextView) findViewById(R.id.release_activity_type_tv);
        startTimeText = (TextView) findViewById(R.id.release_start_time_tv);
        endTimeText = (TextView) findViewById(R.id.release_end_time_tv);
        shareVisibleText = (TextView) findViewById(R.id.release_visible_tv);

        activityTypeLayout = findViewById(R.id.release_activity_type_layout);
        activityTypeDivider = findViewById(R.id.release_activity_type_divider);
        activityTitleDivider = findViewById(R.id.release_activity_title_divider);
        activityAddressDivider = findViewById(R.id.release_activity_address_divider);
        activityTimeLabel = findViewById(R.id.release_activity_time_label);
        startTimeLayout = findViewById(R.id.release_start_time_layout);
        activityStartLabel = findViewById(R.id.release_start_label);
        startTimeDivider = findViewById(R.id.release_start_time_divider);
        endTimeLayout = findViewById(R.id.release_end_time_layout);
        activityEndLabel = findViewById(R.id.release_end_label);
        endTimeDivider = findViewById(R.id.release_end_time_divider);
        replyLayout = findViewById(R.id.release_reply_layout);
        shareVisibleLayout = findViewById(R.id.release_visible_layout);
        shareVisibleDivider = findViewById(R.id.release_visible_divider);
        bottomBar = findViewById(R.id.release_bottom_bar);

        // The rows and the two "@" buttons share this activity's onClick, which tells them apart
        // by view id.
        activityTypeLayout.setOnClickListener(this);
        startTimeLayout.setOnClickListener(this);
        endTimeLayout.setOnClickListener(this);
        shareVisibleLayout.setOnClickListener(this);
        findViewById(R.id.release_at_member_btn).setOnClickListener(this);
        findViewById(R.id.release_at_organization_btn).setOnClickListener(this);

        // Runs last, so an override finds every view field already set.
        applyModeLayout();
    }

    @Override
    protected void onDestroy() {
        // Clears the shared picture selection for the next post.
        picHelper.release();
        super.onDestroy();
    }
}
