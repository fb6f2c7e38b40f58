/*
 * Derives byte identifiers used by the ASM: a SHA-256 access token over concatenated tag bytes, a
 * SHA-1 fingerprint of the calling app's signing certificate, and a fixed persona ID. The methods
 * are independent and share no state. Failures are logged and surface as a null return rather than
 * as an exception.
 */
package com.alnolia.fidocombo.authenticator.common.asm.utility;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;

import java.io.ByteArrayInputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class ASMUtility {

    /**
     * Generates KH_ACCESS_TOKEN as the SHA-256 hash of the merged inputs.
     *
     * @param tag_version       version tag
     * @param tag_password_hmac password HMAC tag
     * @param tag_keyhandle     key handle tag
     * @param callerid          caller ID
     * @return KH_ACCESS_TOKEN, or null if hashing fails
     */
    public static byte[] generateKHAccessToken(final byte[] tag_version,
                                               final byte[] tag_password_hmac,
                                               final byte[] tag_keyhandle,
                                               final byte[] callerid) {

        byte[] merged       = null;
        byte[] kh_access_token    = null;

        // Arguments are concatenated in the order given, so swapping any two produces a different
        // token; a SHA-256 digest is always 32 bytes.
        merged = ByteHelper.mergeMultipleByteArray(tag_version, tag_password_hmac, tag_keyhandle, callerid);

        try {
            kh_access_token = CryptoHelper.hashWithSHA256(merged);
        } catch (AuthException e) {

            kh_access_token = null;

            e.printStackTrace();
        }

        return kh_access_token;
    }

    /**
     * Returns the SHA-1 hash of the calling package's signing certificate.
     */
    public static byte[] getCallerID(Activity activity) {
        // isError records that the calling package's uid could not be resolved, which selects the
        // fallback branch below that looks the package up by name instead.
        boolean isError = false;
        int     appuid  = 0;

        byte[] kh_access_token    = null;

        try {
            appuid = activity.getPackageManager().getApplicationInfo(activity.getCallingPackage(),
                    PackageManager.GET_META_DATA).uid;
        } catch (PackageManager.NameNotFoundException nnfe) {
            isError = true;
        }

        String packages[] = null;
        String packageName = null;

        if(isError == false) {
            // Several packages can share a uid; only the certificate of the first listed package
            // is used.
            packages = activity.getPackageManager().getPackagesForUid(appuid);
            if (packages == null) {
                return null;
            } else {
                try {
                    PackageInfo packageinfo = activity.getPackageManager().getPackageInfo(packages[0], PackageManager.GET_SIGNATURES);
                    // Only the first signature is read; its bytes are parsed as an X.509
                    // certificate and re-encoded before hashing, giving a 20-byte SHA-1 digest.
                    // Any exception leaves the result null.
                    byte[] signature = packageinfo.signatures[0].toByteArray();

                    ByteArrayInputStream bais = new ByteArrayInputStream(signature);
                    X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(bais);

                    kh_access_token = MessageDigest.getInstance("SHA1").digest(x509.getEncoded());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } else {
            // getCallingPackage is null when the activity was not started for a result, and then
            // no ID can be derived.
            packageName = activity.getCallingPackage();
            if (packageName == null) {
                return null;
            } else {
                try {
                    PackageInfo packageinfo = activity.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
                    byte[] signature = packageinfo.signatures[0].toByteArray();

                    ByteArrayInputStream bais = new ByteArrayInputStream(signature);
                    X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X509").generateCertificate(bais);

                    kh_access_token = MessageDigest.getInstance("SHA1").digest(x509.getEncoded());

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        return kh_access_token;
    }

    public static byte[] getPersonaId(Context context) {

        // The context is not consulted: every caller gets the bytes of the same fixed string in
        // the platform default charset.
        String defaultPersonaId = "defaultUser";

        return defaultPersonaId.getBytes();
    }

}
