/*
 * Keeps one SQLite database for the whole process, holding authenticator metadata, registration
 * records and a config table, and runs every query, insert, update and delete against it.
 * getInstance creates the helper lazily. Its constructor opens one writable connection in m_db and
 * turns on foreign keys, and every method then works through that connection. Read methods map
 * cursor rows through the DAO helper classes and most return null when nothing matches or a call
 * throws; write methods report success as a boolean. beginTransaction, setTransactionSuccessful
 * and endTransaction pass straight to the connection so callers can group writes, and after close
 * a new getInstance call is needed to get a working helper.
 */
package com.alnolia.fidocombo.authenticator.common.asm.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.ArrayList;
import java.util.List;

public class ASMDBHelper extends SQLiteOpenHelper
{
	/**
	 * The file name handed to SQLiteOpenHelper; getDBName also returns it.
	 */
	private static final String DB_NAME = "asm.db";
	/**
	 * Raising this makes the next open run onUpgrade, which drops every table and its data.
	 */
	private static final int DB_VERSION = 1;
	private static final String TAG = "ASMDBHelper";

	/**
	 * The one writable connection, opened in the constructor and shared by every method until
	 * close.
	 */
	private SQLiteDatabase m_db;

	/**
	 * The shared instance; getInstance and close both change it only while holding the class lock.
	 */
	private static ASMDBHelper dbHelper;

	/**
	 * Synchronized on the class, so two threads cannot both see null and build two helpers. The
	 * context is used only on the call that creates the instance; later calls ignore it.
	 */
	public synchronized static ASMDBHelper getInstance(Context context)
	{
		if (dbHelper == null)
		{
			dbHelper = new ASMDBHelper(context);

			if (FIDODebug.Debug)
				CustomLog.s("FIDO", "ASM Auth DB");
		}

		return dbHelper;
	}

	private ASMDBHelper(Context context)
	{
		// A null cursor factory makes queries return the platform's default cursor.
		super(context, DB_NAME, null, DB_VERSION);

		m_db = getWritableDatabase();
		// Foreign key제약조건 사용하기위해 아래 구문 추가.
		m_db.execSQL("PRAGMA foreign_keys=ON;");
	}

	/**
	 * Pair with setTransactionSuccessful and a final endTransaction; if endTransaction runs
	 * without the success mark, the work is rolled back.
	 */
	public void beginTransaction()
	{
		m_db.beginTransaction();
	}

	@Override
	public void close()
	{
		// This closes the shared connection, and the next getInstance call builds a new instance.
		synchronized (ASMDBHelper.class)
		{
			m_db.close();
			// The identity check stops an older instance that is closed late from clearing a newer
			// instance that getInstance has already built.
			if (dbHelper == this)
				dbHelper = null;
		}
	}

	/**
	 * Deletes every row matching both the app id and the key id. It returns true when at least one
	 * row is removed, and false for a null argument, no match or a thrown exception.
	 */
	public boolean deleteASMRegisterInfo(String a_AppID, String a_KeyID)
	{
		if (a_AppID == null)
		{
			if (FIDODebug.Debug)
				CustomLog.e("FIDO", "deleteASMRegisterInfo : appId가 null임");
			return false;
		}

		if (a_KeyID == null)
		{
			if (FIDODebug.Debug)
				CustomLog.e("FIDO", "deleteASMRegisterInfo : keyId가 null임");
			return false;
		}

		int num = 0;
		try
		{
			num = m_db.delete("registerinfotbl", "appid = ? and keyid = ?", new String[]{a_AppID, a_KeyID});
		}
		catch (Exception a_Err)
		{
			a_Err.printStackTrace();
			return false;
		}

		// num is the count of deleted rows, so if two rows share the pair, both are removed and
		// the result is still true.
		return (num == 0) ? false : true;
	}//End of deleteASMRegisterInfo(String a_AppID, String a_KeyID)

	/**
	 * Removes every registration stored under one AAID; true only if at least one row went.
	 */
	public boolean deleteASMRegisterInfo(String a_AAID)
	{
		if (a_AAID == null)
		{
			if (FIDODebug.Debug)
				CustomLog.e("FIDO", "deleteASMRegisterInfo : AAID가 null임");
			return false;
		}

		int num = 0;
		try
		{
			num = m_db.delete("registerinfotbl", "aaid = ?", new String[]{a_AAID});
		}
		catch (Exception a_Err)
		{
			a_Err.printStackTrace();
			return false;
		}

		return (num == 0) ? false : true;
	}//End of deleteASMRegisterInfo(String a_AAID)

