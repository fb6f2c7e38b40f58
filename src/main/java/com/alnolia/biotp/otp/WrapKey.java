/*
 * Java front for routines in the native mirae-biotp library: making a wrap key, encrypting a raw
 * key with an RSA public key, decrypting key data with a private key, and encrypting or decrypting
 * with the wrap key. generateWrapKey, encryptwithWrapKey and decryptwithWrapKey turn a caught
 * exception into a new generic Exception. encryptRawKey and decWrapKey print it and return null
 * instead.
 */
package com.alnolia.biotp.otp;

import android.content.Context;

import java.security.PrivateKey;
import java.security.interfaces.RSAPublicKey;

public class WrapKey {

    static {
        // Runs once when the class is first used, so every native method below is bound before any
        // call.
        System.loadLibrary("mirae-biotp");
    }

    public static byte[] generateWrapKey() throws Exception {
        byte [] result = null;
        try {
            result = nativeGenerateWrapKey();
        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("WrapKey 생성에 실패함");
        }
        return result;
    }

    private static native byte[] nativeGenerateWrapKey();

    public static byte[] encryptRawKey(RSAPublicKey publicKey, byte [] rawKey){
        byte [] result = null;
        try{
            result = nativeEncryptRawKey(publicKey, rawKey);
        }catch (Exception e){
            e.printStackTrace();
        }
        return result;
    }

    private static native byte[] nativeEncryptRawKey(RSAPublicKey publicKey, byte [] rawKey);

    /**
     * The private key comes from the database when KeyDownload reports an encrypted copy stored
     * there, and from the keystore otherwise. If loading from the database fails, or no key is
     * found, privateKey stays null and the method returns null without decrypting.
     */
    public static byte[] decWrapKey(Context context, String keyName, byte[] encKeyData) {
        byte [] result = null;

        PrivateKey privateKey = null;
        if(KeyDownload.isEncPrivKeyInDatabase(context, keyName)) {
            try {
                privateKey = KeyDownload.getPrivateKeyInDatabase(context, keyName);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        else{
            privateKey = KeyDownload.getPrivateKeyInKeystore(keyName);
        }

        if (privateKey != null) {
            result = decryptEncryptedKeyData(privateKey, encKeyData);
        }

        return result;
    }

    private static byte[] decryptEncryptedKeyData( PrivateKey privateKey, byte[] encKeyData){
        byte [] result = null;
        try{
            result = nativeDecryptEncryptedKeyData(privateKey, encKeyData);
        }catch (Exception e){
            e.printStackTrace();
        }

        return result;
    }

    private static native byte[] nativeDecryptEncryptedKeyData(PrivateKey privateKey, byte[] encKeyData);

    public static byte[] encryptwithWrapKey(byte [] wrapKey, byte[] otpKey) throws Exception {
        byte [] result = null;

       try{
           result = nativeEncryptwithWrapKey(wrapKey, otpKey);
       } catch (Exception e){
           e.printStackTrace();
           throw new Exception("OTP WrapKey로 데이타를 암호화하는데 실패함");
       }
        return result;
    }

    private static native byte[] nativeEncryptwithWrapKey(byte [] wrapKey, byte[] otpKey);

    public static byte[] decryptwithWrapKey(byte [] wrapKey, byte [] encOtpKey) throws Exception {
        byte [] result = null;
        try{
            result = nativeDecryptwithWrapKey(wrapKey, encOtpKey);
        }catch (Exception e){
            e.printStackTrace();
            throw new Exception("OTP WrapKey로 데이타를 복호화하는데 실패함");
        }
        return result;
    }

    private static native byte[] nativeDecryptwithWrapKey(byte [] wrapKey, byte [] encOtpKey);
}
