/*
 * Runs image uploads one at a time through a queue, using a Handler on the thread that creates it.
 * publish stores a model in the PublishQueue, whose callbacks are this object and write each
 * change to PublishImageDB. The head model either runs at once as a PublishTask on the app thread
 * pool, or is reposted every second while its delay counts down. When a task ends,
 * onPublishFinished polls the head. It then starts the next model a second later or, if the queue
 * is empty, stops the service and checks the database for leftovers, showing a failure or a
 * success notification.
 */
package com.valvanor.ccplus.publish;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.fenlario.Global;
import com.fenlario.model.pic.PublishImageModel;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.valvanor.ccplus.CCApplicationDelegate;
import com.valvanor.ccplus.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Extending Handler lets delayed publishes arrive as what=1 messages and follow-up steps be
 * posted. The no-argument constructor binds it to the looper of the constructing thread.
 */
public class PublishManager extends Handler implements PublishQueue.PublishQueueCallback {
    private PublishNotifier publishNotifier;
    private Context context;
    private PublishQueue publishQueue;

    public PublishManager(Context context) {
        // Keeps the application context, which outlives the context that was passed in.
        this.context = context.getApplicationContext();
        this.publishQueue = new PublishQueue(this);
        this.publishNotifier = new PublishNotifier(this.context);
    }

