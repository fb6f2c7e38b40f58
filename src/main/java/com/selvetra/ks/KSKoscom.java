package com.selvetra.ks;

import java.io.IOException;

import com.garvira.keypad.KeypadDecoder;

/**
 * @brief	KOSCOM 전용
 */
public class KSKoscom {
	private static String decryptTransKey(String aTransKey, byte[] aTransKeySeed, String aVID) {
		KeypadDecoder d = new KeypadDecoder(aVID);
		// setKey must run before decodeInput. A null result means decoding failed, and each caller
		// turns it into FAIL_TRANSKEY_DECRYPT (-3501).
		d.setKey(aTransKeySeed);
		return d.decodeInput(aTransKey);
	}
	
	/**
	 * @brief		본인 여부 확인용 간편전자서명 코스콤 전용
	 * @param	aBriefSignB			서명된 데이터가 들어갈 버퍼(out)
	 * @param	aBriefSignBLen	서명된 데이터가 들어갈 버퍼의 길이(in/out)
	 * @param	aSignCertOID   	 (in)	서명용 인증서 OID
	 * @param	aPasswd					(in)	비밀번호
	 * @return	 0 : 성공		 < 0 : 오류 발생
	 */
	public static int koscomBriefSign(byte[] aBriefSignB,byte[] aBriefSignBLen,String aSignCertOID,String aPasswd) {
		// The password reaches KSNative as bytes in the platform default charset.
		return KSNative.getInstance().a(aBriefSignB, aBriefSignBLen, aSignCertOID, aPasswd.getBytes());
	}
	/**
	 * @brief		본인 여부 확인용 간편전자서명 변환
	 * @param	signCert	(in)	사용자 인증서
	 * @param 	passwd				(in)	사용자 인증서 비빌번호
	 * @param	signB 				(in)	서명 하려는 데이터
	 * @return	서명된 값 또는 null
	 * @exception KSException 
	 */
	public static byte[] koscomBriefSign(KSCertificate signCert, String passwd,String signB) throws KSException {
		// The buffer is the data length in chars plus 4096 bytes of headroom; for example, 100
		// characters give 4196 bytes. KSSign returns the number of bytes written, or a negative
		// code.
		byte[] briefSign = new byte[signB.length()+4096];
		int result = KSSign.koscomBriefSign(briefSign,signB.getBytes(),signCert.getPath(),passwd);
		if(result < 0){
			// This throw and the next one carry the same code.
			if(result == KSException.KS_INVALID_PASSWORD) throw new KSException(KSException.KS_INVALID_PASSWORD);
			throw new KSException(result);
		}
		// Trims the buffer to the returned length; a result of 0 yields an empty array.
		byte[] output = new byte[result];
		System.arraycopy(briefSign, 0, output, 0, result);
		return output;
	}

	/**
	 * @brief		인증서의 공개키를 반환
	 * @param	certPath				(in)	인증서 경로
	 * @return	공개키 또는 null
	 * @exception KSException 
	 */
	public static byte[] getPubKey(String certPath) throws KSException {
		byte[] cert = null;
		try {
			// Only a read failure returns null. A KSException from parsing the certificate reaches
			// the caller, unlike the byte[] overload.
			cert = KSUtil.readFile(KSUtil.makeCertFilePath(certPath));
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}

		return new KSX509Util(cert).getPublicKey();
	}

	/**
	 * @brief		인증서의 공개키를 반환
	 * @param	certB				(in)	DER 인코딩 된 인증서
	 * @return	공개키 또는 null
	 */
	public static byte[] getPubKey(byte[] certB){
		byte[] resultB = null;
		try {
			resultB = new KSX509Util(certB).getPublicKey();
		} catch (KSException e) {
			return null;
		}
		return resultB;
	}
	
