package axis.common.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's settings (such as "SecurityKeypad") kept for the running activity and saved in its
 * shared preferences.
 */
public class axStorage
{
	public static final String PREFERENCES_NAME = "axStorage";

	private static Activity                m_activity = null;
	private static HashMap<String, Object> m_values   = new HashMap<String, Object>();

	/**
	 * Sets the running activity and loads the saved values.
	 */
	public static synchronized void setActivity(Activity activity)
	{
		m_activity = activity;
		m_values.clear();

		if( activity != null )
			m_values.putAll(activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).getAll());
	}

	public static Activity getActivity()
	{
		return m_activity;
	}

	/**
	 * The value of key, or def when none is kept.
	 */
	public static synchronized Object getValue(String key, Object def)
	{
		Object value = m_values.get(key);

		return value == null ? def : value;
	}

	/**
	 * Keeps value under key; bSave saves all values at once.
	 */
	public static synchronized void setValue(String key, Object value, boolean bSave)
	{
		m_values.put(key, value);

		if( bSave ) saveStorage();
	}

	public static synchronized void saveStorage()
	{
		if( m_activity == null ) return;

		SharedPreferences.Editor editor = m_activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE).edit();
		editor.clear();

		for( Map.Entry<String, Object> e : m_values.entrySet() )
		{
			Object v = e.getValue();
			if( v instanceof Boolean )      editor.putBoolean(e.getKey(), (Boolean)v);
			else if( v instanceof Integer ) editor.putInt(e.getKey(), (Integer)v);
			else if( v instanceof Long )    editor.putLong(e.getKey(), (Long)v);
			else if( v instanceof Float )   editor.putFloat(e.getKey(), (Float)v);
			else if( v != null )            editor.putString(e.getKey(), v.toString());
		}
		editor.apply();
	}
}
