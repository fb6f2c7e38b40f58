package com.elvafen.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The push service that AxisAnyTime and AxisBootReceiver start (extras ip, port and userID). The
 * push connection itself is held by AxisAnyTime in the app, so the service only keeps running.
 */
public class AnyTimeService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
