/*
 * Reads an Android raw resource into a string and parses it as a MetadataStatement.
 * readRawMetadata calls getRawData with UTF-8 and hands the text to MetadataStatement.fromJSON,
 * returning null when either step fails.
 */
package com.alnolia.fidocombo.authenticator.common.auth.utility;

import android.content.Context;

import com.alnolia.fido.uaf.metadata.MetadataStatement;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * @프로그램 설명 : Raw 디렉터리에서 Raw 파일을 읽는 클래스
 * 
 */
public class RawReader {
	private static final String TAG = "RawReader";

	/**
	 * Any exception, such as a missing resource id or an unsupported encoding name, is logged and
	 * yields null rather than a partial string.
	 */
	public static String getRawData(Context ctxt, int resId, String encoding) {
		StringBuffer rawBuffer = new StringBuffer();
		String strLine  = null;
		InputStream in;
		InputStreamReader reader;
		BufferedReader buffReader = null;
		try {
			in = ctxt.getResources().openRawResource(resId);
			reader = new InputStreamReader(in, encoding);
			buffReader = new BufferedReader(reader);
			
			// readLine drops line terminators, so each line gets "\n" back. CRLF endings therefore
			// become LF, and a non-empty result always ends with a newline.
			while ((strLine = buffReader.readLine()) != null) {
				rawBuffer.append(strLine);
				rawBuffer.append("\n");
			}
		} catch (Exception e) {
			CustomLog.s("FIDO", "파일 읽기 에러 ( + filename +) " + e.getMessage());
			return null;
		} finally {
			// Closing the BufferedReader also closes the wrapped reader and stream; errors on
			// close are ignored.
			if (buffReader != null) {
				try {
					buffReader.close();
				} catch (IOException e) {
				}
			}
		}

		return rawBuffer.toString();
	}
	
	public static MetadataStatement readRawMetadata(Context ctxt, int resId) {
		String strMetadata = RawReader.getRawData(ctxt, resId, "UTF-8");
		if (strMetadata == null) {
			if (FIDODebug.Debug) {
				CustomLog.s("FIDO", "메타데이타 파일 읽기에 실패함");
			}
			return null;
		}
		MetadataStatement metaData = null;
		try {
			// Parse exceptions are printed and swallowed, so null also means the JSON was
			// malformed.
			metaData = MetadataStatement.fromJSON(strMetadata);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return metaData;
	}


}