	/**
	 * @brief		본인여부 확인용 간편전자서명  코스콤 전용
	 * @param	aBriefSignB				서명된 데이터가 들어갈 버퍼(out)
	 * @param	aBriefSignBLen			서명된 데이터가 들어갈 버퍼의 길이(in/out)
	 * @param	aSignCertOID		(in)	서명용 인증서 OID
	 * @param	aTransKey				(in)	랜덤값
	 * @param	aTransKeySeed			(in)	서버로부터 받은 값
	 * @param	aVID					(in)	이용기관 코드
	 * @return	 0 : 성공		 < 0 : 오류 발생
	 */
	public static int koscomBriefSignTransKey(byte[] aBriefSignB,byte[] aBriefSignBLen,String aSignCertOID,String aTransKey, byte[] aTransKeySeed, String aVID) {
		String TransKey = decryptTransKey(aTransKey, aTransKeySeed, aVID);
		// A failed decode returns -3501 without calling KSNative.
		if(TransKey==null)
			return KSException.FAIL_TRANSKEY_DECRYPT;
		return KSNative.getInstance().a(aBriefSignB, aBriefSignBLen, aSignCertOID, TransKey.getBytes());
	}
	
	/**
	 * @brief		인증서 암호 확인용 
	 * @param	aTransKey				(in)	랜덤값
	 * @param	aTransKeySeed			(in)	서버로부터 받은 값
	 * @param	aVID					(in)	이용기관 코드
	 * @return	 검사 할 CertPw  또는 NULL
	 */
	public static String checkTransKey(String aTransKey, byte[] aTransKeySeed, String aVID) {
		// Returns the decoded password itself, or null if decoding failed.
		return decryptTransKey(aTransKey, aTransKeySeed, aVID);
	}
	
	/**
	 * @brief		전자서명  코스콤 전용
	 * @param	aSignB				서명된 데이터가 들어갈 버퍼(out)
	 * @param	aSignBLen			서명된 데이터가 들어갈 버퍼의 길이(in/out)
	 * @param	aSignCertOID		(in)	서명용 인증서 OID
	 * @param	aPasswd					(in)	비밀번호
	 * @return	0 : 성공, < 0 : 오류 발생
	 */
	public static int koscomSign(byte[] aSignB,byte[] aSignBLen,String aSignCertOID,String aPasswd) {
		return KSNative.getInstance().b(aSignB, aSignBLen, aSignCertOID, aPasswd.getBytes());
	}
	
	/**
	 * @brief		전자서명  코스콤 전용
	 * @param	aSignB				서명된 데이터가 들어갈 버퍼(out)
	 * @param	aSignBLen			서명된 데이터가 들어갈 버퍼의 길이(in/out)
	 * @param	aSignCertOID		(in)	서명용 인증서 OID
	 * @param	aTransKey				(in)	랜덤값
	 * @param	aTransKeySeed			(in)	서버로부터 받은 값
	 * @param	aVID					(in)	이용기관 코드
	 * @return	0 : 성공, < 0 : 오류 발생
	 */
	public static int koscomSignTransKey(byte[] aSignB,byte[] aSignBLen,String aSignCertOID,String aTransKey, byte[] aTransKeySeed, String aVID){
		String TransKey = decryptTransKey(aTransKey, aTransKeySeed, aVID);
		// A failed decode returns -3501 without calling KSNative.
		if(TransKey==null) return KSException.FAIL_TRANSKEY_DECRYPT;
		return KSNative.getInstance().b(aSignB, aSignBLen, aSignCertOID, TransKey.getBytes());
	}
	
	/**
	 * @brief		전자서명 (CMS 서명)  코스콤 전용
	 * @param	signCert			(in)	서명용 인증서
	 * @param	passwd					(in)	비밀번호
	 * @param	aSignB					(in)	서명 하려는 데이터
	 * @return	서명된 값
	 * @exception KSException 
	 */
	public static byte[] koscomSign(KSCertificate signCert, String passwd, String aSignB) throws KSException{
		byte[] cmssign = new byte[aSignB.length()+4096];
		int result = KSSign.koscomCMSSign(cmssign,aSignB.getBytes(),signCert.getPath(), passwd);
		// There is no separate -1001 branch here. Every negative code passes through unchanged, so
		// a wrong password still surfaces as KS_INVALID_PASSWORD.
		if (result < 0) throw new KSException(result);
		byte[] output = new byte[result];
		System.arraycopy(cmssign, 0, output, 0, result);
		return output;
	}
	
