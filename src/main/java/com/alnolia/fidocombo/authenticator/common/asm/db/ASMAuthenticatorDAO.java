/*
 * Schema and row-reading helpers for authenticatorinfotbl. Constants name each column, static
 * getters read one column from the current row of an Android Cursor, and two builders return SQL
 * text that creates or drops the table. Every getter looks up its column by name with
 * getColumnIndex on each call, so the cursor must already be positioned on a row and its query
 * must include that column. Nothing here opens a database or runs SQL; callers execute the
 * returned statements and move the cursor themselves.
 */
package com.alnolia.fidocombo.authenticator.common.asm.db;

import android.database.Cursor;

public class ASMAuthenticatorDAO {
	
	/**
	 * Only getDropTableStatement uses this constant; getCreateStatement spells the table and
	 * column names out literally, so a rename has to be made in both places.
	 */
	public static final String Table_Name = "authenticatorinfotbl";
	public static final String Col_AAID = "aaid";
	public static final String Col_AuthenticatorIndex = "authenticatorindex";
	public static final String Col_ASMVersions = "asmversions";
	public static final String Col_IsUserEnrolled = "isuserenrolled";
	public static final String Col_HasSettings = "hassettings";
	public static final String Col_AssertionScheme = "assertionscheme";
	public static final String Col_AuthenticationAlg = "authenticationalg";
	public static final String Col_AttestationTypes = "attestationtypes";
	public static final String Col_UserVerification = "userverification";
	public static final String Col_KeyProtection = "keyprotection";
	public static final String Col_MatcherProtection = "matcherprotection";
	public static final String Col_AttachmentHint= "attachmenthint";
	public static final String Col_IsSecondFactorOnly = "issecondfactoronly";
	public static final String Col_IsRoamingAuthenticator = "isroamingauthenticator";
	public static final String Col_SupportedExtensionIds = "supportedextensionids";
	public static final String Col_TCDisplay = "tcdisplay";
	public static final String Col_TCContentType = "tccontenttype";
	public static final String Col_TCPNGs = "tcpngs";
	public static final String Col_Title = "title";
	public static final String Col_Description = "description";
	public static final String Col_Icon = "icon";
	/**
	 * getCreateStatement defines no column with this name, so getAuthenticatorType works only on a
	 * cursor whose query supplies such a column.
	 */
	public static final String Col_AuthenticatorType = "authenticatortype";

	public static String getAAID(Cursor cursor)
	{
		// getColumnIndex returns -1 when the cursor has no column with this name, and the getter
		// passes that index straight to the typed read.
		return cursor.getString(cursor.getColumnIndex(Col_AAID));
	}
	public static short getAuthenticatorIndex(Cursor cursor)
	{
		return cursor.getShort(cursor.getColumnIndex(Col_AuthenticatorIndex));
	}

	public static String getASMVersions(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndex(Col_ASMVersions));
	}

	public static boolean getIsUserEnrolled(Cursor cursor)
	{
		// Booleans are stored as INTEGER: a stored 1 reads as true, while 0 or any other number
		// reads as false.
		return cursor.getInt(cursor.getColumnIndex(Col_IsUserEnrolled)) == 1;
	}
	public static boolean getHasSettings(Cursor cursor)
	{
		return cursor.getInt(cursor.getColumnIndex(Col_HasSettings)) == 1;
	}
	public static String getAssertionScheme(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndex(Col_AssertionScheme));
	}
	public static short getAuthenticationAlg(Cursor cursor)
	{
		return cursor.getShort(cursor.getColumnIndex(Col_AuthenticationAlg));
	}
	public static String getAttestationTypes(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndex(Col_AttestationTypes));
	}
	public static int getUserVerification(Cursor cursor)
	{
		return cursor.getInt(cursor.getColumnIndex(Col_UserVerification));
	}
	public static short getKeyProtection(Cursor cursor)
	{
		return cursor.getShort(cursor.getColumnIndex(Col_KeyProtection));
	}
	public static short getMatcherProtection(Cursor cursor)
	{
		return cursor.getShort(cursor.getColumnIndex(Col_MatcherProtection));
	}
	/**
	 * Returns short although ASMAuthenticator keeps attachmentHint as an int; the column is
	 * declared SHORT in the create statement.
	 */
	public static short getAttachmentHint(Cursor cursor)
	{
		return cursor.getShort(cursor.getColumnIndex(Col_AttachmentHint));
	}
	public static boolean getIsSecondFactorOnly(Cursor cursor)
	{
		return cursor.getInt(cursor.getColumnIndex(Col_IsSecondFactorOnly)) == 1;
	}
	public static boolean getIsRoamingAuthenticator(Cursor cursor)
	{
		return cursor.getInt(cursor.getColumnIndex(Col_IsRoamingAuthenticator)) == 1;
	}
	public static String getSupportedExtensionIds(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndex(Col_SupportedExtensionIds));
	}
	public static short getTCDisplay(Cursor cursor)
	{
		return cursor.getShort(cursor.getColumnIndex(Col_TCDisplay));
	}
	public static String getTCContentType(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndex(Col_TCContentType));
	}
	public static String getTCPNGs(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndex(Col_TCPNGs));
	}
	public static String getTitle(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndex(Col_Title));
	}
	public static String getDescription(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndex(Col_Description));
	}
	public static String getIcon(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndex(Col_Icon));
	}
	public static String getAuthenticatorType(Cursor cursor)
	{
		return cursor.getString(cursor.getColumnIndex(Col_AuthenticatorType));
	}
	/**
	 * SQLite has no SHORT type, and by its affinity rules columns declared SHORT get NUMERIC
	 * affinity, which the getters read back with getShort. aaid is the primary key, so inserting a
	 * second row with an existing aaid fails. Only supportedextensionids, tccontenttype, tcpngs,
	 * title, description and icon accept NULL, so every other column needs a value on insert.
	 */
	public static String getCreateStatement()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("CREATE TABLE authenticatorinfotbl ( ")
			   .append("aaid TEXT NOT NULL, ")
			   .append("authenticatorindex SHORT NOT NULL, ")
			   .append("asmversions TEXT NOT NULL, ")
			   .append("isuserenrolled INTEGER NOT NULL, ")
			   .append("hassettings INTEGER NOT NULL, ")
			   .append("assertionscheme TEXT NOT NULL, ")
			   .append("authenticationalg SHORT NOT NULL, ")
			   .append("attestationtypes TEXT NOT NULL, ")
			   .append("userverification INTEGER NOT NULL, ")
			   .append("keyprotection SHORT NOT NULL, ")
			   .append("matcherprotection SHORT NOT NULL, ")
			   .append("attachmenthint SHORT NOT NULL, ")
			   .append("issecondfactoronly INTEGER NOT NULL, ")
			   .append("isroamingauthenticator INTEGER NOT NULL, ")
			   .append("supportedextensionids TEXT, ")
			   .append("tcdisplay SHORT NOT NULL, ")
			   .append("tccontenttype TEXT, ")
			   .append("tcpngs TEXT, ")
			   .append("title TEXT, ")
			   .append("description TEXT, ")
			   .append("icon TEXT, ")
			   .append("CONSTRAINT sqlite_autoindex_authenticatortbl_1 PRIMARY KEY (aaid)")
			   .append(");");
		return builder.toString();
	}
	/**
	 * IF EXISTS lets this run on a database where the table was never created without raising an
	 * error.
	 */
	public static String getDropTableStatement()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("DROP TABLE IF EXISTS ")
			   .append(Table_Name);
		return builder.toString();
	}
}
