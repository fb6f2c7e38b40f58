/*
 * Installs and uninstalls one authenticator entry backed by WrapKey slot 2. Install parses the
 * metadata statement from a raw resource, decodes the slot's attestation certificate and private
 * key, and encrypts that key with a new wrap key. The wrap key itself is then encrypted either by
 * an Android Keystore RSA public key created under the AAID, or by WrapKey with the context.
 * AuthInstaller, ASMInstaller and the index update then run inside one transaction on each
 * database, and both are committed together only when all three succeed. Uninstall reverses the
 * database rows and then deletes the keystore key pair.
 */
package com.alnolia.fidocombo.authenticator.common.asm.authinfo;

import android.content.Context;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.metadata.MetadataStatement;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.authenticator.common.asm.utility.ASMInstaller;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.AndroidKeyStore;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.AuthInstaller;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.RawReader;
import com.alnolia.fidocombo.authenticator.common.auth.utility.WrapKey;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.security.interfaces.RSAPublicKey;

public class ASM_SECP256R1_RAW_KEY_DER {
	
	private static final String TAG = ASM_SECP256R1_RAW_KEY_DER.class.getSimpleName();
	
	//동작 인증장치 기본정보 
	public final static String Auth_Title			= "ORION PIN Authenticator";
	public final static String Auth_Description		= "ORION Finger Authenticator for SECP256R1_ECDSA_SHA256_Raw / KEY_ECC_X962_DER";
	public final static String Auth_Name			= "secp256r1_raw_key_der";
	/**
	 * Install writes rows under the metadata's AAID, but uninstall and the keystore alias use this
	 * constant, so the two must match.
	 */
	public final static String AAID         		= "0043#0002"; 
	
	
	//동작 인증장치 key파일
	public final static String File_Attest_Cert		= Auth_Name + "_attest.cer";
	/**
	 * For example, "secp256r1_raw_key_der_attest_privkey.bin".
	 */
	public final static String File_Attest_CA_Cert1	= Auth_Name + "_ca1.cer";
	public final static String File_AttestPrivateKey= Auth_Name + "_attest_privkey.bin";
	public final static String File_WrapKey			= Auth_Name + "_wrapkey.bin";

	//인증장치 metadata 파일 ID
	public static int File_Metadata;

