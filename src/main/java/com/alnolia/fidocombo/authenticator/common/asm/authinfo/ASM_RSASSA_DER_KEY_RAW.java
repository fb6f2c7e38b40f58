/*
 * Installs and removes the RSASSA authenticator with AAID "0043#0011", following the same steps as
 * the other authenticator classes in this package. Install loads three asset files and encrypts
 * the attestation private key with a new wrap key. It then protects that wrap key through the
 * Android keystore when hardware support is reported, otherwise with device information. Both
 * database helpers get a transaction that is committed only when AuthInstaller, ASMInstaller and
 * the index update all succeed. Uninstall clears the rows from both stores before removing the
 * keystore key pair.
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

public class ASM_RSASSA_DER_KEY_RAW
{
    private static final String TAG = ASM_RSASSA_DER_KEY_RAW.class.getSimpleName();
    public static final String AAID = "0043#0011";
    public static final String Auth_Name = "rsassa_der_key_raw";
    public static final String Auth_Title = "ACME Finger Authenticator";
    public static final String Auth_Description = "ACME Finger Authenticator for RSASSA_PSS_SHA256_DER / KEY_RSA_2048_PSS_RAW";

    /**
     * All asset names here are built from Auth_Name, e.g. "rsassa_der_key_raw_metadata.txt" and
     * "rsassa_der_key_raw_attest.cer".
     */
    public static final String File_Metadata = Auth_Name+"_metadata.txt";
    public static final String File_WrapKey = Auth_Name+"_wrapkey.bin";
    public static final String File_Attest_Cert = Auth_Name+"_attest.cer";
    public static final String File_AttestPrivateKey = Auth_Name+"_attest_privkey.bin";
    public static final String File_Attest_CA_Cert1 = Auth_Name + "_ca1.cer";


    /**
     * Installs authenticator metadata into database
     */
    public static boolean installAuthenticatorInfo(Context zContext)
    {
        final MetadataStatement metaStatement = AssetReader.readMetadata(zContext, File_Metadata);
        if(metaStatement == null)
        {
            if(FIDODebug.Debug)
                CustomLog.logSystem("FIDO",  "메타데이타 파일 읽기가 실패함");
            return false;
        }

        // A one-element certificate list, so the install needs exactly this one certificate asset
        // to be present.
        byte [][] attestCertList = new byte[1][];
        attestCertList[0] = AssetReader.inputAsset(zContext, File_Attest_Cert);
        if(attestCertList[0] == null) {
            return false;
        }

        byte[] encAttestPrivKey = AssetReader.inputAsset(zContext, File_AttestPrivateKey);
        if(encAttestPrivKey == null) {
            return false;
        }

        // Constant length handed to AuthInstaller; it is not derived from the key that
        // generateWrapKey returns.
        short nWrapKeyLen = 64;
        byte[] encWrapKey = null;
        try {
            encWrapKey = CryptoHelper.generateWrapKey();
        } catch (AuthException e) {
            e.printStackTrace();
            return false;
        }
        // The attestation private key is encrypted with the raw wrap key before the wrap key
        // itself is encrypted under the keystore public key. The next line overwrites the raw key,
        // so the order matters. Without keystore support the wrap key is encrypted with the
        // device information instead.
        if(AndroidKeyStore.isHWSupported()) {
            try {
                // The keystore key pair is set up for this AAID before either encryption runs, and
                // its public key protects the wrap key.
                RSAPublicKey rsaPublicKey = AndroidKeyStore.setHWAuthKeyPair(zContext, AAID);
                encAttestPrivKey = CryptoHelper.encryptwithWrapKey(encWrapKey, encAttestPrivKey);
                encWrapKey = AndroidKeyStore.encryptRawKey(rsaPublicKey, encWrapKey);
                CustomLog.logSystem("FIDO",  "Android Key Store에 키 저장");
            } catch (AuthException e) {
                e.printStackTrace();
                return false;
            }
        }
        else {
            // WrapKey 를 디바이스 정보로 암호화 하여 저장
            try {
                // Catches every Exception, so any failure of the device-information encryption
                // returns false.
                encAttestPrivKey = CryptoHelper.encryptwithWrapKey(encWrapKey, encAttestPrivKey);
                encWrapKey = WrapKey.encryptWithWrapkey(zContext, encWrapKey);
                CustomLog.logSystem("FIDO",  "Wrap Key 디바이스 정보로 암호화");
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }

        AuthDBHelper authDBHelper =AuthDBHelper.getInstance(zContext);
        ASMDBHelper asmDBHelper = ASMDBHelper.getInstance(zContext);
        // Read outside the transactions and saved at the end under the metadata's AAID, not the
        // constant.
        final short nAuthIndex = asmDBHelper.getAuthIndex();
        authDBHelper.beginTransaction();
        asmDBHelper.beginTransaction();

        // The byte 10 and short 0x02 are fixed arguments. The same 0x02 goes to ASMInstaller, so
        // both stores get matching values.
        boolean result = AuthInstaller.install(zContext, metaStatement, encAttestPrivKey, attestCertList, encWrapKey, nWrapKeyLen,
                (byte) 10,(short) (0x02));

        if (!result)
        {
            // Both transactions are ended without being marked successful whenever a step fails.
            authDBHelper.endTransaction();
            asmDBHelper.endTransaction();
            return false;
        }

        result = ASMInstaller.install(zContext, metaStatement, (short) (0x02), Auth_Title, Auth_Description);
        if(!result )
        {
            authDBHelper.endTransaction();
            asmDBHelper.endTransaction();

            return false;
        }


        //인증자 인덱스를 저장한다.
        result = authDBHelper.updateAuthenticatorIndex(metaStatement.getAaid().getBytes(), (byte) nAuthIndex);

        // The index update above narrows a short to a byte, keeping the low 8 bits, e.g. 300
        // becomes 44.
        if (!result)
        {
            authDBHelper.endTransaction();
            asmDBHelper.endTransaction();
            return false;
        }

        // Marked only after all three writes succeed. Both are marked before either transaction is
        // ended.
        authDBHelper.setTransactionSuccessful();
        asmDBHelper.setTransactionSuccessful();

        authDBHelper.endTransaction();
        asmDBHelper.endTransaction();
        return result;
    }

    /**
     * Uninstalls the authenticator metadata from database
     */
    public static boolean uninstallAuthenticatorInfo(Context zContext)
    {
        AuthDBHelper authDBHelper =AuthDBHelper.getInstance(zContext);
        ASMDBHelper asmDBHelper = ASMDBHelper.getInstance(zContext);

        authDBHelper.beginTransaction();
        asmDBHelper.beginTransaction();

        // Uses the AAID constant's bytes, so it matches only rows installed under exactly this
        // string.
        boolean result = AuthInstaller.uninstall(zContext, AAID.getBytes());

        if (!result)
        {
            if(FIDODebug.Debug) CustomLog.logSystem("FIDO",  "인증장치 DB 삭제가 실패함");

            authDBHelper.endTransaction();
            asmDBHelper.endTransaction();
            return result;
        }

        // Runs only when the authenticator-store removal succeeded, inside the same open
        // transactions.
        result = ASMInstaller.uninstall(zContext, AAID);

        if (!result)
        {
            if(FIDODebug.Debug) CustomLog.logSystem("FIDO", "ASM 인증장치 DB 삭제가 실패함");

            authDBHelper.endTransaction();
            asmDBHelper.endTransaction();
            return result;
        }

        // We was able to delete it.
        authDBHelper.setTransactionSuccessful();
        asmDBHelper.setTransactionSuccessful();
        authDBHelper.endTransaction();
        asmDBHelper.endTransaction();
        // Keystore cleanup runs after both transactions have been ended as successful. An
        // AuthException is printed and not returned to the caller.
        if (AndroidKeyStore.isHWSupported()) {
            try {
                AndroidKeyStore.deleteHWAuthKeyPair(AAID);
            } catch (AuthException e) {
                e.printStackTrace();
            }
        }
        return result;
    }
}
