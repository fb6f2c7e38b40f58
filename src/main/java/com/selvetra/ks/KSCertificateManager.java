/*
 * Static entry points for a certificate store that record which native core library to load and
 * locate a certificate's sign files (signCert.der, signPri.key) and optional km files (kmCert.der,
 * kmPri.key), either from a KSCertificate or from a directory path through KSUtil. Password,
 * random and user-verify work is handed to a new KSPkcs8Util on each call. Saving parses the
 * certificate with KSX509Util, builds an issuer/USER/subject directory under internal or external
 * storage, and refuses paths whose canonical form leaves the base directory. CRL checking
 * exchanges keys over a KSCrlSession, then sends the encrypted, length-prefixed certificate and
 * reports the outcome as a Korean message string.
 */
package com.selvetra.ks;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import com.selvetra.kslog.KSLog;

import java.io.File;
import java.io.IOException;

public class KSCertificateManager implements CertificateHandler
{
	/**
	 * Full path of the core library chosen by the last libInitialize call; the no-argument
	 * overload resets it to null.
	 */
	public static String libPath = null;
	/**
	 * @brief 지정된 디렉토리의 라이브러리로 초기화한다.
	 * @param libraryPath .so 파일이 위치한 디렉토리의 full path 명
	 * @return 성공시 3702<br>실패시 errno
	 */
	public static int libInitialize(String libraryPath){
		
		// The library must already be in the given directory; when it is missing the method
		// returns at once and libPath keeps its previous value.
		File file = new File(libraryPath+"/libKeySharp_Android_Core.so");
		if(!file.exists()){
			return KSException.FAIL_NOT_EXIST_LIBRARY;
		}
		libPath = libraryPath+"/libKeySharp_Android_Core.so";
		// Runs only after libPath holds the checked path.
		KSNative.getInstance();
		return KSException.PATH_NATIVE_INIT_SUCC;
	}
	
	/**
	 * @brief 기본 디렉토리의 라이브러리로 초기화한다.
	 * <li>/data/data/"Package Name"/lib/ 지정
	 * @param context 현재 context 레퍼런스
	 * @return 성공시 3700<br>실패시 errno
	 */
	public static int libInitialize(Context context)
	{
		String libraryPath = "/data/data/"+context.getPackageName()+"/lib";
		// Unlike the path overload, libPath is assigned before the existence check, so it holds
		// this path even when FAIL_NOT_EXIST_LIBRARY is returned. Example: package com.example.app
		// gives /data/data/com.example.app/lib/libKeySharp_Android_Core.so.
		libPath = libraryPath+"/libKeySharp_Android_Core.so";
		File file = new File(libPath);
		if(!file.exists()){
			return KSException.FAIL_NOT_EXIST_LIBRARY;
		}
		KSNative.getInstance();
		return KSException.APP_NATIVE_INIT_SUCC;
	}
	
	/**
	 * Clears libPath and gets the native instance without any file check, returning
	 * SYSTEM_NATIVE_INIT_SUCC whenever no exception is thrown.
	 */
	public static int libInitialize(){
		libPath = null;
		KSNative.getInstance();
		return KSException.SYSTEM_NATIVE_INIT_SUCC;
	}
	
	/**
	 * @brief csp private키를 변경한다.
	 * @param cert KSCertificate 객체
	 * @param oldPwd 이전 키 패스워드
	 * @param newPwd 새 키 패스워드
	 */
	public static int changePwd(KSCertificate cert, String oldPwd, String newPwd){
		// The KSCertificate supplies the key path directly; the String overloads derive it from a
		// directory with KSUtil.makeKeyFilePath instead.
		String keyPath = cert.getKeyPath();
		return new KSPkcs8Util().changePassword(keyPath, oldPwd, newPwd);
	}


	
	/**
	 * @brief csp private키를 검사한다.
	 * @param cert KSCertificate 객체
	 * @param pwd 키 패스워드
	 */
	public static boolean checkPwd(KSCertificate cert, String pwd){
		String keyPath = cert.getKeyPath();
		return new KSPkcs8Util().checkPassword(keyPath, pwd);
	}
	
