/*
 * Builds a request JSON string: a top-level object with "JSONurl" and "JSONdata", where "JSONdata"
 * is a ledger holding memberId, osFlag "A" and a "data" object. The member id is read once, at
 * construction. Callers fill "data" with putObjData or replace it with setObjData, then call
 * getResultString to serialize the whole object.
 */
package axis.custom.common;

import axis.services.login.axLogin;

import org.json.JSONException;
import org.json.JSONObject;

public class TrJsonConverter
{   
	public static String TR_NAME = "pibottls";	
	
	private JSONObject obj = null;
	private JSONObject objLedger = null;
	private JSONObject objData = null;
	private String m_strUrl = "";
	
	public TrJsonConverter()
	{
		initialize();
		setLedger();
	}
	
	private void initialize()
	{
		obj = new JSONObject();
		objLedger = new JSONObject();
		objData = new JSONObject();
	}
	
	private void setLedger()
	{
		try
		{
			objLedger.put("memberId", axLogin.sharedService().lu_getmemberid());
			objLedger.put("osFlag", "A");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}
	
	public void putObjData(String key, String value) throws JSONException {
		objData.put(key, value);
	}
	
	public void setJSONurl(String strUrl)
	{
		m_strUrl = strUrl;
		
	}
	
	/**
	 * Example: URL "u" and one pair k=v give JSONurl "u" and JSONdata {memberId, osFlag "A", data
	 * {k: v}}; key order in the output is not fixed.
	 */
	public String getResultString() throws JSONException
	{   
		obj.put("JSONurl", m_strUrl);
		obj.put("JSONdata", objLedger);
		// Adding "data" after the ledger has been placed still shows up in the output, because the
		// same ledger object is held by reference.
		objLedger.put("data", objData);
		return obj.toString();
	}
	
	/**
	 * Replaces the data object, so values added earlier through putObjData are dropped from the
	 * result.
	 */
	public void setObjData(JSONObject objData)
	{
		this.objData = objData;
	}
}
