/*
 * Receives the C2DM/GCM broadcast intents. For a registration result, it reduces the intent to a
 * result code and registration ID and hands them to the live AxisPush through SetRegistrationID.
 * For an incoming message, it copies every extra into a string map; when an AxisPush instance
 * exists and the app is on top, the map goes to onReceivePush, and otherwise a notification is
 * posted that reopens MainActivity. The "com.elvafen.push.SEND" action only logs its extras.
 */
package com.elvafen.push.push;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.PowerManager;
import android.util.Log;

import com.elvafen.R;
import com.elvafen.main.MainActivity;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

public class AxisPushReceiver extends BroadcastReceiver
{
	/**
	 * Static, so each registration intent overwrites the values left by the previous one.
	 */
	private static String		m_strPushResult		= "";
	private static String		m_strRegistrationID	= "";
	/**
	 * Set at the start of each onReceive, because showNotificationBar builds its intent and
	 * notification from it.
	 */
	private Context				m_context			= null;
	private static boolean		m_bFlag				= false;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		m_context = context;

		if(intent.getAction().equals("com.google.android.c2dm.intent.REGISTRATION"))
		{
			Log.d("anytime", "com.google.android.c2dm.intent.REGISTRATION");
			handleRegistration(context, intent);
		}
		else if(intent.getAction().equals("com.google.android.c2dm.intent.RECEIVE"))
		{
			Log.d("anytime", "com.google.android.c2dm.intent.RECEIVE:" + "[" + intent + "]");

			// Get the payload of the GCM
			Bundle extras = intent.getExtras();
			HashMap<String, String> hash = new HashMap<String, String>();

			// Cycle through the payload and extract the keys and values putting them in a hash-map
			for(String key : extras.keySet())
			{
				// Every value is turned into text with toString, so a null extra value would throw
				// here.
				hash.put(key, extras.get(key).toString());
			}

			String strPush = "";
			String strTitle = "";
			String strMsg = "";
			String strKey = "";

			strTitle = intent.getExtras().getString(AxisPush.PUSHMSG_TITLE);
			// AxisPush receives the "msg" value while the notification shows "body"; onReceivePush
			// queues a query only when msg is empty.
			strPush = intent.getExtras().getString(AxisPush.PUSHMSG_MSG);
			strMsg = intent.getExtras().getString(AxisPush.PUSHMSG_BODY);
			strKey = intent.getStringExtra(AxisPush.PUSHMSG_MSGSKEY);
			Log.d("anytime", "RECEIVE[" + strKey + "]");
			
			AxisPush pAxisPush = AxisPush.sharedAxisPush();
			Log.d("anytime", "AxisPush[" + pAxisPush + "]");

			if(pAxisPush != null)
			{
				if(MainActivity.m_bAppOnTop == true)
				{
					pAxisPush.onReceivePush(strPush, hash);
				}
				// 백그라운드인경우 알림바에 표시한다
				else
				{
					showNotificationBar(strTitle, strMsg, strKey);
				}
			}
			else
			{
				showNotificationBar(strTitle, strMsg, strKey);
			}
		}
		else if(intent.getAction().equals("com.elvafen.push.SEND"))
		{
			Log.d("anytime", "com.elvafen.push.SEND");
			final Bundle extras = intent.getExtras();
			if(extras != null)
			{
				Set<String> keys = extras.keySet();
				Iterator<String> it = keys.iterator();

				while(it.hasNext())
				{
					String key = it.next();
					Log.d("anytime", "getExtras[" + key + "][" + extras.get(key).toString() + "]");
				}
			}
		}
	}

	private void showNotificationBar(String strTitle, String strMsg, String strKey)
	{
		String title = strTitle;
		String content = strMsg;

		// A time-based action makes each intent distinct, so FLAG_UPDATE_CURRENT does not
		// overwrite the extras of an earlier notification's PendingIntent.
		Intent notificationIntent = new Intent(this.m_context, MainActivity.class);
		notificationIntent.setAction(Long.toString(System.currentTimeMillis()));
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		// Notification bar에서 검색이 되야 하면, 추가한다.
		if(strKey != null && strKey.trim().length() > 0)
			notificationIntent.putExtra("PUSH_SEARCH_KEY", strKey.trim());

		PendingIntent intent = PendingIntent.getActivity(this.m_context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		Notification.Builder builder = null;
		builder = new Notification.Builder(this.m_context);
		builder.setSmallIcon(R.drawable.ic_stat_onesignal_default);
		builder.setTicker(this.m_context.getResources().getString(R.string.app_name));
		builder.setWhen(System.currentTimeMillis());
		builder.setContentTitle(title);
		builder.setContentText(content);

		int defaults = 0;
		defaults |= Notification.DEFAULT_SOUND;// = 1(INTER ALL:-1)
		defaults |= Notification.DEFAULT_LIGHTS;// = 4(INTER ALL:-1)

		builder.setDefaults(defaults);
		builder.setContentIntent(intent);
		builder.setAutoCancel(false);
		builder.setPriority(Notification.PRIORITY_MAX);

		// This later call overrides the false set above, so tapping the notification dismisses it.
		builder.setAutoCancel(true);// = 16

		NotificationManager notificationManager = (NotificationManager)this.m_context.getSystemService(Context.NOTIFICATION_SERVICE);
		// The counter is kept in preferences named after MainActivity, and each notification takes
		// the next ID so that they stack; a stored 4 gives ID 5.
		SharedPreferences sharedPreferences = this.m_context.getSharedPreferences(MainActivity.class.getSimpleName(), Context.MODE_PRIVATE);
		int notificationNumber = sharedPreferences.getInt("notificationNumber", 0);
		SharedPreferences.Editor editor = sharedPreferences.edit();
		notificationNumber += 1;
		editor.putInt("notificationNumber", notificationNumber);
		editor.commit();

		notificationManager.notify(notificationNumber, builder.build());
	}

	/**
	 * An error string is passed on as is, and a present ID gives "SUCCESS". With neither, the
	 * result is "", which matches no branch in SetRegistrationID, so nothing happens.
	 */
	private void handleRegistration(Context context, Intent intent)
	{
		m_strRegistrationID = intent.getStringExtra("registration_id");
		m_strPushResult = "";

		if(intent.getStringExtra("error") != null)
		{
			// Registration failed
			if("SERVICE_NOT_AVAILABLE".equals(intent.getStringExtra("error")))
			{
				// 안드로이드 에러
			}
			else if("ACCOUNT_MISSING".equals(intent.getStringExtra("error")))
			{
				// 구글 id 없음
			}
			m_strPushResult = intent.getStringExtra("error");
		}
		else if(m_strRegistrationID != null)
		{
			m_strPushResult = "SUCCESS";
		}

		AxisPush pAxisPush = AxisPush.sharedAxisPush();

		if(pAxisPush != null)
		{
			pAxisPush.SetRegistrationID(m_strPushResult, m_strRegistrationID);
		}
	}
	
	private static PowerManager.WakeLock sCpuWakeLock;
}
