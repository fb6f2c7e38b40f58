package com.selvetra.ks;

/**
 * Entry points of the KeySharp core library (libKeySharp_Android_Core.so). Each signs data with
 * the certificate stored in the folder certPath, opening its private key with passwd, writes the
 * result to out and returns its length, or a negative KSException code.
 */
public class KSNative {
	private static KSNative instance;

	/** Loads the library from KSCertificateManager.libPath when set, else from the library path. */
	public static synchronized KSNative getInstance() {
		if (instance == null) {
			if (KSCertificateManager.libPath != null)
				System.load(KSCertificateManager.libPath);
			else
				System.loadLibrary("KeySharp_Android_Core");
			instance = new KSNative();
		}
		return instance;
	}

	/** Koscom brief (simple) signature. */
	public native int a(byte[] out, byte[] data, String certPath, byte[] passwd);

	/** Koscom CMS signature. */
	public native int b(byte[] out, byte[] data, String certPath, byte[] passwd);

	/** CMS signature. */
	public native int c(byte[] out, byte[] data, String certPath, byte[] passwd);

	/** Brief signature, verified with the certificate before it is returned. */
	public native int d(byte[] out, byte[] data, String certPath, byte[] passwd);
}
