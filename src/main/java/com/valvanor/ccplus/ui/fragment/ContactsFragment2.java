/*
 * Shows the signed-in user's friends in a ListView fed by FriendAdapter and keeps two things
 * current through EventBus: the pending-request count on the new-partners row (UnReadEvent) and
 * the list itself (ContactsEvent). onCreateView wires the clicks, registers on the bus and starts
 * the first load. onResume refreshes the red dot, and onDestroyView unregisters, so events arrive
 * only while the view exists. The first load, tap-to-retry on the empty view and every
 * event-driven reload all go through loadFriends.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.common.utils.TransformPicasso;
import com.squareup.okhttp.Response;
import com.squareup.picasso.Picasso;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ContactsEvent;
import com.valvanor.ccplus.model.Friend;
import com.valvanor.ccplus.model.FriendList;
import com.valvanor.ccplus.model.UnReadEvent;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.ui.friends.NewFriendsActivity;
import com.valvanor.ccplus.utils.FriendUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingClickListener;
import com.valvanor.ccplus.widget.DebouncingItemClickListener;
import com.valvanor.ccplus.widget.RedDotView;
import com.valvanor.ccplus.widget.TitleBar;

import de.greenrobot.event.EventBus;

/**
 * My partners (friends): a "new partners" row with the count of pending requests above the friend
 * list from the server. The title's right button adds a friend. The list reloads whenever a
 * friend is saved or deleted (ContactsEvent).
 */
public class ContactsFragment2 extends BaseFragment {

    ListView listView;
    AdapterEmptyView emptyView;
    RedDotView newFriendsDot;
    FriendAdapter adapter;

    public static ContactsFragment2 newInstance() {
        return new ContactsFragment2();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_contacts, container, false);
        TitleBar titleBar = (TitleBar) view.findViewById(R.id.titlebar);
        listView = (ListView) view.findViewById(R.id.content_listview);
        emptyView = (AdapterEmptyView) view.findViewById(android.R.id.empty);
        titleBar.getRightTv().setText(R.string.add_friend);
        titleBar.setRightBtnOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                ToActivity.openAddFriends(getActivity());
            }
        });

        // The row opens the pending requests, and its red dot shows how many there are.
        View newFriendsRow = view.findViewById(R.id.new_friends_ll);
        newFriendsDot = (RedDotView) view.findViewById(R.id.unread_tv);
        newFriendsRow.setOnClickListener(new DebouncingClickListener() {
            @Override
            public void doClick(View v) {
                startActivity(new Intent(getActivity(), NewFriendsActivity.class));
            }
        });
        adapter = new FriendAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DebouncingItemClickListener() {
            @Override
            public void doItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped friend's userId is passed to the info page together with the flag
                // true.
                ToActivity.openFriendInfo(getActivity(), adapter.getItem(position).userId, true);
            }
        });
        // Whatever state the empty view shows (loading, no data or an error), tapping it requests
        // the list again.
        emptyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadFriends();
            }
        });
        // Registered before the first load so no ContactsEvent or UnReadEvent is missed.
        // onDestroyView undoes this, so each created view has exactly one registration.
        EventBus.getDefault().register(this);
        loadFriends();
        return view;
    }

    /**
     * The loading and error states show only while the list is empty; a reload over shown rows
     * keeps them until the answer comes.
     */
    private void loadFriends() {
        if (adapter.getCount() == 0) {
            emptyView.show();
            emptyView.showLoading();
        }
        DataApi.getFriendList(new Callback<FriendList>() {
            @Override
            public void success(FriendList friendList, Response response) {
                // The answer can come after the view is gone, and then the list and empty view
                // must not be touched.
                if (getView() == null) return;
                if (friendList != null && friendList.result) {
                    // An empty answer clears the adapter, so deleting the last friend leaves the
                    // no-data state rather than a stale row.
                    if (friendList.friends == null || friendList.friends.size() == 0) {
                        adapter.clear();
                        emptyView.show();
                        emptyView.showNoData();
                    } else {
                        adapter.setItems(friendList.friends);
                        emptyView.hide();
                    }
                } else if (adapter.getCount() == 0) {
                    emptyView.showLoadingError();
                }
            }

            @Override
            public void failure(HttpError error) {
                if (getView() == null) return;
                // A network failure shows the full-page error only when nothing is listed.
                // Otherwise it shows a toast and keeps the old rows.
                if (adapter.getCount() == 0) {
                    emptyView.showNetError();
                } else {
                    ToastUtil.showShortToastRes(R.string.net_error_tip);
                }
            }
        });
    }

    /**
     * As on the main screen: once the requests were viewed the count is 0, otherwise it is
     * fetched and arrives as an UnReadEvent.
     */
    @Override
    public void onResume() {
        super.onResume();
        // PrefUtil records whether the requests were viewed. If they were, the dot is cleared
        // locally and no fetch is made.
        if (PrefUtil.hasCheckedNewFriends()) {
            newFriendsDot.setUnCheckNum(0);
        } else {
            FriendUtil.fetchConsentFriends();
        }
    }

    /**
     * EventBus calls this on the main thread for each posted UnReadEvent. Only the "new_friend"
     * type sets the dot, with event.size as the count.
     */
    public void onEventMainThread(UnReadEvent event) {
        if (event != null && "new_friend".equals(event.type)) {
            newFriendsDot.setUnCheckNum(event.size);
        }
    }

    /**
     * A ContactsEvent with refresh false is ignored.
     */
    public void onEventMainThread(ContactsEvent event) {
        if (event != null && event.refresh) {
            loadFriends();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * LazyBaseAdapter supplies the holder and item list. getView only binds one Friend into
     * item_contact.
     */
    static class FriendAdapter extends LazyBaseAdapter<Friend> {

        FriendAdapter(Context context) {
            super(context);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_contact;
        }

        @Override
        public View getView(ViewHolder holder, int position) {
            Friend friend = getItem(position);
            ImageView iconView = holder.findView(R.id.icon);
            TextView nameTv = holder.findView(R.id.title_main_tv);
            TextView remarkTv = holder.findView(R.id.title_sub_tv);
            // An empty photoUrl is loaded as null, so the round default image stands in. The same
            // image is used as the placeholder while loading and on error.
            Picasso.with(context)
                    .load(TextUtils.isEmpty(friend.photoUrl) ? null : friend.photoUrl)
                    .transform(TransformPicasso.roundTransform(150f))
                    .placeholder(R.drawable.default_circle)
                    .error(R.drawable.default_circle)
                    .centerCrop()
                    .fit()
                    .into(iconView);
            nameTv.setText(friend.realname);
            // The remark goes in the subtitle line under the real name.
            remarkTv.setText(friend.remark);
            return holder.itemView;
        }
    }
}
