/*
 * On its worker thread, this helper enters the foreground with the id taken from
 * PlayerProcessKeepService, so both always use the same value, then stops itself.
 */
package com.tortelin.service;

import android.app.IntentService;
import android.app.Notification;
import android.content.Intent;

public class PlayerProcessPromoteService extends IntentService {

    public PlayerProcessPromoteService() {
        super("PlayerProcessPromoteService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // 以相同的通知id启动前台服务，然后自身立即停止
        Notification notification = new Notification();
        startForeground(PlayerProcessKeepService.NOTIFICATION_ID_PLAYER, notification);
        stopSelf();
    }
}
