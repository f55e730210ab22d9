/*
 * Builds a fixed five-row message menu. onCreateView creates one ItemMsgMain per type in display
 * order, keeps the last one (partner requests) as verifyItem, and sends row taps to openMessages
 * by the item's type. The badge on that row is driven by EventBus: onResume either posts a zero
 * count or starts a fetch, and onEventMainThread writes the count into verifyItem and redraws the
 * list. The fragment is registered from onCreateView to onDestroyView.
 */
package com.valvanor.ccplus.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valvanor.ccplus.R;
import com.valvanor.ccplus.model.ItemMsgMain;
import com.valvanor.ccplus.model.UnReadEvent;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.ui.friends.NewFriendsActivity;
import com.valvanor.ccplus.ui.message.CommonMsgActivity;
import com.valvanor.ccplus.ui.mine.BillActivity;
import com.valvanor.ccplus.utils.FriendUtil;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.DebouncingItemClickListener;
import com.valvanor.ccplus.widget.RedDotView;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * "My messages": one row per kind of message (office, social, orders, park notices, partner
 * requests), each opening its own list. The partner-request row counts pending requests.
 */
public class MessageFragment extends BaseFragment {

    ListView listView;
    MsgAdapter adapter;
    ItemMsgMain verifyItem;

    public static MessageFragment newInstance() {
        return new MessageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_message, container, false);
        listView = (ListView) view.findViewById(R.id.content_listview);
        // This order is the row order. MSG_IM_VERIFY must stay last, because verifyItem is taken
        // from the end of the list.
        ItemMsgMain.Type[] types = {ItemMsgMain.Type.MSG_APP, ItemMsgMain.Type.MSG_ACTIVE,
                ItemMsgMain.Type.MSG_BILL, ItemMsgMain.Type.MSG_PARK, ItemMsgMain.Type.MSG_IM_VERIFY};
        List<ItemMsgMain> items = new ArrayList<>();
        for (ItemMsgMain.Type type : types) {
            ItemMsgMain item = new ItemMsgMain();
            // Every row starts with an unread count of 0. Only the partner-request row is updated
            // later.
            item.init(getActivity(), type, 0);
            // This page uses the _zhongjian icons.
            item.resetResource(getActivity());
            items.add(item);
        }
        // The badge handler changes this item in place instead of searching the list by type.
        verifyItem = items.get(items.size() - 1);
        adapter = new MsgAdapter(getActivity(), items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new DebouncingItemClickListener() {
            @Override
            public void doItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are dispatched by the item's type, not by position, so reordering the types
                // array keeps each tap correct.
                openMessages(adapter.getItem(position).type);
            }
        });
        EventBus.getDefault().register(this);
        return view;
    }

    private void openMessages(ItemMsgMain.Type type) {
        switch (type) {
            case MSG_APP:
                ToActivity.openEcMsg(getActivity());
                break;
            case MSG_ACTIVE:
                ToActivity.openCommonMsg(getActivity(), CommonMsgActivity.Type.MSG_ACTIVE);
                break;
            case MSG_BILL:
                // The bill page is reused for order messages. Only the title extra differs from
                // the mine tab's bill row.
                startActivity(new Intent(getActivity(), BillActivity.class)
                        .putExtra("serializable_name", getString(R.string.order_message)));
                break;
            case MSG_PARK:
                ToActivity.openCommonMsg(getActivity(), CommonMsgActivity.Type.MSG_PARK);
                break;
            case MSG_IM_VERIFY:
                // Opens the same requests page as the contacts list's new-partners row.
                startActivity(new Intent(getActivity(), NewFriendsActivity.class));
                break;
        }
    }

    /**
     * As on the main screen: once the requests were viewed the count is 0, otherwise it is
     * fetched and arrives as an UnReadEvent.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (PrefUtil.hasCheckedNewFriends()) {
            // The zero count goes through the bus, not straight to verifyItem. Both this fragment
            // and any other registered "new_friend" listener clear their badge.
            EventBus.getDefault().post(new UnReadEvent("new_friend", 0));
        } else {
            // The fetched count arrives later as an UnReadEvent, handled below.
            FriendUtil.fetchConsentFriends();
        }
    }

    public void onEventMainThread(UnReadEvent event) {
        if (event != null && "new_friend".equals(event.type)) {
            // The item is updated in place, and notifyDataSetChanged makes the row rebind with the
            // new count.
            verifyItem.setUnReadMsg(event.size);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Binds one ItemMsgMain into item_message_main: icon, titles and the red-dot count. The rows
     * are the list handed in by onCreateView.
     */
    static class MsgAdapter extends LazyBaseAdapter<ItemMsgMain> {

        MsgAdapter(Context context, List<ItemMsgMain> items) {
            super(context, items);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_message_main;
        }

        @Override
        public View getView(ViewHolder holder, int position) {
            ItemMsgMain item = getItem(position);
            ImageView iconView = holder.findView(R.id.icon);
            TextView titleTv = holder.findView(R.id.title_main_tv);
            TextView subTitleTv = holder.findView(R.id.title_sub_tv);
            RedDotView unreadView = holder.findView(R.id.unread_tv);
            iconView.setImageResource(item.avatarResId);
            titleTv.setText(item.mainTitle);
            subTitleTv.setText(item.subTitle);
            // The red dot gets the row's unread count. Only the partner-request row changes from
            // its initial 0.
            unreadView.setUnCheckNum(item.unReadMsg);
            return holder.itemView;
        }
    }
}
