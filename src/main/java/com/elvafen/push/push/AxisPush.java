/*
 * Carries push registration and push-triggered queries over a socket channel inherited from
 * AxisAnyTimeMgr, and reports results back on the UI thread. The public entry points (setUserID,
 * onReceivePush, onAgreement, onRegistrationId, SetRegistrationID and the socket callback
 * onReceiveTR) send nothing themselves. Each one appends a Message to m_arrMsgList, with a TM_
 * code in arg1. One MessageThread takes these in FIFO order and either builds a JSON request for
 * sendTR or parses a reply. Replies and start-up cases go through onMessageSend to m_pPushHandler,
 * which passes the HM_ codes on to the activity or to the AxisAnyTime listener. The most recently
 * constructed instance is kept as a static singleton so that the broadcast receiver can reach it.
 */
package com.elvafen.push.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.widget.Toast;

import axis.common.AxisLanguage;
import axis.common.util.axRepository;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.elvafen.main.AxisMainManager;
import com.elvafen.main.MainInterface;
import com.elvafen.push.AxisAnyTime;
import com.elvafen.push.socket.AxisAnyTimeFunction;
import com.elvafen.push.socket.AxisAnyTimeMgr;
import com.elvafen.push.socket.DataHeader;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Axis 즉시화면 업무를 실행하기 위한 클래스이다.<br>
 *
 */
public class AxisPush extends AxisAnyTimeMgr
{
	public static final String	MSG_Gubn				= "\t";
	public static final String	MSG_End					= "\n";

	/**
	 * Work codes carried in Message.arg1 on the queue that MessageThread drains; their values
	 * overlap the HM_ codes, which travel in Message.what through the handler, so the two sets
	 * must not be mixed.
	 */
	public static final int		TM_ReqRegistration		= 1001;
	public static final int		TM_ReqAgreement			= 1002;
	public static final int		TM_ReqQuery				= 1003;

	/**
	 * TM_Receive marks a socket reply rather than a request, and it is the only code never
	 * recorded in m_arrSendMsgList.
	 */
	public static final int		TM_Receive				= 1004;
	public static final int		TM_RegistrationId		= 1005;

	/**
	 * Handler codes placed in Message.what and dispatched by m_pPushHandler.handleMessage.
	 */
	public static final int		HM_CompletePush			= 1001;
	public static final int		HM_StartQueryPush		= 1002;
	public static final int		HM_AnyTime				= 1003;

	/**
	 * SetStringSaveData uses this value both as the SharedPreferences file name and as the entry
	 * key.
	 */
	public static final String	PUSH_KEY				= "AXISANYTIME_PUSH_KEY";
	public static final String	PUSH_VERSION			= "AXISANYTIME_PUSH_VERSION";

	/**
	 * Keys of the push payload map; RequestQueryTR reads PUSHMSG_MSGSKEY from it as the search
	 * key.
	 */
	public static final String	PUSHMSG_QUERY			= "query";
	public static final String	PUSHMSG_BODY			= "body";
	public static final String	PUSHMSG_TITLE			= "title";
	public static final String	PUSHMSG_MSG				= "msg";
	public static final String	PUSHMSG_QKEY			= "qKey";

	public static final String	PUSHMSG_QTIME			= "qTime";
	public static final String	PUSHMSG_MSGSKEY			= "msgSkey";

	/**
	 * Set by the constructor and cleared by release(); the receiver reaches the live instance
	 * through sharedAxisPush().
	 */
	private static AxisPush		m_pAxisPush				= null;
	private Activity			m_pActivity				= null;

	private AxisAnyTime			m_pAxisAnyTime			= null;

	/**
	 * These fields are static, so a new instance overwrites the sender ID and media kind and
	 * resets the receive flag to "N", while the user ID and registration ID carry over.
	 */
	private static String		m_strSenderID			= "";
	private static String		m_strRegID				= "";
	private static String		m_strUserID				= "";
	private static String		m_strMediaKind			= "";
	private static String		m_strPushRecv			= "";

	/**
	 * When false, RequestRegistration sends nothing and falls back to RequestInitPush; setUserID
	 * and SetRegistrationID set it to true.
	 */
	private boolean				m_bReqRegID				= true;

	/**
	 * Push data from the launching intent, kept until RequestInitPush finds a user ID and a
	 * registration ID, then used once and cleared.
	 */
	private String				m_strInitMsg			= "";
	private String				m_strInitQKey			= "";
	private String				m_strInitQTime			= "";

