package axis.common;

import android.content.Context;

import java.util.HashMap;

/**
 * Translates the texts of forms and controls through the language table tab/language.json (read
 * by axLanguageParser). A text the table lacks is shown as given.
 */
public class AxisLanguage
{
	public static final String DEFAULT_LANGUAGE = "ENG";

	private static AxisLanguage singleton = null;

	private axLanguageParser        m_parser   = null;
	private HashMap<String, String> m_map      = null;
	private String                  m_language = DEFAULT_LANGUAGE;

	private AxisLanguage(Context context)
	{
		m_parser = new axLanguageParser(context);
		m_map    = m_parser.getLanguageMap(m_language);
	}

	/**
	 * The first call reads the table; later calls return the same instance.
	 */
	public static synchronized AxisLanguage getInstance(Context context)
	{
		if( singleton == null && context != null )
			singleton = new AxisLanguage(context);

		return singleton;
	}

	/**
	 * Selects the column of the table (a name of its LANGUAGE row, such as "ENG").
	 */
	public void setLanguage(String language)
	{
		m_language = language;
		m_map      = m_parser.getLanguageMap(language);
	}

	/**
	 * Reloads the table, after the resources have been downloaded again.
	 */
	public static synchronized void reload(Context context)
	{
		String language = singleton == null ? DEFAULT_LANGUAGE : singleton.m_language;

		singleton = new AxisLanguage(context);
		singleton.setLanguage(language);
	}

	/**
	 * The text for key in the selected language; key itself when there is none.
	 */
	public static String translate(String key)
	{
		if( key == null || singleton == null || singleton.m_map == null ) return key;

		String text = singleton.m_map.get(key);

		return text == null ? key : text;
	}
}
