/*
 * Robolectric tests for the friend features: the contact list, a friend's card with call, mail,
 * share and delete, stranger and own cards, the friend-request screen, accepting or failing to
 * accept pending requests, invitations with input checks, and the badge on the main screen's
 * message tab. setUp saves a local user whose id and nickname the own-card and request tests
 * depend on. Tests that need another server answer install it with TestBackend.answer before
 * opening the screen. Sent requests are read back with sent, which gives null when none was
 * recorded.
 */
package com.valvanor.ccplus.ui.friends;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.db.UserDao;
import com.valvanor.ccplus.model.SmartiInfo;
import com.valvanor.ccplus.ui.MainActivity;
import com.valvanor.ccplus.ui.mine.ContactsAcitivity;
import com.valvanor.ccplus.utils.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import stubserver.StubServer;

import static com.valvanor.ccplus.TestBackend.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class FriendsJobsTest {
    /**
     * Static, but reassigned by each setUp.
     */
    private static StubServer server;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
        SmartiInfo.UserInfo me = new SmartiInfo.UserInfo();
        me.id = "u-me";
        me.nickname = "小明";
        // The local user. ownCardHasNoAction opens a card with this same id, and the request
        // screen's prefilled text uses this nickname.
        PrefUtil.saveUserInfo(me);
    }

    static void click(View v) {
        // Unlike the home tests' click, this returns nothing. Callers read any started Intent from
        // the right shadow themselves.
        TestBackend.enableClicks();
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens the contacts screen from the Me tab's row and waits for its friend list. */
    static ContactsAcitivity openContacts() {
        // Built directly rather than through the Me tab's row.
        final ContactsAcitivity contacts = Robolectric.buildActivity(ContactsAcitivity.class).setup().get();
        final ListView list = (ListView) contacts.findViewById(R.id.content_listview);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The adapter may still be null while the list loads. At least two rows are needed
                // because tests tap row 0 and beyond.
                return list.getAdapter() != null && list.getAdapter().getCount() >= 2;
            }
        });
        return contacts;
    }

    static FriendInfoActivity openCard(Intent intent) {
        final FriendInfoActivity card = Robolectric.buildActivity(FriendInfoActivity.class, intent).setup().get();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // user is set once the profile answer has been applied, so the card's view fields
                // can be read after this wait.
                return card.user != null;
            }
        });
        return card;
    }

    /** Contacts → a friend's card shows the server's profile; the overflow menu deletes the friend. */
    @Test
    public void personCardShowsProfileAndDeletesFriend() {
        ContactsAcitivity contacts = openContacts();
        ListView list = (ListView) contacts.findViewById(R.id.content_listview);
        TestBackend.enableClicks();
        // The shadow's performItemClick(0) runs the list's item-click listener for the first
        // contact.
        shadowOf(list).performItemClick(0);
        Intent next = shadowOf(contacts).getNextStartedActivity();
        assertEquals(FriendInfoActivity.class.getName(), next.getComponent().getClassName());

        final FriendInfoActivity card = openCard(next);
        // The card asks for the profile of the contact that was tapped.
        assertEquals("u-201", sent("/user/getUserInfo.json").form.get("userId"));
        assertEquals("王芳", card.mNickTv.getText().toString());
        assertEquals("13900000201", card.mMobileTv.getText().toString());
        assertEquals("wangfang@example.com", card.mEmailTv.getText().toString());
        // The detail rows are shown only on a friend's card; compare strangerCardHidesDetails.
        assertEquals(View.VISIBLE, card.mItemsWrapper.getVisibility());

        click(card.mMobileTv);
        // Tapping the mobile number opens a confirmation dialog whose message holds the number.
        AlertDialog call = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("呼叫: 13900000201", shadowOf(call).getMessage().toString());
        // Dismissed so that the next getLatestDialog returns the mail dialog.
        call.dismiss();

        click(card.mEmailTv);
        AlertDialog mail = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // On this dialog, the negative button is the one that starts the mail Intent, an
        // ACTION_SENDTO with a mailto: URI.
        click(mail.getButton(DialogInterface.BUTTON_NEGATIVE));
        Intent mailTo = shadowOf(card).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, mailTo.getAction());
        assertEquals("mailto:wangfang@example.com", mailTo.getDataString());

        // The title bar's right text opens the overflow popup. menu_1 starts sharing and menu_2
        // deletes.
        click(card.mTb.getRightTv());
        click(card.overflowPopup.getContentView().findViewById(R.id.menu_1_btn));
        // The expected link has the nickname percent-encoded in UTF-8, an empty companyName and
        // sex 0. Its photo URL points at the stub server.
        assertEquals(server.url() + "/ccplus/wx/share/businessCard.do?userName=%E7%8E%8B%E8%8A%B3&companyName=&sex=0"
                        + "&phone=13900000201&email=wangfang@example.com&photoUrl=" + server.url() + "/files/friends/face1.png",
                shareUrl(card.shareDialog));
        AlertDialog share = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Choosing the first share target here ends in a toast instead of sharing.
        shadowOf(share).clickOnItem(0);
        assertEquals("请先安装微信", ShadowToast.getTextOfLatestToast());

        click(card.mTb.getRightTv());
        click(card.overflowPopup.getContentView().findViewById(R.id.menu_2_btn));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // Confirming the deletion sends delFriend, and the card finishes after the answer.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return card.isFinishing();
            }
        });
        assertEquals("u-201", sent("/friend/delFriend.json").form.get("friendId"));
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // The card reports RESULT_OK to whatever started it.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(card).getResultCode());
    }

    static String shareUrl(Object dialog) {
        try {
            // getDeclaredField searches only the dialog's own runtime class, so shareUrl must be
            // declared there, not inherited.
            java.lang.reflect.Field url = dialog.getClass().getDeclaredField("shareUrl");
            url.setAccessible(true);
            return (String) url.get(dialog);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an AssertionError carrying the cause, so a renamed field
            // fails the test with a readable reason.
            throw new AssertionError(e);
        }
    }

    /** A stranger's card hides the details and the overflow, and offers "加为好友". */
    @Test
    public void strangerCardHidesDetails() throws Exception {
        // The profile answer with isFriend 0 is installed before the card opens.
        TestBackend.answer("ccplus/mobile/user/getUserInfo.json",
                "{\"result\":true,\"isFriend\":0,\"user\":{\"nickname\":\"路人\",\"mobile\":\"13900000999\",\"sex\":1}}");
        FriendInfoActivity card = openCard(new Intent(CCApplicationDelegate.getAppContext(), FriendInfoActivity.class)
                .putExtra("serializable_data", "u-999").putExtra("isFriend", true));
        assertEquals(View.GONE, card.mItemsWrapper.getVisibility());
        assertEquals(View.GONE, card.mTb.getRightTv().getVisibility());
        // A stranger's card offers "加为好友" at the bottom instead of the friend actions.
        assertEquals("加为好友", card.mBottomTv.getText().toString());
    }

    /** One's own card is read-only. */
    @Test
    public void ownCardHasNoAction() {
        // The id is the local user saved in setUp, so this is one's own card.
        FriendInfoActivity card = openCard(new Intent(CCApplicationDelegate.getAppContext(), FriendInfoActivity.class)
                .putExtra("serializable_data", "u-me"));
        assertEquals(View.GONE, card.mBottomTv.getVisibility());
        click(card.mTb.getRightTv());
        // The popup still opens, but the delete item is hidden.
        assertEquals(View.GONE, card.overflowPopup.getContentView().findViewById(R.id.menu_2_btn).getVisibility());
    }

    /** A stranger's card → "加为好友" → the request screen, prefilled with one's own name, sends it. */
    @Test
    public void friendRequestIsSentWithMessage() throws Exception {
        TestBackend.answer("ccplus/mobile/user/getUserInfo.json",
                "{\"result\":true,\"isFriend\":0,\"user\":{\"nickname\":\"路人\",\"sex\":1}}");
        FriendInfoActivity card = openCard(new Intent(CCApplicationDelegate.getAppContext(), FriendInfoActivity.class)
                .putExtra("serializable_data", "u-999"));
        click(card.mBottomTv);
        // The bottom action starts the request screen with an Intent built by the card.
        Intent next = shadowOf(card).getNextStartedActivity();
        final FriendVertifyActivity request = Robolectric.buildActivity(FriendVertifyActivity.class, next).setup().get();
        // Prefilled with "我是" followed by the nickname saved in setUp.
        assertEquals("我是小明", request.mEt.getText().toString());

        // The title bar's right text sends the request. The screen finishes after the answer
        // arrives.
        click(request.mTb.getRightTv());
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return request.isFinishing();
            }
        });
        StubServer.Recorded sent = sent("/friend/applyforfriend.json");
        assertEquals("u-999", sent.form.get("friendUserId"));
        // The prefilled text is sent as the remark.
        assertEquals("我是小明", sent.form.get("remark"));
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(request).getResultCode());
    }

    /** An empty message is refused and nothing is sent. */
    @Test
    public void emptyFriendRequestIsRefused() {
        // Built directly with only the target id, not from a card.
        FriendVertifyActivity request = Robolectric.buildActivity(FriendVertifyActivity.class,
                new Intent(CCApplicationDelegate.getAppContext(), FriendVertifyActivity.class).putExtra("serializable_data", "u-999"))
                .setup().get();
        click(request.mTb.getRightTv());
        assertEquals("请输入验证信息", ShadowToast.getTextOfLatestToast());
        // Null shows that no request reached the server.
        assertNull(sent("/friend/applyforfriend.json"));
        // The screen stays open after a refused send.
        assertFalse(request.isFinishing());
    }

    static NewFriendsActivity openNewFriends() {
        ContactsAcitivity contacts = openContacts();
        // The new-friends row of the contacts screen leads to the pending requests.
        click(contacts.findViewById(R.id.new_friends_ll));
        Intent next = shadowOf(contacts).getNextStartedActivity();
        assertEquals(NewFriendsActivity.class.getName(), next.getComponent().getClassName());
        final NewFriendsActivity requests = Robolectric.buildActivity(NewFriendsActivity.class, next).setup().get();
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The stub has two pending requests. Row 0 is accepted in one test, and row 1 is
                // refused in the other.
                return requests.adapter.getCount() == 2;
            }
        });
        return requests;
    }

    /** Contacts → new friends: accepting a request stores the friend and marks requests viewed. */
    @Test
    public void newFriendRequestIsAccepted() {
        NewFriendsActivity requests = openNewFriends();
        // Opening the list marks the requests as checked.
        assertTrue(PrefUtil.hasCheckedNewFriends());
        View row = requests.adapter.getView(0, null, requests.listView);
        assertEquals("张伟", ((TextView) row.findViewById(R.id.title_main_tv)).getText().toString());
        final TextView accept = (TextView) row.findViewById(R.id.submit_btn);
        click(accept);
        // The label changes right after the tap, before the server has answered.
        assertEquals("已添加", accept.getText().toString());
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // Polls with a fresh UserDao until the accepted user's record has been stored
                // locally.
                return new UserDao(CCApplicationDelegate.getAppContext()).getFriend("u-301") != null;
            }
        });
        // agreeFriend carries the request's friendId, f-301, which differs from the user id u-301
        // stored above.
        assertEquals("f-301", sent("/friend/agreeFriend.json").form.get("friendId"));
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());

        // The title bar's right text leads to the add-friends screen.
        click(requests.titleBar.getRightTv());
        assertEquals(AddFriendsActivity.class.getName(),
                shadowOf(requests).getNextStartedActivity().getComponent().getClassName());
    }

    /** A refused accept puts the button back. */
    @Test
    public void refusedAcceptRestoresButton() throws Exception {
        // The refusal is installed before the list opens, so every accept is refused.
        TestBackend.answer("ccplus/mobile/friend/agreeFriend.json", "{\"result\":false}");
        NewFriendsActivity requests = openNewFriends();
        // Row 1 is the second pending request.
        final TextView accept = (TextView) requests.adapter.getView(1, null, requests.listView).findViewById(R.id.submit_btn);
        click(accept);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The wait ends once the button is enabled again, after the refusal has been
                // handled.
                return accept.isEnabled();
            }
        });
        assertEquals("接受", accept.getText().toString());
        // A refused accept stores no friend.
        assertNull(new UserDao(CCApplicationDelegate.getAppContext()).getFriend("u-302"));
    }

    static InviteFriendsActivity openInvite() {
        // Built directly. The invite row starts InviteFriendsActivity, which is built from the
        // started Intent.
        AddFriendsActivity add = Robolectric.buildActivity(AddFriendsActivity.class).setup().get();
        click(add.findViewById(R.id.add_friends_invite));
        Intent next = shadowOf(add).getNextStartedActivity();
        return Robolectric.buildActivity(InviteFriendsActivity.class, next).setup().get();
    }

    /** Add friends → invite: a mobile number is sent as the invitation. */
    @Test
    public void inviteByPhoneIsSent() {
        InviteFriendsActivity invite = openInvite();
        // An 11-digit mobile number, which the screen accepts.
        invite.inputEdit.setText("13912345678");
        click(invite.submitTv);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // The wait ends on the success toast.
                return "已发出邀请".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Phone numbers and e-mail addresses share the emailorMobile field.
        assertEquals("13912345678", sent("/user/invite.json").form.get("emailorMobile"));
    }

    /** Empty input, a bad number and a bad e-mail are refused before any request. */
    @Test
    public void badInviteInputIsRefused() {
        InviteFriendsActivity invite = openInvite();
        // Each case pairs an input with the name of the string resource its toast must show: the
        // empty string, a 7-digit number and an address with nothing after '@'.
        String[][] cases = {{"", "prompt_username_is_empty"}, {"1391234", "prompt_error_phone"}, {"abc@", "prompt_error_email"}};
        for (String[] c : cases) {
            invite.inputEdit.setText(c[0]);
            click(invite.submitTv);
            // The resource id is looked up by name at runtime. An unknown name gives 0, and
            // getString(0) then throws.
            int id = invite.getResources().getIdentifier(c[1], "string", invite.getPackageName());
            // The input is used as the assertion message so that a failure names its case.
            assertEquals(c[0], invite.getString(id), ShadowToast.getTextOfLatestToast());
        }
        // None of the three inputs produced an invite request.
        assertNull(sent("/user/invite.json"));
    }

    /** The main screen fetches pending requests and shows their count on the message tab. */
    @Test
    public void newFriendBadgeShowsPendingCount() {
        // A controller is kept so that the Activity can be taken through pause, stop and destroy
        // at the end.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        final MainActivity main = controller.get();
        // The red dot on the message tab shows the pending count.
        final TextView dot = (TextView) main.messageTab.findViewById(R.id.red_dot_view);
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                // "2" matches the two pending requests served by the stub.
                return "2".equals(dot.getText().toString());
            }
        });
        assertEquals(View.VISIBLE, dot.getVisibility());
        assertNotNull(sent("/friend/consentFriendList.json"));
        // Ends the Activity's lifecycle before the next test.
        controller.pause().stop().destroy();
    }

    /** Once the requests were viewed, the badge is cleared without asking the server. */
    @Test
    public void viewedRequestsClearBadge() {
        // The flag is set before MainActivity starts.
        PrefUtil.setNewFriendsViewed(true);
        // The request count is noted first, so that only requests sent after this point are
        // checked below.
        int before = server.requests().size();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        // Idling lets start-up work run before the badge is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, main.messageTab.findViewById(R.id.red_dot_view).getVisibility());
        for (StubServer.Recorded r : server.requests().subList(before, server.requests().size())) {
            // None of the requests made during start-up may fetch the pending-request list.
            assertFalse(r.path.endsWith("/friend/consentFriendList.json"));
        }
        controller.pause().stop().destroy();
    }
}
