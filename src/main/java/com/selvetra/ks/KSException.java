package com.selvetra.ks;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/** @class KSException
 *  @brief 라이브러리의 예외처리를 위한 Class
 */
public class KSException extends Exception {
	/** @brief 발생한 오류에 대한 예외코드 */
	public int errorCode;
	/** @brief 예외 메시지 */
	private String message = "";
	
	/** @brief 성공 */
	public static final int SUCC = 0;
	/** @brief 키 교환 실패 */
	public static final int KS_FAIL_EXCHANGE_KEY = -2000;
	/** @brief 인증서 삭제에 실패했습니다. */
	public static final int FAIL_CERT_DELETE = -3007;
	/** @brief 인증서의 형식이 올바르지 않습니다. */
	public static final int FAIL_CERT_INVALID_INPUT = -3006;
	/** @brief 개인키 삭제에 실패했습니다. */
	public static final int FAIL_KEY_DELETE = -3008;
	/** @brief PKCS 개인키 디크립트 실패 */
	public static final int FAIL_PKCS_DEC_PRIKEY = -3001;
	/** @brief PKCS 검증 실패 */
	public static final int FAIL_PKCS_VERIFY = -3002;
	/** @brief IO 실패 */
	public static final int FAIL_PKCS_IO = -3003;
	/** @brief 버퍼 오버플로 */
	public static final int FAIL_PKCS_BUFFER_OVERFLOW = -3004;
	/** @brief PKCS 기타 오류 */
	public static final int FAIL_PKCS_ETC = -3005;
	
	/** @brief 비밀번호가 다릅니다. */
	public static final int KS_INVALID_PASSWORD = -1001;
	/** @brief 비밀번호 변경에 실패했습니다. */
	public static final int KS_FAIL_TO_CHANGE_PASSWORD = -1002;
	/** @brief VID랜덤 가져오기 실패 */
	public static final int KS_FAIL_TO_GET_VIDRANDOM = -1003;
	/** @brief 서버접속 실패 */
	public static final int KS_FAIL_CONNECT_SERVER = -1000;
	/** @brief 비밀번호 길이가 짧습니다. */
	public static final int KS_INVALID_PWD_SHORT_LENGTH = -1501;
	/** @brief 비밀번호에 영문이 포함되어야 합니다. */
	public static final int KS_INVALID_PWD_NO_ALPHABET = -1502;
	/** @brief 비밀번호에 숫자가 포함되어야 합니다. */
	public static final int KS_INVALID_PWD_NO_NUMERIC = -1503;
	/** @brief 비밀번호에 특수문자가 포함되어야 합니다. */
	public static final int KS_INVALID_PWD_NO_SPECIAL_CHAR = -1504;
	/** @brief 사용할 수 없는 문자가 포함되어 있습니다. */
	public static final int KS_INVALID_PWD_UNAVAILABLE_CHAR = -1505;
	/** @brief 자가검증 실패 */
	public static final int KS_FAIL_TO_SELF_VERIFY = -1004;
	/** @brief CRL검증 실패 */
	public static final int KS_FAIL_TO_CRL_VERIFY = -1005;
	/** @brief 랜덤 가져오기 실패 */
	public static final int KS_FAIL_TO_GET_RANDOM = -1006;
	/** @brief 전자봉투 가져오기 실패 */
	public static final int KS_FAIL_TO_GET_ENVELOPE = -1007;
	/** @brief 키 교환 실패 */
	public static final int KS_ERR_FAIL_TO_KEY_SHARING = -212;
	/** @brief 서명 실패 */
	public static final int KS_ERR_SIGN_FAIL = -1101;
	/** @brief 지원되지 않는 알고리즘 ID */
	public static final int KS_ERR_SIGN_NOT_SUPPORTED_ALG_ID = -1102;
	/** @brief CMP 갱신 실패 */
	public static final int KS_ERR_CMP_FAIL_TO_UPDATE = -1201;
	/** @brief 서버 연결 실패 */
	public static final int KS_ERR_FAIL_TO_CONNECT = -210;
	/** @brief 핸드쉐이크 실패 */
	public static final int KS_ERR_FAIL_TO_HANDSHAKE = -211;
	/** @brief 인증서 디코딩 실패 */
	public static final int KS_ERR_FAIL_TO_DECODE_CERT = -213;
	/** @brief 메시지 읽기 실패 */
	public static final int KS_ERR_FAIL_TO_READ_MSG = -214;
	/** @brief 메시지 쓰기 실패 */
	public static final int KS_ERR_FAIL_TO_WRITE_MSG = -215;
	/** @brief 메시지 암호화 실패 */
	public static final int KS_ERR_FAIL_TO_ENC_MSG = -216;
	/** @brief 메시지 복호화 실패 */
	public static final int KS_ERR_FAIL_TO_DEC_MSG = -217;
	
