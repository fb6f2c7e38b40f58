package axis.core.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.os.Message;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewPropertyAnimator;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties.foLayoutProperties;
import axis.common.util.axMisc;
import axis.common.util.axRepository;
import axis.core.script.LuaBindingScript;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.form.define.AxisForm;
import axis.form.objects.axCheck;
import axis.services.login.axLogin;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import luajit.ffi.FFI;

import org.luaj.vm2.Globals;
import org.luaj.vm2.LuaError;
import org.luaj.vm2.LuaValue;
import org.luaj.vm2.Varargs;
import org.luaj.vm2.lib.jse.JsePlatform;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;

/**
 * Hosts one form: an axEventView at a rectangle of its parent, the form's controls built from its
 * map (axParser) and its Lua script. Every view has a key (getKey); createView/attachForm/closeView
 * work on keys. The host (MainActivity) hands TR replies to dispatchTR and real-time data to
 * dispatchPush; form:send and TR requests (OnMessage 134) go out through
 * piAxisMain.sendPacket(tr, key, data, size, stat, index), encrypted for the TRs the map lists under "encrypt".
 */
public class axView implements AxisForm.OnObjectEventListener {

	public static class fmFormInfo {
		public String m_formName = "";
	}

	public axForm form;
	public float xRatio = 1.0f;
	public float yRatio = 1.0f;
	public axFormInterface formInterface;
	public fmFormInfo formInfo = new fmFormInfo();

	private static final SparseArray<axView> g_views = new SparseArray<axView>();
	private static int g_nextKey = 1;
	/** The view that sent each TR key, in the order they were sent. */
	private static final LinkedHashMap<Integer, axView> g_trSenders = new LinkedHashMap<Integer, axView>();
	private static final HashMap<String, String> g_stack = new HashMap<String, String>();
	private static final HashMap<String, Object> g_objStack = new HashMap<String, Object>();
	private static final ViewTypeIds g_typeIds = new ViewTypeIds();
	private static Object g_main = null;

	private final Context m_context;
	private final int m_key;
	private final axView m_parent;
	private final axEventView m_view;
	private final Rect m_rect;

	private axParser.axMap m_map = null;
	private final LinkedHashMap<String, Object> m_objects = new LinkedHashMap<String, Object>();
	private final ArrayList<Object> m_controllers = new ArrayList<Object>();
	private final HashMap<String, Integer> m_formEvents = new HashMap<String, Integer>();
	private final HashMap<Integer, AxisForm> m_trObjects = new HashMap<Integer, AxisForm>();
	private Globals m_lua = null;
	private FFI m_ffi = null;
	private boolean m_rtsOn = false;
	private int m_aniDuration = 0;
	private int m_aniDelay = 0;
	private int m_aniType = 0;

	/** A view at rect (pixels) in parent, under the view parentView (null for a top view). */
	public axView(Context context, Rect rect, ViewGroup parent, axView parentView) {
		m_context = context;
		m_rect = new Rect(rect);
		m_parent = parentView;
		xRatio = AxisLayout.sharedLayout().getWidthRatio();
		yRatio = AxisLayout.sharedLayout().getHeightRatio();

		form = new axForm(this);
		formInterface = new axFormInterface(this);
		formInterface.setListener();

		m_view = new axEventView(context, this);
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(rect.width(), rect.height());
		lp.leftMargin = rect.left;
		lp.topMargin = rect.top;
		m_view.setLayoutParams(lp);
		if (parent != null) {
			parent.addView(m_view);
		}

		m_key = g_nextKey++;
		g_views.put(m_key, this);
	}

	/** The host's object (the app's main manager) that every form's script reaches as "main". */
	public static void setMainObject(Object main) {
		g_main = main;
	}

	public int getKey() {
		return m_key;
	}

	public static axView getView(int key) {
		return g_views.get(key);
	}

	// form loading ============================================================================

