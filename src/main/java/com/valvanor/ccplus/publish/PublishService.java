/*
 * Started service that hands lists of upload models to a single PublishManager. Each start command
 * reads its "data" extra, resets every model to the create status and publishes it. onDestroy
 * cancels all publishing. The static helpers start the service with models, or stop it through the
 * application context.
 */
package com.valvanor.ccplus.publish;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

import com.fenlario.model.pic.PublishImageModel;
import com.valvanor.ccplus.CCApplicationDelegate;

import java.util.ArrayList;

import timber.log.Timber;

public class PublishService extends Service {

    private PublishManager publishManager;
    private PublishService self;
    private PublishBinder binder;

    /**
     * 停止服务
     */
    public static void stopPublishService() {
        Intent intent = new Intent(CCApplicationDelegate.getAppContext(), PublishService.class);
        CCApplicationDelegate.getAppContext().stopService(intent);
    }

    /**
     * 启动服务
     *
     * @param context
     * @param models
     */
    public static void startPublishService(Context context, ArrayList<PublishImageModel> models) {
        Intent intent = new Intent(context, PublishService.class);
        intent.putExtra("data", models);
        context.startService(intent);
    }

    /**
     * @param models
     */
    private void publishAll(ArrayList<PublishImageModel> models) {
        // A null or empty list does nothing.
        if (models != null && models.size() > 0) {
            for (PublishImageModel model : models) {
                publishImage(model);
            }
        }
    }

    /**
     * 重置为新建状态后交给发布管理
     *
     * @param model
     */
    public void publishImage(PublishImageModel model) {
        // Models in any other status, such as failed ones being retried, are set to create and
        // stored before being queued.
        if (model.getStatus() == PublishImageModel.PublishStatus.create) {
            publishManager.publish(model);

        } else {
            model.setStatus(PublishImageModel.PublishStatus.create);
            PublishImageDB.update(model);
            publishManager.publish(model);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The binder is null until the first onStartCommand, and it carries no methods.
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Timber.d("停止发布服务");
        publishManager.cancelPublish();
    }

    public class PublishBinder extends Binder {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // These are created on the first start. Later starts reuse the same manager and its queue.
        if (self == null) self = this;

        if (this.binder == null) this.binder = new PublishBinder();

        if (publishManager == null) publishManager = new PublishManager(this);

        // A null intent publishes nothing.
        if (intent != null) {
            ArrayList<PublishImageModel> models = (ArrayList<PublishImageModel>) intent
                    .getSerializableExtra("data");
            publishAll(models);
        }
        // If the process is killed, START_REDELIVER_INTENT has the system restart the service and
        // deliver the last intent again.
        return Service.START_REDELIVER_INTENT;
    }
}