	/**
	 * m_arrMsgList is the work queue and is guarded by synchronizing on itself; m_arrSendMsgList
	 * records requests taken off the queue and is touched only by MessageThread.
	 */
	private ArrayList<Message>	m_arrMsgList			= null;
	private ArrayList<Message>	m_arrSendMsgList		= null;

	private MessageThread		m_pMsgThread			= null;
	private Handler				m_pPushHandler			= null;

	public AxisPush(Activity activity, AxisAnyTime pAxisAnyTime, String strMediaKind, String strSenderID)
	{
		super(1, "PIXOPUSH");

		// A Handler built with no Looper binds to the constructing thread's Looper, so this
		// constructor must run on a thread that has one; all listener callbacks then run on that
		// thread.
		this.m_pPushHandler = new Handler() {

			@Override
			public void handleMessage(Message msg)
			{
				super.handleMessage(msg);

				if(msg.what == HM_CompletePush)
				{
					// HM_CompletePush is delivered only if the activity implements
					// PushEventListener; otherwise the message is dropped.
					if(AxisPush.this.m_pActivity != null && ((Object)AxisPush.this.m_pActivity) instanceof PushEventListener)
						((PushEventListener)((Object)AxisPush.this.m_pActivity)).OnPushEvent(msg, this);
				}
				else if(msg.what == HM_StartQueryPush)
				{
					@SuppressWarnings("unchecked")
					HashMap<String, String> hash = (HashMap<String, String>)msg.obj;
					// Goes back into onReceivePush with an empty message text, which is the branch
					// that queues TM_ReqQuery with the map built by RequestInitPush.
					AxisPush.this.onReceivePush("", hash);
				}
				else if(msg.what == HM_AnyTime)
				{
					if(AxisPush.this.m_pAxisAnyTime != null && ((Object)AxisPush.this.m_pAxisAnyTime) instanceof AnyTimeEventListener)
						AxisPush.this.m_pAxisAnyTime.OnAnyTimeEvent(msg, this);
				}
			}
		};

		this.m_arrMsgList = new ArrayList<Message>();
		this.m_arrSendMsgList = new ArrayList<Message>();
		// The worker starts at once and polls even while the queue is empty; only release() stops
		// it.
		this.m_pMsgThread = new MessageThread();
		this.m_pMsgThread.start();

		this.m_pActivity = activity;
		this.m_pAxisAnyTime = pAxisAnyTime;
		m_strSenderID = strSenderID;
		m_strMediaKind = strMediaKind;
		m_strPushRecv = "N";

		m_pAxisPush = this;

		String strMsg = "";
		String strQKey = "";
		String strQTime = "";

		if(activity != null)
		{
			Intent intent = activity.getIntent();
			if(intent != null)
			{
				strMsg = intent.getStringExtra("msg");
				strQKey = intent.getStringExtra("qKey");
				strQTime = intent.getStringExtra("qTime");
			}
		}

		// Start-up handling runs when the intent carries msg or qKey; with only qKey "K1",
		// m_strInitMsg becomes "", so RequestInitPush fails its check and posts only HM_AnyTime.
		if((strMsg != null && !strMsg.isEmpty()) || (strQKey != null && !strQKey.isEmpty()))
		{
			this.m_strInitMsg = (strMsg != null) ? strMsg : "";
			this.m_strInitQKey = strQKey;
			this.m_strInitQTime = strQTime;

			// If static user and registration IDs are already set, this posts the start-up query
			// at once; otherwise it posts HM_AnyTime and the init fields stay pending.
			this.RequestInitPush();
		}
	}

	/**
	 * The worker stops at its next loop check and leaves any queued messages unprocessed; with the
	 * singleton cleared, the receiver falls back to notifications.
	 */
	public void release()
	{
		this.m_pMsgThread.setAlive(false);
		m_pAxisPush = null;
	}

	public void initPush()
	{
		if(this.checkPlayServices())
			this.registerInBackground();
	}

	private void registerInBackground()
	{
	}

	/**
	 * Any result other than SUCCESS, such as a missing or outdated services package, returns false
	 * and the user is not prompted.
	 */
	private boolean checkPlayServices()
	{
		int resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this.m_pActivity);

		if(resultCode == ConnectionResult.SUCCESS)
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	public void setPushServerIPwithPort(String strServerIP, int nPort)
	{
		super.setServerIp(strServerIP, nPort);
	}

