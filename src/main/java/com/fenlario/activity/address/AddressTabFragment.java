/*
 * Fragment that shows the current company's address book as an expandable list, with departments
 * as groups and members as children. onCreateView reads the intent extras and builds the adapter,
 * then loadData reads the cached book from the database with ORMLite on a worker thread. Depending
 * on the result, it may then fetch from the server, where AddressInfoHelper.buildUnits shapes the
 * response and AddressUtil persists it. The organizations and memberLists fields hold the current
 * index-aligned book that display, filtering and export all read. Exporting to device contacts
 * arrives as an ExportContactsEvent, passes a WRITE_CONTACTS check through EasyPermissions and
 * saves on an AsyncTask.
 */
package com.fenlario.activity.address;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.fenlario.Global;
import com.fenlario.common.httpapi.HttpApiHelper;
import com.fenlario.common.ui.widget.ExpandableListViewEx;
import com.fenlario.common.utils.ContactHelper;
import com.fenlario.common.utils.CustomToast;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.Member;
import com.fenlario.model.address.Organization;
import com.fenlario.model.address.OrganizationMembersResult;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ExportContactsEvent;
import com.valvanor.ccplus.utils.ToActivity;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.EasyPermissions;

import timber.log.Timber;

public class AddressTabFragment extends AddressBaseFragment {

    private final static int EXPORT_CONTACTS_PERMISSION = 195;

    private final static String TAG = "AddressTabFragment";

    /**
     * Static, so it is captured once when the class loads, not per fragment instance.
     */
    private static Member selfMember = Global.getCurrentMember();

    private View rootView;
    private AddressAdapter adapter;
    private ExpandableListViewEx listView;
    private AddressUtil addressUtil;

    /**
     * A mode of 1 makes child clicks toggle selection; any other value opens the member profile.
     */
    private int mode = 0;
    private int choiceMode = 1;
    private int groupChoice = 0;
    private int partInType = 0;
    /**
     * True when the intent's choice extra is 0; exclusions are then not passed to the adapter.
     */
    private boolean choiceOff = false;
    /**
     * Holds a single-member export across the permission request and is cleared once that export
     * is shown.
     */
    ExportContactsEvent pendingExport;

    /**
     * organizations and memberLists stay index-aligned: memberLists.get(i) holds the members of
     * organizations.get(i).
     */
    private List<Organization> organizations = new ArrayList<>();
    private List<List<Member>> memberLists = new ArrayList<>();
    private ArrayList<String> pendingIds = new ArrayList<>();
    private ArrayList<String> selectedIds = new ArrayList<>();

    /**
     * Makes loadData follow cached data with a silent server fetch when mode is 0.
     */
    private boolean needsRefresh = false;

    /**
     * Removes deleted departments together with the member group at the same index, changing the
     * unit in place. The index is read before removal, so both lists shift together: departments
     * [A, B(deleted), C] with groups [ga, gb, gc] become [A, C] and [ga, gc].
     */
    private List<Organization> filterDepartments(AddressInfoHelper.Unit unit) {
        List<Organization> departments;
        if (unit.departments == null || unit.departments.size() == 0) {
            departments = new ArrayList<>();
        } else {
            for (Iterator<Organization> iterator = unit.departments.iterator(); iterator.hasNext(); ) {
                Organization dept = iterator.next();
                int idx = unit.departments.indexOf(dept);
                if (AddressInfoHelper.isOrganizationDeleted(dept)) {
                    iterator.remove();
                    unit.memberGroups.remove(idx);
                }
            }
            departments = unit.departments;
        }
        return departments;
    }