	/**
	 * Any failure returns false before commit. File_Metadata is reset on every call and becomes 0
	 * when no raw resource "secp256r1_raw_key_der_metadata" exists.
	 */
	public static boolean installAuthenticatorInfo(Context context) {
		//Metadata 정보 구축
		File_Metadata = context.getResources().getIdentifier(Auth_Name + "_metadata", "raw", context.getPackageName());
		MetadataStatement metadataStatement = RawReader.readRawMetadata(context, File_Metadata);
		if (metadataStatement == null) {
			if (FIDODebug.Debug)
				CustomLog.s("FIDO", "메타데이타 파일 읽기가 실패함");
			return false;
		}

		// One slot only: the attestation certificate, with no CA chain.
		byte[] attestCerts[] = new byte[1][];

		
		//Attest Cert 설정
		attestCerts[0] = getAttestCerts();
		CustomLog.s("FIDO", "attestCerts hex - pin combo : " + ByteHelper.byteArrayToHexString(attestCerts[0]) + " length : " + ByteHelper.byteArrayToHexString(attestCerts[0]).length());
		// Null here comes from an exception caught in getAttestCerts.
		if (attestCerts[0] == null){
			return false;
		}
		
		//Attest Private Key
		byte[] attestPrivateKey = getAttestPrvKey();
		CustomLog.s("FIDO", "attestPrivateKey hex length - pin combo : " + ByteHelper.byteArrayToHexString(attestPrivateKey).length());
		if (attestPrivateKey == null){
			return false;
		}

		byte[] wrapKey;
		try {
			// Generated fresh on each install, so the stored ciphertext changes on every
			// reinstall.
			wrapKey = CryptoHelper.generateWrapKey();
		} catch (AuthException e1) {
			e1.printStackTrace();
			return false;
		}
		
		byte[] encData = null;
		byte[] encWrapKey = null;
		
		// With hardware support, the wrap key is encrypted under the RSA public key of a keystore
		// pair aliased by AAID. Neither raw key is stored.
		if ( AndroidKeyStore.isHWSupported() ){
			try {
				RSAPublicKey pubkey = AndroidKeyStore.setHWAuthKeyPair(context, AAID);
				encData = CryptoHelper.encryptwithWrapKey(wrapKey, attestPrivateKey);
				encWrapKey = AndroidKeyStore.encryptRawKey(pubkey, wrapKey);
				
				CustomLog.s("FIDO", "Android Key Store에 키 저장");
			} catch (AuthException e) {
				e.printStackTrace();
				return false;
			}

		} else {
            // Without hardware support, WrapKey encrypts the wrap key from the context. Any
            // exception stops the install before any database work.
            try {
                encData = CryptoHelper.encryptwithWrapKey(wrapKey, attestPrivateKey);
                encWrapKey = WrapKey.encryptWithWrapkey(context, wrapKey);
                CustomLog.s("FIDO", "encData : " + WrapKey.toHex(encWrapKey));
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
			CustomLog.s("FIDO", "Wrap Key 디바이스 정보로 암호화");
		}
		
		// This class uses AUTHTYPES 0x0004. The other two classes share the same key length and
		// ALG but use 0x0008 and 0x0002.
		short AUTHKEY_LEN = 64;
		byte ALG = (byte)0x0A;
		short AUTHTYPES = 0x0004;
		
		//인증장치로 등록하고 인덱스 갱신
		
		AuthDBHelper authDBHelper = AuthDBHelper.getInstance(context);
		ASMDBHelper asmDBHelper = ASMDBHelper.getInstance(context);
		
		// Fetched outside the transactions and later narrowed to a byte, e.g. 300 becomes 44.
		short authIndex = asmDBHelper.getAuthIndex();
		// On every early return below, both transactions end without being marked successful.
		authDBHelper.beginTransaction();
		asmDBHelper.beginTransaction();
		
		if ( !AuthInstaller.install(context, metadataStatement, encData, attestCerts, encWrapKey, AUTHKEY_LEN, ALG, AUTHTYPES) ){ 
			authDBHelper.endTransaction();
			asmDBHelper.endTransaction();
			return false;
		}
		
		if ( !ASMInstaller.install(context, metadataStatement, AUTHTYPES, Auth_Title, Auth_Description) ){
			authDBHelper.endTransaction();
			asmDBHelper.endTransaction();
			return false;
		}
		
		// Uses the AAID parsed from metadata as the key.
		if ( !authDBHelper.updateAuthenticatorIndex(metadataStatement.getAaid().getBytes(), (byte) authIndex) ){
			authDBHelper.endTransaction();
			asmDBHelper.endTransaction();
			return false;
		}
		
		// Both databases are marked successful only here, after all three writes pass.
		authDBHelper.setTransactionSuccessful();
		asmDBHelper.setTransactionSuccessful();
		authDBHelper.endTransaction();
		asmDBHelper.endTransaction();

		return true;
	}
	
	
	/**
	 * Keystore deletion runs only after both database transactions end. Its exception is printed
	 * and ignored, so the result reflects only the database removal.
	 */
	public static boolean uninstallAuthenticatorInfo(Context context){
		AuthDBHelper authDBHelper = AuthDBHelper.getInstance(context);
		ASMDBHelper asmDBHelper = ASMDBHelper.getInstance(context);
		authDBHelper.beginTransaction();
		asmDBHelper.beginTransaction();
		
		if ( !AuthInstaller.uninstall(context, AAID.getBytes()) ){
			if ( FIDODebug.Debug ) CustomLog.s("FIDO", "인증장치 DB 삭제가 실패함");
			authDBHelper.endTransaction();
			asmDBHelper.endTransaction();
			return false;
		}
		
		if ( !ASMInstaller.uninstall(context, AAID) ){
			if ( FIDODebug.Debug ) CustomLog.s("FIDO", "ASM 인증장치 DB 삭제가 실패함");
			authDBHelper.endTransaction();
			asmDBHelper.endTransaction();
			return false;
		}
		
		authDBHelper.setTransactionSuccessful();
		asmDBHelper.setTransactionSuccessful();
		authDBHelper.endTransaction();
		asmDBHelper.endTransaction();
		
		if ( AndroidKeyStore.isHWSupported() ){
			try {
				AndroidKeyStore.deleteHWAuthKeyPair(AAID);
			} catch (AuthException e) {
				e.printStackTrace();
			}
		}
		
		return true;
	}
	
	
	/**
	 * Reads slot 2's hex certificate and returns bytes, or null on any exception.
	 */
	public static byte[] getAttestCerts(){
        try{
        	return ByteHelper.hexToByteArray(WrapKey.getCert(2));
		} catch (Exception e) {
			e.printStackTrace();
        	return null;
		}
    }

	
	/**
	 * Reads slot 2's hex private key and returns bytes, or null on any exception.
	 */
	public static byte[] getAttestPrvKey(){
        try{
        	return ByteHelper.hexToByteArray(WrapKey.getPrivKey(2));
	    } catch (Exception e){
	    	e.printStackTrace();
	        return null;
		}
	}
}
