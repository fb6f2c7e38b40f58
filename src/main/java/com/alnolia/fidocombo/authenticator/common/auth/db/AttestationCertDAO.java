/*
 * Names the certtble table and its columns, builds its create and drop SQL, and reads single
 * columns from a Cursor's current row. Each row points at an authenticatortbl aaid and is removed
 * with it by the cascade when SQLite foreign keys are enabled.
 */
package com.alnolia.fidocombo.authenticator.common.auth.db;

import android.database.Cursor;

public class AttestationCertDAO {

    public static final String Table_Name = "certtble";
    public static final String Col_AAID = "aaid";
    public static final String Col_Seq = "seq";
    public static final String Col_Cert = "cert";

    /**
     * The cursor must sit on a row and the query must include this column, since getColumnIndex
     * returns -1 for an absent name.
     */
    public static byte[] getAAID(Cursor cursor) {
        int AAIDIdx = cursor.getColumnIndex(Col_AAID);
        return cursor.getBlob(AAIDIdx);
    }

    public static int getSeq(Cursor cursor) {
        int idx = cursor.getColumnIndex(Col_Seq);
        return cursor.getInt(idx);
    }

    public static byte[] getCert(Cursor cursor) {
        int CertIdx = cursor.getColumnIndex(Col_Cert);
        return cursor.getBlob(CertIdx);
    }

    /**
     * The primary key is the (aaid, seq) pair, so the same seq may repeat under different AAIDs.
     */
    public static String getCreateStatement() {
        String sql =
                "CREATE TABLE " + Table_Name + " ( " +
                        Col_AAID + " BLOB(9) NOT NULL CONSTRAINT aaid_foreignkey REFERENCES authenticatortbl(aaid) ON DELETE CASCADE," +
                        Col_Seq + " INTEGER NOT NULL, " +
                        Col_Cert + " BLOB NOT NULL, " +
                        "CONSTRAINT sqlite_autoindex_certtbl_1 PRIMARY KEY (" + Col_AAID + ", " +
                        Col_Seq + "));";
        return sql;
    }

    public static String getDropTableStatement() {
        return "DROP TABLE IF EXISTS " + Table_Name;
    }
}
