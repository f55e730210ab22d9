/*
 * Keeps friend data in step between the server, the local UserDao database and the UI. Network
 * calls go through DataApi callbacks, and database work runs on the application's shared thread
 * pool. EventBus events tell listeners about pending requests and contact changes. loadFriend
 * hands its result back on the main thread. prepareFriend fills in the username and the index
 * header that saveFriend stores, so fetchAndSaveFriend runs fetch, then prepare, then save, then
 * event.
 */
package com.valvanor.ccplus.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.db.UserDao;
import com.valvanor.ccplus.model.ConsentFriendList;
import com.valvanor.ccplus.model.ContactsEvent;
import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.model.FriendResult;
import com.valvanor.ccplus.model.UnReadEvent;

import de.greenrobot.event.EventBus;

import timber.log.Timber;

public class FriendUtil {

    /**
     * 从服务器加载好友请求列表
     */
    public static void fetchConsentFriends() {

        // The pending-request count is only broadcast as an UnReadEvent tagged "new_friend";
        // nothing is written locally.
        DataApi.getConsentFriendList(new Callback<ConsentFriendList>() {
            @Override
            public void success(ConsentFriendList consentFriendList, Response response) {
                // Only a non-null list whose result is true goes on; any other response ends here
                // without logging or posting.
                if (consentFriendList == null || consentFriendList.result != true) return;

                Timber.d(consentFriendList.toJson());
                // 好友申请列表个数
                if (consentFriendList.friends != null) {
                    // For example, three pending requests post a count of 3. A null friends list
                    // posts no event at all.
                    EventBus.getDefault().post(new UnReadEvent("new_friend", consentFriendList.friends.size()));
                }
            }

            @Override
            public void failure(HttpError error) {
                // A failure is only logged; there is no retry and no event.
                Timber.e(error.getMessage());
            }
        });
    }

    /**
     * 从本地数据库读取好友
     */
    public static void loadFriend(final Activity activity, final String userId, final CallBack callback) {
        // The database read runs off the main thread. The result is then posted through a
        // main-looper Handler, so the callback may touch views.
        CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                try {

                    // Whatever getFriend returns is handed unchanged to onSuccess.
                    final Friend friend = new UserDao(activity).getFriend(userId);
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // A null callback is allowed: the read still happens, but its result
                            // is discarded.
                            if (callback != null)
                                callback.onSuccess(friend);
                        }
                    });
                } catch (final Exception e) {
                    // Any exception from the DAO becomes onError with its message, also delivered
                    // on the main thread.
                    e.printStackTrace();
                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            if (callback != null)
                                callback.onError(e.getMessage());
                        }
                    });
                }
            }
        });
    }

    /**
     * 保存好友
     */
    public static void saveFriend(final Context context, final Friend friend) {
        // A null friend is only logged; nothing is saved and no event is posted.
        if (friend != null) {
            CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // prepareFriend changes the passed friend in place before it is saved. The
                    // ContactsEvent follows the save, so listeners are told only after the write,
                    // on the pool thread.
                    new UserDao(context).saveFriend(prepareFriend(friend));
                    EventBus.getDefault().post(new ContactsEvent(true));
                }
            });
        } else {
            Timber.e("store2DbAndRefreshUI 传入的 user 为空");
        }
    }

    /**
     * 获取并保存好友
     */
    public static void fetchAndSaveFriend(final Context context, String userId) {
        // Chains a server lookup into saveFriend; nothing happens locally until the response
        // arrives.
        DataApi.getFriendInfo(userId, new Callback<FriendResult>() {
            @Override
            public void success(FriendResult friendResult, Response response) {
                if (friendResult != null) {
                    Timber.d(friendResult.toJson());
                    // Only a successful result is saved; a null friend inside it is then caught
                    // and logged by saveFriend.
                    if (friendResult.result == true) {
                        saveFriend(context, friendResult.friend);
                    }
                }
            }

            @Override
            public void failure(HttpError error) {
                error.printStackTrace();
                Timber.e(error.getMessage());
            }
        });
    }


    /**
     * 删除好友
     */
    public static  void deleteFriend(final Context context, final String userId) {
        // A null or empty userId is logged and ignored, with no database call and no event.
        if (!TextUtils.isEmpty(userId)) {
            CCApplicationDelegate.getInstance().mThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    // Deletes first and then posts the event, both on the pool thread.
                    new UserDao(context).deleteFriend(userId);
                    EventBus.getDefault().post(new ContactsEvent(true));
                    Timber.e("删除好友成功 userId: " + userId);
                }
            });
        } else {
            Timber.e("deleteAndRefreshUI 传入的 userId 为空");
        }

    }

    /**
     * 好友转换，计算拼音等
     */
    public static Friend prepareFriend(Friend frirend) {
        // The username is always overwritten with realname, even when realname is null.
        frirend.setUsername(frirend.realname);
        String headerStr;
        String username = frirend.realname;
        // The header is "#" for an empty name and "#" for a name starting with a digit, e.g.
        // "7Lee". The "item_new_friends" entry gets an empty header. Any other name takes the
        // upper-cased first letter of the pinyin of its first character.
        if (TextUtils.isEmpty(username)) {
            headerStr = "#";
        } else if (username.equals("item_new_friends")) {
            headerStr = "";
        } else {
            char header = username.charAt(0);
            if (Character.isDigit(header)) {
                headerStr = "#";
            } else {
                headerStr = HanziToPinyin.getInstance().get(username.substring(0, 1)).get(0).pinyin.substring(0, 1).toUpperCase();
                char headerChar = headerStr.toLowerCase().charAt(0);
                // After lower-casing, a letter outside a to z, such as "@", falls back to "#".
                if (headerChar < 'a' || headerChar > 'z') {
                    headerStr = "#";
                }
            }
        }
        frirend.setHeader(headerStr);
        return frirend;
    }

    /**
     * loadFriend calls exactly one of these methods, on the main thread.
     */
    public interface CallBack {

        public void onSuccess(Friend friend);

        public void onError(String errMsg);

    }
}
