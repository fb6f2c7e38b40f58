/*
 * Names the keyinfotbl table and its columns, builds its create and drop SQL, and reads single
 * columns from a Cursor's current row. Rows point at an authenticatortbl aaid and, when SQLite
 * foreign keys are enabled, are removed by the cascade along with that authenticator.
 */
package com.alnolia.fidocombo.authenticator.common.auth.db;

import android.database.Cursor;

public class KeyInfoDAO {

    public static final String Table_Name = "keyinfotbl";
    public static final String Col_AAID = "aaid";
    public static final String Col_KeyId = "keyid";
    public static final String Col_KHAccessToken = "khaccesstoken";
    public static final String Col_SignCounter = "signcounter";

    /**
     * The cursor must sit on a row of a query that selected this column, since a name that is not
     * found gives index -1.
     */
    public static byte[] getAAID(Cursor cursor) {
        int AAIDIdx = cursor.getColumnIndex(Col_AAID);
        return cursor.getBlob(AAIDIdx);
    }

    public static byte[] getKeyId(Cursor cursor) {
        int KeyIdIdx = cursor.getColumnIndex(Col_KeyId);
        return cursor.getBlob(KeyIdIdx);
    }

    /**
     * Returns null for rows stored without an access token, as the column allows NULL.
     */
    public static byte[] getKHAccessToken(Cursor cursor) {
        int KHAccessTokenIdx = cursor.getColumnIndex(Col_KHAccessToken);
        return cursor.getBlob(KHAccessTokenIdx);
    }

    public static int getSignCounter(Cursor cursor) {
        int SignCounterIdx = cursor.getColumnIndex(Col_SignCounter);
        return cursor.getInt(SignCounterIdx);
    }

    /**
     * The (aaid, keyid) pair is the primary key, so the same key ID may appear under different
     * authenticators but only once under each.
     */
    public static String getCreateStatement() {
        String sql =
            "CREATE TABLE " + Table_Name + " ( " +
            Col_AAID + " BLOB(9) NOT NULL CONSTRAINT aaid_foreignkey REFERENCES authenticatortbl(aaid) ON DELETE CASCADE," +
            Col_KeyId + " BLOB NOT NULL, " +
            Col_KHAccessToken + " BLOB, " +
            Col_SignCounter + " INTEGER NOT NULL, " +
            	"CONSTRAINT sqlite_autoindex_signcountertbl_1 PRIMARY KEY (" + Col_AAID + ", " + Col_KeyId
            		+ "));";
        
        return sql;
    }

    public static String getDropTableStatement() {
        return "DROP TABLE IF EXISTS " + Table_Name;
    }
}
