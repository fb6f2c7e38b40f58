/*
 * Holds the PIN table's name and column names, reads one column from a cursor row, and builds the
 * SQL that PINDBHelper runs to create or drop the table. All three columns are NOT NULL, and USER
 * is the primary key, so each user has at most one row.
 */
package com.alnolia.fidocombo.authenticator.pin.local;

import android.database.Cursor;

public class PinDAO {
    /* Table 정의 */
    public static final String Table_Name = "pintbl";

    public static final String Col_USER = "USER";           // TEXT NOT NULL
    public static final String Col_KEYID = "KEYID";         // TEXT NOT NULL
    public static final String Col_VALUE = "VALUE";         // TEXT NOT NULL

    /* Query Util */
    public static String getUser(Cursor cursor) { return cursor.getString(cursor.getColumnIndex(Col_USER)); }
    public static String getKeyId(Cursor cursor) { return cursor.getString(cursor.getColumnIndex(Col_KEYID)); }
    public static String getValue(Cursor cursor) { return cursor.getString(cursor.getColumnIndex(Col_VALUE)); }

    /* Statement Util */
    public static String getCreateStatement() {
        String create_table = null;

        // The primary key on USER is what makes PINDBHelper.insertDB fail for a user that already
        // has a row.
        create_table = "CREATE TABLE " + Table_Name + " ( " +
                Col_USER + " TEXT NOT NULL, " +
                Col_KEYID + " TEXT NOT NULL, " +
                Col_VALUE + " TEXT NOT NULL, " +
                "CONSTRAINT sqlite_autoindex_pintbl_1 PRIMARY KEY (USER));";

        return create_table;
    }

    public static String getDropTableStatement() {
        String drop_table = null;

        drop_table = "DROP TABLE IF EXISTS " + Table_Name;

        return drop_table;
    }
}
