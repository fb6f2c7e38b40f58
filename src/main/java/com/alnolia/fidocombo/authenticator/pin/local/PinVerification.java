/*
 * Encrypts PIN bytes for storage, checks an entered PIN against what is stored, and moves stored
 * PINs to a new key when the OS version changes. When AndroidKeyStore reports hardware support,
 * the key pair named "pin" plus the user is used; otherwise the wrap key is used. regPin encrypts,
 * hex-encodes and inserts the record through PINDBHelper, and authPin reads it back, decrypts it
 * and compares the bytes. checkOsUpgrade keeps the last seen SDK level in shared preferences and
 * re-encrypts a wrap-key PIN under the key store once the device reaches M or later.
 */
package com.alnolia.fidocombo.authenticator.pin.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.alnolia.fidocombo.authenticator.common.auth.crypto.AndroidKeyStore;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.WrapKey;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.util.Arrays;

public class PinVerification {
	public static boolean authPin(Context context, String user, String keyid, byte[] authPin) {
        PINDBHelper pinDBHelper = PINDBHelper.getInstance(context);
        // getValue treats the key id "keyid" as "match on user only", which is the key id regPin
        // stores.
        byte[] decPin = ByteHelper.hexToByteArray(pinDBHelper.getValue(user, keyid));

        try {
            // This must pick the same branch as when the PIN was registered, or decryption fails
            // and the method returns false.
            if (AndroidKeyStore.isHWSupported()) {
                decPin = AndroidKeyStore.decryptEncryptedKeyData(AndroidKeyStore.getHWAuthKeyPair("pin" + user), decPin);
                CustomLog.s("FIDO", "Android Key Store에 키 로드");
            } else {
                decPin = WrapKey.decryptWithWrapkey(context, decPin);
                CustomLog.s("FIDO", "Wrap Key로 로드");
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // Arrays.equals compares length and every byte, so an entered PIN that is longer or
        // shorter than the stored one fails.
        if (!Arrays.equals(decPin, authPin))
            return false;

        return true;
    }

    public static boolean regPin(Context context, byte[] rawKey, String user) {
        PINDBHelper pinDBHelper = PINDBHelper.getInstance(context);
        byte[] encPin = rawKey;

        try {
            if (AndroidKeyStore.isHWSupported()) {
                // The key pair is named "pin" plus the user name, the same name authPin reads with
                // getHWAuthKeyPair.
                encPin = AndroidKeyStore.encryptRawKey(AndroidKeyStore.setHWAuthKeyPair(context, "pin" + user), encPin);
                CustomLog.s("FIDO", "Android Key Store에 키 저장");
            } else {
                encPin = WrapKey.encryptWithWrapkey(context, encPin);
                CustomLog.s("FIDO", "Wrap Key로 저장");        }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

        // The key id column always gets the literal "keyid"; the insert fails if the user already
        // has a row.
        if (!pinDBHelper.insertDB(user, "keyid", ByteHelper.byteArrayToHexString(encPin)))
            return false;

        return true;
    }

    // OS가 M 이상으로 변경되면 Wrap Key로 저장된 PIN을 Android Key Store 키로 다시 암호화
    public static int checkOsUpgrade(Context context, String user, String keyid) {
        int osver = Build.VERSION.SDK_INT;
        SharedPreferences prf = context.getSharedPreferences("authenticator",0);
        // With no saved level the current one is the default, so the first call never migrates and
        // only records the level.
        int pinoldver = prf.getInt("pinver", Build.VERSION.SDK_INT);
        CustomLog.s("FIDO", "pinver : " + pinoldver + "curent version :" + osver);
        // For example, a saved 22 and a current 23 (M) take this branch: decrypt with the wrap
        // key, re-encrypt with the key store, save 23 and return 1.
        if(osver != pinoldver && osver >= Build.VERSION_CODES.M){
            CustomLog.s("FIDO", "pin changed!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!");
            PINDBHelper pinDBHelper = PINDBHelper.getInstance(context);
            byte[] decPin = ByteHelper.hexToByteArray(pinDBHelper.getValue(user, keyid));

            try {
                decPin = WrapKey.decryptWithWrapkey(context, decPin);
                decPin = AndroidKeyStore.encryptRawKey(AndroidKeyStore.setHWAuthKeyPair(context, "pin" + user), decPin);
                CustomLog.s("FIDO", "pinDBHelper : " + pinDBHelper.updateDB(user, ByteHelper.byteArrayToHexString(decPin)));
                SharedPreferences.Editor edit = prf.edit();
                edit.putInt("pinver", osver);
                edit.commit();
                return 1;
            } catch (Exception e) {
                e.printStackTrace();
                // pinver is not updated on failure, so the migration is tried again on the next
                // call.
                return 0;
            }
        }
        SharedPreferences.Editor edit = prf.edit();
        edit.putInt("pinver", osver);
        edit.commit();
        // Returns 2 when no migration was needed, 1 after a migration and 0 when it failed.
        return 2;
    }
}