	/**
	 * @brief csp private를 변경한다.(바이트배열 패스워드)
	 * @param cert KSCertificate 객체
	 * @param oldPwd 이전 키 패스워드
	 * @param newPwd 새 키 패스워드
	 */
	public static int changeBytePwd(KSCertificate cert, byte []oldPwd, byte []newPwd){
		String keyPath = cert.getKeyPath();
		return new KSPkcs8Util().changeBytePassword(keyPath, oldPwd, newPwd);
	}

	
	/**
	 * @brief csp private키를 검사한다.
	 * @param cert KSCertificate 객체
	 * @param pwd 키 패스워드
	 */
	public static boolean checkBytePwd(KSCertificate cert, byte []pwd){
		String keyPath = cert.getKeyPath();
		return new KSPkcs8Util().checkBytePassword(keyPath, pwd);
	}
	
	

	
	/**
	 * Same as the KSCertificate overload, except that the key file path is built from the
	 * directory by KSUtil.makeKeyFilePath.
	 */
	public static int changePwd(String dirPath, String oldPwd, String newPwd){
		String keyPath = KSUtil.makeKeyFilePath(dirPath);
		return new KSPkcs8Util().changePassword(keyPath, oldPwd, newPwd);
	}
	
	public static boolean checkPwd(String dirPath, String pwd){
		String keyPath = KSUtil.makeKeyFilePath(dirPath);
		return new KSPkcs8Util().checkPassword(keyPath, pwd);
	}
	
	/**
	 * @brief CSP private키를 이용하여 랜덤을 생성한다.
	 * @param cert KSCertificate 객체
	 * @param pwd 키 패스워드
	 */
	public static byte [] getRandom(KSCertificate cert, String pwd){
		String keyPath = cert.getKeyPath();
		return new KSPkcs8Util().getRandom(keyPath, pwd);
	}
	
	/**
	 * @brief CSP private키를 이용하여 랜덤을 생성한다.
	 * @param dirPath 디렉토리 명
	 * @param pwd 키 패스워드
	 */
	public static byte [] getRandom(String dirPath, String pwd){
		String keyPath = KSUtil.makeKeyFilePath(dirPath);
		return new KSPkcs8Util().getRandom(keyPath, pwd);
	}		
	
	
	/**
	 * @brief csp private키와 인증서를 검사하여 올바른 서명용 인증서 쌍인지 확인한다.
	 * @param cert KSCertificate 객체
	 * @param pwd 키 패스워드
	 * @see errno
	 */
	public static int userVerify(KSCertificate cert, String pwd, String otpPwd){
		// Both the certificate and the key path are passed, so KSPkcs8Util can check them as a
		// pair together with the password and the OTP value; the result is an error code, not a
		// boolean.
		String certPath = cert.getCertPath();
		String keyPath = cert.getKeyPath();
		return new KSPkcs8Util().verifyUser(certPath, keyPath, pwd, otpPwd);
	}
	
	/**
	 * Byte-array variant of userVerify; this class has no directory-path form of it.
	 */
	public static int userByteVerify(KSCertificate cert, byte []pwd, byte []otp){
		String certPath = cert.getCertPath();
		String keyPath = cert.getKeyPath();
		return new KSPkcs8Util().verifyUserBytes(certPath, keyPath, pwd, otp);
	}
	
