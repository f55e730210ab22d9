/*
 * Tests that the release screen posts shares, replies and activities, and that the visibility
 * screen chooses who can see a share. The tests run under Robolectric against the stub server that
 * TestBackend records. Most tests open a screen through the OfficeScreens helpers and fill its
 * fields with the static helpers below. They then tap the title-bar right button tv_right, wait
 * with awaitFinishing until the screen closes, and check the form that sent() returns for the
 * endpoint. Tests that use an "@" picker first call officeWithAddressBook, because the picker's
 * names come from the loaded address book.
 */
package com.fenlario.activity.topic;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.utils.PrefHelper;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.ui.company.CompContactsActivity;
import com.valvanor.ccplus.ui.mine.OfficeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import stubserver.StubServer;

import static com.fenlario.activity.OfficeScreens.click;
import static com.valvanor.ccplus.TestBackend.count;
import static com.fenlario.activity.OfficeScreens.idle;
import static com.fenlario.activity.OfficeScreens.open;
import static com.fenlario.activity.OfficeScreens.openOffice;
import static com.fenlario.activity.OfficeScreens.pickDialogItem;
import static com.valvanor.ccplus.TestBackend.sent;
import static com.fenlario.activity.OfficeScreens.signIn;
import static com.fenlario.activity.OfficeScreens.start;
import static com.fenlario.activity.OfficeScreens.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Posting a share, a reply or an activity and choosing who can see a share. */
@RunWith(RobolectricTestRunner.class)
public class ReleaseJobsTest {

    @Before
    public void setUp() throws Exception {
        com.fenlario.activity.OfficeScreens.connect();
    }

