/*
 * Registers and removes one authenticator whose metadata comes from a raw resource looked up by
 * name, while its attestation certificate and private key are hex strings from WrapKey slot 5
 * decoded to bytes. Install generates a wrap key and encrypts the private key with it. It then
 * protects the wrap key with an Android Keystore RSA key when hardware support is reported, or
 * with device information otherwise. It writes the authenticator and ASM databases under paired
 * transactions and finally records the authenticator index. Uninstall deletes both database
 * entries and then the hardware key pair stored under the AAID alias.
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

public class ASM_SECP256K1_RAW_KEY_RAW {
    private static final String	TAG		= ASM_RSASSA_DER_KEY_RAW.class.getSimpleName();

    // 인증장치들 별 고유 설정 정보
    public static final String		AAID		= "0043#0005";
    public static final String		File_Attest_CA_Cert1	= "secp256k1_raw_key_raw_ca1.cer";
    public static final String		File_Attest_Cert= "secp256k1_raw_key_raw_attest.cer";
    public static final String		File_WrapKey	= "secp256k1_raw_key_raw_wrapkey.bin";
    public static final String		File_AttestPrivateKey= "secp256k1_raw_key_raw_attest_privkey.bin";
    /**
     * This field is not final: it is overwritten with the raw resource id on every install call.
     */
    public static int		File_Metadata;
    public static final String		Auth_Title		= "MIRAE Finger / PIN Combo Authenticator";
    public static final String		Auth_Description= "MIRAE Finger / Pin Combo Authenticator for SECP256K1_ECDSA_SHA256_Raw / KEY_ECC_X962_RAW";
    public static final String  Auth_Name       = "secp256k1_raw_key_raw";

    public static boolean installAuthenticatorInfo(Context context)
    {
        MetadataStatement metaStat;

        // 1. 메타데이터 파일 읽기
        File_Metadata	= context.getResources().getIdentifier("secp256k1_raw_key_raw_metadata", "raw", context.getPackageName());
        metaStat = RawReader.readRawMetadata(context, File_Metadata);

        if (null == metaStat) {
            if(FIDODebug.Debug)	CustomLog.logSystem("FIDO","메타데이타 파일 읽기가 실패함");
            return false;
        }

        byte[][]	attestCerts = new byte[1][];
        // The certificate comes from getAttestCerts, which yields null on any decoding exception;
        // that null is checked only after the logging line.
        attestCerts[0]			= ASM_SECP256K1_RAW_KEY_RAW.getAttestCerts();
        CustomLog.logSystem("FIDO", "attestCerts[0] 0005 hex : " + ByteHelper.byteArrayToHexString(attestCerts[0]) + " length : " + ByteHelper.byteArrayToHexString(attestCerts[0]).length());

        if (null == attestCerts[0])					return false;

        byte[] attestPrivateKey	= ASM_SECP256K1_RAW_KEY_RAW.getAttestPrvKey();
        CustomLog.logSystem("FIDO", "attestPrivateKey 0005 length : " + ByteHelper.byteArrayToHexString(attestPrivateKey).length());

        if (null == attestPrivateKey)				return false;

        byte[] wrapKey	= null;

        try {
            // A new wrap key is made per install; a failure here returns before any database or
            // keystore change.
            wrapKey = CryptoHelper.generateWrapKey();
        }catch(AuthException e) {
            e.printStackTrace();
            return false;
        }

        // Wrap Key 를 이용하여 Attest private key 를 암호화 함
        if(AndroidKeyStore.isHWSupported()) {
            try {
                // 1. Android Key Store 에 Auth Key Pair 생성
                RSAPublicKey RSAPubKey = AndroidKeyStore.setHWAuthKeyPair(context, AAID);
                // 2. WrapKey 를 이용하여 Attest private key 암호화
                attestPrivateKey = CryptoHelper.encryptwithWrapKey(wrapKey, attestPrivateKey);

                // 3. Android Key Store의 Public 키로 WrapKey 를 암호화함
                wrapKey = AndroidKeyStore.encryptRawKey(RSAPubKey, wrapKey);

                CustomLog.logSystem("FIDO","Android Key Store에 키 저장");
            }catch(AuthException e) {
                e.printStackTrace();
                return false;
            }
        }
        else {
            // 1. WrapKey 를 디바이스 정보로 암호화 하여 저장
            try {
                attestPrivateKey = CryptoHelper.encryptwithWrapKey(wrapKey, attestPrivateKey);

                // In the non-hardware path the stored wrap key is the device-information-encrypted
                // bytes.
                byte[] encData = WrapKey.encryptWithWrapkey(context, wrapKey);
                wrapKey = encData;

                CustomLog.logSystem("FIDO", "encData : " + WrapKey.toHex(wrapKey));
            }catch (Exception e) {
                e.printStackTrace();
                return false;

            }
            CustomLog.logSystem("FIDO", "Wrap Key 디바이스 정보로 암호화");

        }
        AuthDBHelper authDBHelper = AuthDBHelper.getInstance(context);
        ASMDBHelper asmDBHelper = ASMDBHelper.getInstance(context);
        // Read outside the transactions and cast to byte for updateAuthenticatorIndex, so any
        // index above 127 wraps negative, for example 130 becomes -126.
        short authIndex	= asmDBHelper.getAuthIndex();

        // On any failure below, both transactions end without setTransactionSuccessful; only the
        // final path marks both before ending them.
        authDBHelper.beginTransaction();
        asmDBHelper.beginTransaction();

        // Authenticator DB
        if (!AuthInstaller.install(context,
                metaStat,
                attestPrivateKey,
                attestCerts,
                wrapKey,
                (short)64,
                (byte)0x0A,
                (short)0x0400
        )) {
            authDBHelper.endTransaction();
            asmDBHelper.endTransaction();
            return false;
        }


        // ASM DB
        if (!ASMInstaller.install(context,
                metaStat,
                0x0400,
                Auth_Title,
                Auth_Description)) {
            authDBHelper.endTransaction();
            asmDBHelper.endTransaction();
            return false;
        }


        // This ties the metadata's AAID to the index captured before the transactions began.
        if (!authDBHelper.updateAuthenticatorIndex(metaStat.getAaid().getBytes(), (byte)authIndex)) {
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

    public static boolean uninstallAuthenticatorInfo(Context context)
    {
        AuthDBHelper authDBHelper = AuthDBHelper.getInstance(context);
        ASMDBHelper asmDBHelper = ASMDBHelper.getInstance(context);

        // The two deletions share the paired transactions; if either one fails, both end unmarked.
        authDBHelper.beginTransaction();
        asmDBHelper.beginTransaction();
        if (!AuthInstaller.uninstall(context, AAID.getBytes())) {
            if(FIDODebug.Debug)		CustomLog.logSystem("FIDO","인증장치 DB 삭제가 실패함");
            authDBHelper.endTransaction();
            asmDBHelper.endTransaction();
            return false;
        }

        if (!ASMInstaller.uninstall(context, AAID)) {
            if(FIDODebug.Debug)		CustomLog.logSystem("FIDO","ASM 인증장치 DB 삭제가 실패함");
            authDBHelper.endTransaction();
            asmDBHelper.endTransaction();
            return false;
        }
        authDBHelper.setTransactionSuccessful();
        asmDBHelper.setTransactionSuccessful();
        authDBHelper.endTransaction();
        asmDBHelper.endTransaction();

        // The keystore pair is deleted only after both transactions have ended, and a failure here
        // is printed while true is still returned.
        if(AndroidKeyStore.isHWSupported()) {
            try {
                AndroidKeyStore.deleteHWAuthKeyPair(AAID);
            }catch(AuthException e) {
                e.printStackTrace();

            }
        }
        return true;
    }

    /**
     * Decodes the hex certificate string for slot 5; any exception from lookup or decoding is
     * printed and null is returned.
     */
    public static byte[] getAttestCerts()
    {
        byte[] attestCerts = null;

        try {
            attestCerts = ByteHelper.hexToByteArray(WrapKey.getCert(5));

        }catch(Exception e) {
            e.printStackTrace();
            return null;
        }

        return attestCerts;
    }

    /**
     * Decodes the hex private key string for slot 5 in the same way, returning null on any
     * exception.
     */
    public static byte[] getAttestPrvKey()
    {
        byte[] privKey = null;

        try {
            privKey = ByteHelper.hexToByteArray(WrapKey.getPrivKey(5));
        }catch(Exception e) {
            e.printStackTrace();
            return null;
        }

        return privKey;
    }
}
