/*
 * Names the authenticatortbl table and its columns, builds its create and drop SQL, and reads
 * single columns from a Cursor's current row, each returned in the type the matching Authenticator
 * field uses. Each getter looks the column up by name, so the cursor must sit on a row of a query
 * that selected that column. Other tables refer to this table's aaid and cascade deletes from it.
 */
package com.alnolia.fidocombo.authenticator.common.auth.db;

import android.database.Cursor;

public class AuthenticatorDAO {

    /**
     * Authenticator 테이블
     */

    public static final String Table_Name = "authenticatortbl";
    /**
     * The primary key, and the column that certtble and keyinfotbl refer to.
     */
    public static final String Col_AAID = "aaid";
    public static final String Col_AuthenticatorIndex = "authenticatorindex";
    public static final String Col_AttestPrivkey = "attestprivkey";
    public static final String Col_WrapKey = "wrapkey";
    public static final String Col_RegCounter = "regcounter";
    public static final String Col_AuthenticatorVersion = "authenticatorversion";
    public static final String Col_AuthenticatorType = "authenticatortype";
    public static final String Col_MaxKeyHandles = "maxkeyhandles";
    public static final String Col_UserVerification = "userverification";
    public static final String Col_KeyProtection = "keyprotection";
    public static final String Col_MatcherProtection = "matcherprotection";
    public static final String Col_TCDisplay = "tcdisplay";
    public static final String Col_AuthenticationAlg = "authenticationalg";
    public static final String Col_PublicKeyAlg = "publickeyalg";
    public static final String Col_ContentType = "contenttype";
    public static final String Col_AttestationFull = "attestfull";
    public static final String Col_AttestationSurrogate = "attestsurrogate";

    public static byte[] getAAID(Cursor cursor) {
        int AAIDIdx = cursor.getColumnIndex(Col_AAID);
        return cursor.getBlob(AAIDIdx);
    }

    /**
     * Returns only the first byte of the stored blob, so the column must hold at least one byte
     * when this is read.
     */
    public static byte getAuthenticatorIndex(Cursor cursor) {
        int AuthenticatorIndexIdx = cursor.getColumnIndex(Col_AuthenticatorIndex);
        return cursor.getBlob(AuthenticatorIndexIdx)[0];
    }

    public static byte[] getAttestPrivKey(Cursor cursor) {
        int AttestPrivkeyIdx = cursor.getColumnIndex(Col_AttestPrivkey);
        return cursor.getBlob(AttestPrivkeyIdx);
    }

    public static byte[] getWrapKey(Cursor cursor) {
        int WrapKeyIdx = cursor.getColumnIndex(Col_WrapKey);
        return cursor.getBlob(WrapKeyIdx);
    }

    /**
     * Read as a 32-bit int from an INTEGER NOT NULL column.
     */
    public static int getRegCounter(Cursor cursor) {
        int RegCounterIdx = cursor.getColumnIndex(Col_RegCounter);
        return cursor.getInt(RegCounterIdx);
    }

    /**
     * SQLite gives the declared SHORT type numeric affinity, so getShort reads the stored integer.
     */
    public static short getAuthenticatorVersion(Cursor cursor) {
        int AuthenticatorVersionIdx = cursor.getColumnIndex(Col_AuthenticatorVersion);
        return cursor.getShort(AuthenticatorVersionIdx);
    }

    public static short getAuthenticatorType(Cursor cursor) {
        int AuthenticatorTypeIdx = cursor.getColumnIndex(Col_AuthenticatorType);
        return cursor.getShort(AuthenticatorTypeIdx);
    }

    /**
     * Like the authenticator index, this gives the first byte of a BLOB(1) column, but here the
     * column is NOT NULL.
     */
    public static byte getMaxKeyHandles(Cursor cursor) {
        int MaxKeyHandlesIdx = cursor.getColumnIndex(Col_MaxKeyHandles);
        return cursor.getBlob(MaxKeyHandlesIdx)[0];
    }

    public static int getUserVerification(Cursor cursor) {
        int UserVerificationIdx = cursor.getColumnIndex(Col_UserVerification);
        return cursor.getInt(UserVerificationIdx);
    }

