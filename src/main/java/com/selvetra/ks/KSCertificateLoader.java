package com.selvetra.ks;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.Arrays;
import java.util.Vector;

/**
 * Finds the user certificates stored under NPKI/&lt;issuer&gt;/USER/&lt;subject&gt;/ on the external storage
 * when it is mounted, else in the app's data folder.
 */
public class KSCertificateLoader {

	public static void prepareDirectory(String dirPath, Context context) {
		new File(dirPath).mkdirs();
	}

	/** The storage folder sub (such as "/NPKI/") for the given external storage state. */
	public static String getStoragePath(String state, String sub, Context context) {
		if (Environment.MEDIA_MOUNTED.equals(state))
			return CertificateHandler.EXTERNAL_ROOT + sub;
		return "/data/data/" + context.getPackageName() + sub;
	}

	/** Index in getUserCertificateList of the certificate with the subject DN dn, or -1. */
	public static int getUserCertificate(String dn, Context context) throws KSException, UnsupportedEncodingException {
		Vector<KSCertificate> list = getUserCertificateList(context);
		for (int i = 0; i < list.size(); i++) {
			if (list.get(i).getSubjectDn().equals(dn))
				return i;
		}
		return -1;
	}

	/** The stored certificates in folder order. */
	public static Vector<KSCertificate> getUserCertificateList(Context context) throws KSException, UnsupportedEncodingException {
		Vector<KSCertificate> list = new Vector<KSCertificate>();
		File[] issuers = new File(getStoragePath(Environment.getExternalStorageState(), "/NPKI/", context)).listFiles();
		if (issuers == null)
			return list;
		Arrays.sort(issuers);
		for (File issuer : issuers) {
			File[] users = new File(issuer, "USER").listFiles();
			if (users == null)
				continue;
			Arrays.sort(users);
			for (File user : users) {
				File cert = new File(user, "signCert.der");
				if (!cert.exists())
					continue;
				try {
					list.add(new KSCertificate(cert.getPath()));
				} catch (IOException e) {
					throw new KSException(KSException.FAIL_MAKECERTLIST);
				}
			}
		}
		return list;
	}
}
