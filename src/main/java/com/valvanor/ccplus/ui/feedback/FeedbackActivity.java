/*
 * Runs a feedback form where the user picks a park and a feedback type, writes up to 200
 * characters and optionally attaches images. A phone number is entered only when no stored mobile
 * number exists. Submitting first uploads attached images on a background task, collecting one
 * storage path per image, then posts text, type, park, device details and the joined paths through
 * DataApi. The title bar's submit button is enabled only while content and a type are both
 * present. Uploaded paths are cached per local file, so a retry skips images already sent.
 */
package com.valvanor.ccplus.ui.feedback;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;

import com.fenlario.Global;
import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.common.ui.widget.ShareGridView;
import com.fenlario.model.pic.PublishImageModel;
import com.fenlario.model.pic.UpPicType;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.R;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.BaseResult;
import com.valvanor.ccplus.model.FeedbackTypeRes;
import com.valvanor.ccplus.model.ParkList;
import com.valvanor.ccplus.publish.PublishManager;
import com.valvanor.ccplus.ui.BaseActivity;
import android.os.AsyncTask;
import com.valvanor.ccplus.utils.CommonUtils;
import com.valvanor.ccplus.utils.ImagesHelper;
import com.valvanor.ccplus.utils.PrefUtil;
import com.valvanor.ccplus.utils.ToastUtil;
import com.valvanor.ccplus.widget.BanEmojiEditText;
import com.valvanor.ccplus.widget.TitleBar;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

public class FeedbackActivity extends BaseActivity {
    TitleBar titleBar;
    BanEmojiEditText contentEditText;
    ShareGridView imageGridView;
    TextView parkTextView;
    TextView typeTextView;
    TextView restCountTextView;
    BanEmojiEditText telEditText;
    LinearLayout telWrapper;

    /**
     * Park the feedback is filed against. It starts from the saved selection and is replaced in
     * onActivityResult, and its id is used both for loading types and for submitting.
     */
    ParkList.ParkEntity park;
    AlertDialog typeDialog;
    /**
     * Kept so onDestroy can cancel an upload that is still running.
     */
    AsyncTask<Void, Void, List<String>> publishTask;

    // local image path -> uploaded storage path
    Map<String, String> imageServerPaths = new HashMap<>();
    /**
     * Position in feedbackTypes of the chosen type. The value -1 means none, and it is also passed
     * as the dialog's preselected item, so no row is checked.
     */
    private int selectedTypeIndex = -1;

