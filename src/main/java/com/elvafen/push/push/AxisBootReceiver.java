/*
 * Starts AnyTimeService on any broadcast it receives, without checking the action, passing the
 * push server IP and port from MainInterface.
 */
package com.elvafen.push.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elvafen.main.MainInterface;
import com.elvafen.push.anytime.AxisAnyTimeDefine;
import com.elvafen.push.service.AnyTimeService;

public class AxisBootReceiver extends BroadcastReceiver
{
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // 서비스 Intent 생성 및 시작
        Intent mintent = new Intent(context, AnyTimeService.class);
        mintent.putExtra(AxisAnyTimeDefine.jsonIp, MainInterface.SERVER_PUSH_IP);
        mintent.putExtra(AxisAnyTimeDefine.jsonPort, MainInterface.SERVER_PUSH_PORT);
        // This receiver always sends the user ID as an empty string.
        mintent.putExtra(AxisAnyTimeDefine.jsonUserID, "");

        context.startService(mintent);
    }
}
