/*
 * Reads a Type from the Intent, titles the screen with it and lets a ListPager fetch its messages
 * page by page. The pager's request passes the Type's path, the page and ROWS to
 * DataApi.getMineMsgs, and rowsOf takes the rows out of each MineMsgResult. Row taps open a
 * message's link in a web page. After the first load starts, the Type's notifyType is marked as
 * read, and the answer to that call is ignored.
 */
package com.valvanor.ccplus.ui.message;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.MineMsgResult;
import com.valvanor.ccplus.ui.BaseActivity;
import com.valvanor.ccplus.ui.ListPager;
import com.valvanor.ccplus.ui.adapter.LazyBaseAdapter;
import com.valvanor.ccplus.utils.ToActivity;
import com.valvanor.ccplus.widget.AdapterEmptyView;
import com.valvanor.ccplus.widget.DebouncingItemClickListener;
import com.valvanor.ccplus.widget.TitleBar;

import java.util.List;

/**
 * The messages of one kind (the Type under "serializable_key"), newest first, page by page as the
 * list is scrolled to its end. Opening the list marks that kind as read; a message with a link
 * opens it.
 */
public class CommonMsgActivity extends BaseActivity {

    /**
     * A kind of message: its title, the path its list is read from and the kind the read mark
     * names.
     */
    public enum Type {
        /**
         * Each constant's path already selects its kind through the query string, and notifyType
         * repeats that same kind for the read mark.
         */
        MSG_ACTIVE(R.string.social_message, "/m/getMsgList.json?type=active", "active"),
        MSG_PARK(R.string.campus_notice, "/m/getMsgList.json?type=park", "park");

        final int titleRes;
        final String path;
        final String notifyType;

        Type(int titleRes, String path, String notifyType) {
            this.titleRes = titleRes;
            this.path = path;
            this.notifyType = notifyType;
        }
    }

    /**
     * Page size sent with every page request.
     */
    private static final int ROWS = 20;

    Type type;
    MsgAdapter adapter;
    AdapterEmptyView emptyView;
    private ListPager<MineMsgResult, MineMsgResult.Msg> pager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_list);
        // The caller must put a Type under "serializable_key"; the title line below reads its
        // titleRes with no null check.
        type = (Type) getIntent().getSerializableExtra("serializable_key");
        ((TitleBar) findViewById(R.id.titlebar)).setTitle(type.titleRes);
        ListView listView = (ListView) findViewById(R.id.content_listview);
        emptyView = (AdapterEmptyView) findViewById(android.R.id.empty);
        adapter = new MsgAdapter();
        // The first type argument is the server answer and the second is the row that rowsOf pulls
        // out of it.
        pager = new ListPager<MineMsgResult, MineMsgResult.Msg>(listView, emptyView, adapter) {
            @Override
            protected void request(int page, Callback<MineMsgResult> callback) {
                DataApi.getMineMsgs(type.path, page, ROWS, callback);
            }

            @Override
            protected List<MineMsgResult.Msg> rowsOf(MineMsgResult result) {
                return result.list;
            }
        };
        listView.setOnItemClickListener(new DebouncingItemClickListener() {
            @Override
            public void doItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped position is used straight as an index into the adapter's rows.
                MineMsgResult.Msg msg = adapter.getItem(position);
                // A message without a URL does nothing when tapped.
                if (!TextUtils.isEmpty(msg.url)) {
                    ToActivity.openWeb(CommonMsgActivity.this, msg.title, msg.url);
                }
            }
        });
        // Loading is started before the read mark, so the list request does not wait on the mark.
        pager.load();
        // Both outcomes are ignored: a failed mark is neither retried nor shown.
        DataApi.setNotifyIsRead(type.notifyType, new Callback<BaseResult>() {
            @Override
            public void success(BaseResult result, Response response) {
            }

            @Override
            public void failure(HttpError error) {
            }
        });
    }

    /**
     * Binds one message row from title, createTime and content.
     */
    class MsgAdapter extends LazyBaseAdapter<MineMsgResult.Msg> {

        MsgAdapter() {
            super(CommonMsgActivity.this);
        }

        @Override
        public int getLayoutId() {
            return R.layout.item_msg_list;
        }

        @Override
        public View getView(ViewHolder holder, int position) {
            MineMsgResult.Msg msg = getItem(position);
            ((TextView) holder.findView(R.id.title_main_tv)).setText(msg.title);
            ((TextView) holder.findView(R.id.time)).setText(msg.createTime);
            ((TextView) holder.findView(R.id.content)).setText(msg.content);
            return holder.itemView;
        }
    }
}
