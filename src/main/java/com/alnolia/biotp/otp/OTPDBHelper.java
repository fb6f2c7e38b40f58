/*
 * Stores OTP key material in SQLite, one row per key name in the otp_key table. insertWrapKey
 * creates the row. insertOtpKey and insertOtpRSAKey then fill in other columns by update, which
 * matches nothing if the row does not exist yet. Each method opens the database, runs its
 * statement, and closes both the helper and the database, so no connection is held between calls
 * and the db field is only reused as a local. deleteOtpDB reads a deregistration message and
 * removes the row and keystore entry for each authenticator it lists.
 */
package com.alnolia.biotp.otp;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.alnolia.fido.uaf.application.ReturnUAFRequest;
import com.alnolia.fido.uaf.application.UAFMessage;
import com.alnolia.fido.uaf.protocol.DeregisterAuthenticator;
import com.alnolia.fido.uaf.protocol.DeregistrationRequest;

public class OTPDBHelper extends SQLiteOpenHelper {
    public static final String TAG  = "OTPDBHelper";
    /**
     * The first call's context builds the helper, and later calls return it and ignore their
     * argument.
     */
    private static OTPDBHelper instance = null;

    /**
     * Otp 정보들을 담고있는 DATABASE
     */
    private static final String DATABASE_NAME = "otp_db";
    /**
     * SQLiteOpenHelper calls onUpgrade only when this number rises, and onUpgrade is empty, so an
     * existing table keeps its old schema.
     */
    private static int version = 1;
    private static final String TABLE_NAME_OTP_KEY = "otp_key";

    private SQLiteDatabase db;

    // otp_key table Field
    private final String FILED_KEYNAME = "keyname";
    private final String FILED_OTPKEY = "otpkey";
    private final String FILED_WRAPKEY = "wrapkey";
    private final String FILED_OTP_TOKEN = "otptoken";
    private final String FILED_OTP_PRIV = "otppriv";

    /**
     * otp_key 테이블 생성 SQL
     */
    private final String CREATE_TABLE_OTP_KEY = "CREATE TABLE " + TABLE_NAME_OTP_KEY + "("
            + FILED_KEYNAME + " TEXT NOT NULL, "
            + FILED_OTP_TOKEN + " TEXT, "
            + FILED_OTPKEY + " BLOB, "
            + FILED_OTP_PRIV + " BLOB, "
            + FILED_WRAPKEY + " BLOB, "
            + "CONSTRAINT sqlite_autoindex_signcountertbl_1 PRIMARY KEY (" + FILED_KEYNAME + ")"
            + ");";

    private OTPDBHelper(Context context) {
        super(context, DATABASE_NAME, null, version);
    }

    public static OTPDBHelper getInstance(Context context){
        if (instance == null){
            instance = new OTPDBHelper(context);
        }

        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the database file does not exist yet.
        db.execSQL(CREATE_TABLE_OTP_KEY);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * keyname is the primary key, so inserting a name that already exists fails.
     * SQLiteDatabase.insert then returns -1 rather than throwing, and that value is only logged.
     */
    public void insertWrapKey(String keyName, byte[] wrapKey) {
        db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FILED_KEYNAME, keyName);
        values.put(FILED_WRAPKEY, wrapKey);

        long result = db.insert(TABLE_NAME_OTP_KEY, null, values);
        Log.d(TAG, "MIRAE_BIOTP_LIB_KEYSTORE.insertAlias : " + result);
        close();
        db.close();
    }

    /**
     * The logged result is the number of rows changed. It is 0 when insertWrapKey has not stored
     * this name, and then nothing is saved. Columns not named here, such as wrapkey, keep their
     * values.
     */
    public void insertOtpKey(String keyName, byte[] otpKey, String otpToken) {
        db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FILED_OTPKEY, otpKey);
        values.put(FILED_OTP_TOKEN, otpToken);

