/*
 * Lets the page pick images. handle keeps the bridge callback in a field and launches a multi-pick
 * screen, and onActivityResult later answers that stored callback with the chosen paths. The calls
 * must come in that order, since only handle sets the callback field.
 */
package com.valvanor.ccplus.jsbridge.handlers;

import android.app.Activity;
import android.content.Intent;

import com.valvanor.ccplus.jsbridge.RequestHandler;
import com.valvanor.ccplus.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.ccplus.model.js.ImagesResult;
import com.valvanor.ccplus.model.js.JSResult;
import com.valvanor.ccplus.ui.image.ImageMutiPickActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class ImageChooseHandler extends RequestHandler {
    private final static int REQUEST_CODE_IMAGES = 0x97;


    private WebViewJavaScriptBridgeBase.WVJBResponseCallback mResponseCallback;


    @Override
    public void handle(JSONObject data, WebViewJavaScriptBridgeBase.WVJBResponseCallback callback) {
        log(getHandlerName(), data.toString());
        mResponseCallback = callback;
        int maxCount = 0;
        try {
            // optInt returns 0 when count is absent or not a number, so 0 is treated below as
            // unset; for example, no count gives 9 and a count of 3 gives 3.
            maxCount = data.optInt("count");
        }catch(Exception e) {
            e.printStackTrace();
        }
        // default when no count is given
        if(maxCount == 0){
            maxCount = 9;
        }

        Intent intent = ImageMutiPickActivity.createIntent(mBridgeInterface.getActivity(), maxCount);
        mBridgeInterface.startActivityForResult(this, intent, REQUEST_CODE_IMAGES);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(resultCode == Activity.RESULT_OK && requestCode==REQUEST_CODE_IMAGES) {
            ImagesResult imagesResult = new ImagesResult(true);
            List<String> paths = data.getStringArrayListExtra("paths");
            // With no paths, a success result is still sent, just without localIds set.
            if (paths != null && paths.size() > 0) {
                List<String> modifyPaths = new ArrayList<String>();
                for (String path : paths) {
                    modifyPaths.add("ccplusfile://" + path);
                }
                imagesResult.localIds = modifyPaths;
            }
            mResponseCallback.callback(imagesResult.toJson());
        }else {
            // A cancel, any other result code or any other request code gets a plain failure
            // reply.
            JSResult result = new JSResult(false);
            mResponseCallback.callback(result.toJson());
        }
    }
}
