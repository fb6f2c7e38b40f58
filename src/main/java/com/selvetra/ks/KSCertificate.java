package com.selvetra.ks;

import java.io.File;
import java.io.IOException;

/**
 * A stored user certificate: its folder, certificate and private key files.
 */
public class KSCertificate {
	private final String dirPath;
	private final String certPath;
	private final String keyPath;
	private final byte[] certByteArray;
	private final String subjectDn;

	/** Loads the certificate of the folder that certPath names. */
	public KSCertificate(String certPath) throws KSException, IOException {
		this.certPath = KSUtil.makeCertFilePath(certPath);
		this.keyPath = KSUtil.makeKeyFilePath(this.certPath);
		this.dirPath = new File(this.certPath).getParent();
		this.certByteArray = KSUtil.readFile(this.certPath);
		this.subjectDn = new KSX509Util(certByteArray).getSubjectName();
	}

	/** The folder, as the signing calls take it. */
	public String getPath() {
		return dirPath;
	}

	public String getDirPath() {
		return dirPath;
	}

	public String getCertPath() {
		return certPath;
	}

	public String getKeyPath() {
		return keyPath;
	}

	public byte[] getCertByteArray() {
		return certByteArray;
	}

	public String getSubjectDn() {
		return subjectDn;
	}
}