	/**
	 * @brief		CMS signature 생성 
	 * @param	aSignedData			서명된 데이터가 들어갈 버퍼(out)
	 * @param	aSignedDataLen		서명된 데이터가 들어갈 버퍼의 길이(in/out)
	 * @param	signCertPath		(in)	서명에 사용하고자 하는 인증서 저장 경로
	 * @param	aTransKey				(in)	랜덤값
	 * @param	aTransKeySeed			(in)	서버로부터 받은 값
	 * @param	aVID					(in)	이용기관 코드
	 * @return	0 : 성공, < 0 : 오류 발생
	 */
	public static int koscomCMSSignTransKey(byte[] aSignedData,byte[] aSignedDataLen, String signCertPath, String aTransKey, byte[] aTransKeySeed, String aVID) {
		String TransKey = decryptTransKey(aTransKey, aTransKeySeed, aVID);
		if(TransKey==null) return KSException.FAIL_TRANSKEY_DECRYPT;
		// Same KSNative entry as cmsSign, fed the decoded password instead of a caller-supplied
		// one.
		return KSNative.getInstance().c(aSignedData, aSignedDataLen, signCertPath, TransKey.getBytes());
	}
	/**
	 * @brief		전자서명 (Brief Sign (사인앤검증))  코스콤 전용
	 * @param	aSignB				서명된 데이터가 들어갈 버퍼(out)
	 * @param	aSignBLen			서명된 데이터가 들어갈 버퍼의 길이(in/out)
	 * @param	aSignCertOID		(in)	서명용 인증서 OID
	 * @param	aPasswd					(in)	비밀번호
	 * @return	0 : 성공, < 0 : 오류 발생
	 */
	public static int briefSign(byte[] aSignB,byte[] aSignBLen,String aSignCertOID,String aPasswd) {
		return KSNative.getInstance().d(aSignB, aSignBLen, aSignCertOID, aPasswd.getBytes());
	}
	/**
	 * @brief		전자서명 (Brief Sign (사인앤검증)) 
	 * @param	aSignCert			서명용 인증서
	 * @param 	aPasswd				비빌번호
	 * @param 	aSignB 				서명 하려는 데이터
	 * @return	서명된 값
	 * @exception KSException 
	 */
	public static byte[] briefSign(KSCertificate aSignCert, String aPasswd,String aSignB) throws KSException{
		// Same sizing as koscomBriefSign: data length in chars plus 4096 bytes.
		byte[] briefSign = new byte[aSignB.length()+4096];
		int ret = KSSign.briefSign(briefSign,aSignB.getBytes(),aSignCert.getPath(), aPasswd);
		if(ret < 0){
			if(ret == KSException.KS_INVALID_PASSWORD) throw new KSException(KSException.KS_INVALID_PASSWORD);
			throw new KSException(ret);
		}
		byte[] output = new byte[ret];
		System.arraycopy(briefSign, 0, output, 0, ret);
		return output;
	}
	/**
	 * @brief		전자서명 (CMS 서명)
	 * @param	aSignB				서명된 데이터가 들어갈 버퍼(out)
	 * @param	aSignBLen			서명된 데이터가 들어갈 버퍼의 길이(in/out)
	 * @param	aSignCertOID		(in)	서명용 인증서 OID
	 * @param	aPasswd					(in)	비밀번호
	 * @return	0 : 성공, < 0 : 오류 발생
	 */
	public static int cmsSign(byte[] aSignB,byte[] aSignBLen,String aSignCertOID,String aPasswd) {
		return KSNative.getInstance().c(aSignB, aSignBLen, aSignCertOID, aPasswd.getBytes());
	}
	
	/**
	 * @brief		전자서명 (CMS 서명)
	 * @param	signCert			(in)	서명용 인증서
	 * @param	passwd					(in)	비밀번호
	 * @param	aSignB					(in)	서명 하려는 데이터
	 * @return	서명된 값
	 * @exception KSException 
	 */
	public static byte[] cmsSign(KSCertificate signCert, String passwd, String aSignB) throws KSException{
		// Same sizing as koscomBriefSign: data length in chars plus 4096 bytes. The result is then
		// trimmed to the returned length.
		byte[] cmssign = new byte[aSignB.length()+4096];
		int result = KSSign.CMSSign(cmssign,aSignB.getBytes(),signCert.getPath(), passwd);
		if (result < 0){
			if(result == KSException.KS_INVALID_PASSWORD) throw new KSException(KSException.KS_INVALID_PASSWORD);
			throw new KSException(result);
		}
		byte[] output = new byte[result];
		System.arraycopy(cmssign, 0, output, 0, result);
		return output;
	}
}