	/** @brief 암호화보안토큰(HSA) 인증서 읽기 실패 */
	public static final int FAIL_HSA_READ_CERT = -3201;
	/** @brief 암호화보안토큰 암호화 실패 */
	public static final int FAIL_HSA_ENCRYPTION = -3202;
	/** @brief 암호화보안토큰 복호화 실패 */
	public static final int FAIL_HSA_DECRYPTION = -3203;
	/** @brief 암호화보안토큰 키 초기화 실패 */
	public static final int FAIL_HSA_KEY_INIT = -3204;
	/** @brief 암호화보안토큰 키 마무리 실패 */
	public static final int FAIL_HSA_KEY_FINAL = -3205;
	/** @brief 암호화보안토큰 값 불일치 */
	public static final int FAIL_HSA_NOT_MATCHED = -3206;
	/** @brief 암호화보안토큰 네트워크 데이터 읽기 실패 */
	public static final int FAIL_HSA_NETWORK_READ = -3207;
	/** @brief 암호화보안토큰 네트워크 데이터 쓰기 실패 */
	public static final int FAIL_HSA_NETWORK_WRITE = -3208;
	/** @brief 암호화보안토큰 네트워크 접속 실패 */
	public static final int FAIL_HSA_NETWORK_CONNECTION = -3209;
	/** @brief 암호화보안토큰 핸드쉐이크 실패 */
	public static final int FAIL_HSA_HANDSHAKE = -3210;
	/** @brief 암호화보안토큰 IDV 전달 실패 */
	public static final int FAIL_HSA_PUTIDV = -3211;
	/** @brief 암호화보안토큰 전화번호 전달 실패 */
	public static final int FAIL_HSA_PUT_PHONENUM = -3212;
	
	/** @brief 연결할 수 없음 */
	public static final String FAIL_CRL_CONNECT_SERVER = "CRL 검증 서버와 연결할 수 없습니다.";
	/** @brief 키교환을 실패하였습니다. */
	public static final String FAIL_CRL_HANDSHAKE = "CRL 검증 서버와 키교환을 실패하였습니다.";
	/** @brief 서버송신을 할수없습니다. */
	public static final String FAIL_CRL_SEND_SERVER = "CRL 검증 서버로 메시지를 전송할 수 없습니다.";
	/** @brief 서버수신을 할수없습니다. */
	public static final String FAIL_CRL_RECV_SERVER = "CRL 검증 서버로부터 메시지를 수신할 수 없습니다.";
	/** @brief 유효한 인증서 */
	public static final String SUCC_CRL_VALID_CERT = "해당 인증서는 유효한 인증서입니다.";
	/** @brief 인증서 로드 실패 */
	public static final String FAIL_CRL_READ_CERT = "인증서를 로드할 수 없습니다.";
	/** @brief 유효하지 않은 인증서 */
	public static final String FAIL_CRL_INVALID_CERT = "해당 인증서는 유효하지 않은 인증서입니다.";
	
	/** @brief 인증서 읽기 실패 */
	public static final int QR_READING_CERT_IS_FAILED = -3100;
	/** @brief 서버 인증서가 유효하지 않습니다. */
	public static final int QR_SERVERCERT_IS_INVALID = -3101;
	/** @brief 지원하지 않는 알고리즘 */
	public static final int QR_NO_SUCH_ALGORITHM = -3102;
	/** @brief 키 관리 오류 */
	public static final int QR_KEY_MANAGEMENT = -3103;
	/** @brief KeyStore 접근 실패 */
	public static final int QR_KEY_STORE = -3104;
	/** @brief 개인키 get 실패 */
	public static final int QR_UNCOVERABLE_KEY = -3105;
	/** @brief 코드 변환 실패 */
	public static final int QR_UNSUPPORTED_ENCODING = -3106;
	/** @brief 클라이언트 프로토콜 오류 */
	public static final int QR_CLIENT_PROTOCOL = -3107;
	/** @brief Peer 인증서 없음 */
	public static final int QR_NO_PEER_CERTIFICATE = -3108;
	/** @brief 요청 실패 */
	public static final int QR_REQUEST_IS_FAILED = -3109;
	/** @brief 응답 실패 */
	public static final int QR_RESPONSE_IS_FAILED = -3110;
	/** @brief 결과 파싱 실패 */
	public static final int QR_PARSING_RESULT_IS_FAILED = -3111;
	/** @brief 값이 잘못되었습니다. */
	public static final int QR_VALUE_IS_INVALID = -3112;
	/** @brief QR코드가 유효하지 않습니다. */
	public static final int QR_CODE_IS_INVALID = -3113;
	
