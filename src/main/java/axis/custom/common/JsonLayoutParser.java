/*
 * Reads a key=value text file from the "tab" directory of the resource folder and keeps the values
 * of the DESCRIPTION, WASURL, OPTION and IN lines for the getters. An OPTION value containing
 * "ENC" marks the file as encrypted. If no reader is returned, every value stays null and
 * isEncrypted returns false.
 */
package axis.custom.common;

import android.content.Context;

import com.elvafen.main.AxisMainManager;
import com.elvafen.main.MainInterface;

import java.io.BufferedReader;
import java.io.IOException;

public class JsonLayoutParser {
	private final String DIRECTORY_CODE_FILE = "tab";
	private String ENCODING = "UTF-8";
	
	private final static String KEY_DESCRIPTION = "DESCRIPTION";
	private final static String KEY_WAS_URL = "WASURL";
	private final static String KEY_OPTION = "OPTION";
	private final static String KEY_JSON_INPUT = "IN";
	
	private Context m_context = null;
	private String m_trFileName = null;
	
	private String m_strDescription = null;
	private String m_strWasUrl = null;
	private String m_strOption = null;
	private String m_strJsonInput = null;
	
	private boolean m_isEncryted = false;
	
	public JsonLayoutParser(Context context, String trFileName) throws IOException {
		
		m_context = context;
		m_trFileName = trFileName;
		
		BufferedReader br = AxisMainManager.readFile(context, MainInterface.RESOURCE_FOLDER_NAME, DIRECTORY_CODE_FILE, m_trFileName, ENCODING);
		if(br == null) {
			// A missing file is not an error here; the parser simply stays empty.
			return;
		}
		
		String strLine;
		try {
		while((strLine = br.readLine()) != null) {
			// A limit of -1 keeps trailing empty strings, so "IN=" yields an empty value at index
			// 1; text after a second '=' is dropped, so "IN=a=b" keeps only "a". Unknown keys are
			// ignored, and a repeated key overwrites the earlier value.
			String temp[] = strLine.split("=", -1);
			
			if(temp[0].equals(KEY_DESCRIPTION)) {
				m_strDescription = temp[1];
			} else if(temp[0].equals(KEY_WAS_URL)) {
				m_strWasUrl = temp[1];
			} else if(temp[0].equals(KEY_OPTION)) {
				m_strOption = temp[1];
				
				// This is a substring test, so values such as "ENC" or "XENC" both set the flag.
				if(m_strOption.contains("ENC"))
					m_isEncryted = true;
			} else if(temp[0].equals(KEY_JSON_INPUT)) {
				m_strJsonInput = temp[1];
			}
		}
		} finally {
			// The reader is closed even when a read fails; the IOException still reaches the
			// caller.
			br.close();
		}
	}

	public String getDescription()
	{
		return m_strDescription;
	}
	
	public String getWasUrl()
	{
		return m_strWasUrl;
	}
	
	public String getJsonInput()
	{
		return m_strJsonInput;
	}
	
	public boolean isEncrypted()
	{
		return m_isEncryted;
	}
}
