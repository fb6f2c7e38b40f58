/*
 * Schema and SQL helpers for configtbl, which holds an ASM token blob, an authenticator index and
 * a UV token blob. The Cursor getters read the current row by column name. getInsertASMTokenSQL
 * builds an INSERT holding a fresh 32-byte random token, and returns null instead of SQL if
 * CryptoHelper fails to produce random bytes, so callers must check for null before executing it.
 * The create statement must run before the insert.
 */
package com.alnolia.fidocombo.authenticator.common.asm.db;

import android.database.Cursor;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;

public class ASMConfigDAO {
	public static final String Table_Name = "configtbl";
	public static final String Col_AsmToken = "asmtoken";
	public static final String Col_AuthIndex = "authindex";
	public static final String Col_UVToken = "uvtoken";
	
	public static byte[] getAsmToken(Cursor cursor)
	{
		return cursor.getBlob(cursor.getColumnIndex(Col_AsmToken));
	}
	public static short getAuthIndex(Cursor cursor)
	{
		return cursor.getShort(cursor.getColumnIndex(Col_AuthIndex));
	}
	/**
	 * Only asmtoken is supplied, so the new row gets the authindex default of 81 and a NULL
	 * uvtoken. A caller that runs this twice ends up with two rows, because the table has no key.
	 */
	public static String getInsertASMTokenSQL()
	{
		StringBuilder builder = new StringBuilder();
		byte[] token = new byte[32];
		
		try {
			CryptoHelper.generateRandom(token);
		} catch (AuthException e) {
			return null;
		}
		builder.append("INSERT INTO ")
			   .append(Table_Name)
			   .append(" (asmtoken) VALUES (x'")
  			   .append(ByteHelper.byteArrayToHexString(token))
  			   .append("');");
		return builder.toString();
	}
	public static byte[] getUVToken(Cursor cursor)
	{
		return cursor.getBlob(cursor.getColumnIndex(Col_UVToken));
	}
	public static String getCreateStatement()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE ")
			   .append(Table_Name)
			   .append(" ( ")
			   .append(Col_AsmToken)
			   .append(" BLOB(32), ")
			   .append(Col_AuthIndex)
			   .append(" INTEGER DEFAULT 81, ")
			   .append(Col_UVToken)
			   .append(" BLOB")
			   .append(");");
		return builder.toString();
	}
	public static String getDropTableStatement()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("DROP TABLE IF EXISTS ")
			   .append(Table_Name);
		return builder.toString();
	}
}