    public static short getKeyProtection(Cursor cursor) {
        int KeyProtectionIdx = cursor.getColumnIndex(Col_KeyProtection);
        return cursor.getShort(KeyProtectionIdx);
    }

    public static short getMatcherProtection(Cursor cursor) {
        int MatcherProtectionIdx = cursor.getColumnIndex(Col_MatcherProtection);
        return cursor.getShort(MatcherProtectionIdx);
    }

    public static short getTCDisplay(Cursor cursor) {
        int TCDisplayIdx = cursor.getColumnIndex(Col_TCDisplay);
        return cursor.getShort(TCDisplayIdx);
    }

    public static short getAuthenticationAlg(Cursor cursor) {
        int AuthenticationAlgIdx = cursor.getColumnIndex(Col_AuthenticationAlg);
        return cursor.getShort(AuthenticationAlgIdx);
    }

    /**
     * Pairs with Authenticator's publicKeyAlgAndEncoding field even though the column is named
     * publickeyalg.
     */
    public static short getPublicKeyAlg(Cursor cursor) {
        int PublicKeyAlgIdx = cursor.getColumnIndex(Col_PublicKeyAlg);
        return cursor.getShort(PublicKeyAlgIdx);
    }

    public static byte[] getContentType(Cursor cursor) {
        int ContentTypeIdx = cursor.getColumnIndex(Col_ContentType);
        return cursor.getBlob(ContentTypeIdx);
    }
    
    /**
     * Returns the raw integer, 0 by the column default, and Authenticator keeps it as a boolean.
     */
    public static int getAttestationFull(Cursor cursor) {
        int AttestationFullIdx = cursor.getColumnIndex(Col_AttestationFull);
        return cursor.getInt(AttestationFullIdx);
    }
    
    /**
     * Same 0-default integer handling as the attestation-full flag.
     */
    public static int getAttestationSurrogate(Cursor cursor) {
        int AttestationSurrogateIdx = cursor.getColumnIndex(Col_AttestationSurrogate);
        return cursor.getInt(AttestationSurrogateIdx);
    }

    /**
     * aaid alone is the primary key, and its declared BLOB(9) length is not enforced by SQLite, so
     * nine bytes is a convention, not a rule the table checks. Both attestation flags default to 0
     * when an insert omits them.
     */
    public static String getCreateStatement() {
        String sql =
            "CREATE TABLE " + Table_Name + " ( " +
            Col_AAID + " BLOB(9) NOT NULL, " +
            Col_AttestPrivkey + " BLOB, " +
            Col_WrapKey + " BLOB NOT NULL, " +
            Col_RegCounter + " INTEGER NOT NULL, " +
            Col_AuthenticatorIndex + " BLOB(1), " +
            Col_AuthenticatorVersion + " SHORT NOT NULL, " +
            Col_AuthenticatorType + " SHORT NOT NULL, " +
            Col_MaxKeyHandles + " BLOB(1) NOT NULL, " +
            Col_UserVerification + " INTEGER NOT NULL, " +
            Col_KeyProtection + " SHORT NOT NULL, " +
            Col_MatcherProtection + " SHORT NOT NULL, " +
            Col_TCDisplay + " SHORT NOT NULL, " +
            Col_AuthenticationAlg + " SHORT NOT NULL, " +
            Col_PublicKeyAlg + " SHORT NOT NULL, " +
            Col_ContentType + " BLOB NOT NULL, " +
            Col_AttestationFull + " INTEGER NOT NULL DEFAULT 0, " +
            Col_AttestationSurrogate + " INTEGER NOT NULL DEFAULT 0, " +
            "CONSTRAINT sqlite_autoindex_authenticatortbl_1 PRIMARY KEY (" + Col_AAID + "));";
        
        return sql;
    }

    /**
     * Succeeds even when the table does not exist; with foreign keys enabled, SQLite first deletes
     * the rows, which also cascades to the rows that refer to them.
     */
    public static String getDropTableStatement() {
        return "DROP TABLE IF EXISTS " + Table_Name;
    }
}
