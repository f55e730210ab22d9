/*
 * Handles broadcasts from the push service and acts on two commands, picked by the integer under
 * "action". A pass-through message posts a MessageRefreshEvent with refresh set on the default
 * EventBus, so subscribers reload their messages. A client id is stored in Constants.pushClientId
 * and, if a user is logged in, bound to that user through DataApi. registerClientId and
 * bindClientId are static and public, so they can also be called without a broadcast.
 */
package com.valvanor.ccplus.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.Constants;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.MessageRefreshEvent;
import com.valvanor.ccplus.utils.PrefUtil;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

/**
 * 个推消息接收：clientId与透传消息
 */
public class CPushReceiver extends BroadcastReceiver {
    /** 个推 PushConsts.CMD_ACTION */
    private static final String CMD_ACTION = "action";
    /** 个推 PushConsts.GET_MSG_DATA：透传消息 */
    private static final int GET_MSG_DATA = 10001;
    /** 个推 PushConsts.GET_CLIENTID：clientId */
    private static final int GET_CLIENTID = 10002;

    @Override
    public void onReceive(Context context, Intent intent) {
        // getExtras returns null for an intent without extras, so such a broadcast is dropped.
        Bundle bundle = intent.getExtras();
        if (bundle == null) {
            return;
        }
        // getInt gives 0 when "action" is missing, which matches no case, so the broadcast is
        // ignored, as is any other command.
        switch (bundle.getInt(CMD_ACTION)) {
            case GET_MSG_DATA:
                byte[] payload = bundle.getByteArray("payload");
                if (payload != null) {
                    // The payload is only logged, decoded with the platform's default charset; its
                    // content does not change the event that is posted.
                    Timber.d("push payload: " + new String(payload));
                    MessageRefreshEvent event = new MessageRefreshEvent();
                    event.refresh = true;
                    EventBus.getDefault().post(event);
                }
                break;
            case GET_CLIENTID:
                // A null or empty "clientid" is ignored inside registerClientId.
                registerClientId(bundle.getString("clientid"));
                break;
        }
    }

    /**
     * 记录clientId，已登录时提交到服务器
     */
    public static void registerClientId(String clientId) {
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        Constants.pushClientId = clientId;
        // When no user is logged in, the id is only kept in Constants.pushClientId and nothing is
        // sent.
        if (PrefUtil.isLogin()) {
            bindClientId(clientId);
        }
    }

    /**
     * 把clientId提交到服务器，与当前用户绑定
     */
    public static void bindClientId(String clientId) {
        // Checked again because bindClientId is public and can be reached without going through
        // registerClientId.
        if (TextUtils.isEmpty(clientId)) {
            return;
        }
        // The result is only logged: on failure there is no retry, and the id stays unbound.
        DataApi.setPushClientId(clientId, new Callback<String>() {
            @Override
            public void success(String s, Response response) {
                Timber.d("setPushClientId: " + s);
            }

            @Override
            public void failure(HttpError error) {
                Timber.e(error.getMessage());
            }
        });
    }
}
