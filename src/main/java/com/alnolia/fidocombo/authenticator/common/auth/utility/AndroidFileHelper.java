package com.alnolia.fidocombo.authenticator.common.auth.utility;

import android.os.Environment;

import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Debug file output on the external storage (databases and assertion dumps). Failures return
 * false and are logged.
 */
public class AndroidFileHelper {

	private static File sdFile(String name) {
		return new File(Environment.getExternalStorageDirectory(), name);
	}

	private static boolean copy(File from, File to) {
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return true;
		} catch (Exception e) {
			CustomLog.s("FIDO", "파일 복사 에러 " + e.getMessage());
			return false;
		}
	}

	/** Copies a database file to the external storage under the given name. */
	public static boolean exportDB(File db, String sdName) {
		return copy(db, sdFile(sdName));
	}

	/** Copies the named file of the external storage over a database file. */
	public static boolean importDB(String sdName, File db) {
		return copy(sdFile(sdName), db);
	}

	public static boolean outputSDFile(byte[] data, String name) {
		if (data == null)
			return false;
		try (OutputStream out = new FileOutputStream(sdFile(name))) {
			out.write(data);
			return true;
		} catch (Exception e) {
			CustomLog.s("FIDO", "파일 쓰기 에러 " + e.getMessage());
			return false;
		}
	}

	public static boolean writeSDFile(String text, String name, String charset) {
		try {
			return outputSDFile(text.getBytes(charset), name);
		} catch (Exception e) {
			return false;
		}
	}
}
