/*
 * Builds the three upload notifications on top of Notifier. The progress notification uses id
 * 1000, the success notification uses 2000 and removes itself after two seconds, and the failure
 * notification uses 3000. Tapping the failure notification starts PublishService with the failed
 * models so they are uploaded again. getNotificationText picks each title from the id.
 * showWithVibrate adds the shared vibration pattern only when the level passed is above 1, so
 * progress updates are silent while success and failure vibrate.
 */
package com.valvanor.ccplus.publish;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;

import com.fenlario.model.pic.PublishImageModel;
import com.fenlario.model.pic.UpPicType;
import com.valvanor.ccplus.R;

import java.util.ArrayList;

import timber.log.Timber;

/**
 * describe:发布图片通知提醒
 */
public class PublishNotifier extends Notifier {

    public PublishNotifier(Context context) {
        // Stores the application context rather than the caller's.
        super(context.getApplicationContext());
    }

    /**
     * Id 1000 puts one of two labels, chosen by the model's picture type, before the start string,
     * or uses the plain start string when the model is null. Ids 2000 and 3000 map to the success
     * and failure strings. Any other id yields null.
     */
    private CharSequence getNotificationText(int notificationId, PublishImageModel model) {
        String result = null;

        switch (notificationId) {
            case 1000:
                if (model != null) {
                    result = ((model.getPicType() == UpPicType.topic) ? "话题" : "办公") + this.context.getString(R.string.publish_start);
                } else {
                    result = context.getString(R.string.publish_start);
                }
                break;
            case 2000:
                result = context.getString(R.string.publish_success);
                break;
            case 3000:
                result = context.getString(R.string.publish_failed);
                break;
        }

        return result;
    }

    private void showWithVibrate(int notificationId, int vibrate, NotificationCompat.Builder builder) {
        Notification notification = builder.build();
        // Callers pass level 1 for progress, which does not vibrate, and levels 2 and 3 for
        // failure and success, which do.
        if (vibrate > 1) {
            notification.vibrate = vibratePattern;
        }

        showNotification(notificationId, notification);
    }

    /**
     * 发布图片 提醒到通知栏
     *
     * @param model
     */
    public void notifyPublishing(PublishImageModel model,String content) {
        Timber.d("notifyPublishing-");

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);

        // Every call posts under id 1000, so each new progress notification replaces the previous
        // one. It is not auto-cancel, so it stays until it is replaced or cancelled.
        builder.setSmallIcon(R.drawable.cc_ic_upload).setLargeIcon(getLogoBitmap())
                .setContentTitle(getNotificationText(1000,model))
                .setContentText(content).setTicker(getNotificationText(1000,model));

        showWithVibrate(1000, 1, builder);
    }



    /**
     * 发布图片 提醒到通知栏
     */
    public void notifyPublishSuccess(String content) {
        Timber.d("notifyPublishSuccess-");
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);

        builder.setSmallIcon(R.drawable.cc_ic_upload_success).setLargeIcon(getLogoBitmap())
                .setContentTitle(getNotificationText(2000, null))
                .setAutoCancel(true).setContentText(content).setTicker(getNotificationText(2000, null));

        showWithVibrate(2000, 3, builder);

        // Removes the success notification from this handler's thread two seconds after it is
        // shown.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                PublishNotifier.this.cancel(2000);
            }
        }, 2 * 1000);// 2秒后收回通知栏提示
    }



    /**
     * 发布图片 提醒到通知栏
     *
     * @param content
     */
    public void notifyPublishFailed(String content, ArrayList<PublishImageModel> models) {
        Timber.d("notifyPublishFailed-");
        Intent intent = new Intent(context, PublishService.class);
        // The list travels as a Serializable extra under the same "data" key that PublishService
        // reads in onStartCommand.
        intent.putExtra("data", models);

        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context);
        builder.setSmallIcon(R.drawable.cc_ic_upload_fail).setLargeIcon(getLogoBitmap())
                .setContentTitle(getNotificationText(3000, null))
                .setContentText(content).setTicker(getNotificationText(3000, null));

        // FLAG_CANCEL_CURRENT replaces any earlier pending intent with request code 0, so a tap
        // carries this list of models rather than an older one.
        builder.setContentIntent(PendingIntent.getService(this.context, 0, intent,
                PendingIntent.FLAG_CANCEL_CURRENT))// 单击后启动服务重新上传失败的图片
                .setAutoCancel(true);

        showWithVibrate(3000, 2, builder);
    }

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that built
     * this notifier.
     */
    Handler handler = new Handler(){};

    /**
     * 为通知添加图标
     *
     * @return
     */
    public Bitmap getLogoBitmap() {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // RGB_565 decodes without alpha at two bytes per pixel, half the memory of ARGB_8888.
        return BitmapFactory.decodeResource(this.context.getResources(), R.mipmap.ic_logo_cc, opt);
    }
}
