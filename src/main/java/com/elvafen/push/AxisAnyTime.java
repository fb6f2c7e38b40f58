/*
 * Connects an AxisPush client to the app's MainActivity and drives it from command messages.
 * onAnyTimeSend dispatches on msg.what. Command 1 reads the server address, user, mode and receive
 * setting from JSON, configures and starts the client, and reports completion; command 2 restarts
 * with a new receive setting in mode "R"; command 3 switches the mode to "Q". AxisPush calls back
 * into OnAnyTimeEvent, which compares the server's errorGubn with the stored mode and reports
 * through onAnyTime with what 3 or 4. The mode, user ID and receive setting are shared between
 * these paths, and methods that use the client must not run after free.
 */
package com.elvafen.push;

import android.app.Activity;
import android.content.Intent;
import android.os.Message;
import android.util.Log;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;
import com.elvafen.push.push.AxisPush;
import com.elvafen.push.service.AnyTimeService;
import com.elvafen.push.socket.AxisAnyTimeFunction;

import org.json.JSONException;
import org.json.JSONObject;

public class AxisAnyTime implements AxisPush.AnyTimeEventListener 
{


	protected	Activity 	m_pActivity = null;
	/**
	 * For onAnyTimeSend to act, either this service or m_pActivity must implement
	 * OnAnyTimeEventListener.
	 */
	protected 	AnyTimeService	m_pService = null;

	
	private String					m_strSenderID = "";
	private String					m_strPackageName = "";
	private String					m_strClassName = "";
	
	// push open ...
	private AxisPush				m_pAxisPush = null;
	private String					m_strPushIp = "";
	private int						m_nPushPort = 0;
	private String					m_strUserID = "";
	/**
	 * Starts empty, so every server event is reported as what 4 until a command or setPushGubn
	 * sets it.
	 */
	private String					m_strPushGubn = "";	// 푸쉬목록 R(running), Q(셋팅종료), A(계약종료) 중 하나
	private String					m_strPushRecv = "";
	
    private String					m_strPushInitData = "";
	

	public interface OnAnyTimeEventListener 
	{
		public void onAnyTime(Message msg);
	}
	
	/**
	 * AxisAnyTime 생성자. 
	 *
	 * @param pActivity 	앱 Main Activity 객체 
	 * @param pService 		AnyTimeService 객체 
	 */
	public AxisAnyTime(Activity pActivity, AnyTimeService pService, String senderId, String packeageName, String className) 
	{
		m_pActivity = pActivity;
		m_pService = pService;
		m_strSenderID = senderId;
		m_strPackageName = packeageName;
		m_strClassName = className;
		
		// push open ...
		m_pAxisPush = new AxisPush(m_pActivity, this, "P", m_strSenderID);
		m_pAxisPush.setPushServerIPwithPort(MainInterface.SERVER_PUSH_IP, MainInterface.SERVER_PUSH_PORT);
	}
	
	/**
	 * After release the reference is null, so methods that use the push client must not be called
	 * again.
	 */
	public void free() 
	{
		if (m_pAxisPush != null) 
		{
			m_pAxisPush.release();
			m_pAxisPush = null;
		}
	}
	
	/**
	 * Forwards only to a MainActivity; with no activity, or an activity of another type, the
	 * message is dropped.
	 */
	public void onAnyTime(Message msg) 
	{
		if (m_pActivity != null && m_pActivity instanceof MainActivity) 
		{
			((MainActivity)m_pActivity).onAnyTime(msg);
		}
	}
	
	public void setPushGubn(String strPushGubn) 
	{
		m_strPushGubn = strPushGubn;
	}
	
	public void startServiceBind() 
    {
		// Starts the service only when the current activity is a MainActivity.
		if( m_pActivity != null && m_pActivity instanceof MainActivity )
		{
			startServiceBind(m_pActivity, new Intent(m_pActivity, AnyTimeService.class));			
		}
    }
    
	public void stopServiceBind() 
    {
    	stopServiceBind(m_pActivity, new Intent(m_pActivity, AnyTimeService.class));
    }
    
	public void onAnyTimeSend(int type, Object obj)
	{
		Message msg = new Message();
		msg.what = type;
		msg.obj = obj;	
		    	
		onAnyTimeSend(msg);
	}
	
