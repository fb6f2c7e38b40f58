package com.alnolia.fidocombo.fidoclient.util;

/**
 * 
 * 상수를 모아 놓은 Class
 *
 */
public class MiraeConstants {

	/**
	 * LG 단말 모델명
	 */
	public static final String[] MODEL_LG = {"LG-F600S","LG-F600K","LG-F600L"};

	/**
	 * Vega 단말 모델명
	 */
	public static final String[] MODEL_VEGA = {"IM-A900S","IM-A900K","IM-A900L","IM-A890S","IM-A890K","IM-A890L","IM-A880S"};
	
	/**
	 * 앱서비스 Callback 방식 적용 여부
	 */
	public static boolean isSilent = false;
	
	/**
	 * 핀 Authenticator 이름
	 */
	public static final String PIN_AUTHENTICATOR_NAME = "pin";
	/**
	 * 패턴 Authenticator 이름
	 */
	public static final String PATTERN_AUTHENTICATOR_NAME = "pattern";
	/**
	 * 지문 Authenticator 이름
	 */
	public static final String FINGER_AUTHENTICATOR_NAME = "finger";

	/**
	 * 음성 Authenticator 이름
	 */
	public static final String VOICE_AUTHENTICATOR_NAME = "voice";

	/**
	 * 선택된 Authenticator이 저장될 Preference Key
	 */
	public static final String PREFERENCE_KEY_AUTHENTICATOR = "authenticator";


	/**
	 * Authenticator 유형<br>
	 * - 설정을 위한 Intent 호출에서만 사용한다.
	 */
	public static final String INTENT_AUTHENTICATOR_TYPE = "type";

	/**
	 * 기본 유형 - 등록
	 */
	public static final String DEFAULT_TYPE = "reg";


	public static final String DEFAULT_KEYID = "keyid";
	
	public static final String DEFAULT_USER = "user";
	
	public static final int OPTYPE_DEREG = 2;


	/**
	 * Pin 데이터 변경 유무 -  기존 값 그대로 유지하고 실패
	 */
	public static final int PIN_CHANGE_FAIL = 0;
	/**
	 * Pin 데이터 변경 유무 -  새로운 값으로 변경하고 성공
	 */
	public static final int PIN_CHANGE_SUCCESS = 1;
	/**
	 * Pin 데이터 변경 유무 -  비정상 케이스
	 */
	public static final int PIN_CHANGE_NONE = 2;


	/**
	 * 사용자 인증 결과 - 성공
	 */
	public static final int AUTH_SUCCESS = 0;
	/**
	 * 사용자 인증 결과 - 사용자 취소
	 */
	public static final int AUTH_USER_CANCEL = 1;
	/**
	 * 사용자 인증 결과 - 인증 실패
	 */
	public static final int AUTH_FAILED = 2;
	/**
	 * 사용자 인증 결과 - Timeout
	 */
	public static final int AUTH_EXPIRED_TIMEOUT = 3;
	/**
	 * 사용자 인증 결과 - 알 수 없는 에러
	 */
	public static final int AUTH_UNKNOWN_ERROR = 4;
	/**
	 * 사용자 인증 결과 - 지원되지 않는 단말
	 */
	public static final int AUTH_FINGER_NOT_SUPPORTED = 5;
	/**
	 * 사용자 인증 결과 - 단말에 지문이 없는 상태
	 */
	public static final int AUTH_FINGER_NOT_ENROLLED = 6;
	
	/**
	 * 지문 유효 시간
	 */
	public static int expiredFingerDialogTime = 60;
	
	/**
	 * userVerificationFinger 호출 시 사용하는 요청 코드
	 */
	public static final int REQUEST_CODE_USER_VERIFICATION = 1500;
	
}
