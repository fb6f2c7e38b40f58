/*
 * Schema and row-reading helpers for registerinfotbl, whose records point at authenticator rows by
 * aaid. Static getters read one column from the cursor's current row by name, so the cursor must
 * be on a row and must include that column. The builders return SQL for the table, for two
 * non-unique indexes on aaid and appid, and for dropping the table. The table has to exist before
 * either index statement runs, because CREATE INDEX fails on a missing table. Callers execute the
 * returned strings themselves.
 */
package com.alnolia.fidocombo.authenticator.common.asm.db;

import android.database.Cursor;

public class ASMRegisterInfoDAO {
	
	public static final String Table_Name = "registerinfotbl";
	public static final String Col_AAID = "aaid";
	public static final String Col_CallerId = "callerid";
	public static final String Col_PersonaId = "personaid";
	public static final String Col_AppId = "appid";
	public static final String Col_KeyHandle = "keyhandle";
	public static final String Col_KeyId = "keyid";
	public static final String Col_CurrentTimeStamp = "currenttimestamp";
	
	public static String getAAID(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndex(Col_AAID));
	}
	public static String getAppId(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndex(Col_AppId));
	}
	public static String getCallerId(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndex(Col_CallerId));
	}
	/**
	 * The timestamp column is INTEGER NOT NULL, so getLong reads the full 64-bit value.
	 */
	public static long getCurrentTimeStamp(Cursor cursor)
	{
		return cursor.getLong(cursor.getColumnIndex(Col_CurrentTimeStamp));
	}
	public static String getKeyHandle(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndex(Col_KeyHandle));
	}
	public static String getKeyId(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndex(Col_KeyId));
	}
	public static String getPersonaId(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndex(Col_PersonaId));
	}
	public static String getCreateAAIDIndexStatement()
	{
		StringBuilder builder = new StringBuilder();
		// Produces CREATE INDEX [aaid_idx] ON [registerinfotbl] ([aaid]); the square brackets are
		// SQLite identifier quoting. The statement has no IF NOT EXISTS, so running it a second
		// time fails.
		builder.append("CREATE INDEX [")
			   .append("aaid_idx")
			   .append("] ON [")
			   .append(Table_Name)
			   .append("] ([")
			   .append(Col_AAID)
			   .append("]")
			   .append(");");
		return builder.toString();
	}
	/**
	 * Builds the same kind of statement as the aaid index, producing appid_idx on appid; it is
	 * also non-unique and also fails if run twice.
	 */
	public static String getCreateAppIdIndexStatement()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE INDEX [")
			   .append("appid_idx")
			   .append("] ON [")
			   .append(Table_Name)
			   .append("] ([")
			   .append(Col_AppId)
			   .append("]")
			   .append(");");
		return builder.toString();
	}
	
	/**
	 * The foreign key names authenticatorInfotbl, which matches authenticatorinfotbl because
	 * SQLite table names are case-insensitive. ON DELETE CASCADE removes the matching registration
	 * rows when an authenticator row is deleted, but SQLite enforces this only when foreign keys
	 * are switched on for the connection. There is no primary key, so many rows can share one aaid
	 * and appid. keyhandle and keyid may be NULL.
	 */
	public static String getCreateStatement()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ")
			   .append(Table_Name)
			   .append(" ( ")
			   .append(Col_AAID)
			   .append(" TEXT NOT NULL ")
			   .append("CONSTRAINT aaid_foreignkey REFERENCES authenticatorInfotbl(aaid) ON DELETE CASCADE, ")
			   .append(Col_CallerId)
			   .append(" TEXT NOT NULL, ")
			   .append(Col_PersonaId)
			   .append(" TEXT NOT NULL, ")
			   .append(Col_AppId)
			   .append(" TEXT NOT NULL, ")
			   .append(Col_KeyHandle)
			   .append(" TEXT, ")
			   .append(Col_KeyId)
			   .append(" TEXT, ")
			   .append(Col_CurrentTimeStamp)
			   .append(" INTEGER NOT NULL")
			   .append(");");
		return builder.toString();
	}
	/**
	 * IF EXISTS keeps this from failing when the table is absent.
	 */
	public static String getDropTableStatement()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("DROP TABLE IF EXISTS ")
			   .append(Table_Name);
		return builder.toString();
	}
}