    public void onAnyTimeSend(Message msg)
	{
		// Each command first checks that the activity, or failing that the service, implements
		// OnAnyTimeEventListener, and returns silently if neither does; a null or blank payload
		// also returns without any change.
		switch (msg.what) 
		{
		case 1:
			
			// pi activitiy 검사
			if ( m_pActivity != null && m_pActivity instanceof AxisAnyTime.OnAnyTimeEventListener ) 
			{
				// pi activitiy 사용중
			}
			else
			{				
				// pi service 검사
				if ( m_pService != null && m_pService instanceof AxisAnyTime.OnAnyTimeEventListener ) 
				{
					// pi service 사용중
				}
				else 
				{
					return;
				}
			}
			
			try 
    		{
				String strJson = (String)msg.obj;
				if( strJson == null || strJson.trim().length() < 1 )
				{
					return;
				}
				
    			m_strPushInitData = strJson;
    			
    			JSONObject jRoot = new JSONObject(strJson);
	    		
	    		// Fields are assigned one at a time, so a missing key throws after earlier fields
	    		// have changed. For example, without "receive", the address, mode and user are
	    		// updated but push is never started.
	    		m_strPushIp 	= jRoot.getString("ip");
	    		m_nPushPort 	= jRoot.getInt("port");
	    		m_strPushGubn 	= jRoot.getString("registrationInGubn");
	    		m_strUserID 	= jRoot.getString("userID");
	    		m_strPushRecv 	= jRoot.getString("receive");
		    		
    			m_pAxisPush.setPushServerIPwithPort(m_strPushIp, m_nPushPort);
		    		
    			String strRegistrationInit = AxisAnyTimeFunction.getJsonString(jRoot, "registrationInit");

    			// 반드시 init -> start
    			initializePush();
    			// startPush reuses the user ID that initializePush just gave the client, and
    			// passes false as the toast flag.
    			startPush(m_strPushRecv, false);

    			// 초기화 끝 알림 (MainActivity onAnyTime)
				Message message = new Message();
				// Completion (what 1) is reported before the registration ID is handled, so a
				// payload missing "registrationID" still produces the what-1 notification,
				// followed by a printed JSONException.
				message.what = 1;
				message.obj = null;
				onAnyTime(message);
				
    			// if registrationInit is Y, skip registration ID handling
    			if(strRegistrationInit == null || !strRegistrationInit.trim().equals("Y"))
    			{
    				String strRegistrationID = jRoot.getString("registrationID");
		    		
		    		// The whole root object, not just the ID, is handed to the push client.
		    		if( strRegistrationID != null && strRegistrationID.length() >= 1 )
		    		{
		    			m_pAxisPush.onRegistrationId(jRoot);
		    		}		    		
    			}
    		} 
    		catch (JSONException e) 
    		{
    			e.printStackTrace();
    		}
			break;
		case 2:			
			
			// pi activitiy 검사
			if ( m_pActivity != null && m_pActivity instanceof AxisAnyTime.OnAnyTimeEventListener ) 
			{
				// pi activitiy 사용중
			}
			else
			{				
				// pi service 검사
				if ( m_pService != null && m_pService instanceof AxisAnyTime.OnAnyTimeEventListener ) 
				{
					// pi service 사용중
				}
				else 
				{
					return;
				}
			}
			
			try 
    		{
    			String strJson = (String)msg.obj;
				if( strJson == null || strJson.trim().length() < 1 )
				{
					return;
				}
				
    			JSONObject jRoot = new JSONObject(strJson);
				// Only the receive setting and mode change; the address and user ID stay as
				// command 1 left them, and the toast flag passed is true.
				m_strPushRecv = jRoot.getString("receive");
    			m_strPushGubn = "R";	// start
				
    			startPush(m_strPushRecv, true);
    		} 
    		catch (JSONException e) 
    		{
    			e.printStackTrace();
    		}
			break;
		case 3:

			// pi activitiy 검사
			if ( m_pActivity != null && m_pActivity instanceof AxisAnyTime.OnAnyTimeEventListener ) 
			{
				// pi activitiy 사용중
			}
			else
			{				
				// pi service 검사
				if ( m_pService != null && m_pService instanceof AxisAnyTime.OnAnyTimeEventListener ) 
				{
					// pi service 사용중
				}
				else 
				{
					return;
				}
			}
			
			{
				String strJson = (String)msg.obj;
				if( strJson == null || strJson.trim().length() < 1 )
				{
					return;
				}
				
    			// Only the mode changes; the payload's content is not read, but it must be
    			// non-blank.
    			m_strPushGubn = "Q";
			}
			break;
		default:
			break;
		}
	}
	
	
	/**
	 * AxisAnyTime 자동 푸쉬 init.
	 */	
	public void initializePush() 
	{
		// Uses the address and user ID stored by command 1; before that command arrives it passes
		// an empty address and port 0.
		m_pAxisPush.setPushServerIPwithPort(m_strPushIp, m_nPushPort);
		m_pAxisPush.setId(m_strUserID);
	}

	
	/**
	 * AxisAnyTime 사용자 푸쉬 초기화.
	 *
	 * @param strId 	사용자 ID  
	 */	
	public void initUserPush(String strId) 
	{
		// Sets only the client's ID; m_strUserID is unchanged, so a later startPush still passes
		// the ID from command 1.
		m_pAxisPush.setId(strId);
		m_pAxisPush.initPush();
	}