    /**
     * 上传图片
     *
     * @param url
     * @param storagePath
     * @param file
     * @return
     */
    public static String uploadImage(String url, String storagePath, File file) {
        // Posts a multipart form with the target storage path and the file as image/jpeg through
        // the shared OkHttp client, blocking the calling thread. Returns the body text on a 2xx
        // response. Returns null on any other response or on any exception.
        String bodystr = null;
        try {
            final MediaType MEDIA_TYPE_JPEG = MediaType.parse("image/jpeg; charset=utf-8");
            MultipartBuilder builder = new MultipartBuilder().type(MultipartBuilder.FORM);
            builder.addFormDataPart("filePath", storagePath);
            Timber.d("params: filePath =" + storagePath);
            builder.addFormDataPart("file", file.getName(), RequestBody.create(MEDIA_TYPE_JPEG, file));
            RequestBody requestBody = builder.build();

            Request.Builder reqBuilder = new Request.Builder();
            Request request = reqBuilder.url(url).post(requestBody).build();

            Response response;
            response = CCApplicationDelegate.getInstance().mHttpClient.newCall(request).execute();
            // On a non-2xx response the body is closed so the connection is released.
            if (response.isSuccessful()) bodystr = response.body().string();
            else response.body().close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        return bodystr;
    }

    /**
     * 检查是否还存在未完成的上传任务
     */
    private void checkUnfinishedImages() {
        // The service's onDestroy calls cancelPublish, which removes all upload notifications. The
        // check and its result notification are posted one second later.
        PublishService.stopPublishService();
        postDelayed(new Runnable() {
            @Override
            public void run() {
                new AsyncTask<Void, Void, ArrayList<PublishImageModel>>() {

                    @Override
                    protected ArrayList<PublishImageModel> doInBackground(Void... params) {
                        // Runs off the main thread. Successful uploads delete their records, and
                        // failed ones keep theirs, so anything returned here was not uploaded.
                        return PublishImageDB.queryAll();
                    }

                    @Override
                    protected void onPreExecute() {
                        super.onPreExecute();
                        Timber.d("开始检查 是否仍有未上传完成图片 ...");
                    }

                    @Override
                    protected void onPostExecute(ArrayList<PublishImageModel> models) {
                        super.onPostExecute(models);

                        // Leftover models clear the in-memory queue and get a failure notification
                        // whose tap retries them. An empty or null result shows success instead.
                        if (models != null && models.size() > 0) {
                            publishQueue.clear();
                            publishNotifier.notifyPublishFailed("请点击重新上传", models);
                        } else {
                            publishNotifier.notifyPublishSuccess("图片全部上传完成");
                        }


                    }
                }.executeOnExecutor(CCApplicationDelegate.getInstance().mThreadPool);
            }
        }, 1000);
    }

    /**
     * 上传完成 或者 上传失败
     *
     * @param model
     */
    private synchronized void onPublishFinished(PublishImageModel model) {
        // The head of the queue is the model that has just finished, so polling removes it.
        publishQueue.poll();
        Timber.d("publishFinished: " + publishQueue.size());

        // For example, with three models queued, the size is 2 after the first finishes. The
        // notification then reports 2 remaining, and the new head starts a second later.
        if (publishQueue.size() == 0) {
            checkUnfinishedImages();

        } else {
            this.publishNotifier.notifyPublishing(model, "剩余待上传: " + publishQueue.size() + " 张");
            postDelayed(new Runnable() {

                @Override
                public void run() {
                    // Passes the current head, so the uuid check in publish matches and the upload
                    // starts.
                    publish(publishQueue.peek());
                }
            }, 1000);
        }
    }

    /**
     * 取消发布 清空队列
     */
    public void cancelPublish() {
        // Cancels an unfinished task with interruption. A cancelled AsyncTask skips onPostExecute,
        // so onPublishFinished is not reached for it. The method then drops pending delayed
        // publishes, clears the queue and removes every upload notification.
        if (publishTask != null) {
            if (publishTask.getStatus() != AsyncTask.Status.FINISHED) {
                publishTask.cancel(true);
            }
        }
        removeMessages(1);
        publishQueue.clear();
        PublishNotifier.cancelAll();
    }

    // --------------------------------------------
    // 上传图片用队列的方式，可能不止一个上传任务
    // --------------------------------------------

    @Override
    public void onPublishSaved(PublishImageModel model) {
        PublishImageDB.update(model);
    }

    @Override
    public void onPublishRemoved(PublishImageModel model) {
        // Failed models stay in the database so checkUnfinishedImages finds them and offers a
        // retry. Any other removal deletes the record.
        if (model.getStatus() != PublishImageModel.PublishStatus.faild) { // 用户主动取消 && 上传成功
            PublishImageDB.delete(model);
        }
    }

    @Override
    public void onPublishSending(PublishImageModel model) {
        model.setStatus(PublishImageModel.PublishStatus.sending);
        PublishImageDB.update(model);
    }

    private PublishTask publishTask;

    public void publish(PublishImageModel model) {
        // Null input, such as peek on an empty queue, is ignored.
        if (model == null) {
            return;
        }

        // An empty queue gets the model stored first, so that once it is the head, the uuid check
        // below lets this same call go on to start it.
        if (publishQueue.isEmpty()) {
            publishQueue.add2DB(model);
        }

        PublishImageModel head = publishQueue.peek();

        // A model that is not the head is queued and marked waiting in the database. It runs
        // later, when onPublishFinished reaches it as the head.
        if (head == null || !head.getUuid().equals(model.getUuid())) {
            Timber.d(model.getFilePath() + "-添加到队列等等发布");
            publishQueue.add2DB(model);
            if (head == null) {
                publish(model);
            }
            if (model.getStatus() != PublishImageModel.PublishStatus.waiting) {
                model.setStatus(PublishImageModel.PublishStatus.waiting);
                PublishImageDB.update(model);
            }
            return;
        }

        // A positive timing value stops here, without uploading or rescheduling.
        if (model.getTiming() > 0) {
            return;
        }

        // The delay counts down in one-second steps. A model with delay 3000 is reposted at 3000,
        // 2000 and 1000, and its upload starts on the fourth call, when the delay is 0.
        if (model.getDelay() <= 0) {
            Timber.d(model.getFilePath() + "-立即发布");
            // 发布图片
            publishTask = new PublishTask(model);
            publishTask.executeOnExecutor(CCApplicationDelegate.getInstance().mThreadPool);
        } else {
            Timber.d(model.getFilePath() + "-延迟发布");
            // The message carries the model back to handleMessage, which calls publish again. The
            // model is still the head, so the check passes.
            Message msg = obtainMessage(1);
            msg.obj = model;
            model.setDelay(model.getDelay() - 1000);
            sendMessageDelayed(msg, 1 * 1000);
            if (model.getStatus() != PublishImageModel.PublishStatus.waiting) {
                model.setStatus(PublishImageModel.PublishStatus.waiting);
                PublishImageDB.update(model);
            }
        }

    }

    /**
     * 图片上传
     */
    private class PublishTask extends AsyncTask<Void, Void, Boolean> {

        PublishImageModel model;

        public PublishTask(PublishImageModel model) {
            this.model = model;
        }

        @Override
        protected Boolean doInBackground(Void... params) {
            if (model != null) {

                try {
                    String storagePath = model.getServerPath();
                    File sourceFile = new File(model.getFilePath());
                    // A missing source file counts as success, so the record is deleted and the
                    // queue moves on.
                    if(!sourceFile.exists()){
                        return true;
                    }

                    // The prepared file, not the source file, is what gets uploaded.
                    File compressTo = CommonUtils.preparePublishImage(model);
                    Timber.d("上传图片大小: " + compressTo.length() / 1024L + "KB 路径:" + compressTo.getAbsolutePath());

                    // The directory part of the server path, up to and including its last slash,
                    // goes into the URL. "a/b/c.jpg" gives "a/b/", and a path with no slash gives
                    // "".
                    String url = model.getFormatUrl(Global.getImageServerUrl(), storagePath.substring(0, storagePath.lastIndexOf("/") + 1));
                    Timber.d("上传图片url:" + url);
                    String httpResponse = PublishManager.uploadImage(url, model.getServerPath(), compressTo);

                    // A null response or a literal "null" body counts as a failure.
                    if (httpResponse == null || httpResponse.trim().equals("null")) {
                        Timber.e("图片上传失败: " + storagePath);

                    } else {
                        // Success needs a "data" array whose first object has result set to true.
                        // In that case the prepared file is deleted. An empty array, any other
                        // shape or any exception falls through to the failure marking below.
                        JSONArray jsonArray = new JSONObject(httpResponse).getJSONArray("data");
                        if (jsonArray.length() != 0) {
                            JSONObject jsonObject = (JSONObject) jsonArray.get(0);
                            if (jsonObject.getBoolean("result")) {
                                Timber.d("图片上传成功！");
                                compressTo.delete();
                                return true;
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Failure paths end here, storing the failed status so onPublishRemoved keeps the
                // record and checkUnfinishedImages later finds it.
                model.setStatus(PublishImageModel.PublishStatus.faild);
                PublishImageDB.update(model);
            }
            return false;

        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected void onPostExecute(Boolean result) {
            super.onPostExecute(result);
            // On success, the record is deleted and source files whose path contains "capture" are
            // removed on the pool. onPublishFinished runs for both results, so the queue advances
            // either way.
            if (result) {
                if (model != null) {
                    Timber.d("发布成功 从DB删除: " + model.getFilePath());
                    CCApplicationDelegate.getInstance().mThreadPool.submit(new Runnable() {
                        @Override
                        public void run() {
                            if(model.getFilePath().contains("capture")){
                               new File(model.getFilePath()).delete();
                            }
                        }
                    });
                    PublishImageDB.delete(model);

                }

            }
            onPublishFinished(model);
        }
    }


    @Override
    public void handleMessage(Message msg) {
        // what=1 is the delayed-publish message sent by publish.
        switch (msg.what) {
            case 1:
                publish((PublishImageModel) msg.obj);
                break;
        }
    }


}
