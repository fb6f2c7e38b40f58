/*
 * Loads a named asset into memory, and for metadata parses it as UTF-8 JSON into a
 * MetadataStatement; readMetadata builds on inputAsset, and both turn any failure into null.
 */
package com.alnolia.fidocombo.authenticator.common.auth.utility;

import android.content.Context;

import com.alnolia.fido.uaf.metadata.MetadataStatement;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * Reads the authenticators' files from the app's assets. Failures return null.
 */
public class AssetReader {

	public static byte[] inputAsset(Context ctxt, String fileName) {
		try (InputStream in = ctxt.getAssets().open(fileName)) {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			// Copies until read returns -1 at end of stream; an empty asset gives an empty array,
			// not null.
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			return out.toByteArray();
		} catch (Exception e) {
			CustomLog.s("FIDO", "파일 읽기 에러 (" + fileName + ") " + e.getMessage());
			return null;
		}
	}

	public static MetadataStatement readMetadata(Context ctxt, String fileName) {
		byte[] data = inputAsset(ctxt, fileName);
		if (data == null)
			return null;
		try {
			return MetadataStatement.fromJSON(new String(data, "UTF-8"));
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
