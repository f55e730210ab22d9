/*
 * Background service that publishes posts, one request per started model: it builds upload entries
 * for the local images, sends the post with their planned server paths, and on success deletes the
 * stored post and passes the images to PublishService. A counter of posts still in flight decides
 * when the service stops, so each start must be paired with one finish. An ImageUploadEvent with
 * the outcome is posted after every attempt.
 */
package com.valvanor.ccplus.publish;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.fenlario.common.entity.ImageInfo;
import com.fenlario.common.httpapi.FormEncodingBuilder;
import com.fenlario.common.ui.widget.GridViewHelper;
import com.fenlario.model.pic.PublishImageModel;
import com.fenlario.model.pic.UpPicType;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.api.DataApi;
import com.valvanor.ccplus.api.http.Callback;
import com.valvanor.ccplus.api.http.HttpError;
import com.valvanor.ccplus.model.ImageUploadEvent;
import com.valvanor.ccplus.model.PublishTopicModel;
import com.valvanor.ccplus.model.TopReleaseResp;
import com.valvanor.ccplus.model.TopicRequet;
import com.valvanor.ccplus.utils.ToastUtil;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;
import timber.log.Timber;

/**
 * 后台发布动态：提交动态（带上各图片在服务器上的保存路径），成功后把图片交给图片上传队列 PublishService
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
        // The model travels as a Serializable extra under "data", the key onStartCommand reads.
        intent.putExtra("data", model);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or missing model starts nothing; the service stops only when no post is
        // still in flight.
        PublishTopicModel model = intent == null ? null : (PublishTopicModel) intent.getSerializableExtra("data");
        if (model != null) {
            // Counted before the request so the decrement in finish stays balanced.
            publishing++;
            new TopicPublisher(model).createTopic();
        } else if (publishing == 0) {
            stopSelf();
        }
        // Not sticky, so a killed service is not restarted until another start call.
        return Service.START_NOT_STICKY;
    }

    private class TopicPublisher {
        final PublishTopicModel model;
        final ArrayList<PublishImageModel> images = new ArrayList<PublishImageModel>();

        TopicPublisher(PublishTopicModel model) {
            this.model = model;
            // 图片的保存路径按动态id生成，与图片一起交给上传队列
            if (model.imageLocalPaths != null) {
                for (ImageInfo image : model.imageLocalPaths) {
                    PublishImageModel pic = new PublishImageModel();
                    pic.setFilePath(image._data);
                    // The key is the post id plus the image index, e.g. id x with three images
                    // gives x_0, x_1 and x_2, so each image of a post gets a distinct key.
                    pic.setServerPath(GridViewHelper.buildServerImagePath(model.getId() + "_" + images.size(), image._data));
                    pic.setPicType(UpPicType.topic);
                    images.add(pic);
                }
            }
        }

        void createTopic() {
            // Anonymous subclass appends one imgPath pair per image after the base fields, in
            // image order; the key repeats when there are several images.
            TopicRequet request = new TopicRequet() {
                @Override
                public FormEncodingBuilder getForm() {
                    FormEncodingBuilder form = super.getForm();
                    for (PublishImageModel pic : images) {
                        form.add("imgPath", pic.getServerPath());
                    }
                    return form;
                }
            };
            // Fields left null are omitted from the form by the base getForm.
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
                    // A null response or a false result counts as failure; errorMsg is logged only
                    // when a response exists.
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
            // On success the stored post row is removed and the images, if any, go to
            // PublishService; on failure the row stays and a toast is shown.
            if (succeed) {
                PublishTopicDB.delete(model);
                if (images.size() > 0) {
                    PublishService.startPublishService(PublishTopicService.this, images);
                }
            } else {
                ToastUtil.showShortToast("发布失败");
            }
            ImageUploadEvent event = new ImageUploadEvent();
            event.isSucceed = succeed;
            EventBus.getDefault().post(event);

            // The service stops only after the last in-flight post finishes, so concurrent
            // publishes are not cut off.
            publishing--;
            if (publishing == 0) {
                stopSelf();
            }
        }
    }
}