	/**
	 * AxisAnyTime 푸쉬 시작.
	 *
	 * @param strReceive 	사용자 푸쉬 수신 설정 값
	 * @param bToast 		AxisPush.setUserID 에 전달되는 플래그
	 */
	public void startPush(String strReceive, boolean bToast) 
	{
		m_strPushRecv = strReceive;
		m_pAxisPush.setUserID(m_strUserID, strReceive, bToast);
	}
	
	
	public void startServiceBind(Activity activity, Intent intent) 
	{
		activity.startService(intent);
	}
    
	public void stopServiceBind(Activity activity, Intent intent) 
	{
		// A null activity or intent makes this a no-op.
		if(activity != null && intent != null){
			activity.stopService(intent);
		}
	}
	
	public void setActivity(Activity pActivity)
	{
		m_pActivity = pActivity;
	}
	
	public void setService(AnyTimeService pService)
	{
		m_pService = pService;
	}
	
	/**
	 * AxisAnyTime 푸쉬 수신 메시지 처리.
	 *
	 * @param msg 		Message (Handler) 안드로이드 앱간에서 메세지를 처리하는 인터페이스 (Message(Handler) 형태)     
	 * @return 항상 null
	 */
	@Override
	public Message OnAnyTimeEvent(Message msg, Object obj)
	{
		// Results go to MainActivity through onAnyTime: what 4 with "" for a blank payload, what 3
		// with the JSON when both sides are in "Q", and what 4 with the JSON for any other
		// mismatch.
		try {
			String strJson = (String)msg.obj;
			if( strJson == null || strJson.trim().length() < 1 )
			{
				Log.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-error");

				Message message = new Message();
				message.what = 4;
				message.obj = "";
				onAnyTime(message);
				
				return null;
			}
			
			Log.d("anytime", "piAxisAnyTime-OnAnyTimeEvent["+strJson+"]");
			
			String strErrorGubn;
			JSONObject jRoot = new JSONObject(strJson);
			
			// Start("R"), Agreement("A"), END("Q")
			strErrorGubn = jRoot.getString("errorGubn");
			
			Log.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-m_strPushGubn["+m_strPushGubn+"]");
			Log.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-strErrorGubn["+strErrorGubn+"]");
			
			// Only matching pairs are accepted: a stored "R" with a server "Q" falls through to
			// the last branch and reports what 4, while "R"/"R" and "A"/"A" only log.
			if( m_strPushGubn.equals("R") && strErrorGubn.equals("R") )	// 현재 RUNNING 스타트 & 서버제어가 스타트 
			{
				Log.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-PUSH_GUBN_START");
			}
			else if( m_strPushGubn.equals("Q") && strErrorGubn.equals("Q") )	// 현재 SETTED 셋팅종료 & 서버제어가 셋팅종료
			{
				Message message = new Message();
				message.what = 3;
				message.obj = strJson;
				onAnyTime(message);
			}
			else if( m_strPushGubn.equals("A") && strErrorGubn.equals("A") )	// 현재 AGREEMENT 계약종료 & 서버제어가 계약종료
			{
				Log.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-PUSH_GUBN_AGREEMENT");
			}
			else	
			{
				Log.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-else");

				Message message = new Message();
				message.what = 4;
				message.obj = strJson;
				onAnyTime(message);
			}

		} 
		catch (JSONException e) 
		{
			// A payload that is not valid JSON, or one missing errorGubn, also lands here and is
			// reported like a blank payload.
			Log.d("anytime", "piAxisAnyTime-OnAnyTimeEvent-JSONException");
			
			Message message = new Message();
			message.what = 4;
			message.obj = "";
			onAnyTime(message);
			
			e.printStackTrace();
		}
		
		return null;
	}
	
	
}
