/*
 * Handles an authenticator register command. preProcess decodes the request TLV, loads the
 * authenticator record and decrypts its stored wrap key into an instance field. process reloads
 * the record and decrypts its keys again, then checks the user verification token and attestation
 * type. It generates a fresh key pair, builds and signs a registration assertion, seals the
 * private key into a key handle, and encodes the response TLV. process reports each failure as a
 * status-only TLV from getErrorTLV, while preProcess returns null; database counters and key
 * records change only after the response has encoded.
 */
package com.alnolia.fidocombo.authenticator.auth.api;

import android.content.Context;

import com.alnolia.fido.uaf.auth.assertion.RegAssertion;
import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.auth.common.Tags;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.auth.command.RegisterCmd;
import com.alnolia.fidocombo.authenticator.common.auth.command.RegisterCmdResp;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.AndroidKeyStore;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthConfig;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.db.Authenticator;
import com.alnolia.fidocombo.authenticator.common.auth.db.KeyInfo;
import com.alnolia.fidocombo.authenticator.common.auth.utility.AndroidFileHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.ByteHelper;
import com.alnolia.fidocombo.authenticator.common.auth.utility.RawKeyHandle;
import com.alnolia.fidocombo.authenticator.common.auth.utility.WrapKey;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.security.KeyPair;
import java.security.PrivateKey;

public class Auth_Register {
	private static final String TAG = "Auth_Register";
	/**
	 * Set by preProcess when its decryption step succeeds, and only read through getWrapKey;
	 * process does its own decryption and never uses this field.
	 */
	private byte[] m_wrapKey = null;
	
