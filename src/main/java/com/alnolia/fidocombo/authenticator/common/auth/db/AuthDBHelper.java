/*
 * getInstance builds the one helper, whose constructor opens a writable connection kept in m_db
 * for every later call. On first open that runs onCreate, which creates the DAO tables, the PNG
 * and palette tables, and the default configuration row. Child tables reference authenticatortbl
 * with ON DELETE CASCADE, which works only because the constructor turns foreign keys on.
 * Multi-step writes can be grouped with beginTransaction, setTransactionSuccessful and
 * endTransaction, which act on the same connection.
 */
package com.alnolia.fidocombo.authenticator.common.auth.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.auth.command.PalletteInfo;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.ArrayList;

/**
 * Singleton SQLite helper for the authenticator tables: authenticators, attestation certificates,
 * key infos, the configuration row, and the PNG characteristics with their palettes. BLOB keys are
 * matched through hex(), so every value is passed as a parameter. Query methods report errors by
 * returning null or false.
 */
public class AuthDBHelper extends SQLiteOpenHelper {
	private static final String DB_NAME = "auth.db";
	/**
	 * SQLiteOpenHelper compares this with the version stored in the file and calls onCreate only
	 * when no database exists yet.
	 */
	private static final int DB_VERSION = 1;

	private static final String PNG_Table = "pngtbl";
	private static final String Pallette_Table = "pallettetbl";

	/**
	 * Shared by all callers; getInstance is synchronized so two threads cannot each build a helper
	 * and open separate connections.
	 */
	private static AuthDBHelper dbHelper;

	private SQLiteDatabase m_db;

	public synchronized static AuthDBHelper getInstance(Context context) {
		if (dbHelper == null) {
			dbHelper = new AuthDBHelper(context);
		}
		return dbHelper;
	}

	public static String getDBName() {
		return DB_NAME;
	}

	private AuthDBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
		// Opening here runs onCreate on a fresh file before the constructor returns.
		m_db = getWritableDatabase();
		// SQLite leaves foreign keys off, and the setting applies per connection; without it the
		// REFERENCES clauses are not checked and deleteAuthenticator would not cascade.
		m_db.execSQL("PRAGMA foreign_keys=ON;");
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(AuthenticatorDAO.getCreateStatement());
		db.execSQL(AttestationCertDAO.getCreateStatement());
		db.execSQL(KeyInfoDAO.getCreateStatement());
		db.execSQL(AuthConfigDAO.getCreateStatement());
		// The key (aaid, seq) makes a second PNG with the same seq fail, and the aaid must already
		// exist in authenticatortbl.
		db.execSQL("CREATE TABLE " + PNG_Table + " (aaid BLOB(9) NOT NULL REFERENCES authenticatortbl(aaid) ON DELETE CASCADE, "
				+ "seq INTEGER NOT NULL, width INTEGER, height INTEGER, bitdepth INTEGER, colortype INTEGER, "
				+ "compression INTEGER, filter INTEGER, interlace INTEGER, PRIMARY KEY (aaid, seq));");
		// Palette rows reference the authenticator rather than the PNG row; idx keeps the order of
		// the entries within one seq.
		db.execSQL("CREATE TABLE " + Pallette_Table + " (aaid BLOB(9) NOT NULL REFERENCES authenticatortbl(aaid) ON DELETE CASCADE, "
				+ "seq INTEGER NOT NULL, idx INTEGER NOT NULL, r INTEGER, g INTEGER, b INTEGER, PRIMARY KEY (aaid, seq, idx));");
		// The default row gives getAuthConfig something to read, and gives updateAuthConfig, which
		// has no WHERE clause, a row to change.
		db.execSQL(AuthConfigDAO.getInsertDefaultConfig());
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Call order: beginTransaction, the writes, setTransactionSuccessful, then endTransaction in a
	 * finally block; ending without the success mark rolls the writes back.
	 */
	public void beginTransaction() {
		m_db.beginTransaction();
	}

	public void setTransactionSuccessful() {
		m_db.setTransactionSuccessful();
	}

