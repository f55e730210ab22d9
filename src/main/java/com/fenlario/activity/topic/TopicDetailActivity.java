/*
 * Shows one topic with its comments in a list whose header holds the topic itself. onCreate sets
 * up the list and calls loadDetail, which fetches on the executor and posts bindDetail to the main
 * thread. bindDetail stores the topic and the items and fills the adapter in the same order, so a
 * list position minus one indexes items. Taps on the comment button or on a comment open
 * TopicReleaseActivity through openRelease, and a RESULT_OK from it triggers a fresh loadDetail.
 */
package com.fenlario.activity.topic;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.fenlario.activity.BaseActivity;
import com.fenlario.common.entity.Group;
import com.fenlario.common.entity.SnsItem;
import com.fenlario.common.entity.TopicEntity;
import com.fenlario.common.httpapi.HttpParameters;
import com.fenlario.common.ui.widget.TitleBar;
import com.fenlario.common.utils.SmileyAtReplyParser;
import com.fenlario.common.utils.T;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;

import java.util.ArrayList;
import java.util.List;

/**
 * One topic (extras "topic_ID" and "topic_type") with its comments. "评论" comments on the topic;
 * tapping a comment replies to its author. Both go through TopicReleaseActivity, and the topic is
 * reloaded once they are sent.
 */
public class TopicDetailActivity extends BaseActivity {

    /** Response of the topic detail */
    static class TopicDetailResult {
        /**
         * The topic and its comments from the detail response; a response without a topic counts
         * as a failure.
         */
        TopicEntity topic;
        Group<SnsItem> itemList;
    }

    private static final int REQUEST_RELEASE = 1;

    /**
     * Sent in the detail query and passed on to TopicReleaseActivity.
     */
    private String topicId;
    /**
     * 0 when the "topic_type" extra is missing.
     */
    private int topicType;
    /**
     * Null until the first successful load. openRelease reads its discussion id, so the comment
     * button does nothing while it is null.
     */
    private TopicEntity topic;
    /**
     * Kept in the same order as the adapter's rows, which onItemClick relies on.
     */
    private List<SnsItem> items = new ArrayList<SnsItem>();

    private View header;
    private ArrayAdapter<CharSequence> adapter;

    /**
     * "name: text", or "name 回复 other : text" for a reply, with the "@" names in front of the text.
     */
    private static CharSequence buildItemText(SnsItem item) {
        // buildReplyText puts the "@" names before the text and, for a reply, also receives the
        // author and the replied-to member.
        CharSequence text = SmileyAtReplyParser.buildReplyText(SmileyAtReplyParser.convertImgTags(item.getContent()),
                item.getSnsDscsFwdMbr(), item.getCreateMbrName(), item.getParentMemName());
        // Without a parent member, the item is a plain comment, so only the author's name and a
        // full-width colon go in front: "Li：hi".
        if (TextUtils.isEmpty(item.getParentMemName())) {
            text = TextUtils.concat(item.getCreateMbrName() + "：", text);
        }
        // The time goes on its own line and is empty when missing.
        return TextUtils.concat(text, "\n", item.getCreateTime() == null ? "" : item.getCreateTime());
    }

    private void bindDetail(TopicDetailResult result) {
        topic = result.topic;
        ((TextView) header.findViewById(R.id.topic_detail_name_tv)).setText(topic.getUserName());
        ((TextView) header.findViewById(R.id.topic_detail_time_tv)).setText(topic.getCreatedAt());
        ((TextView) header.findViewById(R.id.topic_detail_content_tv)).setText(SmileyAtReplyParser.buildReplyText(
                SmileyAtReplyParser.convertImgTags(topic.getContent()), topic.getSnsDscsFwdMbr(), null, null));
        // A missing list becomes an empty one, so both items and the adapter end up with no rows.
        items = result.itemList != null ? result.itemList : new ArrayList<SnsItem>();
        // Cleared before refilling, so a reload replaces the rows instead of adding to them.
        adapter.clear();
        for (SnsItem item : items) {
            adapter.add(buildItemText(item));
        }
    }

    private void loadDetail() {
        showLoading(R.string.loading);
        executor.execute(new Runnable() {
            @Override
            public void run() {
                final TopicDetailResult result = CCApplicationDelegate.getInstance().getHttpApi().getRequest(
                        HttpParameters.getUrl("/sns/getTopicDetail.json?topicId=" + topicId + "&topicTypeId=" + topicType),
                        TopicDetailResult.class, false, false);
                // The loading indicator is hidden on the worker thread before the result is
                // posted.
                hideLoading();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // On failure, the previous topic and rows stay; on the first load, topic
                        // stays null.
                        if (result != null && result.topic != null) {
                            bindDetail(result);
                        } else {
                            T.show(TopicDetailActivity.this, R.string.dialog_loading_error);
                        }
                    }
                });
            }
        });
    }

    /**
     * Mode 4 comments on the topic; mode 1 replies to item's author.
     */
    private void openRelease(SnsItem item) {
        Intent intent = new Intent(this, TopicReleaseActivity.class);
        // A null item means a comment on the topic, with parentId "0". Otherwise it is a reply
        // whose parentId is the item's id and whose replyMbr is the item's author.
        intent.putExtra("mode", item == null ? 4 : 1);
        intent.putExtra("discussId", topic.getDiscussionId());
        intent.putExtra("parentId", item == null ? "0" : item.getId());
        intent.putExtra("topicTypeId", topicType);
        intent.putExtra("topicId", topicId);
        if (item != null) {
            intent.putExtra("replyMbr", item.getCreateMbrName());
        }
        startActivityForResult(intent, REQUEST_RELEASE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_RELEASE && resultCode == RESULT_OK) {
            // Reloads so the new comment shows; a cancelled or failed send leaves the list as it
            // was.
            loadDetail();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.topic_detail_layout);
        // Given the application context before any text is built from a topic.
        SmileyAtReplyParser.setContext(getApplicationContext());
        topicId = getIntent().getStringExtra("topic_ID");
        topicType = getIntent().getIntExtra("topic_type", 0);
        ((TitleBar) findViewById(R.id.bar)).setTitleText(R.string.topic_detail_title);

        ListView listView = (ListView) findViewById(R.id.topic_detail_listview);
        header = getLayoutInflater().inflate(R.layout.topic_detail_header, listView, false);
        // Added as not selectable, so taps on the header do not reach the item listener.
        listView.addHeaderView(header, null, false);
        // Holds the spanned texts built by buildItemText, one row per item.
        adapter = new ArrayAdapter<CharSequence>(this, R.layout.simple_list_item_x);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header takes the first position.
                openRelease(items.get(position - 1));
            }
        });
        findViewById(R.id.topic_detail_comment_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (topic != null) {
                    openRelease(null);
                }
            }
        });
        loadDetail();
    }
}
