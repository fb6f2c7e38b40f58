/*
 * Handles setup and teardown of a single fixed authenticator from bundled assets. Setup loads the
 * metadata, the attestation certificate and the attestation private key. It then generates a
 * random wrap key, encrypts the private key with it, and seals the wrap key using an Android Key
 * Store RSA key or, when hardware support is not reported, WrapKey. After that it stores the
 * authenticator and ASM records under two transactions that start and finish together. Teardown
 * removes the records the same way, then drops the key store key pair.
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

public class ASM_SECP256K1_DER_KEY_DER {
    private static final String TAG = ASM_RSASSA_DER_KEY_RAW.class.getSimpleName();

    /**
     * The AAID is used as the key store alias on install and uninstall, and as the record key
     * passed to both uninstall calls.
     */
    public static final String AAID = "0043#1001";
    public static final String Auth_Name = "secp256k1_der_key_der";
    public static final String Auth_Title = "Example Finger Authenticator";
    public static final String Auth_Description = "Example Finger Authenticator for SECP256K1_ECDSA_SHA256_DER / KEY_ECC_X962_DER";
    public static final String File_Metadata = "secp256k1_der_key_der_metadata.txt";
    public static final String File_Attest_Cert = "secp256k1_der_key_der_attest.cer";
    public static final String File_AttestPrivateKey = "secp256k1_der_key_der_attest_privkey.bin";
    public static final String File_Attest_CA_Cert1 = "secp256k1_der_key_der_ca1.cer";
    public static final String File_WrapKey = "secp256k1_der_key_der_wrapkey.bin";

    /**
     * The method stops with false at any failed step. It returns true only after both transactions
     * commit, and nothing is persisted if an asset is missing.
     */
    public static boolean installAuthenticatorInfo(Context context) {


        // 1. 메타데이터 파일 읽기
        MetadataStatement metadata = AssetReader.readMetadata(context, File_Metadata);
        if (metadata == null) {
            if (FIDODebug.Debug) CustomLog.s("FIDO", "메타데이터 파일 읽기가 실패함");
            return false;
        }

        // 2. 인증자용 인증서 읽기 ( attestCert.cer )
        byte[] attestCert = AssetReader.inputAsset(context, File_Attest_Cert);
        if (attestCert == null) return false;
        // The installer expects a chain of certificates, so the one certificate becomes a
        // one-element array.
        byte[][] attestCerts = {attestCert};

        // 3. 개인키 읽기 ( attestPrivKey.bin )
        byte[] attestPrivKey = AssetReader.inputAsset(context, File_AttestPrivateKey);
        if (attestPrivKey == null) return false;

        // 4. (옵션) 래핑키 읽기 : 암호화 기능 사용 시 읽기없이 Random 생성
        byte[] wrapKey = null;
        try {
            // The wrap key is random and regenerated on every install instead of loaded from an
            // asset.
            wrapKey = CryptoHelper.generateWrapKey();
        } catch (AuthException e) {
            e.printStackTrace();
            return false;
        }

        // 5. (옵션) 하드웨어 지원여부 확인시 개인키 암호화 및 Android Key Store에 공개키 저장
        if (AndroidKeyStore.isHWSupported()) {
            try {
                // Generates the hardware key pair under the AAID alias and returns its RSA public
                // key, which seals the wrap key below.
                RSAPublicKey androidPublicKey =  AndroidKeyStore.setHWAuthKeyPair(context, AAID);
                // Keep this before the next line, which replaces wrapKey with its
                // key-store-encrypted form; that form cannot encrypt the private key.
                attestPrivKey = CryptoHelper.encryptwithWrapKey(wrapKey, attestPrivKey);
                wrapKey = AndroidKeyStore.encryptRawKey(androidPublicKey, wrapKey);
                CustomLog.s("FIDO", "Android Key Store에 키 저장");
            } catch (AuthException e) {
                e.printStackTrace();
                return false;
            }
        } else {
            // WrapKey 를 디바이스 정보로 암호화 하여 저장
            try {
                // As in the hardware branch, the private key must be encrypted first, while
                // wrapKey still holds the raw key.
                attestPrivKey = CryptoHelper.encryptwithWrapKey(wrapKey, attestPrivKey);
                wrapKey = WrapKey.encryptWithWrapkey(context, wrapKey);
                CustomLog.s("FIDO", "Wrap Key 디바이스 정보로 암호화");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        // The rest of install works through these two helper instances and their transactions.
        AuthDBHelper authDBHelper = AuthDBHelper.getInstance(context);
        ASMDBHelper asmDBHelper = ASMDBHelper.getInstance(context);


        // 7. 현재 인덱스값 가져오기
        short index = asmDBHelper.getAuthIndex();

        // 6. 인증자 서비스 설치
        authDBHelper.beginTransaction();
        asmDBHelper.beginTransaction();
        // Both transactions are begun before the first write so the two stores stay in step. A
        // failed install ends them without the success mark.
        if (AuthInstaller.install(context, metadata, attestPrivKey, attestCerts, wrapKey, (short) 64, (byte) 10, (short)2) == false  ) {
            authDBHelper.endTransaction();
            asmDBHelper.endTransaction();
            return false;
        }
        // 8. ASM 설치
        if (ASMInstaller.install(context, metadata, 2, Auth_Title, Auth_Description) == false) {
            // Ending unmarked here also drops the authenticator rows written just before, since
            // they share the open transaction.
            authDBHelper.endTransaction();
            asmDBHelper.endTransaction();
            return false;
        }

        // 9. Index 설정
        if (authDBHelper.updateAuthenticatorIndex(metadata.getAaid().getBytes(), (byte)index) == false) {
            // The short index from getAuthIndex is cast to byte in the call above, so a value over
            // 127 wraps; for example 200 becomes -56.
            authDBHelper.endTransaction();
            asmDBHelper.endTransaction();
            return false;
        }

        // This point is reached only when install, ASM install and the index update all succeeded.
        // Marking both before ending either keeps the commits paired.
        authDBHelper.setTransactionSuccessful();
        asmDBHelper.setTransactionSuccessful();
        authDBHelper.endTransaction();
        asmDBHelper.endTransaction();

        return true;

    }


    /**
     * The records are deleted first within paired transactions. The key store cleanup runs only
     * after that commit.
     */
    public static boolean uninstallAuthenticatorInfo(Context context) {

        AuthDBHelper authDBHelper = AuthDBHelper.getInstance(context);
        ASMDBHelper asmDBHelper = ASMDBHelper.getInstance(context);

        authDBHelper.beginTransaction();
        asmDBHelper.beginTransaction();

        // 1. 인증자 DB 삭제
        if (AuthInstaller.uninstall(context, AAID.getBytes()) == false) {
            // The log depends on FIDODebug.Debug, while the rollback and the false return do not.
            if (FIDODebug.Debug) CustomLog.s("FIDO", "인증장치 DB 삭제가 실패함");
            authDBHelper.endTransaction();
            asmDBHelper.endTransaction();
            return false;
        }

        // 3. ASM 삭제
        if (ASMInstaller.uninstall(context, AAID) == false) {
            if (FIDODebug.Debug) CustomLog.s("FIDO", "ASM 인증장치 DB 삭제가 실패함");
            authDBHelper.endTransaction();
            asmDBHelper.endTransaction();
            return false;
        }

        // Both removals succeeded, so both transactions are marked and ended together.
        authDBHelper.setTransactionSuccessful();
        asmDBHelper.setTransactionSuccessful();
        authDBHelper.endTransaction();
        asmDBHelper.endTransaction();

        // 4. (옵션) 하드웨어 지원여부 확인시 Android Key Store에 개인키 삭제
        if (AndroidKeyStore.isHWSupported()) {
            // This runs outside the committed transactions. A failure here is printed and ignored,
            // so the method still returns true.
            try {
                AndroidKeyStore.deleteHWAuthKeyPair(AAID);
            } catch (AuthException e) {
                e.printStackTrace();
            }
        }

        return true;
    }
}
