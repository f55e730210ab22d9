/*
 * Lists pending friend requests fetched from the server and lets the user accept each one.
 * onCreate binds the views; setupViews then installs the adapter, points the title bar's right
 * button at the add-friends screen and starts the fetch. The fetch's success callback fills the
 * adapter and marks new friends as viewed. Each row's accept button switches to an added state at
 * once and calls the server. It saves the friend locally on success and rolls the row back on
 * rejection or network failure. Tapping a row opens that friend's profile.
 */
package com.valvanor.ccplus.ui.friends;

import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.InjectView;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ConsentFriendList;
import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.FriendUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashSet;
import java.util.Set;

import timber.log.Timber;

public class NewFriendsActivity extends BaseActivity {

    @InjectView(R.id.titlebar)
    TitleBar titleBar;
    @InjectView(R.id.cc_new_friend_list)
    ListView listView;

    MyAdapter adapter;

    /**
     * The adapter must be set before loadFriends, because its callback calls adapter.setItems.
     */
    private void setupViews() {
        adapter = new MyAdapter(this);
        listView.setAdapter(adapter);
        titleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View view) {
                ToActivity.openAddFriends((Context) NewFriendsActivity.this);
            }
        });
        loadFriends();
    }

    private void loadFriends() {
        DataApi.getConsentFriendList(new Callback<ConsentFriendList>() {
            @Override
            public void success(ConsentFriendList resp, Response response) {
                if (resp != null && resp.result) {
                    Timber.d(resp.toJson());
                    // An empty or null list skips setItems, so the adapter keeps whatever items it
                    // already had instead of being cleared.
                    if (resp.friends != null && resp.friends.size() > 0) {
                        adapter.setItems(resp.friends);
                    }
                    // Set after every successful response, whether or not any friends came back. A
                    // failed request or a false result leaves the flag untouched.
                    PrefUtil.setNewFriendsViewed(true);
                }
            }

            @Override
            public void failure(HttpError error) {
                // Failures are only logged: the list stays as it was and no toast appears.
                Timber.e(error.getMessage());
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_friends);
        ButterKnife.inject(this);
        setupViews();
    }

    /**
     * 加好友列表adapter
     */
    static class MyAdapter extends LazyBaseAdapter<Friend> {

        // Friends whose request has been accepted or is being accepted, so a reused row shows its own state.
        private final Set<Friend> added = new HashSet<Friend>();
        // Text colours of the accept button as inflated from the layout.
        private ColorStateList acceptColors;

        public MyAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_newfriends_list;
        }

        @Override
        public View getView(ViewHolder holder, int position) {
            ImageView headerPic = (ImageView) holder.findView(R.id.icon);
            TextView nameTv = (TextView) holder.findView(R.id.title_main_tv);
            TextView phoneTv = (TextView) holder.findView(R.id.title_sub_tv);
            final TextView submitBtn = (TextView) holder.findView(R.id.submit_btn);

            final Friend friend = getItem(position);

            // The first row bound captures the button's inflated colours. Later rows that return
            // to the accept state can then restore them after the grey added colour was applied.
            if (acceptColors == null) {
                acceptColors = submitBtn.getTextColors();
            }
            // The tag records which friend the button currently shows. The async callbacks compare
            // it by identity to see whether the row still belongs to their friend before they
            // change it.
            submitBtn.setTag(friend);
            if (added.contains(friend)) {
                submitBtn.setText("已添加");
                submitBtn.setTextColor(context.getResources().getColor(R.color.cc_sub_title));
                submitBtn.setBackgroundResource(0);
                submitBtn.setEnabled(false);
            } else {
                submitBtn.setText("接受");
                submitBtn.setTextColor(acceptColors);
                submitBtn.setBackgroundResource(R.drawable.cc_ic_friend_item_accept);
                submitBtn.setEnabled(true);
            }

            // An empty photoUrl becomes null, because Picasso throws on an empty path but shows
            // the placeholder for a null one.
            String picUrl = null;
            if (!TextUtils.isEmpty(friend.photoUrl)) {
                picUrl = friend.photoUrl;
            }
            Picasso.with(context)
                    .load(picUrl)
                    .transform(TransformPicasso.roundTransform(150f))
                    .placeholder(R.drawable.default_circle)
                    .error(R.drawable.default_circle)
                    .centerCrop()
                    .fit()
                    .into(headerPic);
            nameTv.setText(friend.realname);
            phoneTv.setText(friend.remark);
            submitBtn.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // The friend is marked added and the button disabled before the request. The
                    // user sees the change at once and cannot send a second accept for the same
                    // row while the request is pending.
                    added.add(friend);
                    submitBtn.setText("已添加");
                    submitBtn.setTextColor(context.getResources().getColor(R.color.cc_sub_title));
                    submitBtn.setBackgroundResource(0);
                    submitBtn.setEnabled(false);
                    // The reply arrives as a raw string and is parsed here; only its boolean
                    // result field is read.
                    DataApi.agreeFriend(friend.friendId, new Callback<String>() {
                        @Override
                        public void success(String s, Response response) {
                            try {
                                Timber.d(s);
                                JSONObject resp = new JSONObject(s);
                                if (resp.getBoolean("result")) {
                                    ToastUtil.showShortToast("添加成功");
                                    // A friend accepted on the server is also stored locally
                                    // through FriendUtil, together with the success toast.
                                    FriendUtil.saveFriend(context, friend);
                                } else {
                                    // 添加失败
                                    added.remove(friend);
                                    // Removing the friend from added above means any later bind
                                    // shows accept again. The button itself is changed only if it
                                    // still shows this friend, so a recycled row now bound to
                                    // someone else is left alone.
                                    if (submitBtn.getTag() == friend) {
                                        submitBtn.setText("接受");
                                        submitBtn.setBackgroundResource(R.drawable.cc_ic_friend_item_accept);
                                        submitBtn.setEnabled(true);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }

                        @Override
                        public void failure(HttpError error) {
                            // 添加失败
                            added.remove(friend);
                            if (submitBtn.getTag() == friend) {
                                submitBtn.setText("接受");
                                submitBtn.setBackgroundResource(R.drawable.cc_ic_friend_item_accept);
                                submitBtn.setEnabled(true);
                            }
                            // Network failures roll back the same way as a rejected request, then
                            // also show the network error toast.
                            ToastUtil.showShortToastRes(R.string.net_error_tip);
                            error.printStackTrace();
                        }
                    });
                }
            });
            holder.convertView.setOnClickListener(new DebouncingClickListener() {
                @Override
                public void doClick(View v) {
                    // Tapping anywhere on the row, outside the accept button, opens the profile by
                    // userId rather than by friendId.
                    ToActivity.openFriendInfo(context, friend.userId, false);
                }
            });
            return holder.convertView;
        }
    }

}
