package com.valvanor.ccplus.jsbridge;

import android.content.Context;
import android.text.TextUtils;

import com.valvanor.ccplus.model.js.JSResult;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * JS 桥：按名字把网页的调用分发给已注册的 RequestHandler，并把它们的回答发回网页。
 * <p>
 * A call from the page is the JSON object {"handlerName": ..., "data": {...}, "callbackId": ...};
 * a message queue is a JSON array of such objects. The answer to a call that has a callbackId goes
 * to the page as {"responseId": callbackId, "responseData": answer}. The bridge itself touches no
 * WebView: the owner passes the page's messages to flushMessageQueue on the main thread, and sends
 * each answer it gets through its WVJBResponseCallback on to the page.
 */
public class WebViewJavaScriptBridgeBase {

    public interface WVJBResponseCallback {
        void callback(String data);
    }

    private final Context mContext;
    private final BridgeInterface mBridgeInterface;
    private final WVJBResponseCallback mMessageToPage;
    private final Map<String, RequestHandler> mHandlers = new HashMap<String, RequestHandler>();

    /**
     * @param bridgeInterface the screen that shows the page
     * @param messageToPage   receives each message for the page as a JSON string
     */
    public WebViewJavaScriptBridgeBase(BridgeInterface bridgeInterface, WVJBResponseCallback messageToPage) {
        mBridgeInterface = bridgeInterface;
        mContext = bridgeInterface.getActivity();
        mMessageToPage = messageToPage;
    }

    /**
     * Calls for handlerName go to handler from now on.
     */
    public void registerHandler(String handlerName, RequestHandler handler) {
        handler.attach(handlerName, mContext, mBridgeInterface);
        mHandlers.put(handlerName, handler);
    }

    /**
     * Dispatches one call object or an array of them, as a JSON string.
     */
    public void flushMessageQueue(String messageQueueString) {
        if (TextUtils.isEmpty(messageQueueString)) {
            return;
        }
        try {
            Object parsed = new JSONTokener(messageQueueString).nextValue();
            if (parsed instanceof JSONArray) {
                JSONArray queue = (JSONArray) parsed;
                for (int i = 0; i < queue.length(); i++) {
                    dispatchMessage(queue.optJSONObject(i));
                }
            } else if (parsed instanceof JSONObject) {
                dispatchMessage((JSONObject) parsed);
            }
        } catch (JSONException e) {
            Timber.e("bridge message is not JSON: " + messageQueueString);
        }
    }

    private void dispatchMessage(JSONObject message) {
        if (message == null) {
            return;
        }
        String handlerName = message.optString("handlerName");
        WVJBResponseCallback responseCallback = responseCallbackFor(message.optString("callbackId"));
        RequestHandler handler = mHandlers.get(handlerName);
        if (handler == null) {
            responseCallback.callback(new JSResult(false).setErrorMessage("no handler: " + handlerName).toJson());
            return;
        }
        JSONObject data = message.optJSONObject("data");
        if (data == null) {
            // Data may also come as a JSON string.
            try {
                data = new JSONObject(message.optString("data", "{}"));
            } catch (JSONException e) {
                data = new JSONObject();
            }
        }
        handler.handle(data, responseCallback);
    }

    /**
     * The answer goes back under callbackId; a call without one expects no answer.
     */
    private WVJBResponseCallback responseCallbackFor(final String callbackId) {
        return new WVJBResponseCallback() {
            @Override
            public void callback(String data) {
                if (TextUtils.isEmpty(callbackId)) {
                    return;
                }
                try {
                    JSONObject response = new JSONObject();
                    response.put("responseId", callbackId);
                    response.put("responseData", toJsonValue(data));
                    mMessageToPage.callback(response.toString());
                } catch (JSONException e) {
                    Timber.e("bridge response: " + e.getMessage());
                }
            }
        };
    }

    /**
     * A JSON answer is embedded as JSON, any other text as a string.
     */
    private static Object toJsonValue(String data) {
        if (data == null) {
            return JSONObject.NULL;
        }
        String trimmed = data.trim();
        if (trimmed.startsWith("{") || trimmed.startsWith("[")) {
            try {
                return new JSONTokener(trimmed).nextValue();
            } catch (JSONException e) {
                return data;
            }
        }
        return data;
    }
}