	/** Builds the form formName in this view and runs its script; false when there is no such map. */
	public boolean loadForm(String formName) {
		axParser.axMap map = new axParser(m_context).readMap(MainInterface.RESOURCE_FOLDER_NAME, formName);
		if (map == null) {
			Log.e("axView", "no form map " + formName);
			return false;
		}
		free();
		m_map = map;
		formInfo.m_formName = formName;
		if (map.m_paintColor != 0) {
			m_view.setBackgroundColor((int) AxisColor.getColor(map.m_paintColor, map.m_alpha));
		}

		m_lua = JsePlatform.standardGlobals();
		m_ffi = FFI.install(m_lua);
		m_lua.load(LuaBindingScript.BINDING_SCRIPT, "binding").call();
		m_lua.set("form", m_ffi.toLua(form));
		m_lua.set("system", m_ffi.toLua(new axSystem(this)));
		m_lua.set("login", m_ffi.toLua(axLogin.sharedService()));
		m_lua.set("main", m_ffi.toLua(g_main));

		ArrayList<axParser.axItem> controllers = new ArrayList<axParser.axItem>();
		if (map.m_item != null) {
			for (foLayoutProperties prop : map.m_item) {
				axParser.axItem item = (axParser.axItem) prop;
				if ("axControl".equals(item.m_type)) {
					controllers.add(item);
					continue;
				}
				AxisForm object = createObject(item);
				if (object == null) {
					continue;
				}
				object.setOnObjectEventListener(this);
				if (object.getView() != null) {
					place(object.getView(), AxisLayout.sharedLayout().convertToRect(item.m_rect));
					m_view.addView(object.getView());
				}
				if (item.m_name != null) {
					m_objects.put(item.m_name, object);
					m_lua.set(item.m_name, m_ffi.toLua(object));
				}
			}
		}

		try {
			m_lua.load(map.m_script, formName).call();
		} catch (LuaError e) {
			Log.e("axView", formName + ": " + e.getMessage());
		}

		for (axParser.axItem item : controllers) {
			try {
				m_controllers.add(Class.forName("axis.custom." + item.m_domino)
						.getConstructor(Context.class, AxisFormInterface.class)
						.newInstance(m_context, formInterface.formInterface));
			} catch (Exception e) {
				Log.e("axView", "controller " + item.m_domino + ": " + e);
			}
		}

		callFunction("onLoad");
		return true;
	}

	/**
	 * An object's view at its rect (pixels) in the form: a view that set no place of its own gets
	 * the rect's left and top as its margins (its size kept); one that set margins keeps them.
	 */
	private static void place(View view, Rect rect) {
		ViewGroup.LayoutParams params = view.getLayoutParams();
		FrameLayout.LayoutParams lp;
		if (params == null) {
			lp = new FrameLayout.LayoutParams(rect.width(), rect.height());
		} else if (params instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
			if (margins.leftMargin != 0 || margins.topMargin != 0) {
				return;
			}
			lp = params instanceof FrameLayout.LayoutParams ? (FrameLayout.LayoutParams) params
					: new FrameLayout.LayoutParams(margins);
		} else {
			lp = new FrameLayout.LayoutParams(params);
		}
		lp.leftMargin = rect.left;
		lp.topMargin = rect.top;
		view.setLayoutParams(lp);
	}

	private AxisForm createObject(axParser.axItem item) {
		Integer id = g_typeIds.get(item.m_type);
		if (id == null) {
			Log.e("axView", "unknown object type " + item.m_type);
			return null;
		}
		Rect rect = AxisLayout.sharedLayout().convertToRect(item.m_rect);
		try {
			switch (id) {
			case 11:
			case 12:
				return new axCheck(m_context, item, rect, id == 11);
			case 101:
				return (AxisForm) Class.forName("axis.form.customs." + item.m_domino)
						.getConstructor(Context.class, foLayoutProperties.class, Rect.class)
						.newInstance(m_context, item, rect);
			default:
				Class<?> type;
				try {
					type = Class.forName("axis.form.objects." + item.m_type);
				} catch (ClassNotFoundException e) {
					type = Class.forName("axis.form.objects.grid." + item.m_type);
				}
				return (AxisForm) type.getConstructor(Context.class, foLayoutProperties.class, Rect.class)
						.newInstance(m_context, item, rect);
			}
		} catch (Exception e) {
			Log.e("axView", "object " + item.m_name + " (" + item.m_type + "): " + e);
			return null;
		}
	}

