package com.selvetra.ks;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * File helpers for the certificate folders. An NPKI folder holds signCert.der and signPri.key; a
 * GPKI folder holds NAME_sig.cer and NAME_sig.key.
 */
public class KSUtil {

	public static byte[] readFile(String path) throws IOException {
		File file = new File(path);
		byte[] data = new byte[(int) file.length()];
		try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
			in.readFully(data);
		}
		return data;
	}

	/** The certificate file of a folder, or of the pair a key or certificate file belongs to. */
	public static String makeCertFilePath(String path) {
		if (path.endsWith("/signPri.key"))
			return path.substring(0, path.length() - "signPri.key".length()) + "signCert.der";
		if (path.endsWith("_sig.key"))
			return path.substring(0, path.length() - "key".length()) + "cer";
		if (path.endsWith(".der") || path.endsWith(".cer"))
			return path;
		return path + "/signCert.der";
	}

	/** The private key file of a folder, or of the pair a key or certificate file belongs to. */
	public static String makeKeyFilePath(String path) {
		if (path.endsWith("/signCert.der"))
			return path.substring(0, path.length() - "signCert.der".length()) + "signPri.key";
		if (path.endsWith("_sig.cer"))
			return path.substring(0, path.length() - "cer".length()) + "key";
		if (path.endsWith(".key"))
			return path;
		return path + "/signPri.key";
	}

	public static void saveFileAppend(String path, byte[] data, boolean append) throws IOException {
		try (FileOutputStream out = new FileOutputStream(path, append)) {
			out.write(data);
		}
	}
}