	public void endTransaction() {
		m_db.endTransaction();
	}

	/**
	 * SQLite's hex() yields uppercase digits, so the parameter is uppercased to compare equal; a
	 * one-byte BLOB 0x0A must be passed as 0A.
	 */
	private static String hex(byte[] value) {
		return ByteHelper.byteArrayToHexString(value).toUpperCase();
	}

	private Authenticator[] queryAuthenticators(String where, String[] args) {
		Cursor c = null;
		try {
			c = m_db.query(AuthenticatorDAO.Table_Name, null, where, args, null, null, null);
			// No rows gives null, not an empty array, and so does any failure below.
			if (c.getCount() == 0)
				return null;
			Authenticator[] ret = new Authenticator[c.getCount()];
			for (int i = 0; c.moveToNext(); i++) {
				Authenticator a = new Authenticator();
				a.setAAID(AuthenticatorDAO.getAAID(c));
				// The index stays null until updateAuthenticatorIndex runs, so it is copied only
				// when present.
				if (!c.isNull(c.getColumnIndex(AuthenticatorDAO.Col_AuthenticatorIndex)))
					a.setAuthenticatorIndex(AuthenticatorDAO.getAuthenticatorIndex(c));
				a.setAttestPrivKey(AuthenticatorDAO.getAttestPrivKey(c));
				a.setWrapKey(AuthenticatorDAO.getWrapKey(c));
				a.setRegCounter(AuthenticatorDAO.getRegCounter(c));
				a.setAuthenticatorVersion(AuthenticatorDAO.getAuthenticatorVersion(c));
				a.setAuthenticatorType(AuthenticatorDAO.getAuthenticatorType(c));
				a.setMaxKeyHandles(AuthenticatorDAO.getMaxKeyHandles(c));
				a.setUserVerification(AuthenticatorDAO.getUserVerification(c));
				a.setKeyProtection(AuthenticatorDAO.getKeyProtection(c));
				a.setMatcherProtection(AuthenticatorDAO.getMatcherProtection(c));
				a.setTCDisplay(AuthenticatorDAO.getTCDisplay(c));
				a.setAuthenticationAlg(AuthenticatorDAO.getAuthenticationAlg(c));
				a.setPublicKeyAlgandEncoding(AuthenticatorDAO.getPublicKeyAlg(c));
				a.setContentType(AuthenticatorDAO.getContentType(c));
				// Flags are stored as 0 or 1 by insertAuthenticator.
				a.setAttestationFull(AuthenticatorDAO.getAttestationFull(c) != 0);
				a.setAttestationSurrogate(AuthenticatorDAO.getAttestationSurrogate(c) != 0);
				ret[i] = a;
			}
			return ret;
		} catch (Exception e) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "인증장치 조회에 실패함: " + e);
			return null;
		} finally {
			if (c != null) c.close();
		}
	}

	public Authenticator getAuthenticator(byte authenticatorIndex) {
		// The index column is a one-byte BLOB, as updateAuthenticatorIndex writes it, so the byte
		// is wrapped and compared as hex: index 1 matches 01.
		Authenticator[] list = queryAuthenticators("hex(" + AuthenticatorDAO.Col_AuthenticatorIndex + ") = ?",
				new String[]{hex(new byte[]{authenticatorIndex})});
		// Only the first matching row is returned.
		return list == null ? null : list[0];
	}

	public Authenticator getAuthenticator(byte[] aaid) {
		Authenticator[] list = queryAuthenticators("hex(aaid) = ?", new String[]{hex(aaid)});
		return list == null ? null : list[0];
	}

	/** Null when no authenticator is installed. */
	public Authenticator[] getAllAuthenticators() {
		return queryAuthenticators(null, null);
	}

	/** Used by AuthInstaller; the index is set afterwards with updateAuthenticatorIndex. */
	public boolean insertAuthenticator(Authenticator a) {
		ContentValues v = new ContentValues();
		v.put(AuthenticatorDAO.Col_AAID, a.getAAID());
		v.put(AuthenticatorDAO.Col_AttestPrivkey, a.getAttestPrivKey());
		v.put(AuthenticatorDAO.Col_WrapKey, a.getWrapKey());
		v.put(AuthenticatorDAO.Col_RegCounter, a.getRegCounter());
		v.put(AuthenticatorDAO.Col_AuthenticatorVersion, a.getAuthenticatorVersion());
		v.put(AuthenticatorDAO.Col_AuthenticatorType, a.getAuthenticatorType());
		// Stored as a one-byte BLOB rather than an integer.
		v.put(AuthenticatorDAO.Col_MaxKeyHandles, new byte[]{a.getMaxKeyHandles()});
		v.put(AuthenticatorDAO.Col_UserVerification, a.getUserVerification());
		v.put(AuthenticatorDAO.Col_KeyProtection, a.getKeyProtection());
		v.put(AuthenticatorDAO.Col_MatcherProtection, a.getMatcherProtection());
		v.put(AuthenticatorDAO.Col_TCDisplay, a.getTCDisplay());
		v.put(AuthenticatorDAO.Col_AuthenticationAlg, a.getAuthenticationAlg());
		v.put(AuthenticatorDAO.Col_PublicKeyAlg, a.getPublicKeyAlgandEncoding());
		v.put(AuthenticatorDAO.Col_ContentType, a.getContentType());
		v.put(AuthenticatorDAO.Col_AttestationFull, a.isAttestationFull() ? 1 : 0);
		v.put(AuthenticatorDAO.Col_AttestationSurrogate, a.isAttestationSurrogate() ? 1 : 0);
		return insert(AuthenticatorDAO.Table_Name, v);
	}

	/** Removes the authenticator; its certificates, keys and PNGs go with it (cascade). */
	public boolean deleteAuthenticator(byte[] aaid) {
		return m_db.delete(AuthenticatorDAO.Table_Name, "hex(aaid) = ?", new String[]{hex(aaid)}) > 0;
	}

	public boolean insertAttestationCert(byte[] aaid, int seq, byte[] cert) {
		ContentValues v = new ContentValues();
		v.put(AttestationCertDAO.Col_AAID, aaid);
		v.put(AttestationCertDAO.Col_Seq, seq);
		v.put(AttestationCertDAO.Col_Cert, cert);
		return insert(AttestationCertDAO.Table_Name, v);
	}

	/** The certificates in their order, or null when there are none. */
	public byte[][] getAttestationCerts(byte[] aaid) {
		// Ordered by seq so the array follows seq order; a query error here propagates instead of
		// returning null.
		Cursor c = m_db.query(AttestationCertDAO.Table_Name, null, "hex(aaid) = ?", new String[]{hex(aaid)},
				null, null, AttestationCertDAO.Col_Seq);
		try {
			if (c.getCount() == 0)
				return null;
			byte[][] ret = new byte[c.getCount()][];
			for (int i = 0; c.moveToNext(); i++)
				ret[i] = AttestationCertDAO.getCert(c);
			return ret;
		} finally {
			c.close();
		}
	}

	public AuthConfig getAuthConfig() {
		Cursor c = m_db.query(AuthConfigDAO.Table_Name, null, null, null, null, null, null);
		try {
			// Only the first row is read; onCreate inserts the single default row.
			if (!c.moveToFirst())
				return null;
			AuthConfig config = new AuthConfig();
			config.setUserVerify(AuthConfigDAO.getUserVerify(c));
			config.setTokenLifeTime(AuthConfigDAO.getTokenLifeTime(c));
			config.setPassCode(AuthConfigDAO.getPassCode(c));
			config.setTokenCreationTime(AuthConfigDAO.getTokenCreationTime(c));
			config.setTokenValue(AuthConfigDAO.getTokenValue(c));
			return config;
		} finally {
			c.close();
		}
	}

	public boolean updateAuthConfig(AuthConfig config) {
		ContentValues v = new ContentValues();
		v.put(AuthConfigDAO.Col_UserVerify, config.getUserVerify());
		v.put(AuthConfigDAO.Col_TokenLifeTime, config.getTokenLifeTime());
		v.put(AuthConfigDAO.Col_PassCode, config.getPassCode());
		v.put(AuthConfigDAO.Col_TokenCreationTime, config.getTokenCreationTime());
		v.put(AuthConfigDAO.Col_TokenValue, config.getTokenValue());
		// A null WHERE updates every row in the table; the result is false when no row exists or
		// the update fails.
		return update(AuthConfigDAO.Table_Name, v, null, null);
	}

	public KeyInfo getKeyInfo(byte[] aaid, byte[] keyId) {
		// Null parameters return null early, before hex() is called on them.
		if (aaid == null || keyId == null)
			return null;
		Cursor c = m_db.query(KeyInfoDAO.Table_Name, null, "hex(aaid) = ? and hex(keyid) = ?",
				new String[]{hex(aaid), hex(keyId)}, null, null, null);
		try {
			if (!c.moveToFirst())
				return null;
			KeyInfo info = new KeyInfo();
			info.setAAID(KeyInfoDAO.getAAID(c));
			info.setKeyId(KeyInfoDAO.getKeyId(c));
			info.setkHAccessToken(KeyInfoDAO.getKHAccessToken(c));
			info.setSignCounter(KeyInfoDAO.getSignCounter(c));
			return info;
		} finally {
			c.close();
		}
	}

	/**
	 * Existence is tested by fetching the whole row.
	 */
	public boolean isKeyIdAlreadlyExist(byte[] aaid, byte[] keyId) {
		return getKeyInfo(aaid, keyId) != null;
	}

	public boolean insertKeyInfo(KeyInfo info) {
		ContentValues v = new ContentValues();
		v.put(KeyInfoDAO.Col_AAID, info.getAAID());
		v.put(KeyInfoDAO.Col_KeyId, info.getKeyId());
		v.put(KeyInfoDAO.Col_KHAccessToken, info.getkHAccessToken());
		v.put(KeyInfoDAO.Col_SignCounter, info.getSignCounter());
		return insert(KeyInfoDAO.Table_Name, v);
	}

	public boolean updateKeyInfo(KeyInfo info) {
		ContentValues v = new ContentValues();
		// Only the token and counter change; aaid and keyid pick the row and stay as they are.
		v.put(KeyInfoDAO.Col_KHAccessToken, info.getkHAccessToken());
		v.put(KeyInfoDAO.Col_SignCounter, info.getSignCounter());
		return update(KeyInfoDAO.Table_Name, v, "hex(aaid) = ? and hex(keyid) = ?",
				new String[]{hex(info.getAAID()), hex(info.getKeyId())});
	}

	public boolean deleteKeyInfo(byte[] aaid, byte[] keyId) {
		if (aaid == null || keyId == null)
			return false;
		return m_db.delete(KeyInfoDAO.Table_Name, "hex(aaid) = ? and hex(keyid) = ?",
				new String[]{hex(aaid), hex(keyId)}) > 0;
	}

	public boolean updateRegCounter(byte[] aaid, int regCounter) {
		ContentValues v = new ContentValues();
		v.put(AuthenticatorDAO.Col_RegCounter, regCounter);
		return update(AuthenticatorDAO.Table_Name, v, "hex(aaid) = ?", new String[]{hex(aaid)});
	}

	public boolean updateAuthenticatorWrapKey(byte[] aaid, byte[] wrapKey) {
		ContentValues v = new ContentValues();
		v.put(AuthenticatorDAO.Col_WrapKey, wrapKey);
		return update(AuthenticatorDAO.Table_Name, v, "hex(aaid) = ?", new String[]{hex(aaid)});
	}

	public boolean updateAuthenticatorIndex(byte[] aaid, byte authenticatorIndex) {
		ContentValues v = new ContentValues();
		// Written as a one-byte BLOB so getAuthenticator(byte) finds it through hex().
		v.put(AuthenticatorDAO.Col_AuthenticatorIndex, new byte[]{authenticatorIndex});
		return update(AuthenticatorDAO.Table_Name, v, "hex(aaid) = ?", new String[]{hex(aaid)});
	}

	/** Stores one PNG characteristic (seq counts from 0) with its palette entries. */
	public boolean insertPNG(byte[] aaid, int seq, int width, int height, byte bitDepth, byte colorType,
			byte compression, byte filter, byte interlace, PalletteInfo[] pallette) {
		ContentValues v = new ContentValues();
		v.put("aaid", aaid);
		v.put("seq", seq);
		v.put("width", width);
		v.put("height", height);
		v.put("bitdepth", bitDepth);
		v.put("colortype", colorType);
		v.put("compression", compression);
		v.put("filter", filter);
		v.put("interlace", interlace);
		// The PNG row goes first, so a duplicate seq stops before any palette row is written; rows
		// already written stay unless the caller wraps this call in a transaction.
		if (!insert(PNG_Table, v))
			return false;
		// A null palette writes no rows; idx is the array position, which getPallettes uses to
		// rebuild the order.
		for (int i = 0; pallette != null && i < pallette.length; i++) {
			ContentValues p = new ContentValues();
			p.put("aaid", aaid);
			p.put("seq", seq);
			p.put("idx", i);
			p.put("r", pallette[i].getR());
			p.put("g", pallette[i].getG());
			p.put("b", pallette[i].getB());
			if (!insert(Pallette_Table, p))
				return false;
		}
		return true;
	}

	/** Null when the authenticator has no PNG characteristics. */
	public PNG[] getPNGs(byte[] aaid) throws AuthException {
		Cursor c = null;
		try {
			c = m_db.query(PNG_Table, null, "hex(aaid) = ?", new String[]{hex(aaid)}, null, null, "seq");
			if (c.getCount() == 0)
				return null;
			ArrayList<PNG> list = new ArrayList<PNG>();
			while (c.moveToNext()) {
				// Column positions follow the CREATE TABLE order: 0 aaid, 1 seq, 2 width, 3
				// height, then bitdepth to interlace; the byte casts undo signed storage, so 0xC8
				// stored as -56 comes back as 0xC8.
				list.add(new PNG(c.getBlob(0), c.getInt(1), c.getInt(2), c.getInt(3), (byte) c.getInt(4),
						(byte) c.getInt(5), (byte) c.getInt(6), (byte) c.getInt(7), (byte) c.getInt(8)));
			}
			return list.toArray(new PNG[list.size()]);
		} catch (Exception e) {
			// Unlike the authenticator lookups, failures here throw AuthException rather than
			// returning null.
			throw new AuthException("PNG 조회에 실패함");
		} finally {
			if (c != null) c.close();
		}
	}

	/** Null when the PNG has no palette. */
	public Pallette[] getPallettes(byte[] aaid, int seq) throws AuthException {
		Cursor c = null;
		try {
			// seq is bound as text; the INTEGER affinity of the column converts it for the
			// comparison.
			c = m_db.query(Pallette_Table, new String[]{"r", "g", "b"}, "hex(aaid) = ? and seq = ?",
					new String[]{hex(aaid), String.valueOf(seq)}, null, null, "idx");
			if (c.getCount() == 0)
				return null;
			Pallette[] ret = new Pallette[c.getCount()];
			for (int i = 0; c.moveToNext(); i++)
				ret[i] = new Pallette(c.getShort(0), c.getShort(1), c.getShort(2));
			return ret;
		} catch (Exception e) {
			throw new AuthException("Pallette 조회에 실패함");
		} finally {
			if (c != null) c.close();
		}
	}

	private boolean insert(String table, ContentValues values) {
		try {
			// insertOrThrow turns constraint violations into exceptions, which are logged in debug
			// mode and reported as false.
			m_db.insertOrThrow(table, null, values);
			return true;
		} catch (Exception e) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", table + " 삽입에 실패함: " + e);
			return false;
		}
	}

	private boolean update(String table, ContentValues values, String where, String[] args) {
		try {
			// True only when at least one row changed.
			return m_db.update(table, values, where, args) > 0;
		} catch (Exception e) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", table + " 갱신에 실패함: " + e);
			return false;
		}
	}
}