	/**
	 * @brief csp private키와 인증서를 검사하여 올바른 서명용 인증서 쌍인지 확인한다.
	 * @param dirPath 인증서 저장 디렉토리 명
	 * @param pwd 키 패스워드
	 * @param otpPwd OTP 번호
	 * @see errno
	 */
	public static int userVerify(String dirPath, String pwd, String otpPwd){
		String certPath = KSUtil.makeCertFilePath(dirPath);
		String keyPath = KSUtil.makeKeyFilePath(dirPath);
		return new KSPkcs8Util().verifyUser(certPath, keyPath, pwd, otpPwd);
	}
	
	
	/**
	 * @brief 인증서를 삭제한다.
	 * @param cert KSCertificate 객체
	 * @see errno
	 */
	public static int deleteCert(KSCertificate cert) {
		// For GPKI paths, files are removed here using paths derived from the certificate's own
		// cert and key paths, with no km files or directory removed; any other path is handed to
		// deleteCert(String).
		String path = cert.getPath();
		if(path.contains("GPKI")){
			String certPath = KSUtil.makeCertFilePath(cert.getCertPath());
			String keyPath = KSUtil.makeKeyFilePath(cert.getKeyPath());
			File certFile = new File(certPath);
			File keyFile = new File(keyPath);
			// The key file is only tried after the certificate file is removed, so a certificate
			// failure leaves both files in place.
			if (certFile.delete() == false)
				return KSException.FAIL_CERT_DELETE;
			if (keyFile.delete() == false)
				return KSException.FAIL_KEY_DELETE;
			
			return KSException.SUCC;
		} else {
			return deleteCert(path);
		}
	}
	
	/**
	 * @brief 인증서를 삭제한다.
	 * @param dirPath 디렉토리 명
	 * @see errno
	 */
	public static int deleteCert(String dirPath) {
		// Null or empty input returns a certificate-delete error before any file is touched.
		if(dirPath==null || dirPath.equals("")){
			return KSException.FAIL_CERT_DELETE;
		}
		
		String kpath;
		String basePath = dirPath;
		String npath = "/signCert.der";
		// basePath drops a trailing sign file name so the km files and the directory can be found.
		// Example: /s/NPKI/ca/USER/u1/signCert.der gives /s/NPKI/ca/USER/u1; a plain directory
		// path is kept as it is.
		if(dirPath.contains(npath)){
			basePath =  dirPath.replace(npath, "");
		} else {
			npath = "/signPri.key";
			if(dirPath.contains(npath)){
				basePath =  dirPath.replace(npath, "");
			}
		}
		
		// Sign file paths are resolved from dirPath itself through KSUtil, not from basePath.
		String certPath = KSUtil.makeCertFilePath(dirPath);
		String keyPath = KSUtil.makeKeyFilePath(dirPath);
		File certFile = new File(certPath);
		File keyFile = new File(keyPath);
		// A failed delete of either sign file returns at once, leaving the km files and the
		// directory untouched.
		if (certFile.delete() == false)
			return KSException.FAIL_CERT_DELETE;
		if (keyFile.delete() == false)
			return KSException.FAIL_KEY_DELETE;
		
		// 암복호화용 인증서/키 삭제
		kpath = basePath+"/kmCert.der";
		// The km pair is optional: each file is removed only if it exists, and a failed delete is
		// not reported.
		File certFile_km = new File(kpath);
		if(certFile_km.exists())
			certFile_km.delete();
		kpath = basePath+"/kmPri.key";
		File keyFile_km = new File(kpath);
		if(keyFile_km.exists())
			keyFile_km.delete();
		
		// GPKI가 아닌 경우 디렉토리도 삭제
		if(!dirPath.contains("GPKI")){
			// File.delete removes a directory only when it is empty, so any file left inside keeps
			// it; the result is ignored and SUCC is still returned.
			File file = new File(basePath);
			if(file.exists()){
				file.delete();
			}
		}
		

		return KSException.SUCC;
	}

