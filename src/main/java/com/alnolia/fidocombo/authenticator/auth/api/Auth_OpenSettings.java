/*
 * Handles an OpenSettings request by decoding the command and comparing its authenticator index
 * with the stored indices of the PIN and voice authenticators. On a match it launches
 * ASMManagerActivity with a type extra of "pin" or "voice" and sets status 0. Any other index,
 * including the fingerprint one, keeps status 6 and starts nothing. The three authenticator
 * records are read from the ASM database by fixed AAID strings before the command is decoded.
 * Their indices are read immediately, so all three records must exist.
 */
package com.alnolia.fidocombo.authenticator.auth.api;

import android.content.Context;
import android.content.Intent;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.asm.ui.ASMManagerActivity;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMAuthenticator;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.command.OpenSettingsCmd;
import com.alnolia.fidocombo.authenticator.common.auth.command.OpenSettingsCmdResp;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;
import com.alnolia.fidocombo.authenticator.pin.local.PINDBHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

public class Auth_OpenSettings
{
	private static final String TAG = "Auth_OpenSettings";

	/**
	 * Builds a status-only response for the decode and encode failures in process. A null result
	 * is returned to the caller as is.
	 */
	private static byte[] getErrorTLV(short status) {
		OpenSettingsCmdResp resp = new OpenSettingsCmdResp();
		resp.setStatusCode(status);
		byte[] rv = null;
		try {
			rv = resp.encode();
		} catch (AuthException e) {
			// encoding failure yields a null response
		}
		return rv;
	}

	public byte[] process(Context context, byte[] value) 
	{
		
		if (FIDODebug.Debug) {
			CustomLog.s("FIDO", "Auth_OpenSettings 요청 메시지: "+ByteHelper.byteArrayToHexString(value));
		}
		CustomLog.s("FIDO", "AuthnrOpenSettingsReq:"+Base64URLHelper.encodeToPlainString(value));
		
		ASMDBHelper dbHelper = ASMDBHelper.getInstance(context);
		ASMAuthenticator finger = dbHelper.getASMAuthenticator("0043#0001");
		ASMAuthenticator voice = dbHelper.getASMAuthenticator("0043#0003");
		ASMAuthenticator pin = dbHelper.getASMAuthenticator("0043#0002");
		
		// fingerIndex is only logged; no branch below compares against it.
		short fingerIndex = finger.getAuthenticatorIndex();
		short voiceIndex = voice.getAuthenticatorIndex();
		short pinIndex = pin.getAuthenticatorIndex();
		
		CustomLog.s("FIDO", "fingerIndex : " + fingerIndex + " voiceIndex : " + voiceIndex +" pinIndex : " + pinIndex);
		
		OpenSettingsCmd cmd = null;
		// 명령어 디코딩
		try {
			cmd = OpenSettingsCmd.decode(value);
		} catch (AuthException e) {
			byte[] result = getErrorTLV((short) 1);
            if (FIDODebug.Debug) {
                CustomLog.e("FIDO", "Auth_OpenSettings 응답 메시지(명령어 디코딩이 실패하였음): "
                        + ByteHelper.byteArrayToHexString(result));
            }
            return result;
		}
		
		OpenSettingsCmdResp resp = new OpenSettingsCmdResp();
		// Status 6 is the default and is replaced by 0 only when one of the two branches below
		// matches.
		resp.setStatusCode((short) 6);
		// byteValue narrows the command index and both sides widen to int. So an index of 2
		// matches a stored pinIndex of 2, while a stored index outside -128..127 can never match.
		// The PIN test comes first, so if PIN and voice shared an index, the PIN screen would
		// open.
		if(cmd.getAuthenticatorIndex().byteValue() == pinIndex) {
			resp.setStatusCode((short) 0);
			Intent intent = new Intent();
			intent.setClass(context, ASMManagerActivity.class);
			intent.putExtra("type", "pin");
			// the PIN screen changes the PIN of the user registered with the PIN authenticator
			String[] users = PINDBHelper.getInstance(context).getDBUser();
			// Only the first returned user is passed; with no users the extra is null.
			intent.putExtra("username", users == null ? null : users[0]);
			context.startActivity(intent);
		} else if(cmd.getAuthenticatorIndex().byteValue() == voiceIndex) {
			resp.setStatusCode((short) 0);
			Intent intent = new Intent();
			intent.setClass(context, ASMManagerActivity.class);
			// The voice screen gets no username extra.
			intent.putExtra("type", "voice");
			context.startActivity(intent);
		}
		
	    byte[] rv = null;
        try {
            // The activity has already been started at this point, so if encoding fails here the
            // screen stays open while the caller receives status 1.
            rv = resp.encode();
        } catch (AuthException e) {
            byte[] result = getErrorTLV((short) 1);
            if (FIDODebug.Debug) {
                CustomLog.e("FIDO", "Auth_OpenSettings 응답 메시지(응답 메시지 생성에 실패함): "
                        + ByteHelper.byteArrayToHexString(result));
            }
            return result;
        }

        if (FIDODebug.Debug) {
            CustomLog.s("FIDO", "Auth_OpenSettings 응답 메시지(지원하지 않음): "
                    + ByteHelper.byteArrayToHexString(rv));
        }
        CustomLog.s("FIDO", "AuthnrOpenSettingsResp:"+Base64URLHelper.encodeToPlainString(rv));
		return rv;
	}
}
