package com.selvetra.ks;

import android.os.Environment;

/**
 * Storage roots shared by the certificate classes.
 */
public interface CertificateHandler {
	/** Root of the external storage; the NPKI and GPKI trees lie below it. */
	String EXTERNAL_ROOT = Environment.getExternalStorageDirectory().getAbsolutePath();
}