    /**
     * Holds the most recently loaded type list. It is cleared and refilled each time the type
     * dialog loads, so selectedTypeIndex always refers into the latest list.
     */
    List<FeedbackTypeRes.FeedbackType> feedbackTypes = new ArrayList<>();

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advice_cc);
        ButterKnife.inject(this);
        titleBar.getRightTv().setText(R.string.ok);
        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
        // Submit starts disabled and grey; the text watcher and the type dialog enable it once
        // both content and a type exist.
        titleBar.getRightTv().setEnabled(false);

        park = PrefUtil.getSelectedPark();
        parkTextView.setText((park != null) ? park.name : "");

        // Without a stored mobile number the phone field is shown, and submitFeedback then
        // requires it to be filled.
        if (PrefUtil.isMobileEmpty()) {
            telWrapper.setVisibility(View.VISIBLE);
        }

        contentEditText.addTextChangedListener(new TextWatcher() {
            @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the whole current text instead of the change counts, so pastes and
                // deletions are measured the same way.
                long length = contentEditText.getText().length();
                Timber.d("length: " + length);
                if (length > 0) {
                    // 如果类型已经选择了，那么此时设置可用
                    if (!TextUtils.isEmpty(typeTextView.getText().toString())) {
                        titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
                        titleBar.getRightTv().setEnabled(true);
                    }
                } else {
                    // Emptying the content always disables submit, whether or not a type has been
                    // chosen.
                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_mine_icon_border));
                    titleBar.getRightTv().setEnabled(false);
                }
                // Counts down from 200. For example, 195 characters shows 5, and reaching exactly
                // 200 also shows the max-length toast.
                long restCount = 200L - length;
                if (restCount == 0) {
                    ToastUtil.showShortToastRes(R.string.max_input_length);
                }
                restCountTextView.setText(String.valueOf(restCount));
            }

            @Override public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Final step of a submit: it validates the form, joins the uploaded image keys and posts the
     * feedback. keys is null when no images were attached. Each early return dismisses the
     * progress dialog that submit showed, because no callback will run to do it.
     */
    private void submitFeedback(List<String> keys) {
        // The type is checked again here because picking a new park clears the type text without
        // disabling submit.
        if (TextUtils.isEmpty(typeTextView.getText().toString())) {
            dismissProgress();
            ToastUtil.showShortToastRes(R.string.must_select_type);
            return;
        }
        String text = contentEditText.getText().toString();
        //需要填报电话
        String mobile;
        if (PrefUtil.isMobileEmpty()) {
            mobile = telEditText.getText().toString().trim();
            if (TextUtils.isEmpty(mobile)) {
                dismissProgress();
                ToastUtil.showShortToast("请输入您的联系电话");
                return;
            }
        } else {
            // A stored mobile number is sent as is, and the phone field is not read.
            mobile = PrefUtil.getSmartiInfo().mobile;
        }
        Timber.d("content: " + text);
        Timber.d("mobile: " + mobile);
        if (TextUtils.isEmpty(text)) {
            dismissProgress();
            ToastUtil.showShortToastRes(R.string.must_input_feedback_content);
            return;
        } else {
            String bucketName = null;
            // Example: keys ["a", "b"] become "a,b"; null or an empty list leaves the value null.
            if (keys != null && keys.size() > 0) {
                StringBuilder sb = new StringBuilder();
                for (int i = 0; i < keys.size(); i++) {
                    sb.append(keys.get(i));
                    if (i < keys.size() - 1) {
                        sb.append(",");
                    }
                }
                bucketName = sb.toString();
            }
            //提交数据出现的异常
            try {
                FeedbackTypeRes.FeedbackType selectType = feedbackTypes.get(selectedTypeIndex);
                // The system string joins release name and API level, for example "Android 10
                // Level 29".
                DataApi.submitFeedback(park.id, text, bucketName, "", selectType != null ? selectType.feedbackTypeId : "",
                        CommonUtils.getDeviceInfo(), "Android " + Build.VERSION.RELEASE + " Level " + Build.VERSION.SDK_INT, mobile,
                        new Callback<BaseResult>() {
                            @Override public void success(BaseResult result, Response response) {
                                dismissProgress();
                                // A response whose result flag is false counts as a failure, the
                                // same as a missing body.
                                if (result != null && result.result) {
                                    // The success dialog cannot be cancelled, so the only way out
                                    // is OK, which opens the feedback list and closes this screen.
                                    new AlertDialog.Builder(FeedbackActivity.this).setCancelable(false)
                                            .setMessage(R.string.feedback_success)
                                            .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                                                @Override public void onClick(DialogInterface dialog, int which) {
                                                    dialog.dismiss();
                                                    Intent intent = new Intent(FeedbackActivity.this, FeedbackListActivity.class);
                                                    startActivity(intent);
                                                    finish();
                                                }
                                            }).create()
                                            .show();
                                } else {
                                    ToastUtil.showShortToastRes(R.string.failed);
                                }
                            }

                            @Override public void failure(HttpError httpError) {
                                dismissProgress();
                                ToastUtil.showShortToastRes(R.string.get_failed_please_check);
                                httpError.printStackTrace();
                            }
                        });
            } catch (Exception e) {
                // Reached if the type lookup or the request setup throws; no toast is shown, only
                // the progress is dismissed and the trace printed.
                dismissProgress();
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the types for the current park each time the type row is tapped and shows them in a
     * single-choice dialog with the previous choice checked. A successful but empty list only
     * dismisses the progress and shows nothing.
     */
    private void loadFeedbackTypes() {
        showProgress(R.string.loading);
        DataApi.getFeedbackTypes(park.id, new Callback<FeedbackTypeRes>() {
            @Override public void success(FeedbackTypeRes result, Response response) {
                dismissProgress();
                if (result != null && result.result) {
                    if (result.list != null && result.list.size() > 0) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(FeedbackActivity.this);
                        // The list is replaced before the dialog is built, so positions chosen in
                        // the dialog map directly into feedbackTypes.
                        feedbackTypes.clear();
                        feedbackTypes.addAll(result.list);
                        final String[] typeNames = new String[result.list.size()];
                        for (int i = 0; i < result.list.size(); i++) {
                            typeNames[i] = result.list.get(i).feedbackTypeName;
                        }
                        builder.setSingleChoiceItems(typeNames, selectedTypeIndex, new DialogInterface.OnClickListener() {
                            @Override public void onClick(DialogInterface dialog, int which) {
                                // Picking a type enables submit only if content is already
                                // present, the same rule the text watcher applies.
                                selectedTypeIndex = which;
                                typeTextView.setText(typeNames[selectedTypeIndex]);
                                if (contentEditText.getText().length() > 0) {
                                    titleBar.getRightTv().setTextColor(getResources().getColor(R.color.cc_home_side_yellow));
                                    titleBar.getRightTv().setEnabled(true);
                                }
                                dialog.dismiss();
                            }
                        });
                        builder.setTitle(R.string.select_type);
                        typeDialog = builder.create();
                        typeDialog.show();
                    }
                } else {
                    ToastUtil.showShortToastRes(R.string.get_failed_please_check);
                }
            }

            @Override public void failure(HttpError httpError) {
                dismissProgress();
                ToastUtil.showShortToastRes(R.string.get_failed_please_check);
                httpError.printStackTrace();
            }
        });
    }

    /**
     * Handles the clicks bound in the view injector; the park wrapper is bound too but falls into
     * the default branch and does nothing here.
     */
    void clicks(View view) {
        switch (view.getId()) {
            case R.id.cc_feedback_type_wrapper:
                loadFeedbackTypes();
                break;
            case R.id.cc_feedback_mine:
                startActivity(new Intent(this, FeedbackListActivity.class));
                break;
            default:
                break;
        }
    }

    /**
     * Starts a submit from the title bar. With images, the uploads run on the application's thread
     * pool and submitFeedback follows from onPostExecute. Without images, submitFeedback is called
     * directly with null. Either way the progress shown here stays up until one of those paths
     * dismisses it.
     */
    void submit() {
        List<ImageInfo> images = imageGridView.getRealImageList();
        showProgress(getString(R.string.loading), false);
        if (images.size() > 0) {
            publishTask = new PublishTask(images).executeOnExecutor(CCApplicationDelegate.getInstance().mThreadPool);
        } else {
            submitFeedback(null);
        }
    }

    /**
     * Resets the ImagesHelper instance and releases the grid before closing, on every finish
     * including the one after a successful submit.
     */
    @Override public void finish() {
        ImagesHelper.getInstance().reset();
        imageGridView.release();
        super.finish();
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The grid gets every result first, so its own image picks are handled whatever the
        // request code.
        imageGridView.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK result for request code 598 carries a park, read from the
        // "serializable_key" extra. A new park clears the chosen type, because types are loaded
        // per park.
        if (Activity.RESULT_OK == resultCode && requestCode == 598) {
            ParkList.ParkEntity entity = (ParkList.ParkEntity) data.getSerializableExtra("serializable_key");
            if (entity != null) {
                park = entity;
                parkTextView.setText(park.name);
                selectedTypeIndex = -1;
                typeTextView.setText("");
            }
        }
    }



    @Override protected void onDestroy() {
        super.onDestroy();
        // Cancelling with interruption stops a running upload loop, and a cancelled AsyncTask does
        // not call onPostExecute, so nothing is submitted from a destroyed activity.
        if (publishTask != null) publishTask.cancel(true);
    }

    /**
     * Uploads each attached image in turn off the main thread and returns, in image order, the
     * storage paths of the images that are cached or uploaded successfully.
     */
    private class PublishTask extends AsyncTask<Void, Void, List<String>> {
        List<ImageInfo> images;

        public PublishTask(List<ImageInfo> images) {
            this.images = images;
        }

        @Override protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override protected List<String> doInBackground(Void... params) {
            List<String> uploadedPaths = new ArrayList<>();

            if (images != null && images.size() > 0) {
                for (ImageInfo imageInfo : images) {
                    PublishImageModel model = new PublishImageModel();
                    long time = new Date().getTime();
                    String serverImgPath = time + "2";
                    serverImgPath = GridViewHelper.buildServerImagePath(serverImgPath, imageInfo._data);
                    // A local path that was uploaded in an earlier attempt reuses its stored path
                    // instead of being uploaded again, so a retry only sends the images that
                    // failed.
                    String cacheImagePath = imageServerPaths.get(imageInfo._data);
                    if (!TextUtils.isEmpty(cacheImagePath)) {
                        uploadedPaths.add(cacheImagePath);
                        continue;
                    }
                    Timber.d("serverImgPath: " + serverImgPath);
                    model.setFilePath(imageInfo._data);
                    model.setServerPath(serverImgPath);
                    model.setPicType(UpPicType.topic);
                    // Compressed copy of the image. It is deleted once the upload attempt ends.
                    File compressFile = CommonUtils.compressPublishImage(model, 3);
                    Timber.d("上传图片大小: " + compressFile.length() / 1024 + "KB 路径:" + compressFile.getAbsolutePath());
                    // The upload URL uses the directory part of the server path, up to and
                    // including the last slash; for a path like x/y/z.jpg that is x/y/.
                    String url = model.getFormatUrl(Global.getImageServerUrl(),
                            serverImgPath.substring(0, serverImgPath.lastIndexOf("/") + 1));
                    Timber.d("上传图片url:" + url);
                    String result = PublishManager.uploadImage(url, model.getServerPath(), compressFile);
                    Timber.d(result);
                    try {
                        // Success needs a non-null body that is not the text null, a non-empty
                        // data array, and a true result in its first element; anything else leaves
                        // this image out of the list.
                        if (result != null && !result.trim().equals("null")) {
                            JSONObject jsonObject = new JSONObject(result);
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            if (jsonArray.length() != 0) {
                                JSONObject obj = jsonArray.getJSONObject(0);
                                boolean statu = obj.getBoolean("result");
                                if (statu) {
                                    Timber.d("图片上传成功！");
                                    compressFile.delete();
                                    String newimg = obj.getString("storagePath");
                                    uploadedPaths.add(newimg);
                                    imageServerPaths.put(imageInfo._data, newimg);
                                }
                            }
                        } else {
                            Timber.e("图片上传失败: " + serverImgPath);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } finally {
                        compressFile.delete();
                    }
                }
            }
            return uploadedPaths;
        }

        @Override protected void onPostExecute(List<String> result) {
            super.onPostExecute(result);
            // Feedback is sent only when every image has a path. Example: with 3 images and 2
            // successes the failure toast shows, and the next submit uploads only the third.
            if (result.size() == images.size()) {
                submitFeedback(result);
            } else {
                dismissProgress();
                ToastUtil.showShortToastRes(R.string.failed);
            }
        }
    }
}
