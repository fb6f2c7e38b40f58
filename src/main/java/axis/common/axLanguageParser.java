/*
 * Loads text translations from language.json, found in the sdHomePath tab folder, into one map of
 * text key to string for each language. The LANGUAGE array names the language columns after an
 * initial header cell. Each row of TEXT holds a key followed by that key's text in the same column
 * order. Any read, encoding or top-level JSON failure leaves the tables empty.
 */
package axis.common;

import android.content.Context;

import axis.common.util.axFile;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class axLanguageParser
{
	private final String FILE_NAME_LANGUAGE = "language.json";
	private final String JSON_KEY_LANGUAGE = "LANGUAGE";
	private final String JSON_KEY_TEXT = "TEXT";
	private final String ENCODING_TYPE = "UTF-8";
	
	private Context m_context = null;
	private HashMap<String, HashMap<String, String>> m_hLanguageSets = null;
	private ArrayList<String> m_arrKey = null;
	private HashMap<String, String> m_currSet = null;
	
	public  axLanguageParser(Context context)
	{
		m_context = context;
		initialize();
		initLanguages();
	}

	private void initialize()
	{
		m_hLanguageSets = new HashMap<String, HashMap<String, String>>();
		m_arrKey = new ArrayList<String>();
	}
	
	private void initLanguages()
	{
		// Returns early on a null buffer, and then every getLanguageMap call returns null.
		byte[] buffer = axFile.readFile(m_context, AxisEnvironments.sdHomePath, "tab", FILE_NAME_LANGUAGE);
		if (buffer == null)
			return;
		
		String s = null;

		try
		{
			s = new String(buffer, ENCODING_TYPE);
		}
		catch (UnsupportedEncodingException e)
		{
			e.printStackTrace();
			return;
		}
		
		JSONObject jObject = null;
		try
		{
			jObject = new JSONObject(s);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			return;
		}
		
		if (!jObject.has(JSON_KEY_LANGUAGE) || !jObject.has(JSON_KEY_TEXT))
			return;
		
		JSONArray jaLanguage = null;
		JSONArray jaText = null;
		
		try
		{
			jaLanguage = jObject.getJSONArray(JSON_KEY_LANGUAGE);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			jaLanguage = null;
		}
		
		try
		{
			jaText = jObject.getJSONArray(JSON_KEY_TEXT);
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			jaText = null;
		}
		
		if (jaLanguage == null || jaText == null)
			return;
		
		String key = null;
		JSONArray jaRow = null;
		
		// The first entry of the language row is the key column header.
		for (int i = 1; i < jaLanguage.length(); i++)
		{
			try
			{
				// If this throws, key keeps its previous value, so the entry before it is
				// registered again.
				key = jaLanguage.get(i).toString();
			}
			catch (JSONException e)
			{
				e.printStackTrace();
			}
			
			m_hLanguageSets.put(key, new HashMap<String, String>());
			m_arrKey.add(key);
		}
		
		for (int i = 0; i < jaText.length(); i++)
		{
			try
			{
				jaRow = jaText.getJSONArray(i);
			}
			catch (JSONException e)
			{
				e.printStackTrace();
				continue;
			}
			
			// Loops over distinct language names. If a name is repeated in the header, the map is
			// smaller than m_arrKey and the columns after it are skipped.
			for (int j = 0; j < m_hLanguageSets.size(); j++)
			{
				try
				{
					// Column j+1 belongs to language j. A row that is too short throws, and that
					// language simply lacks the key.
					m_hLanguageSets.get(m_arrKey.get(j)).put(jaRow.getString(0), jaRow.getString(j + 1));
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
		}
	}
	
	public HashMap<String, String> getLanguageMap(String language)
	{
		// Returns null for a language that was not in the header.
		return m_hLanguageSets.get(language);
	}
}
