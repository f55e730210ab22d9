/*
 * Robolectric tests of the company address book, its groups tab and a member's card. Each test
 * reaches the screens through the OfficeScreens helpers, with TestBackend answering requests from
 * canned JSON that a test can replace with answer() before the request is made. Loading is
 * asynchronous, so tests poll with TestBackend.await until a list or toast reaches the expected
 * state. They then check the requests sent, the stored preference and database rows, the started
 * intents, and dialogs and toasts.
 */
package com.fenlario.activity.address;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.Global;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.PrefHelper;
import com.fenlario.dao.DBHelper;
import com.fenlario.model.address.Member;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.ui.company.CompContactsActivity;
import com.valvanor.ccplus.ui.company.CompanyChangeActivity;
import com.valvanor.ccplus.ui.company.Invite2CompActivity;
import com.valvanor.ccplus.ui.friends.FriendInfoActivity;
import com.valvanor.ccplus.ui.mine.OfficeActivity;
import com.valvanor.ccplus.utils.GsonUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static com.fenlario.activity.OfficeScreens.click;
import static com.valvanor.ccplus.TestBackend.count;
import static com.fenlario.activity.OfficeScreens.idle;
import static com.fenlario.activity.OfficeScreens.open;
import static com.fenlario.activity.OfficeScreens.openOffice;
import static com.fenlario.activity.OfficeScreens.pickDialogItem;
import static com.valvanor.ccplus.TestBackend.sent;
import static com.fenlario.activity.OfficeScreens.start;
import static com.fenlario.activity.OfficeScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The company address book and a member's card. */
@RunWith(RobolectricTestRunner.class)
public class AddressBookJobsTest {

    @Before
    public void setUp() throws Exception {
        // Runs before each test, since every test reaches the screens through sign-in, which needs
        // the backend and the stored account.
        com.fenlario.activity.OfficeScreens.connect();
    }

