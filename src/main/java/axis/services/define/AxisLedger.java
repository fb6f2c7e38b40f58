/*
 * Holds a 256-byte header, space-filled at construction, whose text fields sit at fixed offsets,
 * and converts JSON messages. setDefault or the static getLedgerData write fields, getLedgerH
 * copies the header into an outgoing array, and setLedgerH loads a received header, counting it
 * consumed only when its code at offset 138 reads "0000". setJSONLedger parses a response into
 * resultCode, resultMessage and its data object, and getJSONLedger wraps request data with
 * memberId and osFlag.
 */
package axis.services.define;

import axis.common.util.axMisc;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AxisLedger {
	public byte[] m_ledger;
	public AxisLedger() {
		m_ledger = new byte[LEDGER_SIZE];
		axMisc.fillMemory( m_ledger, 0, LEDGER_SIZE, (byte)' ');
	}
	private static final int LEDGER_SIZE = 256;

	
	public String memberId = "";
	public String osFlag = "A";
	public String resultCode = "";
	public String resultMessage = "";
	

	/**
	 * Writes four fields at offsets 66, 74, 77 and 92, each cut to its width of 8, 3, 15 or 30
	 * bytes; e.g. a 5-character user value keeps only its first 3 bytes.
	 */
	public static void getLedgerData(byte[] ledger, String accInfoPrefix, String userInfo,String kssInfo,String deviceInfo) {
		byte[] bytPreAccInfo = axMisc.getBytes(accInfoPrefix);
		axMisc.copyMemory(ledger , 66, bytPreAccInfo, 0, Math.min(bytPreAccInfo.length, 74-66) );

		byte[] bytUserId = axMisc.getBytes(userInfo);
		axMisc.copyMemory(ledger , 74,bytUserId, 0, Math.min(bytUserId.length, 77-74) );

		byte[] bytKSser = axMisc.getBytes(kssInfo);
		axMisc.copyMemory(ledger , 77,bytKSser, 0, Math.min(bytKSser.length, 92-77) );

		byte[] bytDeviceInfo = axMisc.getBytes(deviceInfo);
		axMisc.copyMemory(ledger , 92,bytDeviceInfo, 0, Math.min(bytDeviceInfo.length, 122-92) );

		byte[] bytEmpty = axMisc.getBytes("");
		axMisc.copyMemory(ledger , 142, bytEmpty, 0, Math.min( bytEmpty.length, 80) );
	}
		
	public int getLedgerH( byte[] array, int offset)
	{
		// Returns 256 so the caller can advance past the copied header.
		axMisc.copyMemory( array, offset , m_ledger, 0, LEDGER_SIZE );

		return LEDGER_SIZE;
	}
	public int setLedgerH( byte[] array, int offset, int available)
	{
		String code;
		// With fewer than 256 bytes left, returns available so nothing counts as consumed.
		if( available < LEDGER_SIZE )
			return available;

		axMisc.copyMemory( m_ledger, 0, array , offset, LEDGER_SIZE );

		code = axMisc.getString( m_ledger, 138, 4 );
		// A code other than "0000" also returns available, though m_ledger already holds the new
		// header.
		if( !code.equals( "0000" ) )
			return available;

		return LEDGER_SIZE;
	}
	public void setDefault( String requestId, String branchCode, String userName, String deviceInfo )
	{
		byte[] tmpBytes = axMisc.getBytes( "ITS002" );
		axMisc.copyMemory( m_ledger, 66, tmpBytes, 0, Math.min( tmpBytes.length, 74-66 ) );
		// A blank or all-space branchCode falls back to "F07"; fields not written here keep their
		// earlier bytes.
		tmpBytes = axMisc.getBytes( branchCode.trim().length() < 1 ? "F07" : branchCode );
		axMisc.copyMemory( m_ledger, 74, tmpBytes, 0, Math.min( tmpBytes.length, 77-74 ) );
		tmpBytes = axMisc.getBytes( userName );
		axMisc.copyMemory( m_ledger, 77, tmpBytes, 0, Math.min( tmpBytes.length, 92-77 ) );
		tmpBytes = axMisc.getBytes( "ITS002" );
		axMisc.copyMemory( m_ledger, 92, tmpBytes, 0, Math.min( tmpBytes.length, 122-92 ) );

		tmpBytes = axMisc.getBytes( "0020" );
		axMisc.copyMemory( m_ledger, 134, tmpBytes, 0, Math.min( tmpBytes.length, 138-134 ) );
		tmpBytes = axMisc.getBytes( "0000" );
		axMisc.copyMemory( m_ledger, 138, tmpBytes, 0, Math.min( tmpBytes.length, 142-138 ) );
		tmpBytes = axMisc.getBytes( "0" );
		axMisc.copyMemory( m_ledger, 132, tmpBytes, 0, Math.min( tmpBytes.length, 1 ) );
		tmpBytes = axMisc.getBytes( "0000" );
		axMisc.copyMemory( m_ledger, 4, tmpBytes, 0, Math.min( tmpBytes.length, 10 ) );
		tmpBytes = axMisc.getBytes( "01" );
		axMisc.copyMemory( m_ledger, 34, tmpBytes, 0, Math.min( tmpBytes.length, 36-34 ) );
	}
	public JSONObject getJSONLedger(JSONObject pchkJson , JSONObject pdataJson  ) {
		try {
			pchkJson.put("memberId",memberId);
			pchkJson.put("osFlag",osFlag);
			pchkJson.put("data",pdataJson);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return pchkJson;
	}

	public JSONObject setJSONLedger(String pData) {
		JSONObject pchkJson=null;
		// Cleared first so no value from an earlier response survives this call.
		resultCode="";
		resultMessage="";
		try {
			// Every null literal outside strings becomes a one-space string. Then the
			// String casts below do not meet JSONObject.NULL.
			pData = replaceNullLiterals(pData).replaceAll("\\/","/");
			JSONObject obj = new JSONObject( pData );
			resultCode = (String)(obj.get("resultCode"));
			resultMessage = (String)(obj.get("resultMsg"));

			Object objdata = obj.get("data");
			// A missing data key throws, which is caught, and the result is null; blank data does
			// the same, e.g. "data":null, which was rewritten to " " above.
			if( objdata != null && objdata.toString().trim().length() > 0)
			{
				pchkJson =  (JSONObject)objdata;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		return pchkJson;
	}

	/**
	 * Tracks whether the scan is inside a quoted string, copying the character after each
	 * backslash there, and replaces each unquoted null with a quoted space; e.g.
	 * {"a":null,"b":"null"} becomes {"a":" ","b":"null"}.
	 */
	private static String replaceNullLiterals(String text) {
		StringBuilder sb = new StringBuilder(text.length());
		boolean inString = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (inString) {
				sb.append(c);
				if (c == '\\' && i + 1 < text.length()) {
					sb.append(text.charAt(++i));
				} else if (c == '"') {
					inString = false;
				}
			} else if (c == '"') {
				inString = true;
				sb.append(c);
			} else if (text.startsWith("null", i)) {
				sb.append("\" \"");
				// Skips three more letters; the loop increment passes the fourth.
				i += 3;
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	void putJson( JSONObject json , String key, Object val) {
		try {
			json.put( key , val );
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private Object getJson( JSONObject json , String key ) {
		Object tmpodata = null;
		try {
			tmpodata = json.get( key );
		} catch (Exception e) {
			e.printStackTrace();
		}
		return tmpodata;
	}

}
