/*
 * Stores one encrypted PIN value per user in a local SQLite table, through a single shared helper
 * that opens one writable connection when it is first built. Each record holds a user, a key id
 * and a hex value, with the user as primary key, as laid out by PinDAO. Insert, update, lookup and
 * delete methods catch every exception and return false or null, so callers see a failure but
 * never the cause. The transaction methods only forward to the open connection, so callers must
 * call beginTransaction, then setTransactionSuccessful, then endTransaction.
 */
package com.alnolia.fidocombo.authenticator.pin.local;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

public class PINDBHelper extends SQLiteOpenHelper {
    private static final String TAG = "PINDBHelper";

    private static final String DATABASE_TABLE = PinDAO.Table_Name;
    private static final String DB_NAME = "pin.db";
    private static final int DB_VERSION = 1;

    private SQLiteDatabase m_db;

    // Singleton Pattern
    private static PINDBHelper dbHelper = null;
    /**
     * Synchronized so two threads cannot build two helpers; the context passed on the first call
     * is the one used, and later contexts are ignored.
     */
    public static synchronized PINDBHelper getInstance(Context context) {
        if (dbHelper == null)
            dbHelper = new PINDBHelper(context);

        return dbHelper;
    }

    private PINDBHelper(Context context) {
        super(context, DB_NAME, null, DB_VERSION);

        // Opening the database here runs onCreate on first use, so the table exists before any
        // other method runs.
        m_db = this.getWritableDatabase();
        m_db.execSQL("PRAGMA foreign_keys=ON");
    }

    public void beginTransaction() { m_db.beginTransaction(); }

    @Override
    public void close() {
        // The static instance is not cleared, so later getInstance calls return this same helper
        // with its connection closed.
        m_db.close();
    }

    public void endTransaction() { m_db.endTransaction(); }

    public boolean insertDB(String user, String keyid, String value) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(PinDAO.Col_USER, user);
        contentValues.put(PinDAO.Col_KEYID, keyid);
        contentValues.put(PinDAO.Col_VALUE, value);