    /** The address tab's list, once it shows the two departments. */
    static ExpandableListView addressList(CompContactsActivity contacts) {
        final ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.address_info_listview);
        // Exactly two groups is what marks the book as loaded; a book showing any other number
        // never satisfies this wait, which is why the single-department test uses
        // shownDepartments.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return list.getExpandableListAdapter().getGroupCount() == 2;
            }
        });
        return list;
    }

    static AddressAdapter adapter(ExpandableListView list) {
        return (AddressAdapter) list.getExpandableListAdapter();
    }

    static CompContactsActivity openAddressBook() {
        return open(openOffice(), R.id.contacts_entry_tv, CompContactsActivity.class);
    }

    static void tapMember(ExpandableListView list, int group, int child) {
        // Expanding first gives the child a flat row; getFlatListPosition turns the packed group
        // and child into the row index the click receives, and the child index is passed as its
        // id.
        list.expandGroup(group);
        int flat = list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(group, child));
        list.performItemClick(adapter(list).getChildView(group, child, false, null, list), flat, child);
        idle();
    }

    /** The office's address book fetches the whole book with the company token and keeps it. */
    @Test
    public void officeOpensAddressBookFetchedAndStored() throws Exception {
        CompContactsActivity contacts = openAddressBook();
        AddressAdapter adapter = adapter(addressList(contacts));
        assertEquals("总经办", adapter.getGroup(0).getName());
        assertEquals("李明", adapter.getMember(0, 0).getName());
        assertEquals("王芳", adapter.getMember(0, 1).getName());
        assertEquals("研发部", adapter.getGroup(1).getName());
        assertEquals(1, adapter.getChildrenCount(1)); // 钱伟 is deleted, the third department too

        // An empty selectTime asks for the whole book.
        assertEquals("", sent("/ec/addressBook/getAddressBook.json").form.get("selectTime"));
        assertEquals(Global.getGroupAccessToken(), sent("/ec/addressBook/getAddressBook.json").form.get("access_token"));
        // The server's selectTime is kept under a key that includes the company id, so each
        // company keeps its own.
        assertEquals("2026-12-16 10:00:00", PrefHelper.getString(contacts, "select_time_" + Global.getCompanyId(), null));
        // Four member rows are stored for the company while the tab shows three members.
        assertEquals(4, DBHelper.getInstance().getDao(Member.class).queryForEq("compId", Global.getCompanyId()).size());
    }

    /** A stored book is shown from the store, in department order, without asking the server. */
    @Test
    public void storedBookIsShownWithoutFetching() {
        addressList(openAddressBook());
        // The first open fetched once; the second screen, built directly, must show the book
        // without adding a request.
        assertEquals(1, count("/addressBook/getAddressBook.json"));
        CompContactsActivity again = Robolectric.buildActivity(CompContactsActivity.class).setup().get();
        AddressAdapter adapter = adapter(addressList(again));
        assertEquals("总经办", adapter.getGroup(0).getName());
        assertEquals(2, adapter.getChildrenCount(0));
        assertEquals(1, count("/addressBook/getAddressBook.json"));
    }

    /** Switches company on the office's company name, to the row of the list. */
    static void switchCompany(OfficeActivity office, int row) {
        // open() clicks the company name on the office screen and starts the switch screen it
        // asked for.
        CompanyChangeActivity change = open(office, R.id.company_name_tv, CompanyChangeActivity.class);
        final ListView companies = (ListView) change.findViewById(R.id.content_listview);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The company list in use has two entries, so two rows means it has loaded.
                return companies.getAdapter().getCount() == 2;
            }
        });
        tapRow(companies, row);
        // The title bar's right text confirms the choice, after which the screen is expected to
        // finish.
        click(((com.valvanor.ccplus.widget.TitleBar) change.findViewById(R.id.titlebar)).getRightTv());
        assertTrue(change.isFinishing());
    }

    /** Waits until the address tab shows the department first. */
    static void awaitFirstDepartment(CompContactsActivity contacts, final String name) {
        final ExpandableListView list = addressList(contacts);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return adapter(list).getGroupCount() == 2 && name.equals(adapter(list).getGroup(0).getName());
            }
        });
    }

    /** After a company switch the open and the next address book are the new company's, fetched with its token; back again, the first one's. */
    @Test
    public void switchedCompanyHasItsOwnBook() throws Exception {
        // Answered before sign-in so the switch screen lists both companies; row 0 is c-001 and
        // row 1 is c-2.
        TestBackend.answer("smarti/mobile/company/getCompanyList.json", "{\"result\": true, \"company\": ["
                + "{\"memberId\": \"m-001\", \"companyId\": \"c-001\", \"access_token\": \"a1b2c3d4e5\"},"
                + "{\"memberId\": \"m-200\", \"companyId\": \"c-2\", \"access_token\": \"ec-token-2\"}]}");
        OfficeActivity office = openOffice();
        CompContactsActivity first = open(office, R.id.contacts_entry_tv, CompContactsActivity.class);
        awaitFirstDepartment(first, "总经办");

        // Answered before the switch, so the fetch after it returns the second company's two
        // departments.
        TestBackend.answer("ec/addressBook/getAddressBook.json", "{\"selectTime\": \"2026-12-17 09:00:00\", \"addressBook\": ["
                + "{\"id\": \"d-21\", \"name\": \"销售部\", \"orderIndex\": 1, \"status\": 0, \"ownMembers\": [{\"id\": \"m-201\", \"userId\": \"u-201\", \"name\": \"赵强\", \"status\": 0}]},"
                + "{\"id\": \"d-22\", \"name\": \"财务部\", \"orderIndex\": 2, \"status\": 0, \"ownMembers\": []}]}");
        switchCompany(office, 1);
        assertEquals("c-2", Global.getCompanyId());
        // first was opened before the switch and must show the new company's book without being
        // reopened.
        awaitFirstDepartment(first, "销售部");
        assertEquals("ec-token-2", sent("/addressBook/getAddressBook.json").form.get("access_token"));
        CompContactsActivity second = open(office, R.id.contacts_entry_tv, CompContactsActivity.class);
        awaitFirstDepartment(second, "销售部");
        assertEquals("赵强", adapter(addressList(second)).getMember(0, 0).getName());

        // Answers again with what TestBackend.served returns for the path, decoded as UTF-8, so
        // switching back fetches the first company's book.
        TestBackend.answer("ec/addressBook/getAddressBook.json", new String(TestBackend.served("ec/addressBook/getAddressBook.json"), "UTF-8"));
        switchCompany(office, 0);
        assertEquals("c-001", Global.getCompanyId());
        awaitFirstDepartment(second, "总经办");
        // Polled, since the list showing 总经办 does not by itself show that the request with the
        // first company's token has been sent.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "a1b2c3d4e5".equals(sent("/addressBook/getAddressBook.json").form.get("access_token"));
            }
        });
        CompContactsActivity third = open(office, R.id.contacts_entry_tv, CompContactsActivity.class);
        awaitFirstDepartment(third, "总经办");
        assertEquals("李明", adapter(addressList(third)).getMember(0, 0).getName());
        // Each company's members stay stored under their own compId: four for c-001 and the one
        // member of 销售部 for c-2.
        assertEquals(4, DBHelper.getInstance().getDao(Member.class).queryForEq("compId", "c-001").size());
        assertEquals(1, DBHelper.getInstance().getDao(Member.class).queryForEq("compId", "c-2").size());
    }

    /** Enter filters members by name, the clear button brings everyone back. */
    @Test
    public void searchFiltersByNameAndClearRestores() {
        CompContactsActivity contacts = openAddressBook();
        ExpandableListView list = addressList(contacts);
        EditText search = (EditText) contacts.findViewById(R.id.address_select_et);
        search.setText("王");
        // The filter is asserted right after the Enter key-down, with no wait; 王 matches only 王芳,
        // leaving the second department with no members but still listed.
        search.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals(1, adapter(list).getChildrenCount(0));
        assertEquals("王芳", adapter(list).getMember(0, 0).getName());
        assertEquals(0, adapter(list).getChildrenCount(1));

        // The clear button restores both departments' members, two and one.
        click(contacts.findViewById(R.id.address_search_delete_ib));
        assertEquals(2, adapter(list).getChildrenCount(0));
        assertEquals(1, adapter(list).getChildrenCount(1));
    }

    /** Menu: update asks again for the whole book; invite opens for a manager and refuses others. */
    @Test
    public void menuUpdatesBookAndInvitesOnlyAsManager() throws Exception {
        CompContactsActivity contacts = openAddressBook();
        addressList(contacts);
        click(contacts.findViewById(R.id.tv_right));
        // Item 0 is update; the count reaching 2 includes the fetch made on opening.
        pickDialogItem(0);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return count("/addressBook/getAddressBook.json") == 2;
            }
        });
        // The update again sends an empty selectTime, asking for the whole book.
        assertEquals("", sent("/addressBook/getAddressBook.json").form.get("selectTime"));

        click(contacts.findViewById(R.id.tv_right));
        pickDialogItem(2);
        // The invite screen starts only after an asynchronous answer, so the test waits for a
        // started intent first.
        awaitStarted(contacts);
        // getNextStartedActivity also takes the intent off the queue, so the null check at the end
        // sees only what the refused attempt started.
        assertEquals(Invite2CompActivity.class.getName(), shadowOf(contacts).getNextStartedActivity().getComponent().getClassName());

        // With isManager false the same menu item shows a toast instead of starting the invite
        // screen.
        TestBackend.answer("smarti/mobile/member/checkWhetherManager.json", "{\"result\": true, \"isManager\": false}");
        click(contacts.findViewById(R.id.tv_right));
        pickDialogItem(2);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return "您不是公司管理员".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(null, shadowOf(contacts).getNextStartedActivity());
    }

    /** Menu: export saves each member with a mobile number to the phone's contacts. */
    @Test
    public void exportSavesMembersWithMobileToContacts() {
        final CompContactsActivity contacts = openAddressBook();
        addressList(contacts);
        click(contacts.findViewById(R.id.tv_right));
        // Item 1 is export; the positive button of the confirm dialog starts the save, which ends
        // with the finished toast.
        pickDialogItem(1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return contacts.getString(R.string.msg_save_finished).equals(ShadowToast.getTextOfLatestToast());
            }
        });
        java.util.List<String> phones = new java.util.ArrayList<>();
        // Only inserts of the phone MIME type are collected, so rows for names and other data are
        // skipped; the numbers must match in order.
        for (org.robolectric.shadows.ShadowContentResolver.InsertStatement insert
                : shadowOf(contacts.getContentResolver()).getInsertStatements()) {
            String number = insert.getContentValues().getAsString(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER);
            if (android.provider.ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(
                    insert.getContentValues().getAsString(android.provider.ContactsContract.Data.MIMETYPE))) {
                phones.add(number);
            }
        }
        assertEquals(java.util.Arrays.asList("13900000001", "13900000003"), phones);
    }

    /** A member row's phone button asks, then the address book screen dials. */
    @Test
    public void rowCallDialsThroughAddressBookScreen() {
        CompContactsActivity contacts = openAddressBook();
        ExpandableListView list = addressList(contacts);
        Application app = CCApplicationDelegate.getInstance();
        // CALL_PHONE is granted before the tap, so the dial step after the dialog finds the
        // permission held.
        shadowOf(app).grantPermissions(Manifest.permission.CALL_PHONE);
        View row = adapter(list).getChildView(0, 0, false, null, list);
        click(row.findViewById(R.id.address_child_call_tv));
        // The confirm dialog's negative button is the one that dials.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        Intent call = shadowOf(contacts).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13900000001", call.getDataString());
    }

    /** Tapping a member of the address tab opens the colleague's profile. */
    @Test
    public void memberTapOpensColleagueProfile() {
        CompContactsActivity contacts = openAddressBook();
        // Group 1, child 0 is the member of the second department; the profile intent carries
        // u-103 under serializable_data and the colleague flag.
        tapMember(addressList(contacts), 1, 0);
        Intent profile = shadowOf(contacts).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), profile.getComponent().getClassName());
        assertEquals("u-103", profile.getStringExtra("serializable_data"));
        assertTrue(profile.getBooleanExtra("isColleague", false));
    }

    /** The groups tab lists the user groups; a member opens the card with call, mail and import. */
    @Test
    public void groupMemberOpensCardWithCallMailAndImport() {
        CompContactsActivity contacts = openAddressBook();
        addressList(contacts);
        click(contacts.findViewById(R.id.tv_tab2));
        // The tab fragments are children of the fragment in R.id.content, so the groups tab is
        // found among its child fragments.
        Fragment tabs = contacts.getSupportFragmentManager().findFragmentById(R.id.content);
        GroupTabFragment groupTab = null;
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof GroupTabFragment) {
                groupTab = (GroupTabFragment) f;
            }
        }
        final ExpandableListView groups = (ExpandableListView) groupTab.getView().findViewById(R.id.address_info_listview);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return groups.getExpandableListAdapter().getGroupCount() == 2;
            }
        });
        // The test does not rely on group order; the index of 管理组 is found by name.
        int managers = "管理组".equals(adapter(groups).getGroup(0).getName()) ? 0 : 1;
        assertEquals(2, adapter(groups).getChildrenCount(managers));
        tapMember(groups, managers, 0);
        // start() takes the card the member tap asked for and checks it is an
        // AddressDetailActivity.
        AddressDetailActivity card = start(contacts, AddressDetailActivity.class);
        assertEquals("李明", text(card, R.id.address_info_first_name_tv));
        assertEquals("总经理", text(card, R.id.address_info_first_job_tv));
        assertEquals("E101", text(card, R.id.address_info_first_no_tv));
        assertEquals("总经办", text(card, R.id.address_info_first_dept_tv));
        assertEquals("0755-88880000", text(card, R.id.address_info_first_phone_tv));

        // Both permissions are granted before the card's call and save steps.
        shadowOf(CCApplicationDelegate.getInstance()).grantPermissions(Manifest.permission.CALL_PHONE,
                Manifest.permission.WRITE_CONTACTS);
        click(card.findViewById(R.id.mobile_iv));
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("tel:13900000001", shadowOf(card).getNextStartedActivity().getDataString());

        click(card.findViewById(R.id.address_info_first_email_iv));
        Intent mail = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto:liming@example.com", mail.getDataString());

        // Menu item 3 is save to contacts; only the confirm dialog's message is checked, not the
        // save itself.
        click(((TitleBar) card.findViewById(R.id.bar)).getRightBtn());
        pickDialogItem(3);
        AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("是否保存 \"李明\" 到本地通讯录?", shadowOf(save).getMessage().toString());
    }

    /** Empty numbers show the placeholder; no switchboard number refuses the call; WeChat missing. */
    @Test
    public void cardWithoutNumbersShowsPlaceholderAndRefusesCall() {
        // Signs in through the address book, then builds the card on its own from a parsed Member.
        openAddressBook();
        Member member = GsonUtil.fromJson("{\"id\": \"m-102\", \"name\": \"王芳\", \"job\": \"助理\", \"mobilePhone\": \"\"}", Member.class);
        AddressDetailActivity card = Robolectric.buildActivity(AddressDetailActivity.class,
                new Intent().putExtra("member", member)).setup().get();
        // An empty mobilePhone shows the temp_no placeholder, and address_info_first_no_tv is
        // hidden since the JSON gives it no value.
        assertEquals(card.getString(R.string.temp_no), text(card, R.id.address_info_first_mobile_tv));
        assertEquals(View.GONE, card.findViewById(R.id.address_info_first_no_tv).getVisibility());
        // The phone icon with no switchboard number shows a toast instead of dialing.
        click(card.findViewById(R.id.address_info_first_phone_iv));
        assertEquals(card.getString(R.string.tel_num_error_tip), ShadowToast.getTextOfLatestToast());

        click(((TitleBar) card.findViewById(R.id.bar)).getRightBtn());
        // Menu item 0 goes through WeChat and ends in the error toast here.
        pickDialogItem(0);
        assertEquals(card.getString(R.string.weixin_error_tip), ShadowToast.getTextOfLatestToast());
    }

    /** No mobile number refuses the call on the mobile button too. */
    @Test
    public void cardWithoutMobileRefusesCall() {
        // No sign-in here: the card is built from the Member alone.
        Member member = GsonUtil.fromJson("{\"id\": \"m-102\", \"name\": \"王芳\", \"mobilePhone\": \"\"}", Member.class);
        AddressDetailActivity card = Robolectric.buildActivity(AddressDetailActivity.class,
                new Intent().putExtra("member", member)).setup().get();
        click(card.findViewById(R.id.mobile_iv));
        assertEquals(card.getString(R.string.tel_num_error_tip), ShadowToast.getTextOfLatestToast());
        // No dialog at all means the refusal comes before any call confirmation.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }

    /** A deleted "unassigned" department stays hidden when the book is shown from the store. */
    @Test
    public void deletedUnassignedDepartmentStaysHidden() throws Exception {
        // The unassigned department carries status -1 and no members; only 总经办 should be shown.
        TestBackend.answer("ec/addressBook/getAddressBook.json", "{\"selectTime\": \"2026-12-17 09:00:00\", \"addressBook\": ["
                + "{\"id\": \"d-1\", \"name\": \"总经办\", \"orderIndex\": 1, \"status\": 0, \"ownMembers\": [{\"id\": \"m-101\", \"userId\": \"u-101\", \"name\": \"李明\", \"status\": 0}]},"
                + "{\"id\": \"unAssignedDept\", \"name\": \"未分配\", \"orderIndex\": 2, \"status\": -1, \"ownMembers\": []}]}");
        // Counted once from the fetch and once from a second screen reading the store, with a
        // single request between them.
        assertEquals(1, shownDepartments(openAddressBook()));
        assertEquals(1, shownDepartments(Robolectric.buildActivity(CompContactsActivity.class).setup().get()));
        assertEquals(1, count("/addressBook/getAddressBook.json"));
    }

    /** How many departments the address tab shows once it shows any. */
    static int shownDepartments(CompContactsActivity contacts) {
        // Waits for any group rather than for two, since the book here shows one department.
        final ExpandableListView list = (ExpandableListView) contacts.findViewById(R.id.address_info_listview);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return list.getExpandableListAdapter().getGroupCount() > 0;
            }
        });
        return list.getExpandableListAdapter().getGroupCount();
    }

    static String text(android.app.Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void awaitStarted(final android.app.Activity activity) {
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // peekNextStartedActivity leaves the intent queued, so the caller can still read
                // it with getNextStartedActivity.
                return shadowOf(activity).peekNextStartedActivity() != null;
            }
        });
    }
}
