/*
 * Handles an authenticator deregistration request. It decodes the command bytes, finds the
 * authenticator by index, then finds the key record by that authenticator's AAID and the command's
 * key ID. It checks the command's KHAccessToken against the stored one, deletes the key record and
 * returns an encoded response. Each failed step returns at once with an encoded error status: 2
 * for a token mismatch and 1 for every other failure. So the key is deleted only after both
 * lookups and the token check pass.
 */
package com.alnolia.fidocombo.authenticator.auth.api;

import android.content.Context;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.auth.command.DeregisterCmd;
import com.alnolia.fidocombo.authenticator.common.auth.command.DeregisterCmdResp;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.db.Authenticator;
import com.alnolia.fidocombo.authenticator.common.auth.db.KeyInfo;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.Arrays;

public class Auth_Deregister {
	private static final String TAG = "Auth_Deregister";

	/**
	 * Builds a response that carries only the given status code. process uses it for every failure
	 * path, so a null here reaches the caller as a null response.
	 */
	private static byte[] getErrorTLV(short status) {
		DeregisterCmdResp resp = new DeregisterCmdResp();
		resp.setStatusCode(status);
		byte[] rv = null;
		try {
			rv = resp.encode();
		} catch (AuthException e) {
			// encoding failure yields a null response
		}
		return rv;
	}

	public byte[] process(Context context, byte[] value) {

		if (FIDODebug.Debug) {
			CustomLog.s("FIDO",
					"Auth_Deregister 요청 메시지: " + ByteHelper.byteArrayToHexString(value));
		}
		// Logged as Base64URL text whether or not the debug flag is on.
		CustomLog.s("FIDO", "AuthnrDeregReq:" + Base64URLHelper.encodeToPlainString(value));

		DeregisterCmd cmd = null;
		try {
			cmd = DeregisterCmd.decode(value);
		} catch (AuthException e) {
			byte[] result = getErrorTLV((short) 1);
			if (FIDODebug.Debug) {
				CustomLog.e("FIDO",
						"Auth_Deregister 응답 메시지(명령어 디코딩이 실패하였음): " + ByteHelper.byteArrayToHexString(result));
			}
			return result;
		}

		AuthDBHelper dbHelper = AuthDBHelper.getInstance(context);
		// The index is narrowed with byteValue, so only its low 8 bits select the authenticator
		// record.
		Authenticator authInfo = dbHelper.getAuthenticator(cmd.getAuthenticatorIndex().byteValue());
		if (authInfo == null) {
			byte[] result = getErrorTLV((short) 1);
			if (FIDODebug.Debug) {
				CustomLog.e("FIDO",
						"Auth_Deregister 응답 메시지(" + cmd.getAuthenticatorIndex()
								+ "인증장치가 존재하지 않음): "
								+ ByteHelper.byteArrayToHexString(result));
			}
			return result;
		}

		// Key records are looked up by AAID plus key ID, so the same key ID under another
		// authenticator is not found here.
		KeyInfo key = dbHelper.getKeyInfo(authInfo.getAAID(), cmd.getKeyId());
		if (key == null) {
			byte[] result = getErrorTLV((short) 1);
			if (FIDODebug.Debug) {
				CustomLog.e("FIDO", "Auth_Deregister 응답 메시지(KeyInfo가 null임): "
						+ ByteHelper.byteArrayToHexString(result));
			}
			return result;
		}

		// Arrays.equals requires equal length and identical bytes. This check must stay before the
		// delete so that a request with the wrong token leaves the key in place.
		if (Arrays.equals(cmd.getKHAccessToken(), key.getkHAccessToken()) == false) {
			byte[] result = getErrorTLV((short) 2);
			if (FIDODebug.Debug) {
				CustomLog.e("FIDO",
						"Auth_Deregister 응답 메시지(명령어의 KHAccessToken이 KeyInfo의 KHAccessToken과 동일하지 않음): "
								+ ByteHelper.byteArrayToHexString(result));
			}
			return result;
		}

		// A false result from deleteKeyInfo is answered with status 1, the same as a failed
		// lookup.
		if (dbHelper.deleteKeyInfo(authInfo.getAAID(), cmd.getKeyId()) == false) {
			byte[] result = getErrorTLV((short) 1);
			if (FIDODebug.Debug) {
				CustomLog.e("FIDO", "Auth_Deregister 응답 메시지(KeyInfo 삭제에 실패함): "
						+ ByteHelper.byteArrayToHexString(result));
			}
			return result;
		}

		// Status 0 is reached only after the key record has been deleted.
		DeregisterCmdResp resp = new DeregisterCmdResp();
		resp.setStatusCode((short) 0);
		byte[] rv = null;
		try {
			rv = resp.encode();
		} catch (AuthException e) {
			byte[] result = getErrorTLV((short) 1);
			if (FIDODebug.Debug) {
				CustomLog.e("FIDO",
						"Auth_Deregister 응답 메시지(응답 메시지 생성에 실패함): "
								+ ByteHelper.byteArrayToHexString(result));
			}
			return result;
		}
		if (FIDODebug.Debug) {
			CustomLog.s("FIDO",
					"Auth_Deregister 응답 메시지(성공): " + ByteHelper.byteArrayToHexString(rv));
		}
		CustomLog.s("FIDO", "AuthnrDeregResp:" + Base64URLHelper.encodeToPlainString(rv));
		CustomLog.s("FIDO", "");
		return rv;
	}
}