        CustomLog.s("FIDO", "insert success PinDBHelper: " + user + " " + keyid + " " + value);
        try {
            // insertOrThrow throws when a constraint fails, for example a second row for a USER
            // that already exists; the catch turns that into false, so a user cannot be registered
            // twice without deleteUser first.
            if (m_db.insertOrThrow(DATABASE_TABLE, null, contentValues) == -1)
                return false;
            else
                return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean updateDB(String user, String value) {
        try {
            ContentValues contentValues = new ContentValues();
            String where = PinDAO.Col_USER + " = ?";
            contentValues.put(PinDAO.Col_VALUE, value);
            int row = 0;
            row = m_db.update(DATABASE_TABLE, contentValues, where, new String[]{user});

            // Because USER is the primary key at most one row can match, so false means that no
            // record exists for this user.
            return (row == 1) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean updateKeyID(String user, String keyid) {
        try {
            ContentValues contentValues = new ContentValues();
            String where = PinDAO.Col_USER + " = ?";
            contentValues.put(PinDAO.Col_KEYID, keyid);
            int row = 0;
            row = m_db.update(DATABASE_TABLE, contentValues, where, new String[]{user});

            return (row == 1) ? true : false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public String getValue(String user, String keyid) {
        Cursor cursor = null;
        try {
            String where = null;
            String[] whereArgs = null;
            // The literal "keyid" is the key id that PinVerification.regPin stores, and here it
            // means match on user only. A null keyid throws at equals, which the catch turns into
            // null.
            if (keyid.equals("keyid")) {
                where = PinDAO.Col_USER + " = ?";
                whereArgs = new String[]{user};
            } else {
                where = PinDAO.Col_USER + " = ? and " + PinDAO.Col_KEYID + " = ?";
                whereArgs = new String[]{user, keyid};
            }
            cursor = m_db.query(DATABASE_TABLE, null, where, whereArgs, null, null, null);
            if (cursor.moveToFirst()) {
                String value;
                // If several rows matched, the loop keeps the value of the last one.
                do {
                    value = PinDAO.getValue(cursor);
                } while (cursor.moveToNext());
                CustomLog.s("FIDO", " getValue - value : " + value);
                return value;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public String getUser(String keyid) {
        Cursor cursor = null;
        try {
            String where = PinDAO.Col_KEYID + " = ?";
            // KEYID has no unique constraint, so several rows may match; the loop below keeps the
            // user of the last row.
            cursor = m_db.query(DATABASE_TABLE, null, where, new String[]{keyid}, null, null, null);
            if (cursor.moveToFirst()) {
                String user;
                do {
                    user = PinDAO.getUser(cursor);
                } while (cursor.moveToNext());
                CustomLog.s("FIDO", " getUser - user : " + user);
                return user;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public boolean checkUser(String user) {
        Cursor cursor = null;
        try {
            String where = PinDAO.Col_USER + " = ?";
            cursor = m_db.query(DATABASE_TABLE, null, where, new String[]{user}, null, null, null);
            if (cursor.moveToFirst()) {
                String dbUser;
                do {
                    dbUser = PinDAO.getUser(cursor);
                } while (cursor.moveToNext());
                CustomLog.s("FIDO", " checkUser - dbUser : " + dbUser);
                // Since the query already filtered on USER, this is true whenever a row exists for
                // the user.
                if (user.equals(dbUser))
                    return true;
                else
                    return false;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public boolean deleteKeyID(String keyid) {
        if(keyid == null)
        {
        	if(FIDODebug.Debug)CustomLog.e("FIDO", "deleteKeyID : keyId가 null임");
        	return false;
        }
        try {
            String where = PinDAO.Col_KEYID + " = ?";
            // Deletes every row with this key id; passing "keyid" removes every PIN stored by
            // regPin, since all of them use that key id.
            int ret = m_db.delete(DATABASE_TABLE, where, new String[]{keyid});

            // True when at least one row was deleted, false when none matched.
            return (ret != 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean deleteUser(String user) {
        if(user == null)
        {
        	if(FIDODebug.Debug)CustomLog.e("FIDO", "deleteUser : user가 null임");
        	return false;
        }
        try {
            String where = PinDAO.Col_USER + " = ?";
            // USER is the primary key, so this deletes at most one row.
            int ret = m_db.delete(DATABASE_TABLE, where, new String[]{user});

            return (ret != 0);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public boolean checkDB() {
        Cursor cursor = null;
        try {
            cursor = m_db.query(DATABASE_TABLE, null, null, null, null, null, null);
            // An empty table fails moveToFirst and returns false, so true means at least one
            // stored PIN.
            if (cursor.moveToFirst()) {
                if (cursor.getCount() == 0)
                    return false;
                else
                    return true;
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public String[] getDBUser() {
        Cursor cursor = null;
        try {
            cursor = m_db.query(DATABASE_TABLE, null, null, null, null, null, null);
            int count = cursor.getCount();
            // An empty table gives null, not an empty array, so callers must check for null.
            if (count > 0) {
                String[] users = new String[count];
                int i = 0;
                cursor.moveToFirst();
                do {
                    users[i++] = PinDAO.getUser(cursor);
                } while (cursor.moveToNext());
                return users;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public String[] getDBKeyID() {
        Cursor cursor = null;
        try {
            cursor = m_db.query(DATABASE_TABLE, null, null, null, null, null, null);
            int count = cursor.getCount();
            // As in getDBUser, each of these getters runs its own full query and returns null for
            // an empty table.
            if (count > 0) {
                String[] keyIDs = new String[count];
                int i = 0;
                cursor.moveToFirst();
                do {
                    keyIDs[i++] = PinDAO.getKeyId(cursor);
                } while (cursor.moveToNext());
                return keyIDs;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    public String[] getDBValue() {
        Cursor cursor = null;
        try {
            cursor = m_db.query(DATABASE_TABLE, null, null, null, null, null, null);
            int count = cursor.getCount();
            if (count > 0) {
                String[] values = new String[count];
                int i = 0;
                cursor.moveToFirst();
                do {
                    values[i++] = PinDAO.getValue(cursor);
                } while (cursor.moveToNext());
                return values;
            }
            return null;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        } finally {
            if (cursor != null)
                cursor.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // DB테이블 생성
        db.execSQL(PinDAO.getCreateStatement());
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, so every stored PIN is lost.
        db.execSQL(PinDAO.getDropTableStatement());
        onCreate(db);
    }

    public void setTransactionSuccessful() { m_db.setTransactionSuccessful(); }

    public static String getDBName() { return DB_NAME; }
}
