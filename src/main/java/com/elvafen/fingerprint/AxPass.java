/*
 * Base class for fingerprint checkers, holding the context and the two state flags that subclasses
 * update. startChecking refuses to begin when no finger is enrolled and reports this through a
 * Handler message that later calls showAlert. Subclasses supply the device checks and the pause,
 * restart and cancel logic.
 */
package com.elvafen.fingerprint;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import axis.common.AxisLanguage;

import com.elvafen.main.MainActivity;

public abstract class AxPass {
	protected Context m_context = null;
	protected boolean m_isFingerprintScreen = false;
	protected boolean m_isWorking = false;
	protected String m_eventMsg = "";
	public AxPass(Context context) {
		m_context = context;
	}

	public abstract boolean isEnableDevice();
	public boolean  startChecking(){
		if(hasRegisteredFinger() == false){
			m_eventMsg = "Register at least one fingerprint in Android Settings";
			// The alert is posted through m_handler, not shown directly, so the dialog appears on
			// a later pass of the handler's message loop.
			m_handler.sendEmptyMessage(MESSAGE_SHOW_ALERT);
			MainActivity.getMainInterface().closePopup(-1);
			return false;
		}else{
			return true;
		}
	}
	public abstract void  restartChecking();
	public abstract void  pauseChecking();
	public abstract void  cancelChecking();
	public abstract boolean hasRegisteredFinger();
	

	public void showAlert(){
		// An empty message means there is nothing to show; clearing it after display keeps a
		// repeated message from being shown twice.
		if(m_eventMsg.length() > 0) {
			MainActivity.getMainInterface().createAlertDialog(AxisLanguage.translate( m_eventMsg), 1, AxisLanguage.translate("OK"), null);
			m_eventMsg = "";
		}
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread that creates this
	 * object.
	 */
	protected Handler m_handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			if(msg.what == MESSAGE_SHOW_ALERT)	showAlert();
			super.handleMessage(msg);
		}
	};

	protected static int MESSAGE_SHOW_ALERT = 1;
}