	/**
	 * Clears the whole registration table and returns how many rows went; num is still 0 when
	 * delete throws.
	 */
	public int deleteASMRegisterInfo()
	{
		int num = 0;
		try
		{
			num = m_db.delete("registerinfotbl", null, null);
		}
		catch (Exception a_Err)
		{
			a_Err.printStackTrace();
			return num;
		}

		return num;
	}//End of deleteASMRegisterInfo()

	/**
	 * Returns true whenever delete does not throw, even if no row had that AAID.
	 */
	public boolean deleteAuthenticator(String a_AAID)
	{
		try
		{
			m_db.delete("authenticatorinfotbl", "aaid = ?", new String[]{a_AAID});
		}
		catch (Exception a_Err)
		{
			a_Err.printStackTrace();
			return false;
		}

		return true;
	}//End of deleteAuthenticator(String a_AAID)

	public void endTransaction()
	{
		m_db.endTransaction();
	}

	/**
	 * Rows come back ordered by aaid. The method never returns an empty array: no rows or an
	 * exception both give null.
	 */
	public ASMAuthenticator[] getAllAuthenticators()
	{
		Cursor cursor = null;

		try
		{
			cursor = m_db.query("authenticatorinfotbl", null, null, null, null, null, "aaid");

			int num = cursor.getCount();
			if (num > 0)
			{
				List<ASMAuthenticator> result = new ArrayList<ASMAuthenticator>();
				ASMAuthenticator aAuth;

				cursor.moveToFirst();
				do
				{
					aAuth = getASMAuthenticator(cursor);
					result.add(aAuth);
				}
				while (cursor.moveToNext());

				// The list holds exactly num entries, so the sized array is filled as is.
				return result.toArray(new ASMAuthenticator[num]);
			}
			else if (FIDODebug.Debug)
				CustomLog.e("FIDO", "getAllAuthenticators : 등록된 인증장치가 없음");

		}
		catch (Exception Err)
		{
			Err.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return null;
	}//End of getAllAuthenticators()

	public String[] getAppIds(String a_AAID, String a_CallerID, String a_PersonaID)
	{
		Cursor cursor = null;
		String result[] = null;

		try
		{
			cursor = m_db.query(true, "registerinfotbl", new String[]{"appid"},
					"aaid = ? and callerid = ? and personaid = ?", new String[]{a_AAID, a_CallerID, a_PersonaID}, null, null, null, null);

			if (cursor.moveToFirst())
			{
				result = new String[cursor.getCount()];

				int i = 0;
				do
				{
					result[i] = ASMRegisterInfoDAO.getAppId(cursor);
					i++;
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception Err)
		{
			Err.printStackTrace();
			return null;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return result;
	}//End of getAppIds(String a_AAID, String a_CallerID, String a_PersonaID)

	/**
	 * Reads the row the cursor is on now, so the caller must position it first; it expects the
	 * full column set, which is why callers query with null columns.
	 */
	private ASMAuthenticator getASMAuthenticator(Cursor a_cursor)
	{
		ASMAuthenticator result = new ASMAuthenticator();

		result.setAAID(ASMAuthenticatorDAO.getAAID(a_cursor));
		result.setAuthenticatorIndex(ASMAuthenticatorDAO.getAuthenticatorIndex(a_cursor));
		result.setAsmVersions(ASMAuthenticatorDAO.getASMVersions(a_cursor));
		result.setUserEnrolled(ASMAuthenticatorDAO.getIsUserEnrolled(a_cursor));
		result.setHasSettings(ASMAuthenticatorDAO.getHasSettings(a_cursor));
		result.setAssertionscheme(ASMAuthenticatorDAO.getAssertionScheme(a_cursor));
		result.setAuthenticationAlg(ASMAuthenticatorDAO.getAuthenticationAlg(a_cursor));
		result.setAttestationTypes(ASMAuthenticatorDAO.getAttestationTypes(a_cursor));
		result.setUserVerification(ASMAuthenticatorDAO.getUserVerification(a_cursor));
		result.setKeyProtection(ASMAuthenticatorDAO.getKeyProtection(a_cursor));
		result.setMatcherProtection(ASMAuthenticatorDAO.getMatcherProtection(a_cursor));
		result.setAttachmentHint(ASMAuthenticatorDAO.getAttachmentHint(a_cursor));
		result.setSecondFactorOnly(ASMAuthenticatorDAO.getIsSecondFactorOnly(a_cursor));
		result.setRoamingAuthenticator(ASMAuthenticatorDAO.getIsRoamingAuthenticator(a_cursor));
		result.setSupportedExtensionIds(ASMAuthenticatorDAO.getSupportedExtensionIds(a_cursor));
		result.setTCDisplay(ASMAuthenticatorDAO.getTCDisplay(a_cursor));
		result.setTCContentType(ASMAuthenticatorDAO.getTCContentType(a_cursor));
		result.setTCPNGs(ASMAuthenticatorDAO.getTCPNGs(a_cursor));
		result.setTitle(ASMAuthenticatorDAO.getTitle(a_cursor));
		result.setDescription(ASMAuthenticatorDAO.getDescription(a_cursor));
		result.setIcon(ASMAuthenticatorDAO.getIcon(a_cursor));

		return result;
	}//End of getASMAuthenticator(Cursor)

	/**
	 * Gives an authenticator only when exactly one row has that index; zero or several rows, or an
	 * exception, give null.
	 */
	public ASMAuthenticator getASMAuthenticator(short a_AuthenticatorIndex)
	{
		Cursor cursor = null;

		try
		{
			// The short index goes straight into the selection text, with no bind arguments.
			cursor = m_db.query("authenticatorinfotbl", null, "authenticatorindex = " + a_AuthenticatorIndex, null, null, null, null);

			if (cursor.getCount() == 1)
			{
				cursor.moveToFirst();
				return getASMAuthenticator(cursor);
			}
			else if (FIDODebug.Debug)
			{
				CustomLog.e("FIDO", "getAuthenticator : " + a_AuthenticatorIndex + "인덱스 인증장치가 조회되지 않음");
			}
		}
		catch (Exception Err)
		{
			Err.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return null;
	}//End of getASMAuthenticator(short a_AuthenticatorIndex)

	/**
	 * Same rule as the index lookup: exactly one matching AAID row, or null.
	 */
	public ASMAuthenticator getASMAuthenticator(String a_AAID)
	{
		Cursor cursor = null;

		try
		{
			cursor = m_db.query("authenticatorinfotbl", null, "aaid = ?", new String[]{a_AAID}, null, null, null);

			if (cursor.getCount() == 1)
			{
				cursor.moveToFirst();
				return getASMAuthenticator(cursor);
			}
			else if (FIDODebug.Debug)
			{
				CustomLog.e("FIDO", "getAuthenticator : " + a_AAID + " 인증장치가 조회되지 않음");
			}
		}
		catch (Exception Err)
		{
			Err.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return null;
	}//End of getASMAuthenticator(String a_AAID)

	/**
	 * Needs configtbl to hold exactly one row; it copies three of that row's fields into a new
	 * ASMConfig.
	 */
	public ASMConfig getASMConfig()
	{
		Cursor cursor = null;
		ASMConfig cfg;

		try
		{
			cursor = m_db.query("configtbl", null, null, null, null, null, null);

			if (cursor.getCount() == 1)
			{
				cfg = new ASMConfig();
				cursor.moveToFirst();
				cfg.setAsmToken(ASMConfigDAO.getAsmToken(cursor));
				cfg.setAuthIndex(ASMConfigDAO.getAuthIndex(cursor));
				cfg.setUvToken(ASMConfigDAO.getUVToken(cursor));

				return cfg;
			}
			else if (FIDODebug.Debug)
			{
				CustomLog.e("FIDO", "getASMConfig : asmconfig 정보가 없음");
			}
		}
		catch (Exception Err)
		{
			Err.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return null;
	}//End of public ASMConfig getASMConfig()

	/**
	 * Looks up a registration by app id and key id. Zero rows returns null with no log; one row is
	 * mapped; two or more rows are logged and give null.
	 */
	public ASMRegisterInfo getASMRegisterInfo(String a_AppID, String a_KeyID)
	{
		if (a_AppID == null)
		{
			if (FIDODebug.Debug)
				CustomLog.e("FIDO", "getASMRegisterInfo : appId가 null임");
			return null;
		}

		if (a_KeyID == null)
		{
			if (FIDODebug.Debug)
				CustomLog.e("FIDO", "getASMRegisterInfo : keyId가 null임");
			return null;
		}

		Cursor cursor = null;
		ASMRegisterInfo reg;

		try
		{
			cursor = m_db.query("registerinfotbl", null, "appid = ? and keyid = ?", new String[]{a_AppID, a_KeyID}, null, null, null);

			int nRecords = cursor.getCount();

			if (nRecords == 0)
			{
				// Returning from inside try still runs finally, so the cursor is closed on this
				// path too.
				return null;
			}
			else if (nRecords == 1)
			{
				reg = new ASMRegisterInfo();
				cursor.moveToFirst();

				reg.setAAID(ASMRegisterInfoDAO.getAAID(cursor));
				reg.setCallerId(ASMRegisterInfoDAO.getCallerId(cursor));
				reg.setPersonaId(ASMRegisterInfoDAO.getPersonaId(cursor));
				reg.setAppId(ASMRegisterInfoDAO.getAppId(cursor));
				reg.setKeyHandle(ASMRegisterInfoDAO.getKeyHandle(cursor));
				reg.setKeyId(ASMRegisterInfoDAO.getKeyId(cursor));
				reg.setCurrentTimeStamp(ASMRegisterInfoDAO.getCurrentTimeStamp(cursor));

				return reg;
			}
			else if (FIDODebug.Debug)
			{
				CustomLog.e("FIDO", "getASMRegisterInfo :  AppId (" + a_AppID + "), KeyId (" + a_KeyID + ")에 해당하는 RegisterInfo가 없거나 또는 2개 이상임");
			}
		}
		catch (Exception Err)
		{
			Err.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return null;
	}

	/**
	 * Reads just the token field of the single config row; null if the row count is not 1 or the
	 * read throws.
	 */
	public byte[] getASMToken()
	{
		Cursor cursor = null;

		try
		{
			cursor = m_db.query("configtbl", null, null, null, null, null, null);

			if (cursor.getCount() == 1)
			{
				cursor.moveToFirst();
				return ASMConfigDAO.getAsmToken(cursor);
			}
			else if (FIDODebug.Debug)
			{
				CustomLog.e("FIDO", "getASMConfig : asmconfig 정보가 없음");
			}
		}
		catch (Exception Err)
		{
			Err.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return null;
	}//End of public byte[] getASMToken()

	/**
	 * Returns -1 when configtbl does not hold exactly one row or the read throws, so -1 is not a
	 * stored value this method can report.
	 */
	public short getAuthIndex()
	{
		Cursor cursor = null;

		try
		{
			cursor = m_db.query("configtbl", null, null, null, null, null, null);

			if (cursor.getCount() == 1)
			{
				cursor.moveToFirst();
				return ASMConfigDAO.getAuthIndex(cursor);
			}
			else if (FIDODebug.Debug)
			{
				CustomLog.e("FIDO", "getASMConfig : asmconfig 정보가 없음");
			}
		}
		catch (Exception Err)
		{
			Err.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return -1;
	}//End of public short getAuthIndex()

	/**
	 * Matches on all five fields. As with getASMRegisterInfo, it returns the key handle only for
	 * exactly one row, and null for none, several or an exception.
	 */
	public String getKeyHandle(String a_AAID, String a_AppID, String a_CallerID, String a_PersonaID, String a_KeyID)
	{
		Cursor cursor = null;

		try
		{
			cursor = m_db.query("registerinfotbl", null, "aaid = ? and appid = ? and callerid = ? and personaid = ? and keyid = ?",
					new String[]{a_AAID, a_AppID, a_CallerID, a_PersonaID, a_KeyID}, null, null, null);

			int nRecords = cursor.getCount();

			if (nRecords == 0)
			{
				return null;
			}
			else if (nRecords == 1)
			{
				cursor.moveToFirst();
				return ASMRegisterInfoDAO.getKeyHandle(cursor);
			}
			else if (FIDODebug.Debug)
			{
				CustomLog.e("FIDO", "getASMRegisterInfo :  AppId (" + a_AppID + "), KeyId (" + a_KeyID + ")에 해당하는 KeyHandle이 2개 이상임");
			}
		}
		catch (Exception Err)
		{
			Err.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return null;
	}//End of getKeyHandle(String a_AAID, String a_AppID, String a_CallerID, String a_PersonaID, String a_KeyID)

	/**
	 * Collects the key handle of every row matching the four fields. No match gives null rather
	 * than an empty array.
	 */
	public String[] getKeyHandles(String a_AAID, String a_AppID, String a_CallerID, String a_PersonaID)
	{
		Cursor cursor = null;
		String result[] = null;

		try
		{
			cursor = m_db.query("registerinfotbl", null, "aaid = ? and appid = ? and callerid = ? and personaid = ?",
					new String[]{a_AAID, a_AppID, a_CallerID, a_PersonaID}, null, null, null);

			if (cursor.moveToFirst())
			{
				// getCount is read only after moveToFirst has succeeded, so the array length
				// equals the number of rows the loop walks and i never runs past it.
				result = new String[cursor.getCount()];

				int i = 0;
				do
				{
					result[i] = ASMRegisterInfoDAO.getKeyHandle(cursor);
					i++;
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception Err)
		{
			Err.printStackTrace();
			return null;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return result;
	}//End of getKeyHandles(String a_AAID, String a_AppID, String a_CallerID, String a_PersonaID)

	/**
	 * Key ids of every registration for one AAID and app id; null when none match or on an
	 * exception.
	 */
	public String[] getKeyIds(String a_AAID, String a_AppID)
	{
		Cursor cursor = null;
		String result[] = null;

		try
		{
			cursor = m_db.query("registerinfotbl", null, "aaid = ? and appid = ?", new String[]{a_AAID, a_AppID}, null, null, null);

			if (cursor.moveToFirst())
			{
				result = new String[cursor.getCount()];

				int i = 0;
				do
				{
					result[i] = ASMRegisterInfoDAO.getKeyId(cursor);
					i++;
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception Err)
		{
			Err.printStackTrace();
			return null;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return result;
	}//End of getKeyIds(String a_AAID, String a_AppID)

	/**
	 * Reads the UV token from the single config row; null unless exactly one row exists.
	 */
	public byte[] getUVToken()
	{
		Cursor cursor = null;

		try
		{
			cursor = m_db.query("configtbl", null, null, null, null, null, null);

			if (cursor.getCount() == 1)
			{
				cursor.moveToFirst();
				return ASMConfigDAO.getUVToken(cursor);
			}
			else if (FIDODebug.Debug)
			{
				CustomLog.e("FIDO", "getASMConfig : asmconfig 정보가 없음");
			}
		}
		catch (Exception Err)
		{
			Err.printStackTrace();
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return null;
	}//End of public byte[] getUVToken()

	/**
	 * Copies every metadata field into one authenticatorinfotbl row. Any constraint failure thrown
	 * by insertOrThrow is caught and reported as false.
	 */
	public boolean insertASMAuthenticator(ASMAuthenticator a_MetaData)
	{
		long rowId = -1;
		ContentValues values = new ContentValues();

		values.put("aaid", a_MetaData.getAAID());
		values.put("authenticatorindex", a_MetaData.getAuthenticatorIndex());
		values.put("asmversions", a_MetaData.getAsmVersions());
		// Flags are stored as integer 1 or 0, and the DAO getters used by getASMAuthenticator read
		// them back.
		if (a_MetaData.isUserEnrolled() == true)
		{
			values.put("isuserenrolled", 1);

		}
		else
		{
			values.put("isuserenrolled", 0);
		}

		if (a_MetaData.isHasSettings() == true)
		{
			values.put("hassettings", 1);
		}
		else
		{
			values.put("hassettings", 0);
		}

		values.put("assertionscheme", a_MetaData.getAssertionscheme());
		values.put("authenticationalg", a_MetaData.getAuthenticationAlg());
		values.put("attestationtypes", a_MetaData.getAttestationTypes());
		values.put("userverification", a_MetaData.getUserVerification());
		values.put("keyprotection", a_MetaData.getKeyProtection());
		values.put("matcherprotection", a_MetaData.getMatcherProtection());
		values.put("attachmenthint", a_MetaData.getAttachmentHint());

		if (a_MetaData.isSecondFactorOnly() == true)
		{
			values.put("issecondfactoronly", 1);
		}
		else
		{
			values.put("issecondfactoronly", 0);
		}

		if (a_MetaData.isRoamingAuthenticator() == true)
		{
			values.put("isroamingauthenticator", 1);
		}
		else
		{
			values.put("isroamingauthenticator", 0);
		}

		values.put("supportedextensionids", a_MetaData.getSupportedExtensionIds());
		values.put("tcdisplay", a_MetaData.getTCDisplay());
		values.put("tccontenttype", a_MetaData.getTCContentType());
		values.put("tcpngs", a_MetaData.getTCPNGs() );

		//(공통) 인증 장치의 식별자
		values.put("title", a_MetaData.getTitle() );
		values.put("description", a_MetaData.getDescription() );
		values.put("icon", a_MetaData.getIcon() );

		try
		{
			rowId = m_db.insertOrThrow("authenticatorinfotbl", null, values);
		}
		catch (Exception err)
		{
			err.printStackTrace();
			return false;
		}

		// rowId stays -1 only if the insert itself returned -1, which is taken as failure.
		return (rowId == -1 ? false : true);
	}

	/**
	 * Writes one registration row from all seven fields; with foreign keys on, any reference the
	 * table declares is checked here and a violation becomes false.
	 */
	public boolean insertRegisterInfo(ASMRegisterInfo a_ASMRegisterInfo)
	{
		long rowId = -1;
		ContentValues values = new ContentValues();

		values.put("aaid", a_ASMRegisterInfo.getAAID());
		values.put("callerid", a_ASMRegisterInfo.getCallerId());
		values.put("personaid", a_ASMRegisterInfo.getPersonaId());
		values.put("appid", a_ASMRegisterInfo.getAppId());
		values.put("keyhandle", a_ASMRegisterInfo.getKeyHandle());
		values.put("keyid", a_ASMRegisterInfo.getKeyId());
		values.put("currenttimestamp", a_ASMRegisterInfo.getCurrentTimeStamp());

		try
		{
			rowId = m_db.insertOrThrow("registerinfotbl", null, values);
		}
		catch (Exception err)
		{
			err.printStackTrace();
			return false;
		}

		return (rowId == -1 ? false : true);
	}//End of insertRegisterInfo(ASMRegisterInfo)

	/**
	 * Runs once, when the database file is first created, through the getWritableDatabase call in
	 * the constructor.
	 */
	@Override
	public void onCreate(SQLiteDatabase a_Db)
	{
		if (FIDODebug.Debug)
			CustomLog.s("FIDO", "ASM DB onCreate");

		a_Db.execSQL(ASMAuthenticatorDAO.getCreateStatement());
		a_Db.execSQL(ASMRegisterInfoDAO.getCreateStatement());
		// The two index statements run after the registration table exists, because an index can
		// only be built on an existing table.
		a_Db.execSQL(ASMRegisterInfoDAO.getCreateAAIDIndexStatement());
		a_Db.execSQL(ASMRegisterInfoDAO.getCreateAppIdIndexStatement());
		a_Db.execSQL(ASMConfigDAO.getCreateStatement());
		// Runs the config DAO's insert statement after its table is built. The config getters
		// return a value only when configtbl holds exactly one row.
		a_Db.execSQL(ASMConfigDAO.getInsertASMTokenSQL());
	}

	/**
	 * Ignores both version numbers: it drops all three tables, losing every registration and
	 * token, then rebuilds them through onCreate.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase a_Db, int a_OldVersion, int a_NewVersion)
	{
		a_Db.execSQL("DROP TABLE IF EXISTS authenticatorinfotbl");
		a_Db.execSQL("DROP TABLE IF EXISTS registerinfotbl");
		a_Db.execSQL("DROP TABLE IF EXISTS configtbl");
		onCreate(a_Db);
	}

	/**
	 * Marks the open transaction so that the next endTransaction commits instead of rolling back.
	 */
	public void setTransactionSuccessful()
	{
		m_db.setTransactionSuccessful();
	}

	/**
	 * True only when exactly one row changed. An unknown AAID gives 0 and false; if several rows
	 * matched, all of them are still changed but false is returned.
	 */
	public boolean updateAuthenticatorIndex(String a_AAID, short a_NewAuthenticatorIndex)
	{
		int num = 0;
		try
		{
			ContentValues values = new ContentValues();

			String condition = "aaid = ?";

			values.put("authenticatorindex", a_NewAuthenticatorIndex);
			num = m_db.update("authenticatorinfotbl", values, condition, new String[]{a_AAID});
		}
		catch (Exception a_Err)
		{
			a_Err.printStackTrace();
			return false;
		}

		return (num == 1) ? true : false;
	}//End of public boolean updateAuthenticatorIndex(String a_AAID, short a_NewAuthenticatorIndex)

	/**
	 * A null condition updates every configtbl row, so this is true only when the table holds
	 * exactly one row; an empty table gives 0 and false.
	 */
	public boolean updateNextAuthIndex(short a_NextAuthIndex)
	{
		int num = 0;
		try
		{
			ContentValues values = new ContentValues();

			String condition = null;

			values.put("authindex", a_NextAuthIndex);
			num = m_db.update("configtbl", values, condition, null);
		}
		catch (Exception a_Err)
		{
			a_Err.printStackTrace();
			return false;
		}

		return (num == 1) ? true : false;
	}

	/**
	 * Same whole-table update as updateNextAuthIndex, writing the UV token; true only when exactly
	 * one row was changed.
	 */
	public boolean updateUVToken(byte[] a_UVToken)
	{
		int num = 0;
		try
		{
			ContentValues values = new ContentValues();

			String condition = null;

			values.put("uvtoken", a_UVToken);
			num = m_db.update("configtbl", values, condition, null);
		}
		catch (Exception a_Err)
		{
			a_Err.printStackTrace();
			return false;
		}

		return (num == 1) ? true : false;
	}//End of updateUVToken(byte[])

	/**
	 * Key ids of every registration under one AAID, whatever the app id; null when none match.
	 */
	public String[] getKeyIdsWithAAID(String a_AAID)
	{
		Cursor cursor = null;
		String result[] = null;

		try
		{
			cursor = m_db.query("registerinfotbl", null, "aaid = ?", new String[]{a_AAID}, null, null, null);

			if (cursor.moveToFirst())
			{
				result = new String[cursor.getCount()];

				int i = 0;
				do
				{
					result[i] = ASMRegisterInfoDAO.getKeyId(cursor);
					i++;
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception Err)
		{
			Err.printStackTrace();
			return null;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		return result;
	}//End of getKeyIdsWithAAID(String a_AAID)

	public String getAppIDWithAAID(String a_AAID)
	{
		Cursor cursor = null;
		String appId = null;

		try
		{
			cursor = m_db.query("registerinfotbl", null, "aaid = ?", new String[]{a_AAID}, null, null, null);

			// 마지막 레코드의 appid를 반환
			if (cursor.moveToFirst())
			{
				// Each row overwrites appId, and the query has no ORDER BY, so the result is
				// simply the last row in the order SQLite returns them.
				do
				{
					appId = ASMRegisterInfoDAO.getAppId(cursor);
				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception Err)
		{
			Err.printStackTrace();
			return null;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}
		return appId;
	}

	/**
	 * Static, so callers can get the file name without building the helper or opening the
	 * database.
	 */
	public static String getDBName()
	{
		return DB_NAME;
	}

	// appId의 등록 정보 중 "AAID.KeyID"가 목록과 일치하는 개수가 목록 크기와 같은지 확인
	public boolean getAppIdInfo(String appId, ArrayList<String> regIdInfoList)
	{
		Cursor cursor = null;
		int checkCount = 0;
		int regIdLength = 0;

		try
		{
			// A null list throws on size() inside try and ends as false, and an empty list ends as
			// false through the zero check below.
			cursor = m_db.query("registerinfotbl", null, "appid = ?", new String[]{appId}, null, null, null);
			regIdLength = regIdInfoList.size();
			CustomLog.s("FIDO", "regIdLength : " + regIdLength);

			if (cursor.moveToFirst())
			{
				do
				{
					String getAAID = ASMRegisterInfoDAO.getAAID(cursor);
					String getKeyID = ASMRegisterInfoDAO.getKeyId(cursor);

					CustomLog.s("FIDO", "Reg AAID  : " + getAAID + " , Reg KeyID : " + getKeyID);

					for (int i = 0; i < regIdLength; i++)
					{
						String interAAIDKeyIdInfo = regIdInfoList.get(i);

						// Each row is compared with every list entry, so duplicate entries each
						// count. For example, a list of "A.1" twice with one row A,1 gives a count
						// of 2, which equals the list size.
						if (interAAIDKeyIdInfo.equals(getAAID + "." + getKeyID))
							checkCount = checkCount + 1;
					}

				}
				while (cursor.moveToNext());
			}
		}
		catch (Exception Err)
		{
			Err.printStackTrace();
			return false;
		}
		finally
		{
			if (cursor != null)
			{
				cursor.close();
			}
		}

		// For example, a list of "A.1" and "B.2" with rows A,1, B,2 and C,3 gives a count of 2 and
		// true; extra rows for the app id do not lower the count.
		return (checkCount == regIdInfoList.size() && checkCount != 0) ? true : false;
	}
}
