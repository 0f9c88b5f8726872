/*
 * Puts the player process in the foreground with an empty notification under a shared id, then
 * starts PlayerProcessPromoteService, which claims the same id and stops.
 */
package com.tortelin.service;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

public class PlayerProcessKeepService extends Service {

    public static final int NOTIFICATION_ID_PLAYER = 999;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // 将该Service设置为前台服务，并且启动另个 Service
        Notification notification = new Notification();
        // This runs on every start command, so each start posts again and relaunches the helper.
        startForeground(NOTIFICATION_ID_PLAYER, notification);
        // 启动另个Service
        startService(new Intent(this, PlayerProcessPromoteService.class));
        return super.onStartCommand(intent, flags, startId);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
