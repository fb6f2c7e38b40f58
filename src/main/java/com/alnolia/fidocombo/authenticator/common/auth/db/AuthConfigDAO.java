/*
 * Names the configtble table and its columns, builds its create, drop and default-row SQL, and
 * reads single columns from a Cursor's current row. The default insert fills only user
 * verification, token lifetime and passcode, so the token columns start as NULL.
 */
package com.alnolia.fidocombo.authenticator.common.auth.db;

import android.database.Cursor;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;

public class AuthConfigDAO {

    public static final String Table_Name = "configtble";
    public static final String Col_UserVerify = "userverify";
    public static final String Col_TokenLifeTime = "tokenlifetime";
    public static final String Col_PassCode = "passcode";
    public static final String Col_TokenCreationTime = "tokencreationtime";
    public static final String Col_TokenValue = "tokenvalue";

    /**
     * Returns an INSERT that sets userverify to 1, tokenlifetime to 0 and passcode to the SHA-256
     * of the default password, or null when hashing throws, so callers must check for null before
     * running it.
     */
    public static String getInsertDefaultConfig(){
        String password = "1234";
        byte[] hashed = null;
    	try {
			// getBytes with no argument uses the platform's default charset.
			hashed = CryptoHelper.hashWithSHA256(password.getBytes());
		} catch (AuthException e) {
			return null;
		}
    	
        final String SQL_ADD_PASSCODE = 
                "INSERT INTO " + Table_Name + " (" +
                Col_UserVerify + ", " +
                Col_TokenLifeTime + ", " +
                Col_PassCode + ") VALUES (" +
                "1, " + 
                "0, " +
                "x'" + ByteHelper.byteArrayToHexString(hashed) + 
                "');";
    	
    	return SQL_ADD_PASSCODE;
    }

    public static int getUserVerify(Cursor cursor) {
        int UserVerifyIdx = cursor.getColumnIndex(Col_UserVerify);
        return cursor.getInt(UserVerifyIdx);
    }

    public static int getTokenLifeTime(Cursor cursor) {
        int TokenLifeTimeIdx = cursor.getColumnIndex(Col_TokenLifeTime);
        return cursor.getInt(TokenLifeTimeIdx);
    }

    public static byte[] getPassCode(Cursor cursor) {
        int PassCodeIdx = cursor.getColumnIndex(Col_PassCode);
        return cursor.getBlob(PassCodeIdx);
    }
    
    /**
     * In the default row this column is NULL, and Cursor.getLong then returns 0.
     */
    public static long getTokenCreationTime(Cursor cursor) {
        int TokenCreationTimeIdx = cursor.getColumnIndex(Col_TokenCreationTime);
        return cursor.getLong(TokenCreationTimeIdx);
    }
    
    /**
     * Returns null while no token has been stored, as in the default row.
     */
    public static byte[] getTokenValue(Cursor cursor) {
        int TokenValueIdx = cursor.getColumnIndex(Col_TokenValue);
        return cursor.getBlob(TokenValueIdx);
    }

    /**
     * No key or constraint is declared, so the schema itself does not limit the table to one row.
     */
    public static String getCreateStatement() {
        String sql =
            "CREATE TABLE " + Table_Name + " (" +
            Col_UserVerify + " INTEGER, " +
            Col_TokenLifeTime + " INTEGER, " +
            Col_PassCode + " BLOB, " +
            Col_TokenCreationTime + " INTEGER, " +
            Col_TokenValue + " BLOB);";
        return sql;
    }

    public static String getDropTableStatement() {
        return "DROP TABLE IF EXISTS " + Table_Name;
    }
}
