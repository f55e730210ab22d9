/*
 * Tests how FriendUtil moves friend records between the test server and the UserDao store. A
 * fetched friend is saved under its user id and can be loaded and deleted again, and a refused
 * reply saves nothing. The pinyin-initial index header is checked on the serialized friend, and
 * LoginUtil's new-friends item replaces the stored list. setUp connects to the server before each
 * test, and reads go through a new UserDao each time. Fetch, load and delete finish
 * asynchronously, so the tests poll with TestBackend.await.
 */
package com.valvanor.ccplus.utils;

import android.content.Context;

import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.TestBackend;
import com.valvanor.ccplus.db.UserDao;
import com.valvanor.ccplus.model.Friend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.StubServer;

import static com.valvanor.ccplus.TestBackend.sent;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FriendStoreJobsTest {
    /**
     * Static, but reassigned by setUp before every test.
     */
    private static StubServer server;
    private Context context;

    @Before
    public void setUp() throws Exception {
        server = TestBackend.connect();
        context = CCApplicationDelegate.getAppContext();
    }

    /**
     * Uses a new UserDao on each call, so every poll reads the store as it is now. Returns null
     * when no friend has that user id.
     */
    private Friend stored(String userId) {
        return new UserDao(context).getFriend(userId);
    }

    /** A friend fetched from the server is stored under its user id, then deleted again. */
    @Test
    public void friendIsFetchedStoredAndDeleted() {
        // The request's friendId field carries the user id u-201.
        FriendUtil.fetchAndSaveFriend(context, "u-201");
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return stored("u-201") != null;
            }
        });
        assertEquals("u-201", sent("/friend/getFriendInfo.json").form.get("friendId"));
        Friend friend = stored("u-201");
        assertEquals("王芳", friend.realname);
        // After a fetch, getUsername equals the realname.
        assertEquals("王芳", friend.getUsername());

        final Friend[] loaded = new Friend[1];
        // The result comes through the callback, not as a return value. Its friendId f-201 is a
        // separate field from the user id u-201.
        FriendUtil.loadFriend(null, "u-201", new FriendUtil.CallBack() {
            @Override
            public void onSuccess(Friend f) {
                loaded[0] = f;
            }

            @Override
            public void onError(String errMsg) {
            }
        });
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return loaded[0] != null;
            }
        });
        assertEquals("f-201", loaded[0].friendId);

        FriendUtil.deleteFriend(context, "u-201");
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return stored("u-201") == null;
            }
        });
    }

    /** A refused answer stores nothing. */
    @Test
    public void refusedFetchStoresNothing() throws Exception {
        // The reply says result false but still carries a friend body, so only the flag can keep
        // it from being stored.
        TestBackend.answer("ccplus/mobile/friend/getFriendInfo.json", "{\"result\":false,\"friend\":{\"userId\":\"u-203\",\"realname\":\"x\"}}");
        FriendUtil.fetchAndSaveFriend(context, "u-203");
        TestBackend.await(new TestBackend.Condition() {
            @Override
            public boolean holds() {
                return sent("/friend/getFriendInfo.json") != null;
            }
        });
        assertNull(stored("u-203"));
    }

    /** The index header is the pinyin initial, "#" for digits and empty names, "" for the new-friends row. */
    @Test
    public void headerFollowsNameInitial() {
        // Each pair is a realname and the header it should give. Digit-led and empty names give
        // "#", and the new-friends item's name gives an empty header.
        String[][] cases = {{"王芳", "W"}, {"Lucy", "L"}, {"9号", "#"}, {"", "#"}, {"item_new_friends", ""}};
        for (String[] c : cases) {
            Friend f = new Friend();
            f.realname = c[0];
            String json = FriendUtil.prepareFriend(f).toJson();
            // The header is checked in the toJson output, and a failure message shows the input
            // together with that JSON.
            assertTrue(c[0] + " -> " + json, json.contains("\"header\":\"" + c[1] + "\""));
        }
    }

    /** The login's new-friends row replaces the stored list, keyed by user name. */
    @Test
    public void contactListIsReplaced() {
        UserDao dao = new UserDao(context);
        Friend old = new Friend();
        old.userId = "u-old";
        // This friend is stored first so the test can show that saveNewFriendItem removes it.
        dao.saveFriend(old);
        LoginUtil login = new LoginUtil(context);
        login.saveNewFriendItem();
        assertNull(dao.getFriend("u-old"));
        // The new-friends row is stored under its own name, item_new_friends, as the key.
        assertEquals("item_new_friends", dao.getFriend("item_new_friends").getUsername());
    }
}