	public static boolean saveCertAndKey(String dirPath, byte []cert, byte []key, Context context) throws IOException {
    	if(dirPath==null){
    		return false;
    	}
    	
    	try{
			// A trailing slash is added so that the relative issuer/USER/subject path can be
			// appended directly.
			if(!dirPath.endsWith("/")){
				dirPath = dirPath+"/";
			}
			
			// Parsing the certificate decides both the GPKI branch and the directory names; a
			// parse failure lands in the catch and returns false.
			KSX509Util ksx509Util = new KSX509Util(cert);
	    	
	    	if(ksx509Util.isGpki()){
	    		// GPKI 인증서
	    		String name = new String(ksx509Util.issuerInfo.getCommonName());
	    		// GPKI files are named after the issuer common name, and both file paths must
	    		// canonicalize inside GPKI/class2, so a name holding .. or a separator that leads
	    		// outside it is refused.
	    		String gpkiDir = dirPath+"GPKI/class2";
	    		if(!isInsideDir(gpkiDir, gpkiDir+"/"+name+"_sig.cer")
	    				|| !isInsideDir(gpkiDir, gpkiDir+"/"+name+"_sig.key")){
	    			return false;
	    		}
	    		KSUtil.saveFileAppend(dirPath+"/GPKI/class2/"+name+"_sig.cer", cert, false);
	    		
	    		KSUtil.saveFileAppend(dirPath+"/GPKI/class2/"+name+"_sig.key", key, false);
	    		
	    	}else{
	    		
	    		/*< 범용 인증서 발급자 정보 수신*/
	    		String prefix = new String(ksx509Util.issuerInfo.getOrganization());
	    		/*< 인증서 사용자 명 수신*/
	    		String userName = ksx509Util.getSubjectName();
	    		
	    		// The storage root is prepared before the user directory is built under it.
	    		KSCertificateLoader.prepareDirectory(dirPath, context);
	    		
	    		// Example: issuer organization ca1 and subject u1 give dirPath + ca1/USER/u1,
	    		// which must still lie within dirPath after canonicalization.
	    		String certDir = dirPath+makeUserPath(prefix, userName);
	    		if(!isInsideDir(dirPath, certDir)){
	    			return false;
	    		}
	    		Log.e("Savepath", certDir);
	    		/*< 서명용 키, 인증서 파일 생성*/
	    		File d = new File(certDir);
	    		// mkdirs creates the whole directory chain; its boolean result is not checked.
	    		d.mkdirs();
	    		
	    		KSUtil.saveFileAppend(certDir+"/signCert.der", cert, false);
	    		
	    		KSUtil.saveFileAppend(certDir+"/signPri.key", key, false);
	    	}
	    	
			return true;
    	}catch(Exception e){
    		return false;
    	}
	}
	

	public static boolean saveCertAndKey(byte []cert, byte []key, Context context) throws IOException {
		
		// Stores under the NPKI location that KSCertificateLoader picks from the current
		// external-storage state.
		return saveCertAndKey(KSCertificateLoader.getStoragePath(Environment.getExternalStorageState(), "/NPKI/", context), cert, key, context);
		
	}  
	