        int result = db.update(TABLE_NAME_OTP_KEY, values, FILED_KEYNAME + " = ?", new String[] {keyName});
        Log.d(TAG, "MIRAE_BIOTP_LIB_KEYSTORE.insertOtpKey : " + result);
        close();
        db.close();
    }

    /**
     * Same update path as insertOtpKey, touching only the otppriv column.
     */
    public void insertOtpRSAKey(String keyName, byte[] otpPriv){
        db = getWritableDatabase();

        ContentValues values = new ContentValues();
        values.put(FILED_OTP_PRIV, otpPriv);

        int result = db.update(TABLE_NAME_OTP_KEY, values, FILED_KEYNAME + " = ?", new String[] {keyName});
        Log.d(TAG, "MIRAE_BIOTP_LIB_KEYSTORE.insertOtpRSAKey : " + result);
        close();
        db.close();
    }

    /**
     * Returns null when no row has this name or its wrapkey column was never filled.
     */
    public byte[] getWrapKey(String keyName){
        return getData(keyName, FILED_WRAPKEY);
    }

    public byte[] getOtpKey(String keyName){
        return getData(keyName, FILED_OTPKEY);
    }

    public byte[] getOtpPrivKey(String keyName){
        return getData(keyName, FILED_OTP_PRIV);
    }

    /**
     * The loop keeps the last row read, but keyname is the primary key, so at most one row
     * matches.
     */
    public String getOtpToken(String keyName) {
        db = getReadableDatabase();
        Cursor result = db.rawQuery("SELECT * FROM " + TABLE_NAME_OTP_KEY + " WHERE keyname = ?", new String[] {keyName});

        String token = null;
        if (result != null) {
            if (result.getCount() > 0) {
                result.moveToFirst();
                while (!result.isAfterLast()) {
                    token = result.getString(result.getColumnIndex(FILED_OTP_TOKEN));
                    result.moveToNext();
                }
            }
            result.close();
        }

        close();
        db.close();
        return token;
    }

    public void delete(String keyName) {
        db = getWritableDatabase();
        int result = db.delete(TABLE_NAME_OTP_KEY, "keyname = ?", new String[] {keyName});
        Log.d(TAG, "MIRAE_BIOTP_LIB_KEYSTORE.delete : " + result);
        close();
        db.close();
    }

    /**
     * Removes every row and returns how many were deleted, for example 3 for three stored keys.
     */
    public int delete() {
        db = getWritableDatabase();
        int result = db.delete(TABLE_NAME_OTP_KEY, null, null);
        Log.d(TAG, "MIRAE_BIOTP_LIB_KEYSTORE.delete() : " + result);
        close();
        db.close();
        return result;
    }

    /**
     * Returns null, not an empty array, when the table has no rows. Otherwise the array is sized
     * by getCount and i advances once per row.
     */
    public String[] getKeyname() {
        String[] list = null;
        db = getReadableDatabase();
        Cursor result = db.rawQuery("SELECT * FROM " +
                TABLE_NAME_OTP_KEY, null);

        int i = 0;
        if(result != null){
            int length = result.getCount();
            if(length > 0) {
                list = new String[length];
                result.moveToFirst();
                while (!result.isAfterLast()){
                    list[i] = result.getString(result.getColumnIndex(FILED_KEYNAME));
                    result.moveToNext();
                    i++;
                }
            }
            result.close();
        }

        close();
        db.close();
        return list;
    }

    /**
     * Because keyname is the primary key, the count is 0 or 1, so it works as an existence check.
     */
    public int getCount(String keyName) {
        int count = 0;
        db = getReadableDatabase();
        Cursor result = db.rawQuery("SELECT * FROM " +
                TABLE_NAME_OTP_KEY + " WHERE keyname = ?", new String[] {keyName});

        if(result != null){
            count = result.getCount();
            result.close();
        }
        close();
        db.close();
        return count;
    }

    /**
     * The raw message is unwrapped in three layers: the outer request JSON, then the UAF message,
     * then the deregistration protocol message. Any failure prints a stack trace and returns. Rows
     * already removed for earlier authenticators stay removed.
     */
    public void deleteOtpDB(String uafMessageRaw){
        try{
            ReturnUAFRequest request = ReturnUAFRequest.fromJSON(uafMessageRaw);
            UAFMessage msg = UAFMessage.fromJSON(request.getUafRequest());

            String uafProtocolMessage = msg.getUafProtocolMessage();
            DeregistrationRequest deregistrationRequest = new DeregistrationRequest();
            deregistrationRequest.fromJSON(uafProtocolMessage);

            DeregisterAuthenticator[] authenticators = deregistrationRequest.getAuthenticators();
            if (authenticators != null){
                for (DeregisterAuthenticator authenticator : authenticators){

                    // A row is found only if this name matches the one used when the row was
                    // stored.
                    String keyName = OTP.getBiotpKeyName(authenticator.getAAID(), authenticator.getKeyID());
                    delete(keyName);
                    KeyDownload.deleteKeystoreEntry(keyName);
                }
            }
        }
        catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shared reader for the BLOB getters. filedLabel picks the column to return from the matching
     * row.
     */
    private byte[] getData(String keyName, String filedLabel){
        byte[] data = null;

        db = getReadableDatabase();
        Cursor result = db.rawQuery("SELECT * FROM " +
                TABLE_NAME_OTP_KEY + " WHERE keyname = ?", new String[] {keyName});

        if (result != null){
            int length = result.getCount();
            if (length > 0) {
                result.moveToFirst();
                while (result.isAfterLast() == false) {
                    data = result.getBlob(result.getColumnIndex(filedLabel));
                    result.moveToNext();
                }
            }
            result.close();
        }

        close();
        db.close();
        return data;
    }
}
