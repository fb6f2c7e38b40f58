/*
 * Holds the schema of the pattern table and static helpers that build its create and drop SQL and
 * read its three text columns from a Cursor. PatternDBHelper uses these names for its queries and
 * for table setup.
 */
package com.alnolia.fidocombo.authenticator.pattern.local;

import android.database.Cursor;

public class PatternDAO {
	
	public static final String Table_Name = "patterntbl";
	
	public static final String Col_USER = "USER";
	public static final String Col_KEYID = "KEYID";
	public static final String Col_VALUE = "VALUE";

	/**
	 * The cursor must include the USER column, since the lookup goes by name.
	 */
	public static String getUser(Cursor c){
		return c.getString(c.getColumnIndex(Col_USER));
	}
	
	public static String getKeyId(Cursor c){
		return c.getString(c.getColumnIndex(Col_KEYID));
	}
	
	public static String getValue(Cursor c){
		return c.getString(c.getColumnIndex(Col_VALUE));
	}
	
	// CREATE TABLE PATTERNTBL(
	// 		USER TEXT NOT NULL,
	// 		KEYID TEXT NOT NULL,
	// 		VALUE TEXT NOT NULL,
	//		PRIMARY KEY(USER)
	// );
	public static String getCreateStatement(){
		StringBuilder builder = new StringBuilder();
		
		builder.append("CREATE TABLE " + Table_Name + " ( ");
		builder.append(Col_USER		+ " TEXT NOT NULL, ");
		builder.append(Col_KEYID	+ " TEXT NOT NULL, ");
		builder.append(Col_VALUE	+ " TEXT NOT NULL, ");
		// USER is the primary key, so each user has at most one row, and a second insert for the
		// same user breaks the constraint.
		builder.append("CONSTRAINT sqlite_autoindex_" + Table_Name + "_1 PRIMARY KEY (" + Col_USER + ")");
		builder.append(");");
		
		return builder.toString();
	}

	public static String getDropTableStatement(){
		// IF EXISTS lets the drop run even when the table was never created.
		return "DROP TABLE IF EXISTS " + PatternDAO.Table_Name;
	}
}
