package axis.core.view;

import android.content.Context;
import android.graphics.Rect;

import axis.common.fmProperties.foLayoutProperties;
import axis.common.util.axFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Reads a form map: the file <resource folder>/form/<name> (downloaded), else form/<name> in the
 * app's assets.
 *
 * A map is one JSON object, the form itself:
 * <pre>
 * { "name": "MV0001", "rect": [0, 0, 360, 720], "paintColor": "0xFFFFFF",
 *   "script": "function onLoad() ... end",
 *   "item": [
 *     { "type": "axLabel",  "name": "label1",  "rect": [10, 10, 350, 40], "properties": 3, "data": "Hello" },
 *     { "type": "axButton", "name": "button1", "rect": [10, 50, 110, 90], "properties": 3, "data": "OK" },
 *     { "type": "axGrid",   "name": "grid1",   "rect": [...], "item": [ { "name": "col1", ... } ] },
 *     { "type": "axObject", "name": "chart1",  "rect": [...], "domino": "AxChartView" },
 *     { "type": "axControl", "domino": "AxRootView" } ] }
 * </pre>
 * - every other key is a foLayoutProperties field without its "m_" (name, data, domino, head,
 *   properties, textColor, fontSize, Margin, ...); properties holds the flag bits (1 enabled,
 *   2 visible, 8 margin, 0x4000 no press delay); rect is [left, top, right, bottom] in design
 *   units; item holds the children (a form's controls, a grid's columns); a number field may be
 *   written as a number or as a "0x..." hex string (colours, flags).
 * - type is the control's class name as ViewTypeIds lists it. axObject builds the class
 *   axis.form.customs.&lt;domino&gt; (Context, foLayoutProperties, Rect); axControl builds the
 *   controller axis.custom.&lt;domino&gt; (Context, AxisFormInterface) once the controls stand.
 * - script is the form's Lua source, run after LuaBindingScript with the globals form (axForm),
 *   system (axSystem), login (axLogin) and each named control. The engine calls onLoad() after
 *   the form is built,
 *   &lt;object name&gt;_&lt;event&gt;() on a control's event (onClick 101, onLongClick 102, onChange 103,
 *   onTextChange 104, onScroll 105, onRowDown 106, onRowUp 107, onCellChange 108, onCancel 109,
 *   onKeypad 201), onSwipe() on a horizontal fling, and
 *   onReceive(key, data) when the reply to form:send(key, "TRCODE\tdata") comes in.
 */
public class axParser {

	/** An item of a map: its properties and its type. */
	public static class axItem extends foLayoutProperties {
		public String m_type = null;
	}

	/** A whole map: the form's properties, its controls in m_item, and its script. */
	public static class axMap extends axItem {
		public String m_script = "";
		/** The TRs the form sends encrypted (the map's "encrypt" list). */
		public ArrayList<String> m_encrypt = new ArrayList<String>();
	}

	private final Context m_context;

	public axParser(Context context) {
		m_context = context;
	}

	public axMap readMap(String resFolder, String formName) {
		byte[] data = axFile.readFile(m_context, resFolder, "form", formName);
		if (data == null) {
			return null;
		}
		try {
			JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
			axMap map = new axMap();
			fill(map, json);
			map.m_script = json.optString("script", "");
			JSONArray encrypt = json.optJSONArray("encrypt");
			for (int i = 0; encrypt != null && i < encrypt.length(); i++) {
				map.m_encrypt.add(encrypt.getString(i));
			}
			if (map.m_name == null) {
				map.m_name = formName;
			}
			return map;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * The text colour of an item whose map gives none: palette 10, the app's default font colour
	 * (palette 0, what an unset colour reads as, is the white of the backgrounds).
	 */
	static final long DEFAULT_TEXT_COLOR = 10;

	/**
	 * The colours of a rising and a falling value (and of one at the upper or lower limit) of an
	 * item whose map gives none: palette 9 (red) and 5 (blue), as MDPOPUP's map gives them.
	 */
	static final long DEFAULT_UP_COLOR = 9;
	static final long DEFAULT_DOWN_COLOR = 5;

	private static void fill(axItem item, JSONObject json) throws JSONException {
		item.m_type = json.optString("type", null);
		item.m_textColor = DEFAULT_TEXT_COLOR;
		item.m_upColor = item.m_upLimitColor = DEFAULT_UP_COLOR;
		item.m_downColor = item.m_downLimitColor = DEFAULT_DOWN_COLOR;
		Iterator<String> keys = json.keys();
		while (keys.hasNext()) {
			String key = keys.next();
			Field field;
			try {
				field = foLayoutProperties.class.getField("m_" + key);
			} catch (NoSuchFieldException e) {
				continue;
			}
			try {
				Class<?> type = field.getType();
				if (type == String.class) {
					field.set(item, json.getString(key));
				} else if (type == int.class) {
					field.setInt(item, (int) number(json.get(key)));
				} else if (type == long.class) {
					field.setLong(item, number(json.get(key)));
				} else if (type == Rect.class) {
					JSONArray r = json.getJSONArray(key);
					field.set(item, new Rect(r.getInt(0), r.getInt(1), r.getInt(2), r.getInt(3)));
				} else if (type == ArrayList.class) {
					JSONArray children = json.getJSONArray(key);
					ArrayList<foLayoutProperties> list = new ArrayList<foLayoutProperties>();
					for (int i = 0; i < children.length(); i++) {
						axItem child = new axItem();
						fill(child, children.getJSONObject(i));
						list.add(child);
					}
					field.set(item, list);
				}
			} catch (IllegalAccessException e) {
				throw new JSONException(e.toString());
			}
		}
	}

	private static long number(Object value) {
		if (value instanceof Number) {
			return ((Number) value).longValue();
		}
		String text = value.toString().trim();
		if (text.startsWith("0x") || text.startsWith("0X")) {
			return Long.parseLong(text.substring(2), 16);
		}
		return Long.parseLong(text);
	}
}
