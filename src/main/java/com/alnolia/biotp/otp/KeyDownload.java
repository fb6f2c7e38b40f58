/*
 * Decrypts the encrypted OTP data downloaded from the server and manages the RSA private key that
 * unlocks it. setOtpKeyDownFormat stores the downloaded data in a static field, and every
 * decrypting method reads from it, so it must be called first. Each decEnc* call goes through
 * decData: the Base64 encKey is RSA-decrypted with the private key, and bytes 224..255 of the
 * result become an AES key and IV that decrypt the requested field. The private key comes from the
 * database, where it is AES-encrypted under a hash of the random seed key plus the device id, or
 * else from AndroidKeyStore. onChangeKeypairStore moves a database key into the keystore and then
 * clears the database copy.
 */
package com.alnolia.biotp.otp;

import android.content.Context;
import android.util.Base64;

import com.alnolia.biotp.common.DeviceID;
import com.alnolia.biotp.otp.data.EncryptOTPData;
import com.alnolia.biotp.otp.exception.OTPKeyNullException;
import com.alnolia.biotp.util.OTPUtil;

import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

public class KeyDownload {

    static {
        // Runs on first use of the class, so every native method below is bound before it can be
        // called.
        System.loadLibrary("mirae-biotp");
    }

    private static final String TAG = KeyDownload.class.getSimpleName();

    private Context app = null;
    /**
     * This field is static, so all instances and the static helpers share it, and the last
     * setOtpKeyDownFormat call from any instance wins. getPrivateKeyInDatabase depends on it
     * through decEncRndSeedKey.
     */
    private static EncryptOTPData m_otpKeyDownFormat = null;

    public KeyDownload(Context context) {
        this.app = context;
    }

    /**
     * OTPkey 생성, 분리 저장
     *
     * @param keyName String
     * @throws Exception Exception
     * @throws DuplicationAliasException alias가 이미 등록된 경우
     */
    public KeyPair getKeyPair(String keyName) throws Exception {

        // Passed to the native generator so it knows whether the keystore path applies; it is true
        // only on API 23 and above.
        boolean isKeyStoreVersion = false;

        if (OTP.isKeystoreVersion()) {
            isKeyStoreVersion = true;
            String alias = nativeGetAlias(keyName);

            KeyStore keyStore;
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            // Generation is refused when the derived alias already exists, so an existing entry is
            // never replaced; deleteKeystoreEntry removes it.
            if (keyStore.containsAlias(alias))
                throw new DuplicationAliasException(alias + " was already registed.");
        }

        return nativeGenerateRSAKeyPair(app, keyName, isKeyStoreVersion);
    }

