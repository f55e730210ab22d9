/*
 * Uploads a local image chosen by the page and reports the stored locations back. handle turns the
 * localId into a file path, refuses files that are missing or lie inside the app's own data
 * directory, and passes the file to DataApi.uploadScaledImage. The asynchronous callback then
 * parses the server response into an UploadResult. Every failure path replies with a failed
 * JSResult, including parse errors and exceptions thrown before the upload starts.
 */
package com.valvanor.ccplus.jsbridge.handlers;

import android.text.TextUtils;

import com.squareup.okhttp.Response;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.jsbridge.RequestHandler;
import com.valvanor.ccplus.jsbridge.WebViewJavaScriptBridgeBase;
import com.valvanor.ccplus.model.js.JSResult;
import com.valvanor.ccplus.model.js.UploadResult;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UploadHandler extends RequestHandler {
    @Override
    public void handle(JSONObject data, final WebViewJavaScriptBridgeBase.WVJBResponseCallback responseCallback) {
        try {
            log(getHandlerName(), data.toString());
            String fileiId = data.optString("localId");
            if (TextUtils.isEmpty(fileiId)) {
                JSResult result = new JSResult(false).setErrorMessage("localId 不能为空");
                responseCallback.callback(result.toJson());
            } else {
                fileiId = fileiId.replace("ccplusfile://", "");

                fileiId = URLDecoder.decode(fileiId, "UTF-8");
                File file = new File(fileiId);
                // isInsideAppData can throw IOException, which the outer catch turns into a
                // failure reply.
                if (file.exists() && !isInsideAppData(file)) {
                    log(getHandlerName(), "file  exists");
                    DataApi.uploadScaledImage(file, new Callback<String>() {
                        @Override
                        public void failure(HttpError error) {
                            JSResult result = new JSResult(false).setErrorMessage("网络错误，上传失败");
                            responseCallback.callback(result.toJson());
                        }

                        @Override
                        public void success(String responseData, Response response) {
                            UploadHandler.this.log(UploadHandler.this.getHandlerName(), responseData);
                            // This runs later, outside the outer try, so JSON errors are caught
                            // separately here.
                            try {
                                JSONObject reponseJson = new JSONObject(responseData);
                                JSONArray dataJsonArray = reponseJson.optJSONArray("data");
                                // Only the first entry of the data array is used; an absent or
                                // empty array counts as a failed upload.
                                if (dataJsonArray != null && dataJsonArray.length() > 0) {
                                    JSONObject dataJson = dataJsonArray.optJSONObject(0);
                                    UploadResult result = new UploadResult(true);
                                    // The base file server address is prepended to each returned
                                    // storage path.
                                    result.storagePath = DataApi.baseFileServer + dataJson.optString("storagePath");
                                    result.scaleImageStoragePath = DataApi.baseFileServer + dataJson.optString("scaleImageStoragePath");
                                    result.postfix = dataJson.optString("postfix");
                                    result.imageHight = dataJson.optInt("imageHight");
                                    result.imageWidth = dataJson.optInt("imageWidth");
                                    responseCallback.callback(result.toJson());
                                } else {
                                    JSResult result = new JSResult(false).setErrorMessage("上传失败");
                                    responseCallback.callback(result.toJson());
                                }
                            } catch (JSONException e) {
                                JSResult result = new JSResult(false).setErrorMessage("上传失败");
                                responseCallback.callback(result.toJson());
                                e.printStackTrace();
                            }
                        }
                    });
                } else {
                    log(getHandlerName(), "file !exists");
                    JSResult result = new JSResult(false).setErrorMessage("上传失败");
                    responseCallback.callback(result.toJson());
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
            JSResult result = new JSResult(false).setErrorMessage("上传失败");
            responseCallback.callback(result.toJson());
        }
    }

    /**
     * Compares canonical paths, so symlinks and .. segments are resolved first. The separator
     * check stops a sibling such as /data/data/appx from matching a data directory of
     * /data/data/app.
     */
    private boolean isInsideAppData(File file) throws IOException {
        String dataDir = new File(mContext.getApplicationInfo().dataDir).getCanonicalPath();
        String path = file.getCanonicalPath();
        return path.equals(dataDir) || path.startsWith(dataDir + File.separator);
    }
}
