/*
 * Produces a six-digit OTP in native code and packages it as an OTPResult. processBIOTP unpacks
 * server JSON down to EncryptOTPData and takes the key name from OTPAlias before calling
 * processOTP. processOTP attaches the data to a KeyDownload and, for "Auth", moves any database
 * key into the keystore. It then runs the native generator, encrypts the displayed digits and adds
 * type-specific fields. For "Auth" these are the expiry and the decrypted tid. For any other type,
 * the server's encrypted OTP must match the local one.
 */
package com.alnolia.biotp.otp;

import android.content.Context;
import android.os.Build;

import com.alnolia.biotp.otp.data.EncryptOTPData;
import com.alnolia.biotp.otp.data.OTPResult;
import com.alnolia.biotp.otp.exception.OTPErrorException;
import com.alnolia.biotp.otp.exception.OTPKeyNullException;
import com.alnolia.biotp.util.HexConvert;
import com.alnolia.biotp.util.OTPUtil;
import com.alnolia.fido.uaf.application.ServerResponse;
import com.alnolia.fido.uaf.application.UAFMessage;
import com.alnolia.fido.uaf.util.Base64Helper;
import com.google.gson.JsonSyntaxException;

import java.security.KeyPair;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class OTP {

    static {
        // KeyDownload loads the same library, so the native methods here work whichever class is
        // used first.
        System.loadLibrary("mirae-biotp");
    }

    /**
     * OTP 생성 메소드
     *
     * @param ctx        Context
     * @param authType   Auth or Reg
     * @param metaData   String
     * @return OTPResult OTPResult
     * @throws OTPKeyNullException      OTPKeyNullException
     * @throws JsonSyntaxException      JsonSyntaxException
     * @throws OTPErrorException OTPErrorException
     */
    public static OTPResult processBIOTP(Context ctx, String authType,
                                         String metaData) throws OTPKeyNullException,
            JsonSyntaxException, OTPErrorException {
        EncryptOTPData encOtpData = getEncryptOTPData(metaData);
        String keyName = OTPAlias.getInstance().getKeyName();
        return processOTP(ctx, authType, encOtpData, keyName);
    }

    /**
     * Get EncryptOTPData
     *
     * @param metaData String
     * @return encryptOTPData EncryptOTPData
     * @throws OTPKeyNullException      OTPKeyNullException
     * @throws JsonSyntaxException      JsonSyntaxException
     */
    public static EncryptOTPData getEncryptOTPData(String metaData)
            throws OTPKeyNullException, JsonSyntaxException {
        // Parsing has three layers: server response, then newUAFRequest, then its additionalData.
        // A missing newUAFRequest or additionalData yields null. Parse failures in the inner
        // layers are rethrown as JsonSyntaxException.
        ServerResponse serverResponse = ServerResponse.fromJSON(metaData);

        String newUAFRequest = serverResponse.getNewUAFRequest();
        if (newUAFRequest == null || newUAFRequest.isEmpty()) {
            return null;
        }

        UAFMessage uafMessage;

        try {
            uafMessage = UAFMessage.fromJSON(newUAFRequest);
        } catch (Exception e) {
            throw new JsonSyntaxException("Fail to NewUAFRequest parse");
        }


        Object additionalData = uafMessage.getAdditionalData();
        if (additionalData == null) {
            return null;
        }
        EncryptOTPData encryptOTPData = null;

        try {
            encryptOTPData = EncryptOTPData.fromJSON(additionalData.toString());
        } catch (Exception e) {
            throw new JsonSyntaxException("Fail to AdditionalData parse");
        }

        return encryptOTPData;
    }

    /**
     * OTP 생성 메소드
     *
     * @param ctx            Context
     * @param authType       String
     * @param encryptOTPData EncryptOTPData
     * @param keyName        String
     * @return OTPResult
     * @throws OTPKeyNullException      OTPKeyNullException
     * @throws OTPErrorException OTPErrorException
     */
    public static OTPResult processOTP(Context ctx, String authType,
                                       EncryptOTPData encryptOTPData, String keyName)
            throws OTPKeyNullException,
            OTPErrorException {

        OTPDBHelper otpDBHelper = OTPDBHelper.getInstance(ctx);

        KeyDownload keyDownload = new KeyDownload(ctx);
        // The data is stored even when null. It is static in KeyDownload, so it replaces whatever
        // an earlier call left.
        keyDownload.setOtpKeyDownFormat(encryptOTPData);

        // With no key name, the alias state is cleared and no OTP is produced.
        if (keyName == null) {
            OTPAlias.clear();
            return null;
        }

        // This runs before generation so the native generator finds the key in the keystore rather
        // than the database on API 23 and above.
        if (authType.equals("Auth")) {
            // 인증 OTP 생성 시 DB에 남은 private key를 Keystore로 이동
            keyDownload.onChangeKeypairStore(keyName);
        }

        int otp = nativeGenerateOTP(ctx, keyDownload, otpDBHelper, keyName, authType);
        // -1 is the generator's failure value, so alias state is cleared and null is returned.
        if (otp == -1) {
            OTPAlias.clear();
            return null;
        }

        OTPResult otpResult = new OTPResult();
        otpResult.setTokenId(otpDBHelper.getOtpToken(keyName));
        otpResult.setOtp(otp);

        // 등록/인증 OTP 전송
        byte[] displayOTP = displayByteArrayOTP(otp);
        byte[] encryptOtp = nativeEncryptOTP(ctx, displayOTP, otpDBHelper, keyName);

        // When native encryption returns null, encOtp is left unset but the result is still
        // returned.
        if (encryptOtp != null)
            otpResult.setEncOtp(HexConvert.asHex(encryptOtp));

        OTPUtil.resetByteArray(new byte[][]{displayOTP});

        if (authType.equals("Auth")) {
            // 인증 OTP 인 경우 tsExpiredOTP 값 return
            if (encryptOTPData == null) {
                throw new OTPErrorException("[processOTP] 인증 시 encryptOTPData 없음");
            }
            otpResult.setTsExpiredOTP(encryptOTPData.getTsExpiredOTP());
            otpResult.setTid(keyDownload.decEncTidInfo(keyName));
        } else {
            // 등록 OTP 인 경우 서버/폰 OTP값 확인
            String decEncOTP = keyDownload.decEncOTP(keyName);
            // Example: otp 42 gives the bytes "000042", whose Base64 form must equal the decrypted
            // server value exactly.
            String verifyOtp = Base64Helper.encodeToString(displayByteArrayOTP(otp));

            if (decEncOTP == null) {
                throw new OTPErrorException("[processOTP] 등록 시 encOtp 복호화 실패");
            }

            if (!decEncOTP.equals(verifyOtp)) {
                throw new OTPErrorException("[processOTP] 등록 시 서버/클라이언트 OTP 값 비교 시 같지 않음");
            }
        }

        return otpResult;
    }


    /**
     * RSA private key 암호화
     *
     * @param context   Context
     * @param rsaKeyPair      KeyPair
     * @param sixDigitPin     byte[]
     * @return byte[]
     */
    public static byte[] encPrivateKey(Context context, KeyPair rsaKeyPair, byte[] sixDigitPin) {
        byte[] ret = null;

        try {
            ret = nativeEncPrivateKey(context, rsaKeyPair, sixDigitPin);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * RndSeedKey 암호화
     *
     * @param rsaKeyPair KeyPair
     * @param appNonce   byte[]
     * @return byte[]
     */
    public static byte[] encRndSeedKey(KeyPair rsaKeyPair, byte[] appNonce) {
        byte[] ret = null;

        try {
            ret = nativeEncRndSeedKey(rsaKeyPair, appNonce);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    /**
     * Example: host "h" and user "u" give the key name "h.u".
     */
    public static String getBiotpKeyName(String host, String userName) {
        return host + "." + userName;
    }

    public static byte[] getSHA256(String text) {
        MessageDigest md = null;
        try {
            md = MessageDigest.getInstance("SHA-256");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        md.reset();
        // The text is hashed using the platform default charset bytes.
        return md.digest(text.getBytes());
    }

    // API 23 버전 이상 부터 Keystore 사용 가능
    public static boolean isKeystoreVersion() {
        // API level 23 (M) is the threshold for the keystore path in both classes.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            return true;
        }
        return false;
    }

    private static native byte[] nativeEncPrivateKey(Context ctx, KeyPair rsaKeyPair, byte[] sixDigitPin);

    private static native byte[] nativeEncRndSeedKey(KeyPair rsaKeyPair, byte[] appNonce);

    private static native byte[] nativeEncryptOTP(Context ctx, byte[] displayOTP, OTPDBHelper dbHelper, String keyName);

    private static native int nativeGenerateOTP(Context ctx, KeyDownload keyDownload, OTPDBHelper dbHelper, String keyName, String authType);

    /**
     * Expects otp in 0..999999 and returns six ASCII digits, most significant first; for example,
     * 42 gives '0','0','0','0','4','2'. Returns null for the failure value -1.
     */
    public static byte[] displayByteArrayOTP(int otp) {
        return otp == -1 ? null :
                new byte[]{
                        (byte) Character.forDigit(otp / 100000, 10),
                        (byte) Character.forDigit(otp / 10000 % 10, 10),
                        (byte) Character.forDigit(otp / 1000 % 10, 10),
                        (byte) Character.forDigit(otp / 100 % 10, 10),
                        (byte) Character.forDigit(otp / 10 % 10, 10),
                        (byte) Character.forDigit(otp % 10, 10)};
    }

    /**
     * Same digit layout as displayByteArrayOTP, but returned as chars.
     */
    public static char[] displayCharArrayOTP(int otp) {
        return otp == -1 ? null :
                new char[]{
                        Character.forDigit(otp / 100000, 10),
                        Character.forDigit(otp / 10000 % 10, 10),
                        Character.forDigit(otp / 1000 % 10, 10),
                        Character.forDigit(otp / 100 % 10, 10),
                        Character.forDigit(otp / 10 % 10, 10),
                        Character.forDigit(otp % 10, 10)};
    }
}