    /**
     * Posting runs asynchronously and the screen finishes once it succeeds, so this wait must come
     * before any sent() lookup of the posted form.
     */
    static void awaitFinishing(final Activity activity) {
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return activity.isFinishing();
            }
        });
    }

    /**
     * Sets the text directly rather than typing it and replaces everything already in the field.
     * It also works on the time fields, which are plain TextViews.
     */
    static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** The office, with the address book loaded once (the "@" pickers read it). */
    static OfficeActivity officeWithAddressBook() {
        OfficeActivity office = openOffice();
        final CompContactsActivity contacts = open(office, R.id.contacts_entry_tv, CompContactsActivity.class);
        // Two groups in the contacts list mean the address book has arrived. Without this wait the
        // "@" dialog opened later could list no names. The contacts screen stays open, and the
        // office is returned to open the next screen from.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return ((android.widget.ExpandableListView) contacts.findViewById(R.id.address_info_listview))
                        .getExpandableListAdapter().getGroupCount() == 2;
            }
        });
        return office;
    }

    /** Ticks the named entry of the multi-choice dialog shown last and confirms. */
    static void pickNames(String name) {
        // Reads the dialog Robolectric recorded most recently, so this must run right after the
        // click that shows the picker.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListView list = dialog.getListView();
        // Compares each adapter item's string form with the name. Every matching row is clicked,
        // so duplicates are all ticked. If no row matches, nothing is ticked but the dialog is
        // still confirmed.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (name.equals(String.valueOf(list.getAdapter().getItem(i)))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        // The positive button confirms the choice. idle() then runs the queued main-looper work so
        // the inserted mention is in the editor before the caller checks it.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** The office's share posts the text with the colleague picked by "@", public by default. */
    @Test
    public void officeSharePostsTextWithAtMember() {
        OfficeActivity office = officeWithAddressBook();
        TopicReleaseActivity release = open(office, R.id.share_entry_tv, TopicReleaseActivity.class);
        // This title shows the share entry opened the release screen in share mode.
        assertEquals(release.getString(R.string.tip_release_share), ((TextView) release.findViewById(R.id.header_title)).getText().toString());
        type(release, R.id.release_content_et, "周五下午团建");
        ((EditText) release.findViewById(R.id.release_content_et)).setSelection(0);
        click(release.findViewById(R.id.release_at_member_btn));
        pickNames("李明");
        // The mention goes into the editor as "@", the name and a space. Yet the posted content at
        // the post below is only the typed text, so mentions are taken out of the content and sent
        // in atMember and atOrganization.
        assertTrue(((TextView) release.findViewById(R.id.release_content_et)).getText().toString().contains("@李明 "));
        click(release.findViewById(R.id.release_at_organization_btn));
        pickNames("研发部");

        click(release.findViewById(R.id.tv_right));
        awaitFinishing(release);
        StubServer.Recorded post = sent("/ec/sns/publishShare2.json");
        assertEquals("周五下午团建", post.form.get("content"));
        assertEquals("李明", post.form.get("atMember"));
        assertEquals("研发部", post.form.get("atOrganization"));
        // "2" is the visibility sent when none was chosen, with an empty groupIds. The group test
        // sends "1", and "only me" gives 3.
        assertEquals("2", post.form.get("visible"));
        assertEquals("", post.form.get("groupIds"));
        assertEquals("Android", post.form.get("mobileType"));
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());
        // The result intent carries the new TopicEntity, whose discussion id "ds-9" comes from the
        // stub's answer. Its forwarded-member list holds the picked colleague.
        TopicEntity topic = (TopicEntity) shadowOf(release).getResultIntent().getSerializableExtra("topic");
        assertEquals("ds-9", topic.getDiscussionId());
        assertEquals("李明", topic.getSnsDscsFwdMbr().get(0).getAtMbrName());
    }

    /** A picture picked for a share is uploaded to the image server under the new item's name. */
    @Test
    public void sharePictureIsUploaded() throws Exception {
        // No address book is loaded here because this test uses no "@" picker.
        TopicReleaseActivity release = open(openOffice(), R.id.share_entry_tv, TopicReleaseActivity.class);
        android.widget.GridView grid = (android.widget.GridView) release.findViewById(R.id.release_pic_gv);
        // Position 0 is the add cell. The view argument is only passed on to the grid's listener.
        grid.performItemClick(null, 0, 0); // the add cell opens the picker
        Intent pick = shadowOf(release).peekNextStartedActivity();
        assertEquals(com.valvanor.ccplus.ui.image.ImageMutiPickActivity.class.getName(), pick.getComponent().getClassName());

        // The result intent below is empty, so the picture does not come through it.
        // TestBackend.pickPicture sets up the selection the screen reads instead.
        TestBackend.pickPicture("7"); // what the picker chose
        shadowOf(release).receiveResult(pick, Activity.RESULT_OK, new Intent());
        // Two cells: the picked picture plus the add cell.
        assertEquals(2, grid.getAdapter().getCount());

        // The upload folder is named after today's date as eight digits, year, month and day. The
        // expected path is computed the same way before posting.
        String day = new java.text.SimpleDateFormat("yyyyMMdd", java.util.Locale.US).format(new java.util.Date());
        click(release.findViewById(R.id.tv_right));
        awaitFinishing(release);
        // The share form carries attachmentFile "1" when one picture is attached.
        assertEquals("1", sent("/ec/sns/publishShare2.json").form.get("attachmentFile"));
        StubServer.Recorded upload = sent("/files/upload/" + day + "/");
        // The stored name joins the new item's id "it-9", the picture's index 0 and ".png" under
        // the day's folder.
        assertEquals(day + "/it-9_0.png", upload.form.get("filePath"));
        // getPicPathCache maps the discussion id to the list of local picture paths. Here that
        // list is exactly the one file that was uploaded.
        assertEquals(java.util.Arrays.asList(upload.form.get("file")), TopicReleaseActivity.getPicPathCache().get("ds-9"));
        com.valvanor.ccplus.CCApplicationDelegate.mImageMap.clear(); // the shared selection outlives the test
    }

    /** A share with neither text nor picture is refused; an "@" name deleted from the text is not sent. */
    @Test
    public void emptyShareIsRefusedAndDeletedMentionDropped() {
        OfficeActivity office = officeWithAddressBook();
        TopicReleaseActivity release = open(office, R.id.share_entry_tv, TopicReleaseActivity.class);
        // Tapping post with neither text nor picture shows error_content_pic, and nothing reaches
        // the server.
        click(release.findViewById(R.id.tv_right));
        assertEquals(release.getString(R.string.error_content_pic), ShadowToast.getTextOfLatestToast());
        assertNull(sent("/ec/sns/publishShare2.json"));

        click(release.findViewById(R.id.release_at_member_btn));
        pickNames("赵强");
        // type() replaces the whole text, including the inserted "@name ". The mention is then
        // sent as an empty atMember, because only mentions still present in the text are posted.
        type(release, R.id.release_content_et, "改了主意");
        click(release.findViewById(R.id.tv_right));
        awaitFinishing(release);
        assertEquals("", sent("/ec/sns/publishShare2.json").form.get("atMember"));
    }

    /** An activity needs its type, title, place, text and an end after its start, then posts. */
    @Test
    public void officeActivityChecksFieldsThenPosts() {
        TopicReleaseActivity release = open(openOffice(), R.id.activity_entry_tv, TopicReleaseActivity.class);
        // The bottom bar holding the "@" and picture buttons is hidden for activities.
        assertEquals(View.GONE, release.findViewById(R.id.release_bottom_bar).getVisibility());
        final Activity context = release;
        // The type dialog is filled from the "activity_types" preference. Posting before the
        // stored list contains selectBoxVoList could not pick a type.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return PrefHelper.getString(context, "activity_types", "").contains("selectBoxVoList");
            }
        });
        // Each pair holds a step number and the toast expected once that step's fields are filled.
        // Fields from earlier steps stay filled, so each step clears the previous error. Step 0
        // fills nothing and gets the type error. Step 5 sets an end equal to the start, which
        // gives error_select_end_time, because the end must come after the start.
        int[][] steps = {{0, R.string.error_huodong_type}, {1, R.string.error_huodong_title}, {2, R.string.error_huodong_address},
                {3, R.string.error_content_pic}, {4, R.string.error_select_time}, {5, R.string.error_select_end_time}};
        for (int[] step : steps) {
            if (step[0] == 1) {
                click(release.findViewById(R.id.release_activity_type_layout));
                pickDialogItem(1);
            } else if (step[0] == 2) {
                type(release, R.id.release_activity_title_et, "冬季聚餐");
            } else if (step[0] == 3) {
                type(release, R.id.release_activity_address_et, "三楼餐厅");
            } else if (step[0] == 4) {
                type(release, R.id.release_content_et, "欢迎家属");
            } else if (step[0] == 5) {
                type(release, R.id.release_start_time_tv, "2026-12-20 18:00");
                type(release, R.id.release_end_time_tv, "2026-12-20 18:00");
            }
            click(release.findViewById(R.id.tv_right));
            assertEquals(release.getString(step[1]), ShadowToast.getTextOfLatestToast());
        }
        // None of the six refused taps sent an activity.
        assertNull(sent("/ec/sns/publishActivity.json"));

        // Moving the end three hours after the start is the only change, and now the post goes
        // through.
        type(release, R.id.release_end_time_tv, "2026-12-20 21:00");
        click(release.findViewById(R.id.tv_right));
        awaitFinishing(release);
        StubServer.Recorded post = sent("/ec/sns/publishActivity.json");
        // Item 1 of the type dialog is the type value checked here.
        assertEquals("聚餐", post.form.get("activityType"));
        assertEquals("冬季聚餐", post.form.get("activityTitle"));
        assertEquals("三楼餐厅", post.form.get("address"));
        assertEquals("2026-12-20 18:00", post.form.get("startTime"));
        assertEquals("2026-12-20 21:00", post.form.get("endTime"));
        assertEquals(Activity.RESULT_OK, shadowOf(release).getResultCode());
    }

    /** A topic's comment replies to its author; once sent the topic is reloaded. */
    @Test
    public void topicCommentRepliesToAuthor() {
        // The detail screen is built directly rather than through the office, so the user is
        // signed in first.
        signIn();
        final TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class,
                new Intent().putExtra("topic_ID", "tp-1").putExtra("topic_type", 1)).setup().get();
        final ListView comments = (ListView) detail.findViewById(R.id.topic_detail_listview);
        // Three rows come from the stub's topic detail answer. Row 0 is the one replied to.
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return comments.getAdapter().getCount() == 3;
            }
        });
        assertEquals("tp-1", sent("/ec/sns/getTopicDetail.json").form.get("topicId"));
        tapRow(comments, 0);
        // Peeking leaves the started intent queued. It is kept so the reply's result can be fed
        // back to the detail screen later.
        Intent replyIntent = shadowOf(detail).peekNextStartedActivity();
        TopicReleaseActivity reply = start(detail, TopicReleaseActivity.class);
        // Mode 1 opens the release screen as a reply. Its hint is reply_tip followed by the
        // author's name.
        assertEquals(1, replyIntent.getIntExtra("mode", 0));
        assertEquals(reply.getString(R.string.reply_tip) + "王芳",
                ((TextView) reply.findViewById(R.id.release_content_et)).getHint().toString());
        type(reply, R.id.release_content_et, "好的");
        click(reply.findViewById(R.id.tv_right));
        awaitFinishing(reply);
        StubServer.Recorded post = sent("/ec/sns/publishReply.json");
        // discussId and parentId come from the tapped row, and the result item names that row's
        // author as parent.
        assertEquals("ds-1", post.form.get("discussId"));
        assertEquals("it-1", post.form.get("parentId"));
        assertEquals("好的", post.form.get("content"));
        SnsItem item = (SnsItem) shadowOf(reply).getResultIntent().getSerializableExtra("topic");
        assertEquals("王芳", item.getParentMemName());

        // Returning RESULT_OK to the detail screen makes it fetch the topic again. A second
        // getTopicDetail request proves the reload.
        shadowOf(detail).receiveResult(replyIntent, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return count("/ec/sns/getTopicDetail.json") == 2;
            }
        });
    }

    /** A share seen by a chosen user group sends the group's id. */
    @Test
    public void shareVisibleToChosenGroup() {
        TopicReleaseActivity release = open(openOffice(), R.id.share_entry_tv, TopicReleaseActivity.class);
        click(release.findViewById(R.id.release_visible_layout));
        // The intent that opened the visibility screen is kept so its result can be delivered to
        // the release screen.
        Intent visualIntent = shadowOf(release).peekNextStartedActivity();
        TopicVisualActivity visual = start(release, TopicVisualActivity.class);
        final ListView groups = (ListView) visual.findViewById(R.id.group_listview);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return groups.getAdapter().getCount() == 2; // the unusable group is left out
            }
        });
        // Tapping the group row expands the group list, which the next line checks is visible.
        click(visual.findViewById(R.id.layout_group));
        assertEquals(View.VISIBLE, groups.getVisibility());
        // The row is built straight from the adapter, and its inner layout is clicked to select
        // the first group.
        View row = groups.getAdapter().getView(0, null, groups);
        click(row.findViewById(R.id.user_group_item_rl));
        click(visual.findViewById(R.id.tv_right));
        Intent chosen = shadowOf(visual).getResultIntent();
        // topic_visual 1 means visible to groups. The chosen names and ids travel as extras, here
        // one group with id "g-1".
        assertEquals(1, chosen.getIntExtra("topic_visual", 0));
        assertEquals("管理组", chosen.getStringExtra("topic_visual_usergroup_names"));
        assertEquals(new ArrayList<>(java.util.Arrays.asList("g-1")), chosen.getStringArrayListExtra("topic_visual_usergroup_ids"));

        shadowOf(release).receiveResult(visualIntent, Activity.RESULT_OK, chosen);
        // Once the result is received, the release screen shows the group names as its visibility
        // label. It then posts visible "1" with the group ids.
        assertEquals("管理组", ((TextView) release.findViewById(R.id.release_visible_tv)).getText().toString());
        type(release, R.id.release_content_et, "管理组周会");
        click(release.findViewById(R.id.tv_right));
        awaitFinishing(release);
        assertEquals("1", sent("/ec/sns/publishShare2.json").form.get("visible"));
        assertEquals("g-1", sent("/ec/sns/publishShare2.json").form.get("groupIds"));
    }

    /** "only me" gives 3 with its label; groups with none usable say so and stay hidden. */
    @Test
    public void onlyMeAndNoGroups() throws Exception {
        signIn();
        // The group list is answered with an empty array, so no group is usable.
        TestBackend.answer("ec/sns/getUserGroupList.json", "[]");
        final TopicVisualActivity visual = Robolectric.buildActivity(TopicVisualActivity.class).setup().get();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                try {
                    // The private groupLoadState field is read by reflection. -1 is the value the
                    // screen reaches after the empty answer, and nothing else exposes that load
                    // has ended.
                    java.lang.reflect.Field state = TopicVisualActivity.class.getDeclaredField("groupLoadState");
                    state.setAccessible(true);
                    return state.getInt(visual) == -1;
                } catch (ReflectiveOperationException e) {
                    throw new AssertionError(e);
                }
            }
        });
        // With no groups, tapping the group row shows tip_user_group_no_data and leaves the list
        // hidden.
        click(visual.findViewById(R.id.layout_group));
        assertEquals(visual.getString(R.string.tip_user_group_no_data), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, visual.findViewById(R.id.group_listview).getVisibility());

        click(visual.findViewById(R.id.layout_onsself));
        click(visual.findViewById(R.id.tv_right));
        Intent chosen = shadowOf(visual).getResultIntent();
        // "Only me" returns 3 with its label as topic_visual_value and no group-id extra.
        assertEquals(3, chosen.getIntExtra("topic_visual", 0));
        assertEquals(visual.getString(R.string.tip_see_oneself), chosen.getStringExtra("topic_visual_value"));
        assertFalse(chosen.hasExtra("topic_visual_usergroup_ids"));
    }
}
