/*
 * Packs a user's key material into a length-prefixed byte layout, encrypts it with an access
 * token, and unpacks it again. generateKeyHandle writes an intent byte first: 0x01, or 0x02 when a
 * bio key is set. It then writes the token, the encrypted private key, the optional bio key, the
 * user name and the key id, each after its length, and passes the result to
 * CryptoHelper.encryptwithWrapKey. restoreRawKeyHandle reverses this path: it decrypts with the
 * same token, then reads the fields back in that order into a new instance through the setters.
 */
package com.alnolia.fidocombo.authenticator.common.auth.utility;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.Arrays;

/**
 * @프로그램 설명 : KeyHandle의 원본 객체
 */
public class RawKeyHandle {

	/**
	 * Token stored inside the handle body with a one-byte length prefix, so its length must stay
	 * within 0–255 to round-trip.
	 */
	byte[] kHAccessToken;
	// User's privKey Encrypted by KHAccess Token
	byte[] uPriKeyEnc;
	
	// User Verification
	byte[] bioKey;

	byte[] userName;

	byte[] keyId;

	private static final String TAG = "RawKeyHandle";

	/**
	 * Reads fields by a running offset pos, so the order here must match generateKeyHandle
	 * exactly. A decryption or short-read failure is rethrown as AuthException. For a body with a
	 * 16-byte token and a 48-byte key: intent at 0, token length at 1, token at 2–17, key length
	 * at 18–19, key at 20–67.
	 */
	public static RawKeyHandle restoreRawKeyHandle(byte[] kHAccessToken, byte[] encryptedRawKeyHandle) throws AuthException {

		RawKeyHandle rawKeyHandle = null;
		byte[] rawKeyHandleBytes;
		try {
			rawKeyHandleBytes = CryptoHelper.decryptwithWrapKey(kHAccessToken, encryptedRawKeyHandle);
		} catch (AuthException e) {
			e.printStackTrace();
			if (FIDODebug.Debug) {
				CustomLog.e("FIDO", "RawKeyHandle을 복원하는데 실패함");
			}
			throw e;
		}
		CustomLog.s("FIDO", " restoreRawKeyHandle - rawBytes.length : "+rawKeyHandleBytes.length);
		int pos = 0;
		// Only 0x02 makes the bio key section below get read; any other value skips straight to
		// the user name.
		byte intentOption = rawKeyHandleBytes[pos++];
		
		// Masking with 0xFF reads the length byte unsigned, so 0x80 gives 128 rather than -128.
		int kHAccessTokenLen = rawKeyHandleBytes[pos++] & 0xFF;

		byte[] restoredKHAccessToken = ByteHelper.copyByteArray(rawKeyHandleBytes, pos, kHAccessTokenLen);

		pos += kHAccessTokenLen;

		short encUPrivKeyLen = 0;
		try {
			// Two-byte little-endian length read as a signed short, so a length of 32768 or more
			// would come back negative.
			encUPrivKeyLen = TLVHelper.getShortValue(rawKeyHandleBytes, pos);
		} catch(AuthException e) {
			e.printStackTrace();
			
			if (FIDODebug.Debug) {
				CustomLog.e("FIDO", "개인키 크기를 조회하는데 실패함");
			}
			// 이런... 이 에러는 바로 위로 전파시켜야 된다.
			throw e;
		}

		pos += 2;
		byte[] encUPriKeyBytes = ByteHelper.copyByteArray(rawKeyHandleBytes, pos, encUPrivKeyLen);
		
		pos += encUPrivKeyLen;
		
		byte[] bioKeyBytes = null; 
		/**
		 * 생체 정보가 있을 경우, 
		 * 	  < KH >
		 * Bytes = {[1]  IO TYPE , [2]KH Token Size, [3]KH Token, [4]Enc priv Key size, [5]priv key,
		 *             [6].Bio key Size,[7] Bio KEY, [8]UserNameSize,[9]UserName,[10]KeyIdSize, [11]KeyID}
		 */
		if( intentOption == (byte)0x02 ){
		
			// The bio key uses the same two-byte length format as the encrypted key.
			short bioMatchKeyLen = TLVHelper.getShortValue(rawKeyHandleBytes, pos);
			pos += 2;
			bioKeyBytes = ByteHelper.copyByteArray(rawKeyHandleBytes, pos, bioMatchKeyLen);
			pos += bioMatchKeyLen;
		}

		int userNameLen = rawKeyHandleBytes[pos] & 0xFF;
		pos++;
		
		
		byte[] userNameBytes = ByteHelper.copyByteArray(rawKeyHandleBytes, pos, userNameLen);

		pos += userNameLen;
		// The key id's length byte is stepped over here and read back at pos - 1 on the next line.
		pos += 1; // keyIDLen 만큼 pos 건너뜀.
		
		byte[] keyIdBytes = ByteHelper.copyByteArray(rawKeyHandleBytes, pos , rawKeyHandleBytes[pos - 1] & 0xFF);

		// The intent byte is not stored; it only decides whether the bio key section is read.
		rawKeyHandle = new RawKeyHandle();
		rawKeyHandle.setKHAccessToken(restoredKHAccessToken);
		rawKeyHandle.setEncPrivKey(encUPriKeyBytes);

		if(bioKeyBytes != null){
			rawKeyHandle.setBioKey(bioKeyBytes);
		}
		rawKeyHandle.setUserName(userNameBytes);
		rawKeyHandle.setKeyId(keyIdBytes);

		return rawKeyHandle;

	}