	/** @brief 보안키패드 입력값 복호화 실패 */
	public static final int FAIL_TRANSKEY_DECRYPT = -3501;
	/** @brief 블록 크기가 잘못되었습니다. */
	public static final int CRYPTO_BLOCKSIZE_IS_INVALID = -3502;
	/** @brief 평문이 NULL입니다. */
	public static final int CRYPTO_PLAINTEXT_IS_NULL = -3503;
	/** @brief IV가 NULL입니다. */
	public static final int CRYPTO_IV_IS_NULL = -3504;
	/** @brief 키가 NULL입니다. */
	public static final int CRYPTO_KEY_IS_NULL = -3505;
	/** @brief PADDING이 잘못되었습니다. */
	public static final int CRYPTO_PADDING_IS_INVALID = -3506;
	/** @brief 암호화 실패 */
	public static final int CRYPTO_ENCRYPTING_IS_FAILED = -3507;
	/** @brief 복호화 실패 */
	public static final int CRYPTO_DECRYPTING_IS_FAILED = -3508;
	
	/** @brief 비밀번호가 NULL입니다. */
	public static final int PASSWORD_IS_NULL = -3603;
	/** @brief 인증서가 NULL입니다. */
	public static final int KSCERTIFICATE_IS_NULL = -3602;
	/** @brief 인증서 목록을 생성하지 못했습니다. */
	public static final int FAIL_MAKECERTLIST = -3604;
	
	/** @brief 앱 네이티브 초기화 성공 */
	public static final int APP_NATIVE_INIT_SUCC = 3700;
	/** @brief 시스템 네이티브 초기화 성공 */
	public static final int SYSTEM_NATIVE_INIT_SUCC = 3701;
	/** @brief 경로 네이티브 초기화 성공 */
	public static final int PATH_NATIVE_INIT_SUCC = 3702;
	/** @brief 라이브러리가 존재하지 않습니다. */
	public static final int FAIL_NOT_EXIST_LIBRARY = -3703;

	/**
	 * @brief 생성자
	 */
	public KSException() {
		// With no arguments errorCode stays 0 and message stays empty, so getMessage falls through
		// to the field lookup for the value 0.
		super();
	}

	/**
	 * @brief 생성자
	 * @param ec 예외 코드
	 */
	public KSException(int ec) {
		super();
		// message stays empty, so getMessage builds its text from this code alone.
		this.errorCode = ec;
	}

	/**
	 * @brief 생성자
	 * @param ec 예외 코드
	 * @param cause 예외 발생 이유
	 */
	public KSException(int ec, String cause) {
		// The text goes only to Throwable; message stays empty, so getMessage below still answers
		// from errorCode and never returns this text.
		super(cause);
		this.errorCode = ec;
	}

	/**
	 * @brief 생성자
	 * @param detailMessage 예외 메시지
	 */
	public KSException(String detailMessage) {
		// errorCode stays 0 here; getMessage returns this text as it is, with no code appended.
		super(detailMessage);
		// This is the only constructor that sets message, and a non-empty message is what makes
		// getMessage skip the code lookup.
		this.message = detailMessage;
	}