    /**
     * The spinner cannot be cancelled with back. Its button only dismisses the dialog, while the
     * task keeps running and the finished toast still appears.
     */
    private void saveMembersToContacts(final Context context, final List<List<Member>> members) {
        CharSequence message = context.getText(R.string.background_saveing);
        CharSequence taskButton = context.getText(R.string.background_save_task);
        final ProgressDialog saveProgress = new ProgressDialog(context);
        saveProgress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        saveProgress.setMessage(message);
        saveProgress.setCancelable(false);
        saveProgress.setButton(DialogInterface.BUTTON_POSITIVE, taskButton, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        AsyncTask<Void, Void, Void> saveTask = new AsyncTask<Void, Void, Void>() {

            @Override
            protected void onPreExecute() {
                saveProgress.show();
            }

            @Override
            protected Void doInBackground(Void... params) {
                Timber.d("人数:" + members.size());
                for (List<Member> array : members) {
                    for (Member member : array) {
                        // Runs on the worker thread, which is required because saveContact loads
                        // photos synchronously.
                        saveContact(context, member);
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(Void result) {
                onSaveFinished();
            }

            protected void onSaveFinished() {
                saveProgress.dismiss();
                CustomToast.show(context, R.string.msg_save_finished);
            }

        };
        saveTask.execute();
    }

    private void openMemberProfile(Member member) {
        ToActivity.openFriendInfoColleague(getActivity(), member.getUserId(),
                Global.getCurrentCompany().companyName, false, true);
    }

    /**
     * Applies only the unit whose name matches the current company id. fetchAddressBook names
     * units with that same id.
     */
    private void applyUnits(List<AddressInfoHelper.Unit> units) {
        for (AddressInfoHelper.Unit unit : units) {
            if (unit.name.equals(Global.getCompanyId())) {
                setData(filterDepartments(unit), removeDeletedMembers(unit.memberGroups));
                adapter.setData(organizations, memberLists);
            }
        }
    }

    /**
     * Null or empty units are ignored. Units are persisted before the activity check, so the data
     * is saved even when the screen is closing, while the select time and the display are updated
     * only for a live activity.
     */
    private void applyAddressBook(List<AddressInfoHelper.Unit> units, String selectTime) {
        if (units != null && units.size() != 0) {
            adapter.reset();
            addressUtil.saveUnits(units);
            if (getActivity() != null && !getActivity().isFinishing()) {
                if (!TextUtils.isEmpty(selectTime)) {
                    Global.saveSelectTime(getActivity(), Global.getCompanyId(), selectTime);
                }
                applyUnits(units);
            }
        }

    }

    /**
     * Clears and refills the existing field lists instead of reassigning them, so the objects
     * already handed out keep their identity.
     */
    private void setData(List<Organization> organizations, List<List<Member>> members) {
        this.organizations.clear();
        this.memberLists.clear();
        this.organizations.addAll(organizations);
        this.memberLists.addAll(members);
    }

    /**
     * Finds departments where either thisCompanyId or headCompanyId equals the unit id, in
     * ascending orderIndex order. Any exception is logged and null is returned; cleanDepartments
     * and loadData both accept null.
     */
    private List<Organization> queryDepartments(String unitId) {
        List<Organization> result = null;
        try {
            QueryBuilder<Organization, ?> deptBuilder = DBHelper.getInstance().getDao(Organization.class).queryBuilder();
            Where<Organization, ?> where = deptBuilder.where().eq("thisCompanyId", unitId)
                    .or().eq("headCompanyId", unitId);
            deptBuilder.orderBy("orderIndex", true);
            result = where.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Removes status -1 members from each group in place, which keeps the group count and order.
     * Null or empty input gives a new empty list.
     */
    private List<List<Member>> removeDeletedMembers(List<List<Member>> results) {
        List<List<Member>> lists;
        if (results == null || results.size() == 0) {
            lists = new ArrayList<>();
        } else {
            for (List<Member> members : results) {
                for (Iterator<Member> iterator = members.iterator(); iterator.hasNext(); ) {
                    Member member = iterator.next();
                    if (AddressInfoHelper.isMemberDeleted(member)) {
                        iterator.remove();
                    }
                }
            }
            lists = results;
        }
        return lists;
    }

    /**
     * Members without a mobile number are skipped, and an id of -1 means the raw contact insert
     * failed. The display name is prefixed with the company short name and a hyphen when one
     * exists: "Acme" and "Li" give "Acme-Li".
     */
    private void saveContact(Context context, Member member) {
        if (member != null) {
            String phoneNumber = member.getMobilePhone();
            if (!TextUtils.isEmpty(phoneNumber)) {
                ContactHelper.prepareContact(context, phoneNumber);
                long id = ContactHelper.insertRawContact(context);
                if (id != -1) {
                    ContactHelper.setName(context, id,
                            (member.getCompanyShortName() == null ? "" : member.getCompanyShortName() + "-") + member.getName());
                    ContactHelper.setPhone(context, id, member.getMobilePhone());
                    ContactHelper.setEmail(context, id, member.getMemberEmail());
                    String url = Global.getImageServerUrl() + member.getPhotoUrl();
                    try {
                        // Picasso's get() blocks until the image loads. On an IOException the
                        // error is only logged and the contact is kept without a photo.
                        Bitmap photo = Picasso.with(CCApplicationDelegate.getAppContext()).load(url).get();
                        if (photo != null) {
                            ContactHelper.setPhoto(context, id, photo);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Reads every member of the company in ascending orderIndex order, or returns null on any
     * exception; groupMembersByDept accepts null data.
     */
    private List<Member> queryMembers(String companyId) {

        List<Member> result = null;
        try {
            QueryBuilder<Member, ?> deptBuilder = DBHelper.getInstance().getDao(Member.class).queryBuilder();
            Where<Member, ?> where = deptBuilder.where().eq("compId", companyId);
            deptBuilder.orderBy("orderIndex", true);
            result = where.query();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    // Drops deleted departments and moves the "unAssignedDept" entry to the end.
    private void cleanDepartments(List<Organization> departments) {
        if (departments != null && departments.size() != 0) {
            Organization recycled = null;
            boolean deletedFound;
            // Each pass removes at most one deleted department through the list rather than the
            // iterator, then breaks and rescans. Continuing after such a removal would break the
            // iteration. The loop ends after a pass that finds no deleted department.
            do {
                deletedFound = false;
                for (Iterator<Organization> iterator = departments.iterator(); iterator.hasNext(); ) {
                    Organization organization = iterator.next();
                    if ("unAssignedDept".equals(organization.getId())
                            && !AddressInfoHelper.isOrganizationDeleted(organization)) {
                        recycled = organization;
                    }
                    if (AddressInfoHelper.isOrganizationDeleted(organization)) {
                        deletedFound = true;
                        departments.remove(organization);
                        break;
                    }
                }
            } while (deletedFound);
            // Removing and then appending moves it to the end: [U, A, B] becomes [A, B, U].
            if (recycled != null) {
                departments.remove(recycled);
                departments.add(recycled);
            }
        }
    }

    /**
     * The adapter starts empty. loadData runs last because its result is written into the adapter
     * that is set on listView here.
     */
    private void setupList() {
        adapter = new AddressAdapter(getActivity(), new ArrayList<Organization>(), new ArrayList<List<Member>>());
        adapter.setMode(mode);
        adapter.setChoiceMode(choiceMode);
        if (!choiceOff) {
            adapter.setExcludeIds(getExcludedIds());
        }
        listView = (ExpandableListViewEx) rootView.findViewById(R.id.address_info_listview);
        listView.setGroupIndicator(null);
        listView.setAdapter(adapter);
        bindChildClick();
        loadData();
    }

    private void bindChildClick() {
        listView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                // In mode 1, a click toggles the member's checked state unless the member is
                // excluded, passing the group position as a string. Returning true consumes the
                // click.
                Member member = adapter.getMember(groupPosition, childPosition);
                if (mode == 1) {
                    String selectedId = member.getId();
                    if (!adapter.isExcluded(selectedId)) {
                        adapter.setChecked(selectedId, !adapter.isChecked(selectedId),
                                "" + groupPosition);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    openMemberProfile(member);
                }
                return true;
            }
        });
    }

    /**
     * Exclusions apply only when the intent has a choice extra. The exclude extra is split on
     * commas, and empty segments leave null entries: "a,,b" gives ["a", null, "b"], while split
     * drops trailing empties, so "a,b," gives ["a", "b"].
     */
    private String[] getExcludedIds() {
        String[] ids;
        Intent intent = getActivity().getIntent();
        if (!intent.hasExtra("choice")) {
            ids = new String[0];
        } else {
            String excludeIdText = intent.getStringExtra("exclude");
            if (TextUtils.isEmpty(excludeIdText)) {
                ids = new String[0];
            } else {
                String[] excludeIds = excludeIdText.split(",");
                ids = new String[excludeIds.length];
                for (int i = 0; i < excludeIds.length; i++) {
                    String eid = excludeIds[i];
                    if (!TextUtils.isEmpty(eid)) {
                        ids[i] = eid;
                    }
                }
            }
        }
        return ids;
    }

    private void expandAll() {
        // The collapse flag is cleared only when there are groups to expand.
        if (adapter.getGroupCount() > 0) {
            listView.setCollapseFlag(false);
        }
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.expandGroup(i);
        }
    }

    /**
     * Loads the cached book from the database. With no usable departments it clears the stored
     * select time and fetches with a loading indicator. With cached data in mode 0 after
     * refreshData or a company switch, it fetches silently.
     */
    private void loadData() {
        AsyncTask<Void, Void, Boolean> loadTask = new AsyncTask<Void, Void, Boolean>() {

            private List<Organization> loadedDepartments;
            private List<List<Member>> loadedMembers;

            @Override
            protected Boolean doInBackground(Void... params) {
                String unitId = Global.getCompanyId();
                boolean haveRequiredData = false;
                List<Organization> departments = queryDepartments(unitId);
                // Runs before the emptiness check, so a company whose departments are all deleted
                // counts as having no data.
                cleanDepartments(departments);
                if (departments != null && departments.size() != 0) {
                    List<Member> members = queryMembers(unitId);
                    List<List<Member>> association = AddressInfoHelper.groupMembersByDept(departments, members);
                    if (departments.size() > 0) {
                        loadedDepartments = departments;
                        loadedMembers = association;
                        haveRequiredData = true;
                    }
                }
                return haveRequiredData;
            }

            @Override
            protected void onPostExecute(Boolean haveData) {
                if (haveData) {
                    setData(loadedDepartments, loadedMembers);
                }
                // Runs even without data, so the adapter shows whatever the field lists already
                // hold, which is empty on first load.
                adapter.setData(organizations, memberLists);
                // Reduces to an activity that is present and not finishing.
                if (getActivity() != null && (getActivity() == null || !getActivity().isFinishing())) {
                    if (!haveData) {
                        Global.saveSelectTime(getActivity(), Global.getCompanyId(), "");
                        fetchAddressBook(true);
                    } else if (mode == 0 && (needsRefresh || CCApplicationDelegate.mAddressLoadState == 2)) {
                        fetchAddressBook(false);
                    }
                }
            }
        };
        loadTask.execute();
    }

    @Override
    public void refreshData() {
        needsRefresh = true;
        loadData();
    }

    /**
     * On OK, exports the full unfiltered memberLists field as it stands, and the background task
     * reads that same list.
     */
    public void showExportConfirm(final Context context) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.hint)
                .setMessage(R.string.msg_export_to_contacts).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveMembersToContacts(context, memberLists);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
    }

    /**
     * Wraps one member as a single group so the common save path can be used, and builds a
     * question that names the member. A null member does nothing.
     */
    public void exportMember(final Context context, final Member member) {
        if (member != null) {
            List<Member> members = new ArrayList<>();
            members.add(member);
            List<List<Member>> list = new ArrayList<>();
            list.add(members);
            String title = "是否保存 \"" + member.getName() + "\" 到本地通讯录?";
            showSaveConfirm(context, list, title);
        }
    }

    public void showSaveConfirm(final Context context, final List<List<Member>> lists, String title) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(R.string.hint)
                .setMessage(title).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        saveMembersToContacts(context, lists);
                    }
                }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
    }

    /**
     * Matching is a case-sensitive substring test: with "Li", "Li Wei" is kept and "Zhao" is
     * dropped. An empty filter keeps every member, and members with empty names are dropped
     * otherwise. New lists are built, one per group, so indexes still match organizations and
     * memberLists is left untouched.
     */
    public void filterByName(String filterString) {
        List<List<Member>> filteredMemberList = new ArrayList<>();
        if (memberLists != null) {
            for (int i = 0; i < memberLists.size(); i++) {
                List<Member> source = memberLists.get(i);
                List<Member> target = new ArrayList<>();
                for (Member member : source) {
                    String memberName = member.getName();
                    if (TextUtils.isEmpty(filterString) ||
                            (!TextUtils.isEmpty(memberName) && memberName.indexOf(filterString) != -1)) {
                        target.add(member);
                    }
                }
                filteredMemberList.add(target);
            }
        }
        adapter.setData(organizations, filteredMemberList);
        expandAll();
    }

    public void fetchAddressBook(final boolean showLoading) {
        // The current company's book is being asked for: a company switch (state 2) is served.
        CCApplicationDelegate.mAddressLoadState = 0;
        // Only a non-null response whose book AddressUtil accepts is applied; any other response
        // is ignored.
        String addressBookUrl = addressUtil.getAddressBookUrl();
        HttpApiHelper postHelper = new HttpApiHelper(getActivity());

        if (showLoading) {
            postHelper.setMessageResId(R.string.loading);
        }
        postHelper.requestAsync(addressBookUrl, true, OrganizationMembersResult.class, new HttpApiHelper.IHttpCallback<OrganizationMembersResult>() {

            @Override
            public void onResult(OrganizationMembersResult result) {
                if (result != null && addressUtil.isValidAddressBook(result.getAddressBook())) {
                    List<AddressInfoHelper.Unit> units = AddressInfoHelper.buildUnits(Global.getCompanyId(), result);
                    applyAddressBook(units, result.getSelectTime());
                    // Only a silent fetch confirms success, with a toast at the bottom, since a
                    // visible fetch already showed a loading message.
                    if (!showLoading && getActivity() != null) {
                        CustomToast.showWithGravity(getActivity(), Gravity.BOTTOM, R.string.msg_address_renewed);
                    }
                }
            }
        });
    }

    @Override
    protected String getRationaleMessage(int requestCode) {
        // Returns the same text for every request code.
        return "该功能需要访问您通讯录的权限，请前往设置开启";
    }

    public void collapseAll() {
        // The collapse flag is always set, unlike expandAll, which clears it only when there are
        // groups.
        listView.setCollapseFlag(true);
        for (int i = 0; i < adapter.getGroupCount(); i++) {
            listView.collapseGroup(i);
        }
    }

    /**
     * Restores the unfiltered field lists after a name filter.
     */
    public void refreshList() {
        adapter.setData(organizations, memberLists);
    }

    /**
     * With the permission granted, a pending single-member export takes precedence and is cleared;
     * otherwise the whole book is offered. Without the permission it only asks, and the annotation
     * runs this method again after the grant, when pendingExport is still set.
     */
    @AfterPermissionGranted(EXPORT_CONTACTS_PERMISSION)
    public void exportContactsWithPermission() {
        if (EasyPermissions.hasPermissions(getContext(), android.Manifest.permission.WRITE_CONTACTS)) {
            if (pendingExport != null) {
                exportMember(pendingExport.context, pendingExport.member);
                pendingExport = null;
            } else {
                showExportConfirm(getActivity());
            }
        } else {
            EasyPermissions.requestPermissions(this,
                    "该功能需要访问您通讯录的权限", EXPORT_CONTACTS_PERMISSION,
                    android.Manifest.permission.WRITE_CONTACTS);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(TAG, "AddressTabFragment-------onCreate--");
        Resources resources = getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        // Applies a default Configuration to this fragment's resources before any view is
        // inflated.
        resources.updateConfiguration(config, resources.getDisplayMetrics());
        addressUtil = new AddressUtil(getActivity());
        // The isRegistered check stops a second registration when onCreate runs again; onDetach
        // unregisters.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        Intent intent = getActivity().getIntent();
        if (intent.hasExtra("mode")) {
            mode = intent.getIntExtra("mode", 0);
        }
        if (intent.hasExtra("choice")) {
            choiceMode = intent.getIntExtra("choice", 1);
            choiceOff = (choiceMode == 0);
        }

        if (intent.hasExtra("groupChoice")) {
            groupChoice = intent.getIntExtra("groupChoice", 0);
        }

        // Read without a hasExtra check, so a missing extra gives 0.
        partInType = intent.getIntExtra("partInType", 0);

        rootView = inflater.inflate(R.layout.address_layout, container, false);
        setupList();

        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Releases the adapter before the view hierarchy goes away; onDestroyView can be followed
        // by onCreateView again, which builds a new adapter.
        adapter.release();
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        EventBus.getDefault().unregister(this);
        super.onDetach();
    }

    /**
     * With this EventBus, the onEventMainThread name makes delivery run on the main thread, so the
     * permission dialog and the export dialogs can be shown directly.
     */
    public void onEventMainThread(ExportContactsEvent event) {
        if (event != null) {
            pendingExport = event;
            exportContactsWithPermission();
        }
    }
}
