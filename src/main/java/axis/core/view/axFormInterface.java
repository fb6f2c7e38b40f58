/*
 * Bridges an axView and an AxisFormInterface in both directions. Calls from the custom side, the
 * piAxisFormInterface methods, are forwarded to the view and return nothing, null, false or -1
 * once free() has cleared view. Events from the view side are packed into a Message and passed to
 * formInterface.m_Listener.onRecv with a numeric code, only when the matching bit of LISTENER_FLAG
 * is set. setListener registers this object as the custom side's m_FormInterface so it can call
 * back.
 */
package axis.core.view;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import axis.common.AxisEvents;
import axis.common.AxisPush;
import axis.common.util.axStorage;
import axis.custom.define.AxisFormInterface;

import java.util.ArrayList;

public class axFormInterface implements AxisFormInterface.piAxisFormInterface {
	public axView view;
	public AxisFormInterface formInterface;

	public axFormInterface(axView pForm) {
		view = pForm;
		formInterface = new AxisFormInterface();
	}

	public void setListener() {
		formInterface.m_FormInterface = this;
	}

	/**
	 * After this, each forwarding method and each event method returns early on its null check.
	 */
	public void free() {
		formInterface.free();
		formInterface = null;
		view = null;
	}

	@Override
	public Message OnMessage(Message msg) {
		if (view == null)
			return null;

		return view.onMessage(msg);
	}

	@Override
	// 해당 View에 있는 Object를 찾아서 전달한다.
	public Object getObject(String objectName) {
		if (view == null)
			return null;

		return view.findObject(objectName);
	}

	@Override
	// 해당 View의 FORMEVENT 를 SET --> Listener 등록
	public void setFormEvent(String formName, int flags) {
		if (view == null)
			return;

		// The form-event listener is registered by name before the view records formName and
		// flags.
		formInterface.setListener("FMEVENT_LISTENER");
		view.setFormEvent(formName, flags);
	}

	/**
	 * Bit 1 gates stream and timeout events, codes 1 and 6; the buffer is handed over with offset
	 * in arg1 and length in arg2.
	 */
	public void onStream(byte[] buf, int off, int len) {
		if (formInterface == null)
			return;

		if ((formInterface.LISTENER_FLAG & 1) != 1)
			return;

		Message msg = new Message();
		msg.obj = buf;
		msg.arg1 = off;
		msg.arg2 = len;
		formInterface.m_Listener.onRecv(1, msg);
	}

	public void onTimeout(int id) {
		if (formInterface == null)
			return;

		if ((formInterface.LISTENER_FLAG & 1) != 1)
			return;

		Message msg = new Message();
		msg.arg1 = id;
		formInterface.m_Listener.onRecv(6, msg);
	}

	/**
	 * Bit 2 gates push events, code 2, with string, list and push packed in that order into a
	 * three-slot evArgs.
	 */
	public void onPush(String string, ArrayList<AxisPush> arrList, AxisPush push) {
		if (formInterface == null)
			return;

		if ((formInterface.LISTENER_FLAG & 2) != 2)
			return;

		Message msg = new Message();
		AxisEvents.evArgs obj = new AxisEvents.evArgs();
		obj.m_obj = new Object[3];
		obj.m_obj[0] = string;
		obj.m_obj[1] = arrList;
		obj.m_obj[2] = push;
		obj.m_countObj = 3;
		msg.obj = obj;
		formInterface.m_Listener.onRecv(2, msg);
	}

	public void onNotice(String noticeString) {
		if (formInterface == null)
			return;

		// Bit 0x10 gates notices, code 7, with the text as the message object.
		if ((formInterface.LISTENER_FLAG & 0x10) != 0x10)
			return;

		Message msg = new Message();
		msg.obj = noticeString;
		formInterface.m_Listener.onRecv(7, msg);
	}

	public void runMethod(String methodName, String methodPara) {
		if (formInterface == null)
			return;

		// Bit 8 gates custom method calls, code 4, with name then parameter in evArgs.
		if ((formInterface.LISTENER_FLAG & 8) != 8)
			return;

		Message msg = new Message();
		AxisEvents.evArgs obj = new AxisEvents.evArgs();
		obj.m_obj = new Object[2];
		obj.m_obj[0] = methodName;
		obj.m_obj[1] = methodPara;
		obj.m_countObj = 2;
		msg.obj = obj;
		formInterface.m_Listener.onRecv(4, msg);
	}

	public void onFormEvent(String eventMsg, Object componentObj, int flag) {
		if (formInterface == null)
			return;

		// Bit 4 gates form events, code 3, with the flag carried in arg1.
		if ((formInterface.LISTENER_FLAG & 4) != 4)
			return;

		Message msg = new Message();
		AxisEvents.evArgs obj = new AxisEvents.evArgs();
		obj.m_obj = new Object[2];
		obj.m_obj[0] = eventMsg;
		obj.m_obj[1] = componentObj;
		obj.m_countObj = 2;
		msg.obj = obj;
		msg.arg1 = flag;
		formInterface.m_Listener.onRecv(3, msg);
	}

	@Override
	public void runScript(String funcName, String params) {
		if (view == null)
			return;

		// Params are escaped so quotes and line breaks stay inside the string literal, e.g. f with
		// a"b runs f("a\"b").
		view.runScript(String.format("%s(\"%s\")", funcName, escapeScriptString(params)));
	}

	/**
	 * Backslashes are escaped first so those added for quotes and line breaks are not doubled;
	 * null stays null, which String.format writes as null.
	 */
	private static String escapeScriptString(String s) {
		if (s == null)
			return null;

		return s.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
	}

	@Override
	public boolean attachForm(int index, String formName) {
		if (view == null)
			return false;

		return view.attachForm(index, formName);
	}

	@Override
	public void closeView(int index, ViewGroup parent) {
		if (view == null)
			return;

		view.closeView(index, parent);
	}

	@Override
	public int createView(Rect pos, ViewGroup parent) {
		if (view == null)
			return -1;

		return view.createView(pos, parent);
	}

	@Override
	public void changeSubView(String subViewId, String newView) {
		if (view == null)
			return;

		if (subViewId == null || newView == null)
			return;

		view.changeSubView(subViewId, newView);
	}

	@Override
	public String getSubViewName(String subViewId) {
		if (view == null)
			return null;

		if (subViewId == null)
			return null;

		// Only an axForm object yields a name, read with target 0, its own form name.
		Object object = view.getObject(subViewId);

		if (object instanceof axForm) {
			return ((axForm) object).lu_getFormName(0);
		}

		return null;
	}

	@Override
	public String getFormName() {
		if (view == null)
			return null;

		return view.formInfo.m_formName;
	}

	@Override
	public View getFormView() {
		if (view == null)
			return null;

		return view.getView();
	}

	@Override
	public Activity getActivity() {
		// Comes from shared storage rather than the view, so it still works after free().
		return axStorage.getActivity();
	}

	@Override
	public void push(String key, String value) {
		if (view == null)
			return;

		view.push(key, value);
	}

	@Override
	public String pop(String key) {
		if (view == null)
			return null;

		return view.pop(key);
	}

	@Override
	public void pushObj(String key, Object value) {
		if (view == null)
			return;

		view.pushObj(key, value);
	}

	@Override
	public Object popObj(String key) {
		if (view == null)
			return null;

		return view.popObj(key);
	}

}