	/* (non-Javadoc)
	 * @see java.lang.Throwable#getMessage()
	 */
	@Override
	public String getMessage() {
		// A non-empty detail message wins outright: no switch, no field lookup and no bracketed
		// code suffix.
		if (message.length() > 0) {
			return message;
		}
		String ret = "";
		// Only the codes listed here get a fixed text. Any other code goes to the default branch,
		// including the HSA, QR, CRYPTO and native-init codes. The positive codes 3700 to 3702
		// report successful native init but still travel through this exception.
		switch (errorCode) {
		case FAIL_PKCS_DEC_PRIKEY:
			ret = "개인키 디크립트 실패";
			break;
		case FAIL_PKCS_VERIFY:
			ret = "PKCS 검증 실패";
			break;
		case FAIL_PKCS_IO:
			ret = "IO 실패";
			break;
		case FAIL_PKCS_BUFFER_OVERFLOW:
			ret = "버퍼 오버플로";
			break;
		case FAIL_PKCS_ETC:
			ret = "PKCS 기타 오류";
			break;
		case FAIL_KEY_DELETE:
			ret = "개인키 삭제에 실패했습니다.";
			break;
		case FAIL_CERT_DELETE:
			ret = "인증서의 삭제에 실패했습니다.";
			break;
		case FAIL_CERT_INVALID_INPUT:
			ret = "인증서의 형식이 올바르지 않습니다.";
			break;
		case KS_FAIL_CONNECT_SERVER:
			ret = "서버접속 실패";
			break;
		case KS_INVALID_PASSWORD:
			ret = "비밀번호가 다릅니다.";
			break;
		case KS_FAIL_TO_CHANGE_PASSWORD:
			ret = "비밀번호 변경에 실패했습니다.";
			break;
		case KS_FAIL_TO_GET_VIDRANDOM:
			ret = "VID랜덤 가져오기 실패";
			break;
		case KS_FAIL_TO_SELF_VERIFY:
			ret = "자가검증 실패";
			break;
		case KS_INVALID_PWD_SHORT_LENGTH:
			ret = "비밀번호는 10자리 이상이어야 합니다.";
			break;
		case KS_INVALID_PWD_NO_ALPHABET:
			ret = "비밀번호에 영문이 포함되어야 합니다.";
			break;
		case KS_INVALID_PWD_NO_NUMERIC:
			ret = "비밀번호에 숫자가 포함되어야 합니다.";
			break;
		case KS_INVALID_PWD_NO_SPECIAL_CHAR:
			ret = "비밀번호에 특수문자가 포함되어야 합니다.";
			break;
		case KS_INVALID_PWD_UNAVAILABLE_CHAR:
			ret = "사용할 수 없는 문자가 포함되어 있습니다.";
			break;
		case KS_FAIL_TO_GET_ENVELOPE:
			ret = "전자봉투 가져오기 실패";
			break;
		case KS_FAIL_TO_GET_RANDOM:
			ret = "랜덤 가져오기 실패";
			break;
		case KS_FAIL_TO_CRL_VERIFY:
			ret = "CRL검증 실패";
			break;
		case KS_FAIL_EXCHANGE_KEY:
			ret = "키 교환 실패";
			break;
		case KS_ERR_SIGN_FAIL:
			ret = "서명 실패";
			break;
		case KS_ERR_SIGN_NOT_SUPPORTED_ALG_ID:
			ret = "지원되지 않는 알고리즘 ID";
			break;
		case KS_ERR_CMP_FAIL_TO_UPDATE:
			ret = "CMP 갱신 실패";
			break;
		default:
			// 정의된 상수 중 같은 값을 가진 필드 이름을 찾는다
			Class<KSException> c = KSException.class;
			// getDeclaredFields also returns the String constants and the String field message.
			// getInt on those throws IllegalArgumentException, which the empty catches swallow, so
			// they are skipped. Static fields ignore the object passed to getInt.
			Field[] f = c.getDeclaredFields();
			// The first static int field in the array whose value equals errorCode supplies the text.
			// getDeclaredFields returns fields in no particular order, so a value held by two int
			// fields may be named after either.
			for (Field _f : f) {
				try {
					if (Modifier.isStatic(_f.getModifiers()) && _f.getInt(this) == this.errorCode) {
						ret = _f.getName();
						break;
					}
				} catch (IllegalArgumentException e) {
				} catch (IllegalAccessException e) {
				}
			}
			if (ret == null || ret.equals("")) {
				// Fallback text when the loop found no matching field name.
				ret = "정의되지 않은 에러입니다.";
			}
			break;
		}
		// Every code-based text ends with the code in brackets. For example, KS_INVALID_PASSWORD
		// gives "비밀번호가 다릅니다.[-1001]".
		ret += "[" + String.valueOf(errorCode) + "]";
		return ret;
	}
}
