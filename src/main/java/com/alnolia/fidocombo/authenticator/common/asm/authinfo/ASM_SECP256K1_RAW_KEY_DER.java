/*
 * Registers one authenticator in the authenticator database and the ASM database, and removes it
 * again. Install reads the metadata and the leaf attestation certificate and private key from app
 * assets. It generates a fresh wrap key and encrypts the private key with it. It then protects the
 * wrap key itself, with an Android Keystore RSA key pair when hardware support is reported or with
 * device information otherwise. Finally it writes both databases inside two paired transactions.
 * Uninstall deletes the rows from both databases, commits, and then removes the hardware key pair.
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
import com.alnolia.fidocombo.authenticator.common.auth.utility.AssetReader;
import com.alnolia.fidocombo.authenticator.common.auth.utility.AuthInstaller;
import com.alnolia.fidocombo.authenticator.common.auth.utility.WrapKey;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.security.interfaces.RSAPublicKey;

public class ASM_SECP256K1_RAW_KEY_DER {
    private static final String	TAG		= ASM_RSASSA_DER_KEY_RAW.class.getSimpleName();

    // 인증장치들 별 고유 설정 정보
    public static final String		AAID		= "0043#0006";
    public static final String		File_Attest_CA_Cert1	= "secp256k1_raw_key_der_ca1.cer";
    /**
     * Only File_Attest_Cert, File_AttestPrivateKey and File_Metadata are read from assets by the
     * install path below.
     */
    public static final String		File_Attest_Cert= "secp256k1_raw_key_der_attest.cer";
    public static final String		File_WrapKey	= "secp256k1_raw_key_der_wrapkey.bin";
    public static final String		File_AttestPrivateKey= "secp256k1_raw_key_der_attest_privkey.bin";
    public static final String		File_Metadata	= "secp256k1_raw_key_der_metadata.txt";
    public static final String		Auth_Title		= "MIRAE Finger Authenticator";
    public static final String		Auth_Description= "MIRAE Finger Authenticator for SECP256K1_ECDSA_SHA256_Raw / KEY_ECC_X962_DER";
    public static final String  Auth_Name       = "secp256k1_raw_key_der";

    public static boolean installAuthenticatorInfo(Context context) {


        // 1. 메타데이터 파일 읽기
        MetadataStatement metadataStatement	= AssetReader.readMetadata(context, File_Metadata);
        if (null == metadataStatement) {
            if(FIDODebug.Debug)	CustomLog.logSystem("FIDO","메타데이타 파일 읽기가 실패함");
            return false;
        }

        // This is a one-element chain that holds only the leaf attestation certificate; a missing
        // asset returns false before any key is generated.
        byte[][] attestCerts = new byte[1][];
        attestCerts[0]		= AssetReader.inputAsset(context, File_Attest_Cert);
        if (null == attestCerts[0])				return false;

        byte[] attestPrivateKey	= AssetReader.inputAsset(context, File_AttestPrivateKey);
        if (null == attestPrivateKey)				return false;

        byte[] wrapKey	= null;

        try {
            // A new wrap key is made on every install; if generation fails, nothing has been
            // written yet.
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
            // WrapKey 를 디바이스 정보로 암호화 하여 저장
            try {
                attestPrivateKey = CryptoHelper.encryptwithWrapKey(wrapKey, attestPrivateKey);
                wrapKey = WrapKey.encryptWithWrapkey(context, wrapKey);
            }catch (Exception e) {
                e.printStackTrace();
                return false;
            }
            CustomLog.logSystem("FIDO", "Wrap Key 디바이스 정보로 암호화");
        }
        AuthDBHelper authDBHelper = AuthDBHelper.getInstance(context);
        ASMDBHelper asmDBHelper = ASMDBHelper.getInstance(context);
        // The index is read before either transaction opens and is later narrowed to a byte, so a
        // value of 200 would be stored as -56.
        short authIndex	= asmDBHelper.getAuthIndex();

        // Every failure path below ends both transactions without calling
        // setTransactionSuccessful; only the last path marks both successful before ending them.
        authDBHelper.beginTransaction();
        asmDBHelper.beginTransaction();


        // Authenticator DB
        if (!AuthInstaller.install(context,
                metadataStatement,
                attestPrivateKey,
                attestCerts,
                wrapKey,
                (short)64,
                (byte)0x0A,
                (short)0x0002
        )) {
            authDBHelper.endTransaction();
            asmDBHelper.endTransaction();
            return false;
        }

        // ASM DB
        if (!ASMInstaller.install(context,
                metadataStatement,
                0x0002,
                Auth_Title,
                Auth_Description)) {
            authDBHelper.endTransaction();
            asmDBHelper.endTransaction();
            return false;
        }
        // This links the AAID from the metadata to the index read above; it runs inside the same
        // transactions.
        if (!authDBHelper.updateAuthenticatorIndex(metadataStatement.getAaid().getBytes(), (byte)authIndex)) {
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

    public static boolean uninstallAuthenticatorInfo(Context context) {
        AuthDBHelper authDBHelper = AuthDBHelper.getInstance(context);
        ASMDBHelper asmDBHelper = ASMDBHelper.getInstance(context);

        // Both deletions share the paired transactions, so a failure in the second ends both
        // unmarked.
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

        // The key pair is removed only after both database transactions have ended.
        if(AndroidKeyStore.isHWSupported()) {
            try {
                AndroidKeyStore.deleteHWAuthKeyPair(AAID);
            }catch(AuthException e) {
                e.printStackTrace();

            }

        }
        return true;

    }
}