    /**
     * delete OTPKeypair from AndroidKeyStore
     */
    public static void deleteKeystoreEntry(String keyName) {

        // Any failure is printed and swallowed, and an alias that is not present is a no-op, so
        // callers get no signal either way.
        try {
            String aliasName = nativeGetAlias(keyName);

            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            if (keyStore.containsAlias(aliasName)) {
                keyStore.deleteEntry(aliasName);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * DB에 저장된 private key를 Android Keystore에 저장
     *
     * @param ctx     Context
     * @param keyName String
     * @throws Exception Exception
     */
    private static void onChangeKeypairStore(Context ctx, String keyName) throws Exception {

        X509Certificate cert = null;
        try {
            // Keystore 저장 시 Certificate 필요
            cert = (X509Certificate) nativeGetCertificate();
        } catch (Exception e) {
            cert = null;
            e.printStackTrace();
        }

        // setKeyEntry needs a certificate chain for a private key, so a native failure, which has
        // been turned into null above, stops the import before any keystore access.
        if (cert == null) {
            throw new Exception("OTPKeyPair 용 self-sign 인증서 생성에 실패함");
        }

        String aliasName = nativeGetAlias(keyName);
        // This decrypts the database copy, so it throws when the stored download data lacks a
        // usable random seed key.
        PrivateKey privKey = getPrivateKeyInDatabase(ctx, keyName);

        try {
            KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
            keyStore.load(null);

            if (!keyStore.containsAlias(aliasName)) {
                final Certificate[] certs = new Certificate[1];
                certs[0] = cert;

                // The password is null, as AndroidKeyStore entries take no password.
                keyStore.setKeyEntry(aliasName, privKey, null, certs);

            } else {
                // This is caught just below and rethrown as the generic storage failure, so
                // callers cannot tell a duplicate alias from other errors.
                throw new DuplicationAliasException(aliasName + " was already registed.");
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new Exception("Android KeyStore에 OTPKeyPair 저장하는데 실패함");
        }
    }

    // Format 설정
    public void setOtpKeyDownFormat(EncryptOTPData downFormat) {
        m_otpKeyDownFormat = downFormat;
    }

    /**
     * encData 복호화
     *
     * @return byte[]
     * @throws OTPKeyNullException KeyNullException
     */
    public byte[] decEncData(String keyName) throws OTPKeyNullException {
        // Requires setOtpKeyDownFormat to have been called. Returns null when encData is empty or
        // when any decryption step fails.
        return decData(keyName, m_otpKeyDownFormat.getEncData());
    }

    /**
     * encTid 복호화
     *
     * @return String
     * @throws OTPKeyNullException KeyNullException
     */
    public String decEncTidInfo(String keyName) throws OTPKeyNullException {
        byte[] tid = decData(keyName, m_otpKeyDownFormat.getEncTid());

        // The String is built with the platform default charset before the byte array is handed to
        // OTPUtil.resetByteArray.
        String strTid = null;
        if (tid != null) {
            strTid = new String(tid);

            OTPUtil.resetByteArray(new byte[][]{tid});

        }

        return strTid;
    }

    /**
     * encToken 복호화
     *
     * @return String
     * @throws OTPKeyNullException KeyNullException
     */
    public String decEncToken(String keyName) throws OTPKeyNullException {
        byte[] token = decData(keyName, m_otpKeyDownFormat.getEncToken());

        String strToken = null;
        if (token != null) {
            strToken = new String(token);

            OTPUtil.resetByteArray(new byte[][]{token});

        }

        return strToken;
    }

    /**
     * encOtp 복호화
     *
     * @return String
     * @throws OTPKeyNullException KeyNullException
     */
    public String decEncOTP(String keyName) throws OTPKeyNullException {
        byte[] otp = decData(keyName, m_otpKeyDownFormat.getEncOtp());

        String strOtp = null;
        if (otp != null) {
            strOtp = new String(otp);

            OTPUtil.resetByteArray(new byte[][]{otp});
        }
        return strOtp;
    }

    /**
     * Recovers the random seed key. It Base64-decodes it, undoes a rotation described by the two
     * trailing bytes, and AES-decrypts the result with a key and IV taken from SHA-256 of the user
     * name followed by the random challenge from OTPAlias. It returns null when the field is
     * missing, shorter than 2 bytes, or has out-of-range indices.
     */
    private static byte[] decEncRndSeedKey() {
        byte[] ret = null;

        if (m_otpKeyDownFormat.getEncRndSeedKey() == null) {
            return ret;
        }

        byte[] encRndSeedKey = Base64.decode(m_otpKeyDownFormat.getEncRndSeedKey(), Base64.URL_SAFE);

        if (encRndSeedKey == null || encRndSeedKey.length < 2) {
            return ret;
        }

        // 마지막 두 바이트가 가리키는 위치 기준으로 바이트 순서를 되돌림
        int endIndex = encRndSeedKey[encRndSeedKey.length - 1] & 0xff;
        int lastIndex = encRndSeedKey[encRndSeedKey.length - 2] & 0xff;

        // Example: with a 10-byte array, lastIndex 8 and endIndex 3 give arrayIndex 5. Bytes 5..7
        // move to the front and bytes 0..4 follow, giving 8 bytes with the two trailing index
        // bytes dropped. These checks keep both copies in bounds.
        if (endIndex > lastIndex || lastIndex > encRndSeedKey.length) {
            return ret;
        }

        byte[] endianSwapByte = new byte[lastIndex];
        int arrayIndex = lastIndex - endIndex;

        System.arraycopy(encRndSeedKey, arrayIndex, endianSwapByte, 0, endIndex);
        System.arraycopy(encRndSeedKey, 0, endianSwapByte, endIndex, arrayIndex);

        OTPAlias mOTPAlias = OTPAlias.getInstance();
        byte[] username = mOTPAlias.getUserName().getBytes();
        byte[] random = mOTPAlias.getRandChallenge();

        byte[] input = new byte[username.length + random.length];

        System.arraycopy(username, 0, input, 0, username.length);
        System.arraycopy(random, 0, input, username.length, random.length);

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.reset();
        byte[] sha256_random = md.digest(input);

        byte[] aesKey = new byte[16];
        byte[] aesIV = new byte[16];

        // The 32-byte digest is split so that its first half is the AES key and its second half is
        // the IV. getPrivateKeyInDatabase and decData use the same split.
        System.arraycopy(sha256_random, 0, aesKey, 0, 16);
        System.arraycopy(sha256_random, 16, aesIV, 0, 16);

        // Null here when the native AES fails, because AES swallows the error.
        ret = AES(aesKey, aesIV, endianSwapByte, Cipher.DECRYPT_MODE);

        return ret;
    }

    /**
     * A null or empty field gives null without touching any key. Otherwise the shared encKey is
     * decrypted again on each call.
     */
    private byte[] decData(String keyName, String encData) throws OTPKeyNullException {
        if (encData == null || (encData != null && encData.isEmpty()))
            return null;

        // download 받은 encKey 복호화
        byte[] downEncKey = Base64.decode(m_otpKeyDownFormat.getEncKey(), Base64.URL_SAFE);

        // 복호화된 256bit hashed key
        byte[] encKey = decEncKey(keyName, downEncKey);

        byte[] hashKey = new byte[32];

        if (encKey != null) {
            // The RSA-decrypted key data must be at least 256 bytes. Its last 32 bytes, at offsets
            // 224..255, hold the hashed key, and a shorter result makes arraycopy throw.
            System.arraycopy(encKey, 224, hashKey, 0, 32);

            byte[] aesKey = new byte[16];
            byte[] aesIV = new byte[16];

            System.arraycopy(hashKey, 0, aesKey, 0, 16);
            System.arraycopy(hashKey, 16, aesIV, 0, 16);

            byte input[] = Base64.decode(encData, Base64.URL_SAFE);
            // encData uses the same URL-safe Base64 alphabet as encKey.
            return AES(aesKey, aesIV, input, Cipher.DECRYPT_MODE);
        }

        // Reached when RSA decryption returned null, which callers treat as "could not decrypt".
        return null;
    }

    /***
     * AES 암복호화
     *
     * @param key  byte[]
     * @param iv   byte[]
     * @param text byte[]
     * @param mode int
     * @return byte[]
     */
    public static byte[] AES(byte[] key, byte[] iv, byte[] text, int mode) {

        // Catching Throwable also covers native link errors, so any failure comes back as null,
        // not an exception.
        byte[] ret = null;

        try {
            ret = nativeAES(key, iv, text, mode);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return ret;
    }

    private byte[] decEncKey(String keyName, byte[] encKey) throws OTPKeyNullException {

        PrivateKey privateKey = null;

        // The database copy takes priority whenever it exists. The keystore is consulted only
        // after onChangeKeypairStore has moved the key and cleared the database.
        if (isEncPrivKeyInDatabase(app, keyName)) {
            try {
                privateKey = KeyDownload.getPrivateKeyInDatabase(app, keyName);
            } catch (Exception e) {
                privateKey = null;
                e.printStackTrace();
            }
        } else {
            privateKey = KeyDownload.getPrivateKeyInKeystore(keyName);
        }

        // Both sources report failure as null, and this is where that becomes an
        // OTPKeyNullException.
        if (privateKey == null) {
            throw new OTPKeyNullException("OTP PrivKey is null");
        }

        return KeyDownload.decryptEncryptedKeyData(privateKey, encKey);
    }

    /**
     * enc key 복호화
     *
     * @return enc key
     */
    private static byte[] decryptEncryptedKeyData(PrivateKey privKey, byte[] enc) {
        // Errors become null, which decData turns into a null result.
        byte[] ret = null;

        try {
            ret = nativeDecryptEncryptedKeyData(privKey, enc);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * Looks up the key natively by keyName and returns null on any exception.
     */
    public static PrivateKey getPrivateKeyInKeystore(String keyName) {
        PrivateKey mPrivateKey = null;

        try {
            mPrivateKey = nativeGetKeyPairFromHWkeyStore(keyName);
        } catch (Exception e) {
            mPrivateKey = null;
            e.printStackTrace();
        }

        return mPrivateKey;
    }

    /**
     * DB에 저장된 암호화된 OTP Private Key를 가져옴
     *
     * @return PrivateKey
     * @throws Exception
     */
    public static PrivateKey getPrivateKeyInDatabase(Context ctx, String keyName) throws Exception {

        // This depends on the static download data, so setOtpKeyDownFormat must have supplied an
        // encRndSeedKey.
        byte[] rndSeedKey = decEncRndSeedKey();
        if (rndSeedKey == null)
            throw new Exception("rndSeedKey is null");

        byte[] encPrivKey = OTPDBHelper.getInstance(ctx).getOtpPrivKey(keyName);

        byte[] deviceID = DeviceID.getDeviceIdentifier(ctx).getDeviceId();

        // The AES key and IV are derived from SHA-256 of the seed key followed by the device id,
        // so the stored key can be decrypted only on the same device with the same seed.
        byte[] input = new byte[rndSeedKey.length + deviceID.length];

        System.arraycopy(rndSeedKey, 0, input, 0, rndSeedKey.length);
        System.arraycopy(deviceID, 0, input, rndSeedKey.length, deviceID.length);

        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.reset();
        byte[] sha256Raw = md.digest(input);

        byte[] aesKey = new byte[16];
        byte[] aesIV = new byte[16];

        System.arraycopy(sha256Raw, 0, aesKey, 0, 16);
        System.arraycopy(sha256Raw, 16, aesIV, 0, 16);

        byte[] derKeyInfo = AES(aesKey, aesIV, encPrivKey, Cipher.DECRYPT_MODE);

        KeyFactory keyFactory = KeyFactory.getInstance("RSA");

        // The decrypted bytes must be a PKCS#8 RSA private key; otherwise KeyFactory throws and
        // the exception propagates.
        PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(derKeyInfo));
        keyFactory.generatePrivate(new PKCS8EncodedKeySpec(derKeyInfo));

        return privateKey;
    }

    /**
     * OTP 생성 전 단계에서 DB에 있는 priv Key를 Keystore에 저장한다.
     *
     * @param keyName String
     */
    public void onChangeKeypairStore(String keyName) {
        // This does nothing below API 23 or when the database holds no key. The keystore import
        // comes first, and the database copy is cleared by writing null only if that import did
        // not throw. If it threw, the database key stays usable.
        if (OTP.isKeystoreVersion()) {
            boolean isDataInDB = isEncPrivKeyInDatabase(app, keyName);

            if (isDataInDB) {
                String aliasName = nativeGetAlias(keyName);
                try {
                    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
                    keyStore.load(null);

                    if (!keyStore.containsAlias(aliasName)) {
                        onChangeKeypairStore(app, keyName);
                        OTPDBHelper.getInstance(app).insertOtpRSAKey(keyName, null); // private
                        // key
                        // delete
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    /**
     * OTP 발생 시 RSA Key(enc private Key)가 존재하는 경우
     *
     * @return boolean
     */
    public static boolean isEncPrivKeyInDatabase(Context ctx, String keyName) {
        // Only presence is tested. The fetched bytes are passed to resetByteArray because the
        // caller never uses them.
        byte[] data = OTPDBHelper.getInstance(ctx).getOtpPrivKey(keyName);
        boolean mRet = data != null;

        OTPUtil.resetByteArray(new byte[][]{data});

        return mRet;
    }

    private static native byte[] nativeDecryptEncryptedKeyData(PrivateKey key, byte[] enc);

    private static native KeyPair nativeGenerateRSAKeyPair(Context ctx, String keyName, final boolean keystoreVer);

    private static native byte[] nativeAES(byte[] key, byte[] iv, byte[] text, int mode);

    private static native PrivateKey nativeGetKeyPairFromHWkeyStore(String keyName);

    private static native Certificate nativeGetCertificate();

    private static native String nativeGetAlias(String keyName);
}
