/*
 * Derives a facet ID for the package that called an activity and checks a requested app ID against
 * it. getFacetID finds the calling package's uid, takes the first package listed for that uid and
 * hashes that package's first signing certificate. getAppid calls getFacetID, rejects a null
 * result, and then sorts the app ID into accepted or rejected cases. On success it returns the
 * facet ID, not the app ID.
 */
package com.alnolia.fidocombo.fidoclient.process;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.util.Base64;

import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

public class UAFFacetID {

    public static final String HttpsStr = "https";

    /**
     * A null or empty appId passes. An appId equal to the facet ID ignoring case passes, and so
     * does one containing https anywhere. One containing http but not https throws code 2, and
     * anything else throws code 7. Example: an appId of abc that differs from the facet ID reaches
     * the last branch and throws code 7.
     */
    public static String getAppid(Activity activity, String appId, String origin)
            throws NameNotFoundException, UAFException {

        String facetID = getFacetID(activity);

        CustomLog.logTagged(UAFFacetID.class,
                "getAppID := " + appId);

        CustomLog.logTagged(UAFFacetID.class,
                "getFacetID := " + facetID);

        CustomLog.logInfo(UAFFacetID.class,"AppID : " +appId);
        CustomLog.logInfo(UAFFacetID.class,"FacetID : " +facetID);


        // This check comes before the branches because the facet comparison below calls a method
        // on facetID.
        if(facetID==null)
        {
            throw new UAFException(0xFF);
        }

        if( appId==null || appId.length()==0)
        {
            CustomLog.logTagged(UAFFacetID.class,
                    "in case that appid is null");
            CustomLog.logInfo(UAFFacetID.class,"appid is null");

        }
        else if(!appId.contains(HttpsStr)&&facetID.equalsIgnoreCase(appId))
        {
            CustomLog.logTagged(UAFFacetID.class,
                    "in case that appid is facetid");
        }
        else if(appId.contains(HttpsStr))
        {
            CustomLog.logTagged(UAFFacetID.class,
                    "in case that appid is url");
        }
        else if( !appId.contains(HttpsStr) && appId.contains("http") )
        {
            throw new UAFException(2);
        }
        else
        {
            throw new UAFException(7);
        }

        return facetID;
    }

    public static String getFacetID(Activity activity) throws NameNotFoundException {

        CustomLog.logSystem("FIDO", "getPackage() : " + activity.getCallingPackage());

        ApplicationInfo applicationInfo = activity.getPackageManager().getApplicationInfo(activity.getCallingPackage(), PackageManager.GET_META_DATA);

        int callingUid = applicationInfo.uid;

        String[] packageNames = activity.getPackageManager().getPackagesForUid(callingUid);

        if( packageNames == null)
        {
            CustomLog.logTagged(UAFFacetID.class,"packageNames is null");
            return null;
        }

        String facetID = null;

        try {

            // Only the first package for the uid and its first signature are used. Lookup and
            // certificate failures are printed and leave facetID null, so the method returns null.
            byte[] bytes = activity.getPackageManager().getPackageInfo(packageNames[0], PackageManager.GET_SIGNATURES).signatures[0].toByteArray();

            InputStream is = new ByteArrayInputStream(bytes);
            Certificate ceritificate = CertificateFactory.getInstance("X509").generateCertificate(is);
            // The facet ID is a fixed prefix plus the Base64 text of the SHA-1 digest of the
            // certificate's encoded bytes.
            facetID = "android:apk-key-hash:" + Base64.encodeToString(MessageDigest.getInstance("SHA1").digest(ceritificate.getEncoded()), 3);

        } catch (NameNotFoundException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }

        if( facetID == null )
        {
            CustomLog.logTagged(UAFFacetID.class,"facetID  is null");
            return null;
        }

        return facetID;

    }



}
