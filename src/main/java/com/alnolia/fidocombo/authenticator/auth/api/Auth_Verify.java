/*
 * Issues and checks user verification tokens held in AuthConfig. verifyUser compares a passcode
 * with the stored one, then makes, stores and returns a new token. verifyToken, and Auth_Sign
 * through isUVTokenOk, later test a token against the stored value and its lifetime.
 */
package com.alnolia.fidocombo.authenticator.auth.api;

import android.content.Context;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthConfig;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthDBHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.Arrays;

public class Auth_Verify {
	private static final String TAG = "Auth_Verify";
	
	/**
	 * If userVerify is 0, this passes even for a null token. Otherwise the token must be non-null
	 * and equal the stored one. A lifetime of 0 means it never expires; any other lifetime is
	 * counted in seconds from the creation time.
	 */
	static boolean isUVTokenOk(AuthConfig authConfig, byte[] tokenValue) {
		if (authConfig.getUserVerify() == 0) {
			return true;
		}
	
		if (tokenValue == null) {
			return false;
		}
		if (!Arrays.equals(authConfig.getTokenValue(), tokenValue)) {
			return false;
		}

		if (authConfig.getTokenLifeTime() == 0) {
			return true;
		}	
		long currentTime = System.currentTimeMillis();
		// For example, a token made at 1,000,000 ms with a lifetime of 300 ends at 1,300,000 ms. A
		// check at 1,300,001 fails, and one at exactly 1,300,000 still passes.
		long endTime = authConfig.getTokenCreationTime() + authConfig.getTokenLifeTime() * 1000;
		if (currentTime > endTime) {
			return false;
		}
		return true;
	}
	
	/**
	 * Returns true when the stored lifetime is non-zero, meaning tokens expire, and false when it
	 * is 0.
	 */
	public boolean isAlwaysUserVerificationNeeded(Context context) {
		AuthDBHelper authDB = AuthDBHelper.getInstance(context);
		AuthConfig authConfig = authDB.getAuthConfig();
		if (authConfig.getTokenLifeTime() != 0) 
			return true;
		return false;
	}
	
	public boolean verifyToken(Context context, byte[] tokenValue) {
		AuthDBHelper authDB = AuthDBHelper.getInstance(context);
		AuthConfig authConfig = authDB.getAuthConfig();
		if (authConfig == null) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "authConfig를 조회하지 못 함");
			return false;
		}
		return isUVTokenOk(authConfig, tokenValue);
	}
	
	public byte[] verifyUser(Context context, byte[] passCode) {
		AuthDBHelper authDB = AuthDBHelper.getInstance(context);
		AuthConfig authConfig = authDB.getAuthConfig();
		if (authConfig == null) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "authConfig가 null임");
			return null;
		}
		
		// Arrays.equals needs the same length and the same bytes.
		if (!Arrays.equals(authConfig.getPassCode(), passCode)) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "명령어 패스코드와 DB 패스코드가 서로 틀림");
			return null;
		}
	
		byte[] tokenBytes = null;
		try { 
			tokenBytes = CryptoHelper.generateUserVerificationToken();
		} catch (AuthException e) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "사용자 검증 토큰 생성에 실패함");
			return null;
		}
		// Every successful passcode check overwrites the previous token and resets its timestamp,
		// so only the newest token passes isUVTokenOk.
		authConfig.setTokenCreationTime(System.currentTimeMillis());
		authConfig.setTokenValue(tokenBytes);
		boolean result = authDB.updateAuthConfig(authConfig);
		if (result == false) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "생성된 사용자 검증 토큰을 DB에 저장하는데 실패함");
			return null;
		}
		return tokenBytes;
	}
}