	public static boolean saveCertAndKey_Km(byte []cert, byte []key, Context context) throws IOException {
		
		KSX509Util ksx509Util = null;
    	// An unparsable certificate returns false, while later storage failures are rethrown as an
    	// IOException that does not carry the original cause.
    	try{ ksx509Util = new KSX509Util(cert);}
    	catch(KSException e){
    		e.printStackTrace();
    		return false;
    	}
    	
		String prefix = new String(ksx509Util.issuerInfo.getOrganization());
		String userName = ksx509Util.getSubjectName();
		// Without mounted external storage the files go under the app's /data/data/<package> tree;
		// otherwise they go under EXTERNAL_ROOT.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			try {
				KSCertificateLoader.prepareDirectory("/data/data/"
						+ context.getPackageName(), context);
				String certDir = ensurePrivateCertDir(prefix, userName,
						context);
				// 암복호화용 인증서
				KSUtil.saveFileAppend(certDir + "/kmCert.der", cert,false);
				KSUtil.saveFileAppend(certDir + "/kmPri.key", key,false);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException();
			}

		} else if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			
			try {
				
				KSCertificateLoader.prepareDirectory(EXTERNAL_ROOT, context);
				String certDir = ensureCertDir(prefix, userName, context);  
				// 암복호화용 인증서
				KSUtil.saveFileAppend(certDir + "/kmCert.der", cert,false);
				KSUtil.saveFileAppend(certDir + "/kmPri.key", key,false);
			} catch (Exception e) {
				e.printStackTrace();
				throw new IOException();
			}
		}
    	
		
		return true;
	}

	/**
	 * Writes the sign pair and then the km pair into one directory derived from the sign
	 * certificate alone; if a write fails partway, the files already written stay and IOException
	 * is thrown.
	 */
	public static boolean saveCertAndKey_Sign_Km(byte []sign_cert, byte []sign_key, byte []km_cert, byte[] km_key,Context context) throws IOException {
		
		KSX509Util ksx509Util = null;
		try {
			ksx509Util = new KSX509Util(sign_cert);
		} catch (KSException e) {
			e.printStackTrace();
			return false;
		}
		
		String Prefix = new String(ksx509Util.issuerInfo.getOrganization());
        
        // 인증서 사용자 명
        String UserName = ksx509Util.getSubjectName();
        if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	try {
        		KSCertificateLoader.prepareDirectory("/data/data/" + context.getPackageName(), context);
            	String certDir = ensurePrivateCertDir(Prefix, UserName, context);
            	// 서명용 인증서
                KSUtil.saveFileAppend(certDir + "/signCert.der", sign_cert, false);
                KSUtil.saveFileAppend(certDir + "/signPri.key", sign_key, false);
            	// 암복호화용 인증서
                KSUtil.saveFileAppend(certDir + "/kmCert.der", km_cert, false);
                KSUtil.saveFileAppend(certDir + "/kmPri.key", km_key, false);
        	} catch(Exception e){
        		e.printStackTrace();
        		throw new IOException();
        	}
        	
        } else if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
        	try{
            	KSCertificateLoader.prepareDirectory(EXTERNAL_ROOT, context);
            	String certDir = ensureCertDir(Prefix, UserName, context);
            	// 서명용 인증서
                KSUtil.saveFileAppend(certDir + "/signCert.der", sign_cert, false);
                KSUtil.saveFileAppend(certDir + "/signPri.key", sign_key, false);
            	// 암복호화용 인증서
                KSUtil.saveFileAppend(certDir + "/kmCert.der", km_cert, false);
                KSUtil.saveFileAppend(certDir + "/kmPri.key", km_key, false);
        	} catch (Exception e){
        		e.printStackTrace();
        		throw new IOException();
        	}
        	
        }
		return true;
	} 
	
	/**
	 * Relative path issuer/USER/subject, which saveCertAndKey joins to the storage root.
	 */
	private static String makeUserPath(String certCenterName, String oid){
		return certCenterName+"/"+"USER"+"/"+oid;
	}
	
	/**
	 * Compares canonical paths, which resolve .. and symbolic links; the separator is appended so
	 * that base /a/b does not accept /a/bc. Example: base /a/b and path /a/b/../c canonicalize to
	 * /a/b and /a/c, and /a/c lacks the prefix /a/b/, so the result is false. A path equal to base
	 * counts as inside, and a canonicalization failure gives false.
	 */
	private static boolean isInsideDir(String baseDir, String path){
		try {
			String base = new File(baseDir).getCanonicalPath();
			String target = new File(path).getCanonicalPath();
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.equals(base) || target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}
	
	// 외부 저장소의 인증서 저장 디렉토리를 만들고 경로를 돌려준다.
	private static String ensureCertDir(String certCenterName, String oid, Context context){
		
		String file_name = "USER";
		
		String CertPath;
		// The six listed issuer names and any unknown issuer map to NPKI/issuer/USER/subject; the
		// four government names map to a fixed GPKI/Certificate/class2 directory with no subject
		// part, so such certificates share one directory.
		if(certCenterName.equals("yessign") || certCenterName.equals("SignKorea")
				|| certCenterName.equals("KICA") || certCenterName.equals("CrossCert")
				|| certCenterName.equals("TradeSign") || certCenterName.equals("NCASign")){
			CertPath = EXTERNAL_ROOT+"/"+"NPKI"+"/"+certCenterName+"/"+file_name+"/"+oid;
		} else if(certCenterName.equals("Government of Korea") || "Republic of Korea".equals(certCenterName)
				|| "Public of Korea".equals(certCenterName) || "Private of Korea".equals(certCenterName)){
			// GPKI 발급
			CertPath = EXTERNAL_ROOT+"/"+"GPKI"+"/"+"Certificate"+"/"+"class2";
		} else {
			CertPath = EXTERNAL_ROOT+"/"+"NPKI"+"/"+certCenterName+"/"+file_name+"/"+oid;
		}
		
		// Rejects issuer or subject strings that lead outside EXTERNAL_ROOT by throwing
		// IllegalArgumentException, which the save methods turn into IOException.
		if(!isInsideDir(EXTERNAL_ROOT, CertPath)){
			throw new IllegalArgumentException("invalid certificate path");
		}
		
		File dir = new File(CertPath);
		dir.mkdirs();
		
		return CertPath;
	}
	
	// 앱 내부 저장소의 인증서 저장 디렉토리를 만들고 경로를 돌려준다.
	private static String ensurePrivateCertDir(String certCenterName, String oid, Context context){  

		String ROOTPATH = "/data/data/";
		String file_name = "USER";
		
		String CertPath;
		if(certCenterName.equals("yessign") || certCenterName.equals("SignKorea")
				|| certCenterName.equals("KICA") || certCenterName.equals("CrossCert")
				|| certCenterName.equals("TradeSign") || certCenterName.equals("NCASign")){
			CertPath = ROOTPATH+context.getPackageName()+"/"+"NPKI"+"/"+certCenterName+"/"+file_name+"/"+oid;
		} else if(certCenterName.equals("Government of Korea") || "Republic of Korea".equals(certCenterName)
				|| "Public of Korea".equals(certCenterName) || "Private of Korea".equals(certCenterName)){
			// GPKI 발급
			CertPath = ROOTPATH+context.getPackageName()+"/"+"GPKI"+"/"+"Certificate"+"/"+"class2";
		} else {
			CertPath = ROOTPATH+context.getPackageName()+"/"+"NPKI"+"/"+certCenterName+"/"+file_name+"/"+oid;
		}
		
		// The check is made against /data/data/ rather than the package directory, so only paths
		// that lead above /data/data/ are rejected.
		if(!isInsideDir(ROOTPATH, CertPath)){
			throw new IllegalArgumentException("invalid certificate path");
		}
		
		File dir = new File(CertPath);
		dir.mkdirs();  
		
		return CertPath;
	}   
	
	
	public static String crlVerify(KSCertificate cert, String ip, int port)
	{
		return crlVerify(cert.getCertPath(), ip, port);
	}
	
	/**
	 * Reports through a Korean status string rather than an error code: each failing stage
	 * (loading, connecting, key exchange, sending, receiving) maps to its own message.
	 */
	public static String crlVerify(String certDir, String ip, int port)
	{
		KSClient client;
		KSCrlSession recv;
		
		try {
			client = new KSClient();
			
			String userDirPath = null;

			// The certificate file is read before connecting, so an unreadable file ends in the
			// outer IOException handler with the load message.
			userDirPath = KSUtil.makeCertFilePath(certDir);
			byte[] certData = KSUtil.readFile(userDirPath);
			byte[] send, read, header;
			int result;
			
			try{
				recv = new KSCrlSession(ip, port);
			}catch(CrlConnectException e)
			{
				return "CRL 검증 서버와 연결할 수 없습니다.";
			}
										
			try{
				result = exchangeKeys(recv, client);
				if(result < 0)
				{
					// A -100 result from the first exchange gets one retry on the same session;
					// any other negative value, or a second failure, ends the call with the code
					// shown in brackets.
					if(result == -100)
					{
						result = exchangeKeys(recv, client);
						if(result < 0)
							return "CRL 검증 서버와 키교환을 실패하였습니다.[" + result + "]";
					}
					else
						return "CRL 검증 서버와 키교환을 실패하였습니다.[" + result + "]";			
				}
					
			}catch(Exception e)
			{
				return "CRL 검증 서버와 키교환을 실패하였습니다.";
			}

			try{			
				// Big-endian two-byte length prefix. Example: a 1200-byte certificate (0x04B0)
				// gives the header 0x04, 0xB0. Only the low 16 bits are kept, so a length of 65536
				// or more is not represented in full.
				header = new byte[2];
				header[0] = (byte) ( ( certData.length >>> 8) & 0xFF);
				header[1] = (byte) ( ( certData.length >>> 0) & 0xFF);
				send = new byte[certData.length + header.length];
				System.arraycopy( header, 0, send, 0, header.length );
				System.arraycopy( certData, 0, send, header.length, certData.length );
				KSLog.printHex("sendMessage", send);
				// The whole prefixed message is encrypted by the client that completed
				// exchangeKeys and is sent with message type 0xF0.
				send = client.encrypt(send);

				recv.send(send, (byte)0xF0);
			}catch(Exception e)
			{
				return "CRL 검증 서버로 메시지를 전송할 수 없습니다.";
			}
			
			try{
				read = recv.receive();
			}catch(Exception e)
			{
				e.printStackTrace();
				return "CRL 검증 서버로부터 메시지를 수신할 수 없습니다.";
			}
			
			// Validity is judged only by whether a reply arrived: a null read means invalid and
			// any non-null reply means valid, without its contents being inspected.
			if(read == null)
			{
				return "해당 인증서는 유효하지 않은 인증서입니다.";			
			}else
			{
				return "해당 인증서는 유효한 인증서입니다.";			
			}
		} catch (IOException e1) {
			return "인증서를 로드할 수 없습니다.";			
		} 

	}
	
	/**
	 * Sends the keyInit output with type 0x01, waits for one reply and lets keyFinal finish the
	 * exchange; a negative value signals failure, and exceptions propagate to crlVerify.
	 */
	private static int exchangeKeys(KSCrlSession sessinon, KSClient ksClient) throws Exception
	{
		byte[] send, read;

		send = ksClient.keyInit();
		sessinon.send(send, (byte)0x01);

		read = sessinon.receive();
		return ksClient.keyFinal(read);
	}

	public static byte [] getCert(KSCertificate cert){
		String certPath = cert.getCertPath();
		byte []certData;
		try {
			// A read failure gives null instead of an exception, as in the other getters.
			certData = KSUtil.readFile(certPath);
			
		} catch (IOException e) {
			certData = null;
		}
		return certData;
	}

	public static byte [] getCert(String dirPath){
		String certPath = KSUtil.makeCertFilePath(dirPath);
		byte []certData;
		try {
			certData = KSUtil.readFile(certPath);
		} catch (IOException e) {
			certData = null;
		}
		return certData;
	}
	

	
	
	public static byte [] getKmCert(KSCertificate cert){
		String dirPath = cert.getDirPath();
		byte [] Km_Cert;
		try { 
			// km files are read from the certificate's directory path, not from its cert or key
			// path.
			Km_Cert = KSUtil.readFile(dirPath+"/"+"kmCert.der");
		} catch (IOException e) {
			return null;
		}
		
		if(Km_Cert == null){
			return null;
		}
		return Km_Cert;	
	}
	
	
	public static byte [] getKmCert(String dirPath){
		byte [] Km_Cert;
		try { 
			Km_Cert = KSUtil.readFile(dirPath+"/"+"kmCert.der");
		} catch (IOException e) {
			return null;
		}
		
		if(Km_Cert == null){
			return null;
		}
		return Km_Cert;	
	}
	
	
	
	public static byte [] getKmPri(KSCertificate cert){
		String dirPath = cert.getDirPath();
		byte [] Km_Pri;
		try {
			Km_Pri = KSUtil.readFile(dirPath+"/"+"kmPri.key");
		} catch (IOException e) {
			return null;
		}
		return Km_Pri;	
	}
	

	public static byte [] getKmPri(String dirPath){
		byte [] Km_Pri;
		try {
			Km_Pri = KSUtil.readFile(dirPath+"/"+"kmPri.key");
		} catch (IOException e) {
			return null;
		}
		return Km_Pri;	
	}
	
	
	/**
	 * Returns the sign private key bytes as they are stored, or null if the file cannot be read.
	 */
	public static byte [] getPri(KSCertificate cert){
		String keyPath = cert.getKeyPath();
		byte []keyData;
		try {
			keyData = KSUtil.readFile(keyPath);
		} catch (IOException e) {
			keyData = null;
		}
		return keyData;
	}
	
	public static byte [] getPri(String dirPath){
		String keyPath = KSUtil.makeKeyFilePath(dirPath);
		byte []keyData;
		try {
			keyData = KSUtil.readFile(keyPath);
		} catch (IOException e) {
			keyData = null;
		}
		return keyData;
	}
	
}
