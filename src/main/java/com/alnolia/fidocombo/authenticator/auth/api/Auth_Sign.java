/*
 * Handles one authenticator sign command, from TLV request to TLV response. process decodes the
 * SignCmd, loads the authenticator by index and decrypts its wrap key and attestation key, either
 * through the Android Key Store or through WrapKey. It then checks the user verification token and
 * restores the request's key handles, keeping those that match the access token and, if given, the
 * bio key. With no match it answers status 2; with one match it signs an AuthAssertion and raises
 * that key's sign counter; with several it returns user-name/key-handle pairs instead of a
 * signature. Other failures answer status 1.
 */
package com.alnolia.fidocombo.authenticator.auth.api;

import android.content.Context;

import com.alnolia.fido.uaf.auth.assertion.AuthAssertion;
import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.auth.common.Tags;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.auth.command.SignCmd;
import com.alnolia.fidocombo.authenticator.common.auth.command.SignCmdResp;
import com.alnolia.fidocombo.authenticator.common.auth.command.UserNameKeyHandle;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.AndroidKeyStore;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthConfig;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.db.Authenticator;
import com.alnolia.fidocombo.authenticator.common.auth.db.KeyInfo;
import com.alnolia.fidocombo.authenticator.common.auth.utility.AndroidFileHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.RawKeyHandle;
import com.alnolia.fidocombo.authenticator.common.auth.utility.WrapKey;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.ArrayList;
import java.util.Arrays;

