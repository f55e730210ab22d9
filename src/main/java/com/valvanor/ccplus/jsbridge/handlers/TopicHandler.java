/*
 * Opens the topic subject detail screen in its huati mode for the page's id. It replies with a
 * failed result only when the id is absent or empty, since optString returns an empty string for a
 * missing key.
 */
package com.valvanor.ccplus.jsbridge.handlers;

import android.text.TextUtils;

import com.valvanor.ccplus.jsbridge.RequestHandler;
import com.valvanor.ccplus.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.ccplus.model.js.JSResult;
import com.valvanor.ccplus.ui.fragment.WaterFallFragment;
import com.valvanor.ccplus.ui.topic.TopicSubjectDetailActivity;

import org.json.JSONObject;

public class TopicHandler extends RequestHandler {
    @Override
    public void handle(JSONObject data, WebViewJavaScriptBridgeBase.WVJBResponseCallback callback) {
        String topicId = data.optString("id");
        if (TextUtils.isEmpty(topicId)) {
            JSResult result = new JSResult(false).setErrorMessage("id 不能为空");
            callback.callback(result.toJson());

        } else {
            // SpecialTopicHandler shares this screen but passes the zhuanti type.
            TopicSubjectDetailActivity.start(mBridgeInterface.getActivity(), topicId, WaterFallFragment.TopicType.huati);
        }
    }
}
