/*
 * Gives single-instance access to pattern.db, which stores one row per user with a key id and a
 * value string. getInstance creates the helper once, and the constructor opens a writable
 * connection in m_db that every method shares. Query and write methods catch exceptions and report
 * failure as false or null instead of throwing. Callers that group writes call beginTransaction,
 * setTransactionSuccessful and endTransaction in that order.
 */
package com.alnolia.fidocombo.authenticator.pattern.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

public class PatternDBHelper extends SQLiteOpenHelper {

	private static final String TAG = "PatternDBHelper";
	private static final String DB_NAME = "pattern.db";
	private static final int DB_VERSION = 1;
	private static final String DATABASE_TABLE = PatternDAO.Table_Name;

	private SQLiteDatabase m_db;
	
	private static PatternDBHelper dbHelper = null;
		
	/**
	 * Synchronized so that concurrent first calls create only one helper; the context from the
	 * first call is the one kept.
	 */
	public static synchronized PatternDBHelper getInstance(Context context){
		if(dbHelper == null){
			dbHelper = new PatternDBHelper(context);
		}
			return dbHelper;
	}
	
	private PatternDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);

		// Opening the database here triggers onCreate or onUpgrade when needed, so the table
		// exists before any other method runs.
		m_db = getWritableDatabase();
		m_db.execSQL("PRAGMA foreign_keys=ON");
	}

	public void beginTransaction() {
		m_db.beginTransaction();
	}

	@Override
	public void close() {
		// Closes only the shared connection; dbHelper still refers to this instance afterwards.
		m_db.close();
	}

	public void endTransaction() {
		m_db.endTransaction();
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(PatternDAO.getCreateStatement());
	}
	
	/* db를 업그래이드하기 위한 메서드.
	 * 기본적으로 테이블을 삭제하고 새로 만드는 형태로 구현한다.
	 * 추후 upgrade를 정의해야 할 경우 수정해야 한다.*/
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Upgrading drops the table and rebuilds it, so every stored row is lost.
		db.execSQL(PatternDAO.getDropTableStatement());
		onCreate(db);
	}

	public boolean insertDB(String user, String keyId, String value) {
		long ret;
		
		ContentValues initialValues = new ContentValues();
		initialValues.put(PatternDAO.Col_USER, user);
		initialValues.put(PatternDAO.Col_KEYID, keyId);
		initialValues.put(PatternDAO.Col_VALUE, value);
		CustomLog.s("FIDO", "insert success PatternDBHelper: "+ user + " "+ keyId);
		try {
			// insertOrThrow throws on a constraint violation, such as a second row for the same
			// USER; that exception is caught and turned into false.
			ret = m_db.insertOrThrow(DATABASE_TABLE, null, initialValues);
		} catch (Exception ex) {
			// primary key 충돌 등의 오류 발생시..
			ex.printStackTrace();
			return false;
		}
		return (ret != -1);
	}

	/**
	 * Replaces VALUE for one user; because USER is the primary key, 1 means the row was updated
	 * and 0 means the user has no row.
	 */
	public boolean updateDB(String user, String value) {
		int ret = 0;
		ContentValues args = null;
		String whereClause = null;
		
		try {
			args = new ContentValues();
			whereClause = PatternDAO.Col_USER + " = ?";
	
			args.put(PatternDAO.Col_VALUE, value);
			ret = m_db.update(DATABASE_TABLE, args, whereClause, new String[]{user});
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		}
		
		return ret == 1;
	}
	
	/**
	 * Same as updateDB, but rewrites KEYID instead of VALUE.
	 */
	public boolean updateKeyID(String user, String keyID){
		
		int ret = 0;
		ContentValues args = null;
		String whereClause = null;
		
		try{
			args = new ContentValues();
			whereClause = PatternDAO.Col_USER + " = ?";
			
			args.put(PatternDAO.Col_KEYID, keyID);
			ret = m_db.update(DATABASE_TABLE, args, whereClause, new String[]{user});
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
		
		return ret == 1;
	}

	public String getValue(String user, String keyID) {	

		String whereClause = null;
		String[] whereArgs = null;
		String value = null;
		
		Cursor c = null;
		try {
			// The literal "keyid" means "match by user only"; any other id must match both
			// columns, so getValue("u", "k1") runs WHERE USER = ? and KEYID = ? with {"u", "k1"}.
			// A null keyID throws here, is caught, and yields null.
			if(keyID.equals("keyid")) {
				whereClause = PatternDAO.Col_USER + " = ?";
				whereArgs = new String[]{user};
			} else {
				whereClause = PatternDAO.Col_USER + " = ? and " + PatternDAO.Col_KEYID + " = ?";
				whereArgs = new String[]{user, keyID};
			}
				c = m_db.query(DATABASE_TABLE, null, whereClause, whereArgs, null, null, null);
			if (c.moveToFirst()) {
				// Keeps the value from the last matching row; the primary key on USER means at
				// most one row matches.
				do {
					value = c.getString(c.getColumnIndex(PatternDAO.Col_VALUE));
				} while(c.moveToNext());
			} else {
				return null;
			}
			CustomLog.s("FIDO", " getValue - value length : " + (value == null ? 0 : value.length()));
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}finally{
			if(c != null)c.close();
		}
		
		return value;
	}

	/**
	 * KEYID is not unique, so several rows may match; the USER of the last row read is returned,
	 * and null means there is no match or an error.
	 */
	public String getUser(String keyId) {

		String whereClause = null;
		Cursor c = null;
		String user = null;
		try {
			whereClause = PatternDAO.Col_KEYID + " = ?";
			c = m_db.query(DATABASE_TABLE, null, whereClause, new String[]{keyId}, null, null, null);
			if (c.moveToFirst()) {
				do {
					user = c.getString(c.getColumnIndex(PatternDAO.Col_USER));
				} while (c.moveToNext());
			} else {
				return null;
			}
			CustomLog.s("FIDO", " getUser - user : " + user);
		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		}finally{
			if(c != null)c.close();
		}

		return user;
	}
		
    
	/**
	 * True only when a row with USER equal to id exists; no row or a query error gives false.
	 */
	public boolean checkUser(String id) {
		String whereCaluse = PatternDAO.Col_USER + " = ?";
		Cursor c = null;
		boolean bUser = false;
		String dbUser = null;
		try {
			c = m_db.query(DATABASE_TABLE, null, whereCaluse, new String[]{id}, null, null, null);

			if (c.moveToFirst()) {
				do {
					dbUser = c.getString(c.getColumnIndex(PatternDAO.Col_USER));
				} while (c.moveToNext());
			} else {
				return false;
			}
			CustomLog.s("FIDO", " checkUser - dbUser : " + dbUser);
			bUser = id.equals(dbUser);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (c != null)c.close();
		}
		return bUser;
	}
	
	/**
	 * Deletes every row carrying this key id and returns true when at least one row went.
	 */
	public boolean deleteKeyID(String keyID){
		if(keyID == null) {
			if(FIDODebug.Debug) CustomLog.e("FIDO", "deleteKeyID : keyId가 null임");
			
			return false;
		}
		
		String whereClause = PatternDAO.Col_KEYID + " = ?";
		int ret = 0;
		try{
			ret = m_db.delete(DATABASE_TABLE, whereClause, new String[]{keyID});
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
		
		return ret != 0;
	}
	
	/**
	 * Deletes the user's row; the primary key limits this to at most one row.
	 */
	public boolean deleteUser(String user){
		if(user == null) {
			if(FIDODebug.Debug) CustomLog.e("FIDO", "deleteUser : user가 null임");
			return false;
		}
		
		String whereClause = PatternDAO.Col_USER+" = ?";
		int ret = 0;
		try{
			ret = m_db.delete(DATABASE_TABLE, whereClause, new String[]{user});
		}catch(Exception ex){
			ex.printStackTrace();
			return false;
		}
		
		return ret != 0;
	}

	/**
	 * True when the table holds at least one row; moveToFirst fails on an empty table, so the
	 * count check inside never sees 0.
	 */
	public boolean checkDB() {
		Cursor c = null;

		try {
			c = m_db.query(DATABASE_TABLE, null, null, null, null, null, null);

			if (c.moveToFirst()) {
				int nCount = c.getCount();

				if (nCount == 0) {
					return false;
				}
			} else
				return false;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			if (c != null)
				c.close();
		}

		return true;
	}

	/**
	 * Returns null instead of an empty array when the table is empty; the entries follow the
	 * cursor's row order.
	 */
	public String[] getDBUser() {
		Cursor c = null;
		String[] users = null;

		try {
			c = m_db.query(DATABASE_TABLE, null, null, null, null, null, null);

			int nCount = c.getCount();
			if(nCount <= 0) return null;
			users = new String[nCount];
			
			c.moveToFirst();

			for (int i = 0; i < nCount; i++) {	
				users[i] = c.getString(c.getColumnIndex(PatternDAO.Col_USER));
			
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			return null;
		} finally {
			if (c != null)
				c.close();			
		}

		return users;
	}

	/**
	 * Same shape as getDBUser, but collects KEYID; index i in each array refers to the i-th row of
	 * its own query.
	 */
	public String[] getDBKeyID() {
		Cursor c = null;
		String[] keys = null;

		try {
			c = m_db.query(DATABASE_TABLE, null, null, null, null, null, null);

			int nCount = c.getCount();
			if(nCount <= 0) return null;
			keys = new String[nCount];
			
			c.moveToFirst();

			for (int i = 0; i < nCount; i++) {	
				keys[i] = c.getString(c.getColumnIndex(PatternDAO.Col_KEYID));
		
				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();
			
			return null;
		} finally {
			if (c != null)
				c.close();			
		}

		return keys;
	}

	/**
	 * Same shape again for VALUE; null means no rows or an error.
	 */
	public String[] getDBValue() {
		Cursor c = null;
		String[] values = null;

		try {
			c = m_db.query(DATABASE_TABLE, null, null, null, null, null, null);

			int nCount = c.getCount();
			if(nCount <= 0) return null;
			values = new String[nCount];

			c.moveToFirst();

			for (int i = 0; i < nCount; i++) {
				values[i] = c.getString(c.getColumnIndex(PatternDAO.Col_VALUE));

				c.moveToNext();
			}
		} catch (Exception e) {
			e.printStackTrace();

			return null;
		} finally {
			if (c != null)
				c.close();
		}

		return values;

	}

	/**
	 * Must be called between beginTransaction and endTransaction, or endTransaction rolls the
	 * writes back.
	 */
	public void setTransactionSuccessful() {
		m_db.setTransactionSuccessful();
	}

	public static String getDBName() {
		return DB_NAME;
	}
}