	/**
	 * Changes only the user ID; unlike setUserID it queues no registration and leaves the receive
	 * flag unchanged.
	 */
	public void setId(String strID)
	{
		m_strUserID = strID;
	}

	/**
	 * The queued TM_ReqRegistration runs on the worker, and RequestRegistration then still needs a
	 * non-empty registration ID, or it falls back to RequestInitPush.
	 */
	public void setUserID(String strUserID, String strPushRecv, boolean bReqPushID)
	{
		this.m_bReqRegID = true;

		m_strUserID = strUserID;
		m_strPushRecv = strPushRecv;
		if(bReqPushID)
		{
			Message msg = new Message();
			msg.arg1 = AxisPush.TM_ReqRegistration;
			synchronized(this.m_arrMsgList) { this.m_arrMsgList.add(msg); }
		}
	}

	/**
	 * Returns null before any construction or after release(), so callers must check.
	 */
	public static AxisPush sharedAxisPush()
	{
		return m_pAxisPush;
	}

	public String getRegistrationID()
	{
		return m_strRegID;
	}

	/**
	 * Called by the base class when a socket reply arrives; it is queued so that replies are
	 * handled on the same thread, in order with requests.
	 */
	@Override
	public void onReceiveTR(DataHeader pHeader)
	{
		Message msg = null;
		msg = new Message();
		msg.arg1 = TM_Receive;
		msg.obj = pHeader;

		synchronized(this.m_arrMsgList) { this.m_arrMsgList.add(msg); }
	}

	/**
	 * Only a null or empty strMsg does anything; the receiver passes the payload's msg value, so a
	 * push that carries msg text queues no query.
	 */
	public void onReceivePush(String strMsg, HashMap<String, String> hash)
	{
		Message msg = null;
		if(strMsg == null || strMsg.equals(""))
		{
			if(this.m_pAxisAnyTime != null)
				this.m_pAxisAnyTime.setPushGubn("Q");

			if(this.m_pActivity != null)
				acquireCpuWakeLock(this.m_pActivity.getApplicationContext());

			msg = new Message();
			msg.arg1 = TM_ReqQuery;
			msg.obj = hash;

			synchronized(this.m_arrMsgList) { this.m_arrMsgList.add(msg); }
		}
	}

	/**
	 * Sends an "R" request holding the user ID, registration ID, OS marker "A" and the
	 * 16-character receive flags.
	 */
	public void RequestRegistration()
	{
		boolean bFlag = false;

		if(this.m_bReqRegID)
		{
			if(!m_strUserID.equals("") && !this.m_strRegID.equals("")) // 사용자ID와 등록ID가 있을때만 실행
				bFlag = true;
		}
		else
			bFlag = false;

		if(!bFlag)
		{
			this.RequestInitPush();
			return;
		}

		String strJSON = "";

		// On JSONException strJSON stays "", and an empty payload is still sent.
		try
		{
			JSONObject jObj = new JSONObject();
			jObj.put("registrationInGubn", "R");
			jObj.put("userID", AxisPush.m_strUserID);
			jObj.put("registrationID", this.m_strRegID);
			jObj.put("osGubn", "A");
			jObj.put("receive", this.getReceiveString());
			strJSON = jObj.toString();
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		DataHeader pHeader = new DataHeader();
		// Every request built in this class uses control byte 1.
		pHeader.byteCtrl = 1;
		pHeader.byteData = AxisAnyTimeFunction.ConvertStringToBytes(strJSON);

		this.sendTR(pHeader);
	}

	/**
	 * Builds the notice option followed by the news code, padded with zeros and cut to 16
	 * characters. Example: option "1", news "3", language "1" gives "1"+"10" = "1100000000000000";
	 * news "0" gives "1000000000000000". A stored value that is not an integer makes parseInt
	 * throw NumberFormatException, which is not caught here.
	 */
	private String getReceiveString()
	{
		String strReceive = ""; // 수신 옵션 + 수신 정보, 16자리로 맞춤

		String pOption = axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).getValue("SAVE_KEY", "PUSH", "NOTI_EXECUTION");
		String pInfo = axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME).getValue("SAVE_KEY", "PUSH", "NOTI_NEWS");

		String pLan = AxisMainManager.getLanguageType();

		if(pOption == null)
		{
			pOption = "0";
		}

		if(pInfo == null)
		{
			pInfo = "0";
		}

