package com.fenlario.activity.topic;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.fenlario.common.ITopicListDialogListener;
import com.fenlario.common.httpapi.HttpParameters;
import com.valvanor.ccplus.utils.ToActivity;

/**
 * Entry points of the topic (sns) pages.
 */
public class TopicHelper {

    /**
     * Opens the company server's page of the shares of one member.
     */
    public static void startForUser(Context context, String memberId) {
        ToActivity.openWeb(context, "", HttpParameters.getUrl("/sns/toMemberShareList.do?memberId=" + memberId));
    }

    /**
     * Lets the user pick one of items. listener must be an ITopicListDialogListener; it gets the
     * picked index and text with dialogId. The dialog is shown in anchor's window.
     */
    public static void showTopicListDialog(Context listener, final int dialogId, View anchor, final String[] items,
                                           String title) {
        final ITopicListDialogListener topicListener = (ITopicListDialogListener) listener;
        new AlertDialog.Builder(anchor.getContext()).setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        topicListener.onTopicSelected(which, items[which], dialogId);
                    }
                }).show();
    }
}
