package com.elvafen.push.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.elvafen.main.MainActivity;
import com.elvafen.push.anytime.AxisAnyTimeDefine;
import com.elvafen.push.push.AxisPush;
import com.elvafen.push.push.AxisPushReceiver;
import com.elvafen.push.socket.AxisAnyTimeFunction;
import com.elvafen.push.socket.AxisAnyTimeMgr;
import com.elvafen.push.socket.DataHeader;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * The push service that AxisAnyTime and AxisBootReceiver start (extras ip, port and userID). It
 * registers the member with the AnyTime push server (registrationInGubn "R") and keeps that
 * connection: each push notice the server sends on it (msgSkey, title, body) is handed to
 * AxisPushReceiver as a received push, which shows it in the app or in the notification bar.
 */
public class AnyTimeService extends Service {

    private AxisAnyTimeMgr m_channel = null;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null || intent.getStringExtra(AxisAnyTimeDefine.jsonIp) == null) {
            return START_STICKY;
        }
        if (m_channel != null) {
            m_channel.socketClose();
        }
        m_channel = new AxisAnyTimeMgr(1, "PIXOPUSH") {
            @Override
            public void onReceiveTR(DataHeader pData) {
                onNotice(pData);
            }
        };
        m_channel.setServerIp(intent.getStringExtra(AxisAnyTimeDefine.jsonIp), intent.getIntExtra(AxisAnyTimeDefine.jsonPort, 0));
        final DataHeader registration = new DataHeader();
        registration.byteCtrl = 1;
        try {
            JSONObject json = new JSONObject();
            json.put("registrationInGubn", "R");
            json.put("userID", intent.getStringExtra(AxisAnyTimeDefine.jsonUserID));
            json.put("registrationID", MainActivity.getMainInterface() == null ? "" : MainActivity.getMainInterface().getDeviceIdOTP());
            json.put("osGubn", "A");
            registration.byteData = AxisAnyTimeFunction.ConvertStringToBytes(json.toString());
        } catch (JSONException e) {
            e.printStackTrace();
            return START_STICKY;
        }
        final AxisAnyTimeMgr channel = m_channel;
        new Thread(new Runnable() {
            @Override
            public void run() {
                channel.sendTR(registration);
            }
        }).start();
        return START_STICKY;
    }

    // a notice names its message (msgSkey); other replies (the registration's) carry none
    private void onNotice(DataHeader data) {
        try {
            JSONObject json = new JSONObject(new String(data.byteData, StandardCharsets.UTF_8));
            if (!json.has(AxisPush.PUSHMSG_MSGSKEY)) {
                return;
            }
            Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
            push.setClass(this, AxisPushReceiver.class);
            push.putExtra(AxisPush.PUSHMSG_MSGSKEY, json.getString(AxisPush.PUSHMSG_MSGSKEY));
            push.putExtra(AxisPush.PUSHMSG_TITLE, json.optString(AxisPush.PUSHMSG_TITLE));
            push.putExtra(AxisPush.PUSHMSG_BODY, json.optString(AxisPush.PUSHMSG_BODY));
            sendBroadcast(push);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        if (m_channel != null) {
            m_channel.socketClose();
            m_channel = null;
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
