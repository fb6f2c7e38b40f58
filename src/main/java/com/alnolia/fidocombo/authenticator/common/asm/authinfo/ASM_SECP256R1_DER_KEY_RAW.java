/*
 * Registers and removes one authenticator entry in both the authenticator and ASM databases.
 * Install reads the metadata statement from a raw resource and takes the attestation certificate
 * and private key as hex from WrapKey slot 3. It encrypts the private key with a freshly generated
 * wrap key, then protects that wrap key either with an Android Keystore RSA key or with WrapKey's
 * context-based encryption. The results go to AuthInstaller and ASMInstaller inside paired
 * transactions, and both are marked successful only when every step passes. Uninstall deletes this
 * AAID from both databases and then drops the keystore key pair.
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

public class ASM_SECP256R1_DER_KEY_RAW {
	
	private static final String TAG = ASM_RSASSA_DER_KEY_RAW.class.getSimpleName();
	
	//동작 인증장치 기본정보 
	public final static String Auth_Title			= "BIOTP FIDO Voice Authenticator";
	public final static String Auth_Description		= "BIOTP FIDO Voice Authenticator for SECP256R1_ECDSA_SHA256_DER / KEY_ECC_X962_RAW";
	public final static String Auth_Name			= "secp256r1_der_key_raw";
	/**
	 * Uninstall deletes rows and the keystore alias by this value, while install writes rows by
	 * the metadata statement's AAID, so the raw metadata must carry the same AAID.
	 */
	public final static String AAID         		= "0043#0003"; 
	
	
	//동작 인증장치 key파일
	public final static String File_Attest_Cert		= Auth_Name + "_attest.cer";
	/**
	 * Names derive from Auth_Name, e.g. "secp256r1_der_key_raw_ca1.cer".
	 */
	public final static String File_Attest_CA_Cert1	= Auth_Name + "_ca1.cer";
	public final static String File_AttestPrivateKey= Auth_Name + "_attest_privkey.bin";
	public final static String File_WrapKey			= Auth_Name + "_wrapkey.bin";

	//인증장치 metadata 파일 ID
	public static int File_Metadata;

	/**
	 * Returns true only after all three database writes succeed, and false at the first failure.
	 * File_Metadata is overwritten on each call and is 0 when getIdentifier finds no raw resource
	 * named "secp256r1_der_key_raw_metadata".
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

		// A one-element array, so only the attestation certificate is passed to AuthInstaller.
		byte[] attestCerts[] = new byte[1][];

		
		//Attest Cert 설정
		attestCerts[0] = getAttestCerts();
		CustomLog.s("FIDO", "attestCerts[0] voice hex : " + ByteHelper.byteArrayToHexString(attestCerts[0]) + " length : " + ByteHelper.byteArrayToHexString(attestCerts[0]).length());
		// Null means getAttestCerts caught an exception while reading slot 3.
		if (attestCerts[0] == null){
			return false;
		}
		
		//Attest Private Key
		byte[] attestPrivateKey = getAttestPrvKey();
		CustomLog.s("FIDO", "attestPrivateKey voice hex length : " + ByteHelper.byteArrayToHexString(attestPrivateKey).length());
		if (attestPrivateKey == null){
			return false;
		}

		byte[] wrapKey;
		try {
			// A new wrap key is made on each install, so reinstalling yields different ciphertext
			// for the same attestation key.
			wrapKey = CryptoHelper.generateWrapKey();
		} catch (AuthException e1) {
			e1.printStackTrace();
			return false;
		}
		
		byte[] encData = null;
		byte[] encWrapKey = null;
		
		// Hardware path: setHWAuthKeyPair creates a key pair under the AAID alias, and the wrap
		// key is encrypted with its RSA public key. Only the encrypted private key and the
		// encrypted wrap key are passed on.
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
            // Software path: the private key is encrypted the same way, but WrapKey encrypts the
            // wrap key using the context. Any exception aborts before the databases are touched.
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
		
		// These fixed values go to AuthInstaller. This class uses AUTHTYPES 0x0008, and the
		// sibling classes use 0x0004 and 0x0002.
		short AUTHKEY_LEN = 64;
		byte ALG = (byte)0x0A;
		short AUTHTYPES = 0x0008;
		
		//인증장치로 등록하고 인덱스 갱신
		
		AuthDBHelper authDBHelper = AuthDBHelper.getInstance(context);
		ASMDBHelper asmDBHelper = ASMDBHelper.getInstance(context);
		// Read before the transactions open. The byte cast below keeps only the low 8 bits, e.g.
		// an index of 300 is stored as 44.
		short authIndex = asmDBHelper.getAuthIndex();
		// Both transactions stay open across the three installer calls, and each failure branch
		// ends both without setTransactionSuccessful.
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

		// Keyed by the AAID from the metadata statement, not by the AAID constant.
		if ( !authDBHelper.updateAuthenticatorIndex(metadataStatement.getAaid().getBytes(), (byte) authIndex) ){
			authDBHelper.endTransaction();
			asmDBHelper.endTransaction();
			return false;
		}

		authDBHelper.setTransactionSuccessful();
		asmDBHelper.setTransactionSuccessful();
		authDBHelper.endTransaction();
		asmDBHelper.endTransaction();

		return true;
	}
	
	
	/**
	 * Database rows go first, and the keystore key pair is removed only after both transactions
	 * end. A keystore failure is just printed and still returns true, while a database failure
	 * returns false and leaves the key pair in place.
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
	 * Decodes the hex certificate from slot 3. Any exception yields null, which install treats as
	 * failure.
	 */
	public static byte[] getAttestCerts(){
        try{
        	return ByteHelper.hexToByteArray(WrapKey.getCert(3));
		} catch (Exception e) {
			e.printStackTrace();
        	return null;
		}
    }

	
	/**
	 * Decodes the hex attestation private key from slot 3. Null on any exception.
	 */
	public static byte[] getAttestPrvKey(){
        try{
        	return ByteHelper.hexToByteArray(WrapKey.getPrivKey(3));
	    } catch (Exception e){
	    	e.printStackTrace();
	        return null;
		}
	}
}