	/**
	 * The parameter is the encryption key, while the token written inside the body is
	 * this.kHAccessToken. kHAccessToken, uPriKeyEnc, userName and keyId must all be set. Example:
	 * a 16-byte token, a 48-byte key, no bio key, a 5-byte user name and a 32-byte key id give
	 * 1+1+16+2+48+1+5+1+32 = 107 bytes before encryption.
	 */
	public byte[] generateKeyHandle(byte[] kHAccessToken) throws AuthException {
		
		// intent Option
		byte[] intentOptionBytes = { (byte) 0x01};
		
		// 1. kHAccessToken 길이 :  1 byte
		byte kHAccessTokenLen = (byte) this.kHAccessToken.length;
		// 2. uPriKeyEnc 길이 : 2 byte(short)
		short encPriKeyLen = (short) this.uPriKeyEnc.length;

		// A non-null bio key switches the intent byte to 0x02 so restoreRawKeyHandle knows to read
		// it back.
		short bioKeyLen = 0;
		if(this.bioKey != null){
			 bioKeyLen = (short) this.bioKey.length;
			 // IO에 따라 해당 바이트를 변경함.
			 intentOptionBytes[0] = (byte)0x02;
		}
		
		// 3. userName 길이 : 1 byte
		byte userNameLen = (byte) this.userName.length;
		// 4. keyId 길이 : 1 byte
		byte keyIdLen = (byte) this.keyId.length;

		// length and value
		byte[] kHAccessTokenLenBytes = { kHAccessTokenLen };
		byte[] kHAccessTokenBytes = this.kHAccessToken;
		
		byte[] encPrivKeyLenBytes = null;
		byte[] encPrivKeyValueBytes = this.uPriKeyEnc;
		
		byte[] bioKeyLenBytes = null;
		byte[] bioKeyValueBytes = this.bioKey;
		
		byte[] userNameLenBytes = { userNameLen };
		byte[] userNameBytes = this.userName;

		byte[] keyIdLenBytes = { keyIdLen };
		byte[] keyIdBytes = this.keyId;

		// Written little-endian, so a 48-byte key gives the length bytes 0x30 0x00.
		encPrivKeyLenBytes = TLVHelper.convertBytes(encPriKeyLen);
		if(bioKeyLen != 0){
			bioKeyLenBytes = TLVHelper.convertBytes(bioKeyLen);
		}

		
		// The two branches differ only in whether the bio key length and bytes sit between the
		// encrypted key and the user name.
		byte[] rawKeyHandleBytes = null;
		if(bioKeyLenBytes == null)
			rawKeyHandleBytes = ByteHelper.mergeMultipleByteArray(intentOptionBytes, 
																	kHAccessTokenLenBytes,
																	kHAccessTokenBytes, 
																	encPrivKeyLenBytes,
																	encPrivKeyValueBytes,
																	userNameLenBytes, 
																	userNameBytes, 
																	keyIdLenBytes, 
																	keyIdBytes);
		else{
			rawKeyHandleBytes = ByteHelper.mergeMultipleByteArray(intentOptionBytes, 
																	kHAccessTokenLenBytes,
																	kHAccessTokenBytes,
																	encPrivKeyLenBytes,
																	encPrivKeyValueBytes,
																	bioKeyLenBytes,
																	bioKeyValueBytes,
																	userNameLenBytes, 
																	userNameBytes, 
																	keyIdLenBytes, 
																	keyIdBytes);
		}
			
		byte[] encryptedRawKeyHandlerBytes = null;
		try {
			encryptedRawKeyHandlerBytes = CryptoHelper.encryptwithWrapKey(kHAccessToken, rawKeyHandleBytes);
		} catch (AuthException e) {
			e.printStackTrace();
			if (FIDODebug.Debug) {
				CustomLog.e("FIDO", "RawKeyhandle을 암호화하는데 실패함");
			}
			throw e;
		}

		return encryptedRawKeyHandlerBytes;
	}

	public byte[] getKeyId() {
		return keyId;
	}

	public byte[] getKHAccessToken() {
		return kHAccessToken;
	}

	public byte[] getUserName() {
		return userName;
	}

	public void setKeyId(byte[] keyId) {
		this.keyId = keyId;
	}

	public void setKHAccessToken(byte[] kHAccessToken) {
		this.kHAccessToken = kHAccessToken;
	}

	public void setUserName(byte[] userName) {
		this.userName = userName;
	}

	public void setEncPrivKey(byte[] uPriKeyEnc) {
		this.uPriKeyEnc = uPriKeyEnc;

	}

	public byte[] getEncPrivKey() {
		return this.uPriKeyEnc;
	}
	
	
	public void setBioKey(byte[] uBIoKey){
		this.bioKey = uBIoKey;
	}
	
	public byte[] getBioKey(){
		return this.bioKey;
	}
	

	@Override
	public String toString() {
		return "RawKeyHandle [kHAccessToken=" + Arrays.toString(kHAccessToken) + ", uPrivKey="
				+ Arrays.toString(uPriKeyEnc) + ", userName=" + Arrays.toString(userName) + ", keyId="
				+ Arrays.toString(keyId) + "]";
	}

}