	/**
	 * Encodes the assertion and writes the raw bytes to basename.bin and their Base64URL text to
	 * basename.txt; if encoding throws, the trace is printed and neither file is written.
	 */
	private static void debugWriteAssertion(RegAssertion regAssertion, String basename)
	{
		byte[] bin = null;
		try {
			bin = regAssertion.encode();
		} catch (AuthException e) {
			e.printStackTrace();
			return;
		}
		AndroidFileHelper.outputSDFile(bin, basename + ".bin");		
		AndroidFileHelper.writeSDFile(Base64URLHelper.encodeToString(bin), basename + ".txt", "UTF-8");
	}
	/**
	 * Fills the assertion fields, picks a key id unused for this AAID, sets counters and the
	 * public key, then signs the encoded KRD. The register counter is the stored value plus one,
	 * so a stored 4 yields 5 here, the same value updateDBInfo later writes back.
	 */
	private static RegAssertion createRegAssertion(AuthDBHelper helper, RegisterCmd regCmd, Authenticator authenticator, KeyPair keyPair, byte[][] keyCredentials) throws AuthException {
		RegAssertion regAssertion = new RegAssertion();
		
		regAssertion.setAAID(authenticator.getAAID());
		regAssertion.setAuthenticatorVersion((short)1);
		regAssertion.setAuthenticationMode(Tags.Value_User_Explicitly_Verified);
		regAssertion.setPublicKeyAlgAndEncoding(authenticator.getPublicKeyAlgandEncoding());
		regAssertion.setSignatureAlgAndEncoding(authenticator.getAuthenticationAlg());
		regAssertion.setFinalChallenge(regCmd.getFinalChallenge());
		
		// KeyId
		byte[] keyId = new byte[32];
		
		try {
			// A random 32-byte key id; any generator failure is turned into a generic
			// AuthException.
			CryptoHelper.generateRandom(keyId);
		} catch (AuthException e) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "KeyId 생성에 실패함");
			throw new AuthException("KeyId 생성에 실패함");
		}
		
		// DB에 이미 같은 keyId가 있으면 다시 생성
		while(helper.isKeyIdAlreadlyExist(authenticator.getAAID(), keyId)){
			try {
				CryptoHelper.generateRandom(keyId);
			} catch (AuthException e) {
				if (FIDODebug.Debug) CustomLog.e("FIDO", "KeyId 생성에 실패함");
				throw new AuthException("KeyId 생성에 실패함");
			}
		}
		
		regAssertion.setKeyId(keyId);

		// 등록 카운터: DB에서 읽어온 등록카운터 + 1
		regAssertion.setRegCounter(authenticator.getRegCounter()+1);	
		
		// A new key starts with sign counter 0, matching the KeyInfo row written by updateDBInfo.
		regAssertion.setSignCounter(0);
		
		// 공개키
		byte[] pubKey;
		try {
			// The public key bytes are formatted according to the authenticator's public key
			// encoding and signing algorithm.
			pubKey = CryptoHelper.getPublicKeyBytesfromPublicKey(keyPair.getPublic(), authenticator.getPublicKeyAlgandEncoding(), authenticator.getAuthenticationAlg());
		} catch (AuthException e) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "공개키 생성에 실패함");
			throw new AuthException("공개키 생성에 실패함");
		}
		regAssertion.setPublicKey(pubKey);
		
		// 서명 - Basic Full이면 어테스테이션 키로 서명, 아니면 생성한 키로 서명
		try {
			// The KRD is encoded only after key id, counters, public key and final challenge are
			// set, so the signature covers all of them; the signature and certificates set
			// afterwards are outside the signed data.
			byte[] bysignData = regAssertion.encode_KRD();			
			
			short signAlg = authenticator.getAuthenticationAlg();
			// 15879 is the Basic Full value also tested in isAttestationTypeSupported; it signs
			// with the attestation private key, which must already be decrypted, as process does
			// before calling. Since only 15879 and 15880 get past that check, the else branch
			// signs with the newly generated private key for 15880.
			if (regCmd.getAttestationType() == 15879) {
				regAssertion.setAttestationBasicFull(true);
				
				// 어테스테이션 BasicFull: Authenticator의 Attestation Private Key로 서명 및 Certificates 추가
				PrivateKey attestKey = CryptoHelper.getPrivateKeyfromBytes(authenticator.getAttestPrivKey(), signAlg);
				byte[] signat = CryptoHelper.sign(attestKey, bysignData, signAlg);
				if (FIDODebug.Debug) {
					CustomLog.s("FIDO", "Auth_Register 원본값" + ByteHelper.byteArrayToHexString(bysignData));
					CustomLog.s("FIDO", "Auth_Register 서명값" + ByteHelper.byteArrayToHexString(signat));
				}
				regAssertion.setSignature(signat);
				regAssertion.setCertificates(keyCredentials);
			}
			else {
				regAssertion.setAttestationBasicFull(false);
				
				// 어테스테이션 사용안함: 생성한 Private Key로 서명
				byte[] signat = CryptoHelper.sign(keyPair.getPrivate(), bysignData, signAlg);
				regAssertion.setSignature(signat);
			}
		} catch (AuthException e) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "서명 값 생성에 실패함");
			throw new AuthException("서명 값 생성에 실패함");
		}
		
		return regAssertion;
	}
	
	/**
	 * Builds a response carrying only a status code; returns null if that encoding fails. process
	 * uses 1 for most failures, 2 when the UV token check fails and 7 when the attestation type is
	 * rejected.
	 */
	public static byte[] getErrorTLV(short errorCode) {
		RegisterCmdResp registerCmdResp = new RegisterCmdResp();
		registerCmdResp.setStatusCode(errorCode);
		byte[] resultTLV = null;
		try {
			resultTLV = registerCmdResp.encode();
		}
		catch (AuthException e) {
			// don't care
		}
		return resultTLV;
	}
	
	/**
	 * Each of the two accepted values is further gated by the matching flag on the authenticator;
	 * any other type returns false.
	 */
	private static boolean isAttestationTypeSupported(short type, Authenticator authenticator) {
		if (type == 15879) {	// Basic Full
			return authenticator.isAttestationFull();
		}
		if (type == 15880) {	// Basic Surrogate
			return authenticator.isAttestationSurrogate();
		}
		return false;
	}

	/**
	 * Two writes in order: the register counter is raised to the stored value plus one, then a
	 * KeyInfo row is inserted; the method returns false at the first write that fails.
	 */
	private static boolean updateDBInfo(AuthDBHelper helper, Authenticator authenticator, byte[] kHAccessToken, byte[] keyId) {
		// 등록 카운터 1 증가
		if (!helper.updateRegCounter(authenticator.getAAID(), authenticator.getRegCounter() + 1)) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "등록 카운터 1 증가에 실패함 : " + authenticator.getRegCounter());
			return false;
		}

		// Key Info 등록
		KeyInfo keyInfo = new KeyInfo();
		keyInfo.setAAID(authenticator.getAAID());
		keyInfo.setkHAccessToken(kHAccessToken);
		keyInfo.setKeyId(keyId);

		// 등록 시 사인카운터는 0
		keyInfo.setSignCounter(0);
		if (!helper.insertKeyInfo(keyInfo)) {
			if (FIDODebug.Debug) CustomLog.e("FIDO", "키 정보를 DB에 삽입하는데 실패함 " + keyInfo.toString());
			return false;
		}

		return true;
	}

	// preProcess에서 복호화한 Wrap key 반환
	public byte[] getWrapKey(){
		return m_wrapKey;
	}

	/**
	 * Returns the decoded command, or null if decoding, the authenticator lookup or wrap key
	 * decryption fails; the error TLV built in those branches is only logged, never returned.
	 */
	public RegisterCmd preProcess(Context context, byte[] encoded){
		if (FIDODebug.Debug) CustomLog.s("FIDO", "Auth_Register 요청 메시지: " + ByteHelper.byteArrayToHexString(encoded));

		CustomLog.s("FIDO", "AuthnrRegReq:" + Base64URLHelper.encodeToPlainString(encoded));

		// 요청 TLV 디코딩
		RegisterCmd regCmd;
		try {
			regCmd = RegisterCmd.decode(encoded);
		} catch (AuthException e) {
			byte[] errorTLV = getErrorTLV((short) 1);
			if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Register 응답 메시지(명령어 디코딩에 실패함): " + ByteHelper.byteArrayToHexString(errorTLV));
			return null;
		}

		// Authenticator 정보 읽어옴
		AuthDBHelper helper = AuthDBHelper.getInstance(context);
		// The authenticator index comes from the decoded request; an unknown index yields null
		// with no log.
		Authenticator authenticator = helper.getAuthenticator(regCmd.getAuthenticatorIndex());
		if (authenticator == null) {
			return null;
		}

		// With hardware keystore support, the wrap key is decrypted with the keystore key pair
		// looked up by the AAID converted to a String; otherwise WrapKey decrypts it using the
		// context.
		if (AndroidKeyStore.isHWSupported()) {
			try {
				// AuthPrivateKey를 이용해서 Wrap Key 복호화 수행
				String aAID = new String(authenticator.getAAID());
				CustomLog.s("FIDO", "Auth_Register WrapKey 빼내기 - aAID : " + aAID);
				m_wrapKey = AndroidKeyStore.decryptEncryptedKeyData(AndroidKeyStore.getHWAuthKeyPair(aAID), authenticator.getWrapKey());

				CustomLog.s("FIDO", "Android Key Store를 이용하여 복호");
			} catch (AuthException e) {
				byte[] errorTLV = getErrorTLV((short) 1);
				if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Register 응답 메시지(AuthPrivateKey로 Wrap Key와 Attestation Private Key를 복호화하는데 실패함): " + ByteHelper.byteArrayToHexString(errorTLV));
				return null;
			}
		}
		else {
			// 디바이스 정보로 Wrap Key 복호화 수행
			try {
				m_wrapKey = WrapKey.decryptWithWrapkey(context, authenticator.getWrapKey());

				CustomLog.s("FIDO", "Wrap Key 디바이스 정보로 복호화");
			} catch (Exception e) {
				byte[] errorTLV = getErrorTLV((short) 1);
				if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Register 응답 메시지(AuthPrivateKey로 Wrap Key를 복호화하는데 실패함): " + ByteHelper.byteArrayToHexString(errorTLV));
				return null;
			}
		}
		return regCmd;
	}

    /**
     * Runs independently of preProcess: it reloads the authenticator and decrypts again. The order
     * is decrypt keys, load config, verify the UV token, check attestation, generate keys, build
     * the assertion, build the key handle, encode, then update the database, so any earlier
     * failure leaves stored counters and keys unchanged.
     */
    public byte[] process(Context context, RegisterCmd regCmd, byte[] bioKey) {
        byte[] encoded = null;
        RegisterCmdResp registerCmdResp = new RegisterCmdResp();

        byte[] errorTLV;

        // Authenticator 정보 읽어옴
        AuthDBHelper helper = AuthDBHelper.getInstance(context);
        Authenticator authenticator = helper.getAuthenticator(regCmd.getAuthenticatorIndex());
        if (authenticator == null) {
            errorTLV = getErrorTLV((short) 1);
            if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Register 응답 메시지(" + regCmd.getAuthenticatorIndex() + " 인증장치가 존재하지 않음)" + ByteHelper.byteArrayToHexString(errorTLV));
            return errorTLV;
        }

        if (AndroidKeyStore.isHWSupported()) {
            try {
                // AuthPrivateKey를 이용해서 Wrap Key랑 Attestation Private Key 복호화 수행
                String aAID = new String(authenticator.getAAID());
                // The decrypted wrap key then decrypts the attestation private key; both replace
                // the encrypted values on this in-memory Authenticator so createRegAssertion and
                // generateKeyHandle read plaintext through the same object.
                byte[] decData = AndroidKeyStore.decryptEncryptedKeyData(AndroidKeyStore.getHWAuthKeyPair(aAID), authenticator.getWrapKey());
                byte[] attestPrivKey = CryptoHelper.decryptwithWrapKey(decData, authenticator.getAttestPrivKey());

                // 복호화한 Wrap키와 어테스테이션 프라이빗 키로 교체
                authenticator.setWrapKey(decData);
                authenticator.setAttestPrivKey(attestPrivKey);

                CustomLog.s("FIDO", "Android Key Store를 이용하여 복호");
            } catch (AuthException e) {
                errorTLV = getErrorTLV((short) 1);
                if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Register 응답 메시지(AuthPrivateKey로 Wrap Key와 Attestation Private Key를 복호화하는데 실패함): " + ByteHelper.byteArrayToHexString(errorTLV));
                return errorTLV;
            }
        }
        else {
            // 디바이스 정보로 Wrap Key를 복호화한 뒤 Attestation Private Key 복호화 수행
            try {
                // Same replacement as the keystore branch, but the wrap key is decrypted with
                // WrapKey using the context; any Exception maps to status 1.
                byte[] decData = WrapKey.decryptWithWrapkey(context, authenticator.getWrapKey());
                CustomLog.s("FIDO", "encData : " + WrapKey.toHex(authenticator.getWrapKey()));
                byte[] attestPrivKey = CryptoHelper.decryptwithWrapKey(decData, authenticator.getAttestPrivKey());

                // 복호화한 Wrap키와 어테스테이션 프라이빗 키로 교체
                authenticator.setWrapKey(decData);
                authenticator.setAttestPrivKey(attestPrivKey);

                CustomLog.s("FIDO", "Wrap Key 디바이스 정보로 복호화");
            } catch (Exception e) {
                errorTLV = getErrorTLV((short) 1);
                if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Register 응답 메시지(AuthPrivateKey로 Wrap Key를 복호화하는데 실패함): " + ByteHelper.byteArrayToHexString(errorTLV));
                return errorTLV;
            }
        }

        // Auth Config 정보 얻어옴
        AuthConfig authConfig = helper.getAuthConfig();
        if (authConfig == null) {
            errorTLV = getErrorTLV((short) 1);
            if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Register 응답 메시지(authConfig를 조회하지 못 함): " + ByteHelper.byteArrayToHexString(errorTLV));
            return errorTLV;
        }

        // UV Token 검증함
        if (!Auth_Verify.isUVTokenOk(authConfig, regCmd.getUserVerifyToken())) {
            errorTLV = getErrorTLV((short) 2);
            if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Register 응답 메시지(UserVerificationToken 검증에 실패함): " + ByteHelper.byteArrayToHexString(errorTLV));
            return errorTLV;
        }

        // 어테스테이션 값 체크
        if (!isAttestationTypeSupported(regCmd.getAttestationType(), authenticator)) {
            errorTLV = getErrorTLV((short) 7);
            if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Register 응답 메시지(AttestationType이 지원되지 않음): " + ByteHelper.byteArrayToHexString(errorTLV));
            return errorTLV;
        }

        // 키페어 생성
        KeyPair keyPair;
        try {
            // The key pair type follows the authenticator's signing algorithm, the same one used
            // later to sign and to format the public key.
            keyPair = CryptoHelper.generateKeyPair(authenticator.getAuthenticationAlg());
        } catch (Exception e) {
            errorTLV = getErrorTLV((short) 1);
            if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Register 응답 메시지(키 쌍 생성에 실패함): " + ByteHelper.byteArrayToHexString(errorTLV));
            return errorTLV;
        }

        // 어테스테이션 값
        byte[][] attestCredentials = helper.getAttestationCerts(authenticator.getAAID());

        // RegAssertion 생성
        RegAssertion regAssertion;
        try {
            regAssertion = createRegAssertion(helper, regCmd, authenticator, keyPair, attestCredentials);
        } catch (AuthException e) {
            errorTLV = getErrorTLV((short) 1);
            if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Register 응답 메시지(등록 assertion 생성에 실패함): " + ByteHelper.byteArrayToHexString(errorTLV));
            return errorTLV;
        }

        // Key Handle 생성
        RawKeyHandle rawKeyHandle = new RawKeyHandle();
        rawKeyHandle.setKHAccessToken(regCmd.getKHAccessToken());
        rawKeyHandle.setEncPrivKey(keyPair.getPrivate().getEncoded());
        if(bioKey != null){
            rawKeyHandle.setBioKey(bioKey);
        }
        rawKeyHandle.setUserName(regCmd.getUserName());
        rawKeyHandle.setKeyId(regAssertion.getKeyId());
        byte[] keyHandle;
        try {
            keyHandle = rawKeyHandle.generateKeyHandle(authenticator.getWrapKey());
        } catch (AuthException e) {
            errorTLV = getErrorTLV((short) 1);
            if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Register 응답 메시지(KeyHandle 생성에 실패함): " + ByteHelper.byteArrayToHexString(errorTLV));
            return errorTLV;
        }

        // RegisterCmdResp 생성
        registerCmdResp.setStatusCode((short) 0);
        registerCmdResp.setRegAssertion(regAssertion);
        registerCmdResp.setKeyHandle(keyHandle);

        // 응답 값 인코딩
        try {
            encoded = registerCmdResp.encode();
        } catch (AuthException e) {
            errorTLV = getErrorTLV((short) 1);
            if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Register 응답 메시지(응답 TLV 생성에 실패함): " + ByteHelper.byteArrayToHexString(errorTLV));
            return errorTLV;
        }

        // DB에 키 관련 정보 업데이트
        if (!updateDBInfo(helper, authenticator, regCmd.getKHAccessToken(), regAssertion.getKeyId())) {
            errorTLV = getErrorTLV((short) 1);
            if (FIDODebug.Debug) CustomLog.e("FIDO", "Auth_Register 응답 메시지(DB 정보 갱신에 실패함): " + ByteHelper.byteArrayToHexString(errorTLV));
            return errorTLV;
        }

        if (FIDODebug.Debug) CustomLog.s("FIDO", "Auth_Register 응답 메시지(성공): " + ByteHelper.byteArrayToHexString(encoded));

        // Logged regardless of the debug flag, unlike the hex dump above it.
        CustomLog.s("FIDO", "AuthnrRegResp:" + Base64URLHelper.encodeToPlainString(encoded));

        CustomLog.s("FIDO", "");

        return encoded;
    }
}
