package com.valvanor.ccplus.publish;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ImageUpload;
import com.valvanor.ccplus.model.ImageUploadEvent;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.model.TopReleaseResp;
import com.valvanor.ccplus.model.TopicRequet;
import com.valvanor.ccplus.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

/**
 * 后台发布动态：依次上传图片，再提交动态
 */
public class PublishTopicService extends Service {

    /** 正在发布的动态数 */
    private int publishing;

    /**
     * 启动服务
     *
     * @param context
     * @param model
     */
    public static void startPublish(Context context, PublishTopicModel model) {
        Intent intent = new Intent(context, PublishTopicService.class);
        intent.putExtra("data", model);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PublishTopicModel model = intent == null ? null : (PublishTopicModel) intent.getSerializableExtra("data");
        if (model != null) {
            publishing++;
            new TopicPublisher(model).uploadNext();
        } else if (publishing == 0) {
            stopSelf();
        }
        return Service.START_NOT_STICKY;
    }

    private class TopicPublisher {
        final PublishTopicModel model;
        final ArrayList<String> imagePaths = new ArrayList<String>();

        TopicPublisher(PublishTopicModel model) {
            this.model = model;
        }

        /**
         * 上传下一张图片，全部上传后提交动态
         */
        void uploadNext() {
            if (model.imageLocalPaths == null || imagePaths.size() >= model.imageLocalPaths.size()) {
                createTopic();
                return;
            }
            File file = new File(model.imageLocalPaths.get(imagePaths.size())._data);
            DataApi.uploadImage(file, new Callback<ImageUpload>() {
                @Override
                public void success(ImageUpload upload, Response response) {
                    if (upload != null && upload.data != null && upload.data.size() > 0 && upload.data.get(0).result) {
                        imagePaths.add(upload.data.get(0).storagePath);
                        uploadNext();
                    } else {
                        Timber.e("图片上传失败: " + (upload == null ? "null" : upload.toJson()));
                        finish(false);
                    }
                }

                @Override
                public void failure(HttpError error) {
                    Timber.e(error.getMessage());
                    finish(false);
                }
            });
        }

        void createTopic() {
            TopicRequet request = new TopicRequet() {
                @Override
                public FormEncodingBuilder getForm() {
                    FormEncodingBuilder form = super.getForm();
                    for (String path : imagePaths) {
                        form.add("imgPath", path);
                    }
                    return form;
                }
            };
            request.parkId = model.parkId;
            request.content = model.content;
            request.activityId = model.activityId;
            request.subjectId = model.subjectId;
            request.specialTopicId = model.specialTopicId;
            request.address = model.address;
            request.lat = model.lat;
            request.lon = model.lon;
            DataApi.createTopic(request, new Callback<TopReleaseResp>() {
                @Override
                public void success(TopReleaseResp resp, Response response) {
                    if (resp != null && !resp.result) {
                        Timber.e("发布失败: " + resp.errorMsg);
                    }
                    finish(resp != null && resp.result);
                }

                @Override
                public void failure(HttpError error) {
                    Timber.e(error.getMessage());
                    finish(false);
                }
            });
        }

        void finish(boolean succeed) {
            if (succeed) {
                PublishTopicDB.delete(model);
            } else {
                ToastUtil.showShortToast("发布失败");
            }
            ImageUploadEvent event = new ImageUploadEvent();
            event.isSucceed = succeed;
            EventBus.getDefault().post(event);

            publishing--;
            if (publishing == 0) {
                stopSelf();
            }
        }
    }
}