	private void free() {
		// a copy: freeing a list's rows closes their views, which leave m_objects
		for (Object object : new ArrayList<Object>(m_objects.values())) {
			if (object instanceof AxisForm) {
				((AxisForm) object).free();
			} else if (object instanceof axForm) {
				((axForm) object).lu_close();
			}
		}
		m_objects.clear();
		m_trObjects.clear();
		m_controllers.clear();
		// the controllers hear this form no more (unload): the next form gets an interface of its own
		if (formInterface.formInterface.m_Listener != null) {
			formInterface.free();
			formInterface = new axFormInterface(this);
			formInterface.setListener();
		}
		// a view that keeps its animation (ROOT's btnFade fills after its fades) would stay in the
		// window as a disappearing child, drawn after its object was freed
		for (int i = 0; i < m_view.getChildCount(); i++) {
			m_view.getChildAt(i).clearAnimation();
		}
		m_view.removeAllViews();
		m_lua = null;
	}

	// scripts ===================================================================================

	public void runScript(String call) {
		if (m_lua == null) {
			return;
		}
		try {
			m_lua.load(call, formInfo.m_formName).call();
		} catch (LuaError e) {
			Log.e("axView", formInfo.m_formName + ": " + e.getMessage());
		}
	}

	private Varargs callFunction(String name, LuaValue... args) {
		if (m_lua == null || !m_lua.get(name).isfunction()) {
			return LuaValue.NONE;
		}
		try {
			return m_lua.get(name).invoke(LuaValue.varargsOf(args));
		} catch (LuaError e) {
			Log.e("axView", formInfo.m_formName + "." + name + ": " + e.getMessage());
			return LuaValue.NONE;
		}
	}

	private static String eventName(int what) {
		switch (what) {
		case 101: return "onClick";
		case 102: return "onLongClick";
		case 103: return "onChange";
		case 104: return "onTextChange";
		case 105: return "onScroll";
		case 106: return "onRowDown";
		case 107: return "onRowUp";
		case 108: return "onCellChange";
		case 109: return "onCancel";
		case 201: return "onKeypad";
		default: return null;
		}
	}

	public void onSwipe() {
		callFunction("onSwipe");
	}

	// object events (AxisForm.OnObjectEventListener) ============================================

	@Override
	public Message OnObject(Message msg, Object param) {
		String event = eventName(msg.what);
		if (event == null) {
			Message result = onMessage(msg);
			if (msg.what == 134 && param instanceof AxisForm) { // the object's reply comes to its setData
				m_trObjects.put((Integer) ((AxisEvents.evArgs) msg.obj).m_obj[1], (AxisForm) param);
			}
			return result;
		}
		String name = (param instanceof AxisForm) ? ((AxisForm) param).getName() : null;
		if (name == null) {
			return null;
		}
		callFunction(name + "_" + event);
		for (int i = 0; i < g_views.size(); i++) {
			axView view = g_views.valueAt(i);
			Integer flags = view.m_formEvents.get(name);
			if (flags != null && flags == msg.what && isWithin(view)) {
				view.formInterface.onFormEvent(name, param, msg.what);
			}
		}
		return null;
	}

	@Override
	public boolean getWait() {
		return false;
	}