		if(Integer.parseInt(pInfo) > 0)
		{
			if(pLan.equals("1"))
			{
				pInfo = "10";
			}
			else
			{
				pInfo = "01";
			}
		}

		strReceive += pOption;
		strReceive += pInfo;

		// The padding keeps the string at 16 or more characters so substring cannot go out of
		// range; longer stored values are truncated.
		strReceive += "0000000000000000";

		strReceive = strReceive.substring(0, 16);

		return strReceive;
	}

	/**
	 * Returns true only when it used the pending start-up data.
	 */
	private boolean RequestInitPush()
	{
		if(!this.m_strInitMsg.isEmpty() && !this.m_strUserID.isEmpty() && !this.m_strRegID.isEmpty())
		{
			HashMap<String, String> pHash = new HashMap<String, String>();
			pHash.put(PUSHMSG_MSG, this.m_strInitMsg);

			if(this.m_strInitQKey != null && !this.m_strInitQKey.isEmpty())
				pHash.put(PUSHMSG_QKEY, this.m_strInitQKey);

			if(this.m_strInitQTime != null && !this.m_strInitQTime.isEmpty())
				pHash.put(PUSHMSG_QTIME, this.m_strInitQTime);

			// The map goes through the handler and back into onReceivePush on the handler thread,
			// which queues TM_ReqQuery.
			this.onMessageSend(HM_StartQueryPush, pHash, 0L);

			// Cleared so that the start-up push is handled only once.
			this.m_strInitMsg = "";
			this.m_strInitQKey = "";
			this.m_strInitQTime = "";

			return true;
		}
		else
		{
			// With a null object the listener receives an empty HM_AnyTime message.
			this.onMessageSend(HM_AnyTime, null, 0L);
			return false;
		}
	}

	// data메세지가 와서 받은걸 바탕으로 Query요청
	private void RequestQueryTR(Object obj)
	{
		// obj must be a HashMap; if msgSkey is absent, JSONObject.put with a null value stores no
		// mapping, so the request has no searchKey.
		String strJSON = "";

		@SuppressWarnings("unchecked")
		HashMap<String, String> hash = (HashMap<String, String>)obj;
		String strKey = hash.get(AxisPush.PUSHMSG_MSGSKEY);

		try
		{
			JSONObject jObj = new JSONObject();
			jObj.put("registrationInGubn", "Q");
			jObj.put("searchKey", strKey);

			strJSON = jObj.toString();
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		DataHeader pHeader = new DataHeader();
		pHeader.byteCtrl = 1;
		pHeader.byteData = AxisAnyTimeFunction.ConvertStringToBytes(strJSON);

		this.sendTR(pHeader);
	}

	/**
	 * An error header or any parse failure posts HM_AnyTime with no data; a successful reply
	 * forwards the raw text.
	 */
	private boolean ReceiveTR(DataHeader pHeader)
	{
		try
		{
			String strContent = new String(pHeader.byteData, "UTF-8");

			if(pHeader.bError)
			{
				this.onMessageSend(HM_AnyTime, null, 0L);
				return false;
			}
			else
			{
				JSONObject jObj = new JSONObject(strContent);

				// getString requires this field, so a reply without errorGubn ends in the
				// JSONException branch.
				String str_errorGubn = jObj.getString("errorGubn");

				// 데이터가 없다고 안가져오는것이 아니라, 모든 메세지가 가져와서 뛰워줄 메세지만 뛰운다.
				{
					this.onMessageSend(HM_AnyTime, new String(pHeader.byteData, "UTF-8"), 0L);
				}

				return true;
			}
		}
		catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();

			this.onMessageSend(HM_AnyTime, null, 0L);
		}
		catch(JSONException e)
		{
			e.printStackTrace();

			this.onMessageSend(HM_AnyTime, null, 0L);
		}

		return false;
	}

	/**
	 * Sends an "A" request with the user ID and receive flags, without the registration ID.
	 */
	private void RequestAgreement()
	{
		String strJSON = "";

		try
		{
			JSONObject jObj = new JSONObject();
			jObj.put("registrationInGubn", "A");
			jObj.put("userID", m_strUserID);
			jObj.put("receive", this.getReceiveString());

			strJSON = jObj.toString();
		}
		catch(JSONException e)
		{
			e.printStackTrace();
		}

		DataHeader pHeader = new DataHeader();
		pHeader.byteCtrl = 1;
		pHeader.byteData = AxisAnyTimeFunction.ConvertStringToBytes(strJSON);

		this.sendTR(pHeader);
	}

	/**
	 * obj must be a JSONObject built by the caller, and it is sent unchanged.
	 */
	private void RegistrationIdTR(Object obj)
	{
		String strJSON = ((JSONObject)obj).toString();

		DataHeader pHeader = new DataHeader();
		pHeader.byteCtrl = 1;
		pHeader.byteData = AxisAnyTimeFunction.ConvertStringToBytes(strJSON);

		this.sendTR(pHeader);
	}

	/**
	 * Marks the push type as "A" before queueing, so AxisAnyTime sees the type before any reply.
	 */
	public void onAgreement()
	{
		if(this.m_pAxisAnyTime != null)
			this.m_pAxisAnyTime.setPushGubn("A");

		Message msg = new Message();
		msg.arg1 = AxisPush.TM_ReqAgreement;

		synchronized(this.m_arrMsgList) { this.m_arrMsgList.add(msg); }
	}

	public void onRegistrationId(JSONObject jObj)
	{
		Message msg = new Message();
		msg.arg1 = AxisPush.TM_RegistrationId;
		msg.obj = jObj;

		synchronized(this.m_arrMsgList) { this.m_arrMsgList.add(msg); }
	}

	/**
	 * When idle it sleeps 30 ms between polls; after handling a message it loops again at once.
	 */
	private class MessageThread extends Thread
	{
		private volatile boolean m_bAlive = true;

		public MessageThread()
		{
			this.m_bAlive = true;
		}

		public void setAlive(boolean b)
		{
			this.m_bAlive = b;
		}

		@Override
		public void run()
		{
			while(this.m_bAlive)
			{
				// The size is read without the lock, but only this thread removes entries, so a
				// non-zero size stays non-zero until it takes one.
				if(AxisPush.this.m_arrMsgList.size() > 0)
				{
					Message msg;
					synchronized(AxisPush.this.m_arrMsgList)
					{
						msg = AxisPush.this.m_arrMsgList.get(0);
						AxisPush.this.m_arrMsgList.remove(0);
					}
					// Requests build up here, and each reply removes the last one added; after
					// ReqRegistration then ReqQuery, the first reply removes the ReqQuery entry.
					if(msg.arg1 != TM_Receive)
						AxisPush.this.m_arrSendMsgList.add(msg);

					// 메시지를 처리한 경우 대기 없이 다음 메시지로 넘어간다
					switch(msg.arg1)
					{
						case TM_ReqRegistration:
							AxisPush.this.RequestRegistration();
							continue;
						case TM_ReqAgreement:
							AxisPush.this.RequestAgreement();
							continue;
						case TM_ReqQuery:
							AxisPush.this.RequestQueryTR(msg.obj);
							continue;
						case TM_Receive:

							// Any CPU wake lock is released before the reply is handled.
							AxisPush.this.releaseWakeLock();

							AxisPush.this.ReceiveTR((DataHeader)msg.obj);

							if(AxisPush.this.m_arrSendMsgList.size() > 0)
								AxisPush.this.m_arrSendMsgList.remove(AxisPush.this.m_arrSendMsgList.size() -1);

							for(int i = 0; i < AxisPush.this.m_arrMsgList.size(); i++)
							{
								Message tempMsg = AxisPush.this.m_arrMsgList.get(i);
							}

							// The socket is closed only when no further work is waiting in the
							// queue.
							if(AxisPush.this.m_arrMsgList.size() < 1)
							{
								if(AxisPush.this.m_pSocket != null)
									AxisPush.this.m_pSocket.close();
							}
							continue;
						case TM_RegistrationId:
							AxisPush.this.RegistrationIdTR(msg.obj);
							continue;
						default:
							continue;
					}
				}

				try
				{
					sleep(30L);
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Static, so a single lock slot is shared by all instances.
	 */
	private static PowerManager.WakeLock sCpuWakeLock;

	void acquireCpuWakeLock(Context context)
	{
		// If a lock already exists, it is released and the method returns, so that call leaves no
		// lock held.
		if(sCpuWakeLock != null)
		{
			releaseWakeLock();
			return;
		}

		PowerManager pm = (PowerManager)context.getSystemService(Context.POWER_SERVICE);
	}

	public void cancelNotificationBar()
	{
		
	}
	
	/**
	 * isHeld is checked first because releasing a lock that is not held throws; the reference is
	 * cleared in both cases.
	 */
	public void releaseWakeLock()
	{
		if(sCpuWakeLock != null)
		{
			if(sCpuWakeLock.isHeld())
			{
				sCpuWakeLock.release();
			}
			sCpuWakeLock = null;
		}
	}

	/**
	 * 사용자 직접 구현시 상속후 OnPushEvent 메소드를 구현한다.
	 */
	public interface PushEventListener
	{
		/**
		 * The handler ignores the returned Message.
		 */
		public Message OnPushEvent(Message msg, Object data);
	}

	/**
	 * Checked against m_pAxisAnyTime, not the activity.
	 */
	public interface AnyTimeEventListener
	{
		public Message OnAnyTimeEvent(Message msg, Object data);
	}

	/**
	 * The key names both the preferences file and the entry; commit writes synchronously, and
	 * nothing happens when there is no activity.
	 */
	public void SetStringSaveData(String strKey, String strString)
	{
		if(this.m_pActivity != null)
		{
			SharedPreferences pSharePref = this.m_pActivity.getSharedPreferences(strKey, Activity.MODE_PRIVATE);

			if(pSharePref != null)
			{
				SharedPreferences.Editor editor = pSharePref.edit();

				if(editor != null)
				{
					editor.putString(strKey, strString);
					editor.commit();
				}
			}
		}
	}

	/**
	 * Called by the receiver. A SUCCESS with a changed ID stores it, saves it under PUSH_KEY and
	 * queues a registration; the same ID again is ignored. Known error codes show a toast, and
	 * other values do nothing.
	 */
	public void SetRegistrationID(String strPushResult, String strRegistratoinID)
	{
		if(strPushResult != null)
		{
			if(strPushResult.equals("SUCCESS"))
			{
				if(!m_strRegID.equals(strRegistratoinID))
				{
					m_strRegID = strRegistratoinID;
					SetStringSaveData(AxisPush.PUSH_KEY, strRegistratoinID);

					this.m_bReqRegID = true;

					Message msg = new Message();
					msg.arg1 = AxisPush.TM_ReqRegistration;
					synchronized(this.m_arrMsgList) { this.m_arrMsgList.add(msg); }
				}
			}
			else if(strPushResult.equals("SERVICE_NOT_AVAILABLE"))
			{
				String strErrorMessage = AxisLanguage.translate("Tempory error has occurred. Retry after a while.");
				if(this.m_pActivity != null)
					Toast.makeText(this.m_pActivity, strErrorMessage, Toast.LENGTH_SHORT).show();
			}
			else if(strPushResult.equals("ACCOUNT_MISSING"))
			{
				String strErrorMessage = AxisLanguage.translate("Google ID need to be registered on your phone for Google Push Service.");
				if(this.m_pActivity != null)
					Toast.makeText(this.m_pActivity, strErrorMessage, Toast.LENGTH_SHORT).show();
			}
		}

		if(strPushResult == null)
		{
			String strErrorMessage = AxisLanguage.translate("Google Push Service Server Error has occurred. Retry after a while.");

			if(this.m_pActivity != null)
			{
				Toast pToast = Toast.makeText(this.m_pActivity, strErrorMessage, Toast.LENGTH_SHORT);
				pToast.show();
			}
		}
	}

	/**
	 * @param nWhat
	 *            - 메시지 식별코드
	 * @param obj
	 *            - 전송할 메시지 (null일경우 nWhat 만 전송됨)
	 * @param lDelayMillis
	 *            - 지연시간 (0또는 음수일경우 무조건 즉시전송, 일반적으로 0 값 전달)
	 */
	private void onMessageSend(int nWhat, Object obj, long lDelayMillis)
	{
		// Both paths deliver on the constructing thread's Looper, so handleMessage never runs on
		// MessageThread.
		Message msg = null;

		if(obj == null)
		{
			if(lDelayMillis < 1)
				this.m_pPushHandler.sendEmptyMessage(nWhat);
			else
				this.m_pPushHandler.sendEmptyMessageDelayed(nWhat, lDelayMillis);
		}
		else
		{
			msg = new Message();
			msg.what = nWhat;
			msg.obj = obj;

			if(lDelayMillis < 1)
				this.m_pPushHandler.sendMessage(msg);
			else
				this.m_pPushHandler.sendMessageDelayed(msg, lDelayMillis);
		}
	}
}
