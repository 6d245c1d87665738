/*
 * Creates and deletes notification channels by id; both methods do nothing below API 26 or when no
 * NotificationManager is available.
 */
package com.selmero.core.update;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.annotation.Nullable;

public class NotificationUtils {

    /**
     *  创建通知渠道的方法
     *  参数一 ： 通知渠道id
     *  参数二 ： 通知渠道名称
     */
    public static void createNotificationChannel(String channelId, String channelName, Context context) {
        final NotificationManager manager = getNotificationManager(context);
        if(manager==null){
            return;
        }

        // Channels exist only from API 26, so earlier versions skip creation; a new channel gets
        // default importance and a fixed description.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //创建通知渠道
            final NotificationChannel channel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("下载");
            manager.createNotificationChannel(channel);
        }
    }

    /**
     *  删除通知渠道的方法
     *  参数一 ： 通知渠道id
     */
    public static void deleteNotificationChannel(String channelId, Context context) {
        final NotificationManager manager = getNotificationManager(context);
        if(manager==null){
            return;
        }

        // Uses the same API 26 gate as creation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            //删除通知渠道
            manager.deleteNotificationChannel(channelId);
        }
    }

    @Nullable
    public static NotificationManager getNotificationManager(Context context) {
        // getSystemService can return null, and both callers check for that before use.
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }
}