	public Message onMessage(Message msg) {
		switch (msg.what) {
		case 133: {
			axView view = g_views.get(msg.arg1);
			msg.obj = (view != null ? view : this).findObject((String) msg.obj);
			return msg;
		}
		case 134: {
			AxisEvents.evArgs args = (AxisEvents.evArgs) msg.obj;
			int key = (Integer) args.m_obj[1];
			g_trSenders.remove(key);
			g_trSenders.put(key, this);
			m_trObjects.remove(key);
			MainActivity.getMainInterface().sendPacket((String) args.m_obj[2], key, (byte[]) args.m_obj[3],
					(Integer) args.m_obj[4], sendFlag((String) args.m_obj[2], (Integer) args.m_obj[5]), 0);
			return msg;
		}
		case 137: {
			attachForm(msg.arg1, (String) msg.obj);
			return msg;
		}
		case 0x8C: { // a grid saves its order: {scope, file, form, key, value}
			Object[] args = ((AxisEvents.evArgs) msg.obj).m_obj;
			axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME)
					.setValue((String) args[1], (String) args[2], (String) args[3], (String) args[4]);
			return msg;
		}
		case 0x8D: { // a grid loads its order: {scope, file, form, key}
			Object[] args = ((AxisEvents.evArgs) msg.obj).m_obj;
			msg.obj = axRepository.getInstance(MainInterface.RESOURCE_FOLDER_NAME)
					.getValue((String) args[1], (String) args[2], (String) args[3]);
			return msg;
		}
		case 0x8F: {
			msg.obj = formInfo.m_formName;
			return msg;
		}
		case 0x96: { // the form appended under a grid row reports its custom methods to the grid
			axView view = g_views.get(msg.arg1);
			if (view != null) {
				view.formInterface.formInterface.m_Listener = (piAxisFormListener) msg.obj;
				view.formInterface.formInterface.setListener(AxisFormInterface.RUNMETHOD_LISTENER);
			}
			return msg;
		}
		default:
			return null;
		}
	}

	/** A controller of this view asks for the event (101 click, ...) of its object named objectName. */
	public void setFormEvent(String objectName, int flags) {
		m_formEvents.put(objectName, flags);
	}

	/** This view is view or a form attached below it. */
	private boolean isWithin(axView view) {
		for (axView v = this; v != null; v = v.m_parent) {
			if (v == view) {
				return true;
			}
		}
		return false;
	}

	// server ====================================================================================

	/** form:send: data is "TRCODE\tdata"; the reply comes back to onReceive(key, data). */
	public void send(int key, String data, int idx) {
		int tab = data.indexOf('\t');
		String tr = tab < 0 ? data : data.substring(0, tab);
		byte[] body = axMisc.getBytes(tab < 0 ? "" : data.substring(tab + 1));
		g_trSenders.remove(key);
		g_trSenders.put(key, this);
		m_trObjects.remove(key);
		MainActivity.getMainInterface().sendPacket(tr, key, body, body.length, sendFlag(tr, 0), idx);
	}

	/** A TR's send flag: with 1 (encrypted on the session's key) when the form map lists the TR under "encrypt". */
	private int sendFlag(String tr, int flag) {
		return m_map != null && m_map.m_encrypt.contains(tr) ? flag | 1 : flag;
	}

	/**
	 * A TR reply (whatTRX: payload, length, key) to the view that sent the key: to the form object
	 * that asked for it (setData(data, length, key)), else to the controller and the script.
	 * The reply's unit is one byte, so a key sent above it comes back as its low byte: the latest
	 * key sent with that low byte is the one it answers.
	 */
	public static boolean dispatchTR(byte[] data, int length, int key) {
		if (key == (byte) key) {
			int unit = key;
			for (Integer sent : g_trSenders.keySet()) { // the latest key sent with that low byte
				if (sent.byteValue() == unit) {
					key = sent;
				}
			}
		}
		axView view = g_trSenders.get(key);
		if (view == null || g_views.get(view.m_key) != view) {
			return false;
		}
		AxisForm object = view.m_trObjects.get(key);
		if (object != null) {
			object.setData(data, length, key);
			return true;
		}
		view.formInterface.onStream(data, length, key);
		view.callFunction("onReceive", LuaValue.valueOf(key), LuaValue.valueOf(axMisc.getString(data, 0, length)));
		return true;
	}

	/**
	 * Real-time data (whatRTS) to the views that have it on. Beside pushObject, each object that
	 * passes its filter gets the field its rts names (pushData); a grid's rts names its key column
	 * (the column of that rts), and the rows whose key is the pushed key get the fields their
	 * columns' rts name (pushItemData).
	 */
	public static void dispatchPush(String key, ArrayList<AxisPush> list, AxisPush push) {
		for (int i = 0; i < g_views.size(); i++) {
			axView view = g_views.valueAt(i);
			if (!view.m_rtsOn) {
				continue;
			}
			view.formInterface.onPush(key, list, push);
			for (Object object : view.m_objects.values()) {
				if (object instanceof AxisForm) {
					((AxisForm) object).pushObject(key, list, push);
					if (push != null && ((AxisForm) object).passFilter(push)) {
						pushFields((AxisForm) object, key, push);
					}
				}
			}
		}
	}

	private static void pushFields(AxisForm object, String key, AxisPush push) {
		int rts = object.getRtsName();
		if (object.m_foLayout.m_item == null) {
			String data = rts != 0 ? push.getData(rts) : null;
			if (data != null) {
				object.pushData(data);
			}
			return;
		}
		int keyColumn = -1;
		for (int col = 0; rts != 0 && col < object.m_foLayout.m_item.size(); col++) {
			if (object.getItemRtsName(col) == rts) {
				keyColumn = col;
			}
		}
		for (int row = 0; keyColumn >= 0 && row < object.getValidRowCount(); row++) {
			String rowKey = object.getItemData(row, keyColumn);
			if (rowKey == null || !rowKey.trim().equals(key.trim())) {
				continue;
			}
			for (int col = 0; col < object.m_foLayout.m_item.size(); col++) {
				String data = col != keyColumn && object.getItemRtsName(col) != 0
						? push.getData(object.getItemRtsName(col)) : null;
				if (data != null) {
					object.pushItemData(data, row, col);
				}
			}
		}
	}

	public void setRtsOn(boolean enable) {
		m_rtsOn = enable;
	}

	// views =====================================================================================

	public View getView() {
		return m_view;
	}

	public String getFormName() {
		return formInfo.m_formName;
	}

	public Object getParentView(boolean main) {
		axView view = this;
		while (view.m_parent != null) {
			view = view.m_parent;
			if (!main) {
				break;
			}
		}
		return view;
	}

	public Object getObject(String name) {
		return m_objects.get(name);
	}

	/** getObject, then the forms attached below this one. */
	public Object findObject(String name) {
		Object object = m_objects.get(name);
		for (int i = 0; object == null && i < g_views.size(); i++) {
			axView view = g_views.valueAt(i);
			if (view.m_parent == this) {
				object = view.findObject(name);
			}
		}
		return object;
	}

	@Override
	public int createView(Rect rect, ViewGroup parent) {
		axView view = new axView(m_context, rect, parent != null ? parent : m_view, this);
		m_objects.put(String.valueOf(view.m_key), view.form);
		return view.m_key;
	}

	@Override
	public boolean attachForm(int key, String formName) {
		axView view = g_views.get(key);
		return view != null && view.loadForm(formName);
	}

	@Override
	public void closeView(int key, ViewGroup parent) {
		axView view = g_views.get(key);
		if (view != null) {
			m_objects.remove(String.valueOf(key));
			view.close();
		}
	}

	public void changeSubView(String subViewId, String newView) {
		Object object = getObject(subViewId);
		if (object instanceof axForm) {
			((axForm) object).lu_changeForm(newView);
		}
	}

	public void changeForm(String formName, boolean keep) {
		loadForm(formName);
	}

	public void close() {
		ArrayList<axView> children = new ArrayList<axView>();
		for (int i = 0; i < g_views.size(); i++) {
			if (g_views.valueAt(i).m_parent == this) {
				children.add(g_views.valueAt(i));
			}
		}
		for (axView child : children) {
			child.close();
		}
		free();
		g_trSenders.values().removeIf(sender -> sender == this);
		if (m_view.getParent() != null) {
			((ViewGroup) m_view.getParent()).removeView(m_view);
		}
		g_views.remove(m_key);
	}

	public void clear() {
		for (Object object : m_objects.values()) {
			if (object instanceof AxisForm) {
				((AxisForm) object).clear();
			}
		}
	}

	public void setFormVisibility(int visibility) {
		m_view.setVisibility(visibility);
	}

	/** The left (1), right (2), top (4) or bottom (8) of an object, in form units of this view. */
	public int getAbsCoord(String name, int side) {
		Object object = getObject(name);
		if (!(object instanceof AxisForm)) {
			return 0;
		}
		Rect r = ((AxisForm) object).m_foLayout.m_rect;
		int left = (int) (m_rect.left / xRatio);
		int top = (int) (m_rect.top / yRatio);
		switch (side) {
		case 2: return left + r.right;
		case 4: return top + r.top;
		case 8: return top + r.bottom;
		default: return left + r.left;
		}
	}

	public void setAnimation(int duration, int startDelay, int type) {
		m_aniDuration = duration;
		m_aniDelay = startDelay;
		m_aniType = type;
	}

	/** Runs the animation set by setAnimation on an object (or a form) as it comes in. */
	public void commitAnimation(Object object, long duration, int index, String parentObj) {
		View view = object instanceof AxisForm ? ((AxisForm) object).getView()
				: object instanceof axForm ? ((axForm) object).getView() : null;
		if (view == null) {
			return;
		}
		ViewPropertyAnimator animator = view.animate().setDuration(duration > 0 ? duration : m_aniDuration)
				.setStartDelay(m_aniDelay);
		switch (m_aniType) {
		case 2:
			view.setScaleX(0f);
			view.setScaleY(0f);
			animator.scaleX(1f).scaleY(1f);
			break;
		case 3:
			view.setTranslationX(view.getWidth());
			animator.translationX(0f);
			break;
		case 4:
			view.setTranslationY(-view.getHeight());
			animator.translationY(0f);
			break;
		default:
			view.setAlpha(0f);
			animator.alpha(1f);
			break;
		}
		animator.start();
	}

	public void restoreView() {
		m_view.animate().cancel();
		m_view.setTranslationX(0f);
		m_view.setTranslationY(0f);
		m_view.setScaleX(1f);
		m_view.setScaleY(1f);
		m_view.setAlpha(1f);
		m_view.scrollTo(0, 0);
	}

	/** Puts the form's objects back at the rectangles of its map ("default", the only layout a map holds). */
	public void setLayout(String layout) {
		for (Object object : m_objects.values()) {
			if (object instanceof AxisForm) {
				AxisForm axisForm = (AxisForm) object;
				axisForm.setLayout(AxisLayout.sharedLayout().convertToRect(axisForm.m_foLayout.m_rect), true);
			}
		}
	}

	/** Runs funcId("arg1", "arg2") in the forms named formName: 1 under this main view, 2 under others, 3 all. */
	public void triggerAndRun(int messageId, String formName, String funcId, String arg1, String arg2) {
		Object main = getParentView(true);
		for (int i = 0; i < g_views.size(); i++) {
			axView view = g_views.valueAt(i);
			boolean inside = view.getParentView(true) == main;
			if (view.formInfo.m_formName.equals(formName)
					&& ((messageId & 1) != 0 && inside || (messageId & 2) != 0 && !inside)) {
				view.callFunction(funcId, LuaValue.valueOf(arg1 == null ? "" : arg1),
						LuaValue.valueOf(arg2 == null ? "" : arg2));
			}
		}
	}

	/** A message box (1 OK, 2 Yes/No); OK or Yes runs func("arg1"). */
	public void messageBoxAndRun(int messageId, int buttonFlag, String msg, String title, final String func,
			final String arg1) {
		DialogInterface.OnClickListener ok = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (func != null && func.length() > 0) {
					callFunction(func, LuaValue.valueOf(arg1 == null ? "" : arg1));
				}
			}
		};
		AlertDialog.Builder builder = new AlertDialog.Builder(m_context).setTitle(title).setMessage(msg);
		if (buttonFlag == 2) {
			builder.setPositiveButton(android.R.string.yes, ok).setNegativeButton(android.R.string.no, null);
		} else {
			builder.setPositiveButton(android.R.string.ok, ok);
		}
		builder.show();
	}

	public void runParentObjectMethod(String methodName, String methodPara) {
		axView parent = (axView) getParentView(false);
		parent.formInterface.runMethod(methodName, methodPara);
	}

	// values passed between forms ===============================================================

	public void push(String key, String value) {
		g_stack.put(key, value);
	}

	public String pop(String key) {
		return g_stack.remove(key);
	}

	public void pushObj(String key, Object value) {
		g_objStack.put(key, value);
	}

	public Object popObj(String key) {
		return g_objStack.remove(key);
	}

	Context getContext() {
		return m_context;
	}
}