public class Auth_Sign {
	/**
	 * Static, so it is shared by every call and instance; createAssertionResponse sets it to the
	 * SHA-256 of the transaction content and may later overwrite it.
	 */
	private static byte[]	m_tRContentHash;
	private static final String TAG = "Auth_Sign";
	/**
	 * Builds a signed assertion for one restored key handle. KeyInfo is looked up by AAID and key
	 * id for the current sign counter, assertion fields are filled in, and the signed-data
	 * encoding is signed with the handle's private key. The raised counter is then saved. Each
	 * step that fails returns a response with status 1.
	 */
	private static SignCmdResp createAssertionResponse(SignCmd signCmd, AuthDBHelper authDB, 
												Authenticator authenticator, RawKeyHandle rh, 
												byte[] rawPrivateKey){
		SignCmdResp signCmdResp = new SignCmdResp();
		KeyInfo keyinfo = authDB.getKeyInfo(authenticator.getAAID(), rh.getKeyId());
		if (keyinfo == null) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "KeyInfo가 조회되지 않음");
			signCmdResp.setStatusCode((short) 1);
			return signCmdResp;
		}
		AuthAssertion aa = new AuthAssertion();
		aa.setAAID(authenticator.getAAID());
		aa.setAuthenticatorVersion(authenticator.getAuthenticatorVersion());
		// A null transaction content gives the explicitly-verified mode with no hash; otherwise
		// the confirm-transaction mode is used and the content's SHA-256 hash goes into the
		// assertion.
		if (signCmd.getTransactionContent() == null) {
			aa.setAuthenticationMode(Tags.Value_User_Explicitly_Verified);
			aa.setTrContentHash(null);
		} else {
			aa.setAuthenticationMode(Tags.Value_User_Explicitly_Confirm_Tranaction_Content);
			try {
				m_tRContentHash = CryptoHelper.hashWithSHA256(signCmd.getTransactionContent());
			} catch (AuthException e) {
				if (FIDODebug.Debug) CustomLog.e("FIDO", "트랜잭션 해시에 실패함");
				signCmdResp.setStatusCode((short) 1);
				return signCmdResp;
			}
			aa.setTrContentHash(m_tRContentHash);
		}
		aa.setSignatureAlgAndEncoding(authenticator.getAuthenticationAlg());
		// A new random 20-byte authenticator nonce per assertion, so two signatures over the same
		// challenge still sign different data.
		byte[] bNonce = new byte[20];
		try {
			CryptoHelper.generateRandom(bNonce);
		} catch (AuthException e) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "Nonce 생성에 실패함");
			signCmdResp.setStatusCode((short) 1);
			return signCmdResp;
		}
		aa.setAuthnrNonce(bNonce);
		aa.setFinalChallenge(signCmd.getFinalChallenge());
		aa.setKeyId(rh.getKeyId());
		aa.setSignCounter(keyinfo.getSignCounter()+ 1);
		byte[] signature = null;
		try {
			// encode_SignedData covers the fields set above, so every setter must run before this
			// call.
			byte[] signData = aa.encode_SignedData();
			if(m_tRContentHash == null){
				m_tRContentHash = signData;
			}
			short authenticationAlg = authenticator.getAuthenticationAlg();
			// The same algorithm value is used both to parse the raw key bytes and to choose the
			// signature scheme, so the two always agree.
			signature = CryptoHelper.sign(CryptoHelper.getPrivateKeyfromBytes(rawPrivateKey, authenticationAlg), signData, authenticationAlg);
		} catch (Exception e) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "서명 생성에 실패함");
			signCmdResp.setStatusCode((short) 1);
			return signCmdResp;
		}
		aa.setSignature(signature);
		signCmdResp.setStatusCode((short) 0);
		signCmdResp.setAuthAssertion(aa);
		// The counter is only saved after a signature exists, so failed signing leaves it
		// unchanged. If the save fails, the status becomes 1 even though the assertion is already
		// attached.
		keyinfo.setSignCounter(keyinfo.getSignCounter() + 1);
		boolean b = authDB.updateKeyInfo(keyinfo);
		if (b==false) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "서명 카운터 정보를 DB에 갱신하는데 실패함 : " + keyinfo.toString());
			signCmdResp.setStatusCode((short) 1);
		}
		return signCmdResp;
	}
	
	/**
	 * Writes the full encoded assertion to SD storage twice: as raw bytes in filename.bin and as
	 * Base64URL text in filename.txt. If encoding throws, the stack trace is printed and the null
	 * result is still passed on.
	 */
	private static void debugWriteAssertion(AuthAssertion aa, String filename) throws AuthException{
		byte [] test = null;
		try {
			test = aa.encode();
		} catch (AuthException e1) {
			e1.printStackTrace();
		}
		AndroidFileHelper.outputSDFile(test, filename + ".bin");
		AndroidFileHelper.writeSDFile(Base64URLHelper.encodeToString(test), filename + ".txt", "UTF-8");
	}
	
	/**
	 * Builds a response that holds only a status code. If encoding throws, the exception is
	 * swallowed and null is returned.
	 */
	private static byte[] getErrorTLV(short statusCode){
		SignCmdResp signCmdResp = new SignCmdResp();
		signCmdResp.setStatusCode(statusCode);

		//Encode SignCmdResp to TLV
		byte[] bResp = null;
		try {
			bResp = signCmdResp.encode();
		} catch (AuthException e) {
		}
		
		return bResp;

	}
	
	//Raw Key Handle 복원하면서 Key Handle에 맞는 UserName 추출
	private Handles filterKeyHandle(byte[] wrapKey, byte[][] keyHandles, byte[] tKHAccessToken, byte[] biokeyData) {
		
		// Each handle is unwrapped with the plaintext wrap key, and any single failure makes the
		// whole call return null. A handle is kept only if its access token matches; when
		// biokeyData is given, its bio key must also match. For example, with three handles where
		// the first and third match, index ends at 2 and both arrays hold those two in the same
		// order.
		int len = keyHandles.length;
		ArrayList<RawKeyHandle> arrayList = new ArrayList<RawKeyHandle>();
		ArrayList<UserNameKeyHandle> arrayList2 = new ArrayList<UserNameKeyHandle>();
		
		int index = 0;
		
		for(int i = 0; i < len ; i++) {
			RawKeyHandle rh = null;
			try {
				rh = RawKeyHandle.restoreRawKeyHandle(wrapKey, keyHandles[i]);
			} catch (AuthException e) {
				return null;
			}
			
			byte[] khAccessToken = rh.getKHAccessToken();
			// Arrays.equals treats two null tokens as equal, so a handle without a token matches a
			// request without one.
			if(Arrays.equals(khAccessToken, tKHAccessToken)){
				byte[] bioKeyData = rh.getBioKey();
				
				if(biokeyData == null){	//non-bio
					arrayList.add(rh);
					arrayList2.add(new UserNameKeyHandle(rh.getUserName(), keyHandles[i]));
					index++;
				} else {	// bio
					if(Arrays.equals(bioKeyData, biokeyData)) {
						arrayList.add(rh);
						arrayList2.add(new UserNameKeyHandle(rh.getUserName(), keyHandles[i]));
						index++;
					}
				}	
			} 
		}
		
		// index counts every add, so both arrays are sized to exactly the number of kept handles,
		// and toArray fills them in place.
		RawKeyHandle[] rhList = new RawKeyHandle[index];
		arrayList.toArray(rhList);
		UserNameKeyHandle[] unList = new UserNameKeyHandle[index];
		arrayList2.toArray(unList);
		
		Handles tmp = new Handles();
		tmp.setRawKeyHandles(rhList);
		tmp.setUserNameKeyHandles(unList);
		
		return tmp;
	}
	
	//Return an encoded and signed data
	public byte[] process(Context context, byte[] signCmdTLV, boolean multSignAfterAuth) throws Exception
	{
		// Passing null for biokeyData skips the bio-key comparison in filterKeyHandle.
		return process(context, signCmdTLV, multSignAfterAuth, null);
	}
	
	/**
	 * Returns the encoded SignCmdResp on every path except the single-match multSignAfterAuth
	 * case. Each early error return is built by getErrorTLV.
	 */
	public byte[] process(Context context, byte[] signCmdTLV, boolean multSignAfterAuth, byte[] biokeyData) throws Exception
	{		
		if (FIDODebug.Debug) CustomLog.s("FIDO", "Auth_Sign 요청 메시지 length : " + ByteHelper.byteArrayToHexString(signCmdTLV).length());
		
		//Decode SignCmd from TLV
		SignCmd signCmd = null;
		try {
			signCmd = SignCmd.decode(signCmdTLV);
		} catch (AuthException e) {
			byte[] bResp = getErrorTLV((short) 1);
			if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Sign 응답 메시지(명령어 디코딩에 실패함): " + ByteHelper.byteArrayToHexString(bResp));
			return bResp;
		}
		
		//Check Authenticator Index in Authenticator DB
		SignCmdResp signCmdResp = new SignCmdResp();
		AuthDBHelper authDB = AuthDBHelper.getInstance(context);
		Authenticator authenticator = authDB.getAuthenticator(signCmd.getAuthenticatorIndex().byteValue());			
		if (authenticator == null) {
			byte[] bResp = getErrorTLV((short) 1);
			if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Sign 응답 메시지 " + signCmd.getAuthenticatorIndex() + " 인증장치가 존재하지 않음): " + ByteHelper.byteArrayToHexString(bResp));
			return bResp;
		}
		
		/******** Android Key Store 사용 여부에 따라 WrapKey와 AttestPrivKey 복호화 *******/
		if (AndroidKeyStore.isHWSupported()) {
			try {
				byte[] cipherWrapKey = authenticator.getWrapKey();
				byte[] wrapKey = AndroidKeyStore.decryptEncryptedKeyData(AndroidKeyStore.getHWAuthKeyPair(new String(authenticator.getAAID())), cipherWrapKey);
				byte[] attestEncKey = authenticator.getAttestPrivKey();
				byte[] attestPrivKey = CryptoHelper.decryptwithWrapKey(wrapKey, attestEncKey);
				authenticator.setWrapKey(wrapKey);
				authenticator.setAttestPrivKey(attestPrivKey);
				CustomLog.s("FIDO", "Android Key Store를 이용하여 복호");
			} catch (AuthException e) {
				byte[] bResp = getErrorTLV((short) 1);
				if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Register 응답 메시지(AuthPrivateKey로 Wrap Key와 Attestation Private Key를 복호화하는데 실패함): " + ByteHelper.byteArrayToHexString(bResp));
				return bResp;
			}						
		} else {
			try {
				// Without hardware support the wrap key is decrypted through WrapKey with the
				// context. Here any Exception, not only AuthException, ends the call with status
				// 1.
				byte[] wrapKey = WrapKey.decryptWithWrapkey(context, authenticator.getWrapKey());
				byte [] attestPrivKey = CryptoHelper.decryptwithWrapKey(wrapKey,authenticator.getAttestPrivKey());
				authenticator.setWrapKey(wrapKey);
				authenticator.setAttestPrivKey(attestPrivKey);
				CustomLog.s("FIDO", "Wrap Key 디바이스 정보로 복호화");
			} catch (Exception e) {
				byte[] bResp = getErrorTLV((short) 1);
				if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Register 응답 메시지(AuthPrivateKey로 Wrap Key를 복호화하는데 실패함): " + ByteHelper.byteArrayToHexString(bResp));
				return bResp;
			}
		}
		
		AuthConfig authConfig = authDB.getAuthConfig();
		if (authConfig == null) {
			byte[] bResp = getErrorTLV((short) 1);
			if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Sign 응답 메시지(authConfig를 조회하지 못 함): " + ByteHelper.byteArrayToHexString(bResp));
			return bResp;		
		}
		// The token is checked before any key handle is restored; a failed check answers status 2.
		boolean result = Auth_Verify.isUVTokenOk(authConfig, signCmd.getUserVerifyToken());
		if (!result) {
			byte[] bResp = getErrorTLV((short) 2);
			if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Sign 응답 메시지(UserVerificationToken 검증에 실패함): " + ByteHelper.byteArrayToHexString(bResp));
			return bResp;
		}
		
		
		/************* Key Handle 복원시 다량의 UserName 처리	****************/
		byte[][] keyHandles = signCmd.getKeyHandles();			
		
		/****** APP 정보를 이용하여 Key Handle에서 UserName 추출**********/	
		Handles uKHandles = filterKeyHandle(authenticator.getWrapKey(), keyHandles, signCmd.getKHAccessToken(), biokeyData);
		// A null result means at least one key handle could not be unwrapped.
		if(uKHandles == null) {
			byte[] bResp = getErrorTLV((short) 1);
			if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Sign 응답 메시지(Raw Key Handle 복원에 실패함): " + ByteHelper.byteArrayToHexString(bResp));
			return bResp;
		}
			
		RawKeyHandle[] rhList = uKHandles.getRawKeyHandles();
			
		int size = rhList.length;
			
		/********************  비즈니스 로직 구분 ******************/
		if (size == 0) {		
			// Status 2 also covers handles that decrypted fine but matched neither the access
			// token nor the bio key.
			byte[] bResp = getErrorTLV((short) 2);
			if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Sign 응답 메시지(조건에 맞는 Raw Key Handle이 없음): " + ByteHelper.byteArrayToHexString(bResp));
			return bResp; 
		} else if(size == 1) {	// 1개일때 - 정상적인 로직 진행
			// With multSignAfterAuth set and exactly one match, a fixed two-byte reply is returned
			// in place of a TLV response.
			if(multSignAfterAuth) {
				if(FIDODebug.Debug) CustomLog.s("FIDO", "Multiple Rawkey 가 존재하지 않음. 인증 후 진행 할 것");
				byte[] bResp = {16, 4};
				return bResp;
			}
			
			RawKeyHandle rawKeyHandle = rhList[0];
			// The value from getEncPrivKey is passed in as the raw private key that
			// createAssertionResponse parses.
			byte[] rawPrivateKey = rawKeyHandle.getEncPrivKey();
			signCmdResp = createAssertionResponse(signCmd, authDB, authenticator, rawKeyHandle, rawPrivateKey);		
		} else if(size >= 2) {	// 2개 이상일때 - Multi-account User Selection GUI 
			// With two or more matches, no assertion is made: the response has status 0 and
			// carries only the user-name/key-handle pairs.
			UserNameKeyHandle[] uKHandleList = uKHandles.getUserNameKeyHandles();
			
			signCmdResp.setStatusCode((short) 0);
			signCmdResp.setUserNameKeyHandles(uKHandleList);
		}
		
		//Encode SignCmdResp to TLV
		byte[] bResp = null;
		try {
			// An encoding failure here replaces the response with a status-1 error TLV.
			bResp = signCmdResp.encode();			
		} catch (AuthException e) {
			bResp = getErrorTLV((short) 1);
			if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Sign 응답 메시지(Auth_Sign_Response TLV 생성에 실패함): " + ByteHelper.byteArrayToHexString(bResp));
			return bResp;
		}

		if (signCmdResp.getStatusCode() == 0) {
			if (FIDODebug.Debug) CustomLog.s("FIDO", "Auth_Sign 응답 메시지(성공): " + ByteHelper.byteArrayToHexString(bResp));
			CustomLog.s("FIDO", "AuthnrSignResp:"+Base64URLHelper.encodeToPlainString(bResp));
			CustomLog.s("FIDO", "");			
		} else {
			if (FIDODebug.Debug) CustomLog.s("FIDO", "Auth_Sign 응답 메시지(실패): " + ByteHelper.byteArrayToHexString(bResp));
		}
		
		// This log runs for success and failure alike, so a successful response is logged twice.
		CustomLog.s("FIDO", "AuthnrSignResp:"+Base64URLHelper.encodeToPlainString(bResp));
		
		return bResp;
	}
	
	/**
	 * Holds the two parallel arrays made by filterKeyHandle; index i in each refers to the same
	 * key handle. As a non-static inner class it is created through an Auth_Sign instance.
	 */
	private class Handles {
		private RawKeyHandle[] rawKeyHandles;
		private UserNameKeyHandle[] userNameKeyHandles;
		
		public RawKeyHandle[] getRawKeyHandles() { return rawKeyHandles; }
		public UserNameKeyHandle[] getUserNameKeyHandles() { return userNameKeyHandles; }
		
		public void setRawKeyHandles(RawKeyHandle[] rawKeyHandles) { this.rawKeyHandles = rawKeyHandles; }
		public void setUserNameKeyHandles(UserNameKeyHandle[] userNameKeyHandles) { this.userNameKeyHandles = userNameKeyHandles; }
		
		@Override
		public String toString(){
			return "UnameKeyHandles [rawKeyHandles=" + Arrays.toString(rawKeyHandles) + ", userNameKeyHandles="
					+ Arrays.toString(userNameKeyHandles) + "]";			
		}
	}
}
