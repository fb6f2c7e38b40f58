/*
 * Defines integer status codes and maps each one to a fixed English message through
 * getStatusMessage, which returns a non-null string for every input.
 */
package com.alnolia.fido.uaf.application;

public class StatusCode {
	/**
	 * OK has no case in getStatusMessage, so it gets the default undefined-code message.
	 */
	public static final int OK = 0;
	public static final int SUCCESS = 1200;
	public static final int E1202 = 1202;
	public static final int E1400 = 1400;
	public static final int E1401 = 1401;
	public static final int E1403 = 1403;
	public static final int E1404 = 1404;
	public static final int E1408 = 1408;
	public static final int E1480 = 1480;
	public static final int E1481 = 1481;
	public static final int E1490 = 1490;
	public static final int E1491 = 1491;
	public static final int E1492 = 1492;
	public static final int E1493 = 1493;
	public static final int E1494 = 1494;
	public static final int E1495 = 1495;
	public static final int E1496 = 1496;
	public static final int E1497 = 1497;
	public static final int E1498 = 1498;
	public static final int E1500 = 1500;

	public static String getStatusMessage(int code) {
		String statusMsg = null;
		// Any code without a case falls to the default. This includes 0 and gaps such as 1405 or
		// 1499.
		switch (code) {
		case SUCCESS:
			statusMsg = "Operation completed successfully.";
			break;

		case E1202:
			statusMsg = "Message accepted, but not completed at this time.";
			break;

		case E1400:
			statusMsg = "Bad Request.";
			break;

		case E1401:
			statusMsg = "Unauthorized.";
			break;

		case E1403:
			statusMsg = "Forbidden.";
			break;

		case E1404:
			statusMsg = "Not Found.";
			break;

		case E1408:
			statusMsg = "Request Timeout.";
			break;

		case E1480:
			statusMsg = "Unknown AAID.";
			break;

		case E1481:
			statusMsg = "Unknown KeyID.";
			break;

		case E1490:
			statusMsg = "Channel Binding Refused.";
			break;

		case E1491:
			statusMsg = "Request Invalid.";
			break;

		case E1492:
			statusMsg = "Unacceptable Authenticator.";
			break;

		case E1493:
			statusMsg = "Revoked Authenticator.";
			break;

		case E1494:
			statusMsg = "Unacceptable Key.";
			break;

		case E1495:
			statusMsg = "Unacceptable Algorithm.";
			break;

		case E1496:
			statusMsg = "Unacceptable Attestation.";
			break;

		case E1497:
			statusMsg = "Unacceptable Client Capabilities.";
			break;

		case E1498:
			statusMsg = "Unacceptable Content.";
			break;

		case E1500:
			// Ends in a colon and a space, so any text a caller appends reads as its detail.
			statusMsg = "Server Error: ";
			break;

		default:
			statusMsg = "Undefined status code. (Error)";
			break;

		}
		return statusMsg;
	}

}
