package com.alnolia.biotp.fido.message.exception;

/**
 * FDO API 사용자가 Input data를 적절히 gneration하지 않았을 때 혹은, Parsing에 실패했을 때 발생시키는 Exeption
 */
public class RPException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * RPException생성자
	 * 
	 * @param detailMessage
	 *            String
	 */
	public RPException(String detailMessage) {
		super(detailMessage);
	}

	/**
	 * Error Code에 따른 Error Message를 확인하기 위한 코드
	 * 
	 * @param errorCode
	 *            short
	 * @return String
	 */
	public static String getErrorMessage(short errorCode) {
		String message = "";
		// Maps a UAF error code to its name. 8 is a local code, and any unlisted value gives "Not
		// Defined Error".
		switch (errorCode) {
		case 255:
			message = "UNKNOWN";
			break;
		case 0:
			message = "NO_ERROR";
			break;
		case 1:
			message = "WAIT_USER_ACTION";
			break;
		case 2:
			message = "INSECURE_TRANSPORT";
			break;
		case 3:
			message = "USER_CANCELLED";
			break;
		case 4:
			message = "UNSUPPORTED_VERSION";
			break;
		case 5:
			message = "NO_SUITABLE_AUTHENTICATOR";
			break;
		case 6:
			message = "PROTOCOL_ERROR";
			break;
		case 7:
			message = "UNTRUSTED_FACET_ID";
			break;
		case 8:
			message = "Finger Auth Failed";
			break;
		default:
			message = "Not Defined Error";
			break;
		}
		return message;
	}
}
