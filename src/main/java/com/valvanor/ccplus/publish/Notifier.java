/*
 * Base class for notifiers that post and cancel system notifications through a NotificationManager
 * taken from the given context. Subclasses post with showNotification and an id, and cancel
 * removes a single id. The static cancelAll removes ids 1000, 2000 and 3000, which the upload
 * notifier uses, without needing an instance.
 */
package com.valvanor.ccplus.publish;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.valvanor.ccplus.CCApplicationDelegate;

public abstract class Notifier {
    protected final Context context; // 用于获取应用上下文
    /**
     * Alternating wait and vibrate durations in milliseconds, starting with no delay.
     */
    public static final long[] vibratePattern = new long[]{0l, 150l, 100l, 250l}; // 震动模式

    private final NotificationManager notificationManager; // 统一封装 NotificationManager

    /**
     * 根据 ID 取消指定通知
     *
     * @param id
     */
    public final void cancel(int id) {
        this.notificationManager.cancel(id);
    }

    /**
     * 取消发布 通知-图片发布相关通知
     */
    public static void cancelAll() {
        NotificationManager notificationManager = (NotificationManager) CCApplicationDelegate.getAppContext()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(1000);

        notificationManager.cancel(2000);
        notificationManager.cancel(3000);
    }

    public Notifier(Context context) {
        this.context = context;
        this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * 代理方法，用于显示一个通知
     *
     * @param id
     * @param notification
     */
    protected final void showNotification(int id, Notification notification) {
        this.notificationManager.notify(id, notification);
    }
}
