/*
 * Replaces the stored user verification token with the given value and restamps its creation time,
 * inside a database transaction. It returns the token when stored and null when the config is
 * missing or the update fails. The transaction is marked successful only on the success path and
 * is ended on every path.
 */
package com.alnolia.fidocombo.authenticator.auth.api;

import android.content.Context;

import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthConfig;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthDBHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

public class Auth_TokenUpdater {
	private static final String TAG = "Auth_TokenUpdater";
	public static byte[] update(Context context, byte[] tokenValue) {
		AuthDBHelper authDB = AuthDBHelper.getInstance(context);

		authDB.beginTransaction();
		AuthConfig authConfig = authDB.getAuthConfig();

		if (authConfig == null) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "authConfig가 null임");
			authDB.endTransaction();
			return null;
		}
		// Restarting the creation time restarts the lifetime window that Auth_Verify.isUVTokenOk
		// measures from.
		authConfig.setTokenCreationTime(System.currentTimeMillis());

		authConfig.setTokenValue(tokenValue);

		boolean result = authDB.updateAuthConfig(authConfig);
		if (result == false) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "생성된 사용자 검증 토큰을 DB에 저장하는데 실패함");
			authDB.endTransaction();
			return null;
		}
		authDB.setTransactionSuccessful();
		authDB.endTransaction();
		return tokenValue;
	}
}
