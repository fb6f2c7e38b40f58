/*
 * Static entry points that run FIDO UAF registration, authentication and deregistration. Each
 * operation builds a GetUAFRequest JSON for the server. It then hands the server's reply to the
 * FIDO client through the RPClientHelper singleton, turns the client's result Intent into a
 * SendUAFResponse JSON, and finally passes the server's verdict back to the client. The calls for
 * one operation must run in that order, because the helper keeps the pending request code and
 * operation object between them. Every request context carries the hex-encoded device id from
 * DeviceID.
 */
package com.alnolia.biotp.fido;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.alnolia.biotp.common.DeviceID;
import com.alnolia.biotp.common.data.DeviceIdentifier;
import com.alnolia.biotp.data.ReqIssueCode;
import com.alnolia.biotp.fido.data.TokenData;
import com.alnolia.biotp.fido.message.OTPConstants;
import com.alnolia.biotp.fido.message.RPClientHelper;
import com.alnolia.biotp.fido.message.RPResult;
import com.alnolia.biotp.fido.message.exception.RPException;
import com.alnolia.biotp.util.HexConvert;
import com.alnolia.fido.uaf.application.GetUAFRequest;
import com.alnolia.fido.uaf.application.ServerResponse;
import com.alnolia.fido.uaf.application.Token;
import com.alnolia.fido.uaf.application.UAFReqContext;
import com.alnolia.fido.uaf.protocol.Operation;
import com.alnolia.fido.uaf.util.Base64Helper;
import com.alnolia.fidocombo.fidoclient.util.MiraeFingerPrint;

import java.util.HashMap;

public class MiraeFIDO {

	/**
	 * Serialises just the user name into the issue-code request JSON; unlike the getUAFRequest
	 * methods, the name is not checked for null or empty here.
	 */
	public static String getIssueCodeMsg(String aUserName) {

		ReqIssueCode aReqIssueCode = new ReqIssueCode();
		aReqIssueCode.setUserName(aUserName);

		return aReqIssueCode.toJSON();
	}

	/**
	 * Builds the registration request: the shared context plus Build.MODEL, and the issue code
	 * only when it is non-empty. A null or empty user name throws before the device identifier is
	 * read.
	 */
	public static String getUAFRequest_Reg(Context aContext, String aUserName, String aIssueCode) throws Exception {

		if ((aUserName == null) || (aUserName != null && aUserName.isEmpty()))
			throw new Exception("[MiraeFIDO] 사용자명 null 또는 Empty");

		UAFReqContext aReqContext = getReqContext(aContext, aUserName);
		aReqContext.setModel(Build.MODEL);

		if (aIssueCode != null && !aIssueCode.isEmpty())
			aReqContext.setIssueCode(aIssueCode);

		return getUafRequest(Operation.Reg.toString(), aReqContext);
	}

	/**
	 * Sends the server's ReturnUAFRequest JSON to the FIDO client tagged with REG_REQUEST_CODE and
	 * returns the helper's code, RPResult.SUCCESS when the Intent went out. Only
	 * sendUAFResponse_Reg will then accept the client's result, because the helper matches on that
	 * code.
	 */
	public static int returnUAFRequest_Reg(Context aContext, String aServerMsg, boolean isMultiDevice,
			HashMap<String, String> aDataHashMap) throws Exception {

		return sendToFidoClient(aContext, aServerMsg, OTPConstants.REG_REQUEST_CODE, isMultiDevice, aDataHashMap);
	}

	/**
	 * RESULT_OK is passed unconditionally, so only the stored request code and the Intent's extras
	 * decide success. Helper exceptions are printed and swallowed, and any failure ends as an
	 * Exception carrying the helper's last recorded RPResult error code.
	 */
	public static String sendUAFResponse_Reg(Context aContext, Intent aIntent) throws Exception {

		String aSendUAFResponseData_Reg = null;

		RPClientHelper rpClientObj = RPClientHelper.getInstance();

		try {
			aSendUAFResponseData_Reg = rpClientObj.getSendUAFResponseData(aContext, OTPConstants.REG_REQUEST_CODE,
					Activity.RESULT_OK, aIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (aSendUAFResponseData_Reg == null)
			throw new Exception(
					"[MiraeFIDO] SendUAFResponse 메시지 생성 실패 (" + rpClientObj.getRPResult().getErrorCode() + ")");

		return aSendUAFResponseData_Reg;
	}

	/**
	 * Returns RPResult.SUCCESS only when the server's status was success and the completion Intent
	 * was started.
	 */
	public static int serverResponse_Reg(Context aContext, String aServerMsg) throws Exception {

		return parseServerResponse(aContext, Operation.Reg.toString(), aServerMsg);
	}

	/**
	 * Builds the authentication request. No device model is added here, and a non-empty
	 * transaction string is attached to the context.
	 */
	public static String getUAFRequest_Auth(Context aContext, String aUserName, String aTransaction) throws Exception {

		if ((aUserName == null) || (aUserName != null && aUserName.isEmpty()))
			throw new Exception("[MiraeFIDO] 사용자명 null 또는 Empty");

		UAFReqContext aReqContext = getReqContext(aContext, aUserName);

		if (aTransaction != null && !aTransaction.isEmpty())
			aReqContext.setTransaction(aTransaction);

		return getUafRequest(Operation.Auth.toString(), aReqContext);
	}

	/**
	 * Same path as registration but tagged with AUTH_REQUEST_CODE, so only sendUAFResponse_Auth
	 * accepts the resulting Intent.
	 */
	public static int returnUAFRequest_Auth(Context aContext, String aServerMsg, boolean isMultiDevice,
			HashMap<String, String> aDataHashMap) throws Exception {

		return sendToFidoClient(aContext, aServerMsg, OTPConstants.AUTH_REQUEST_CODE, isMultiDevice, aDataHashMap);
	}

	/**
	 * The produced SendUAFResponse has no device context, since sendToServerRes adds one only for
	 * REG_REQUEST_CODE.
	 */
	public static String sendUAFResponse_Auth(Context aContext, Intent aIntent) throws Exception {

		String aSendUAFResponseData_Auth = null;

		RPClientHelper rpClientObj = RPClientHelper.getInstance();

		try {
			aSendUAFResponseData_Auth = rpClientObj.getSendUAFResponseData(aContext, OTPConstants.AUTH_REQUEST_CODE,
					Activity.RESULT_OK, aIntent);
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (aSendUAFResponseData_Auth == null)
			throw new Exception(
					"[MiraeFIDO] SendUAFResponse 메시지 생성 실패 (" + rpClientObj.getRPResult().getErrorCode() + ")");

		return aSendUAFResponseData_Auth;
	}

	/**
	 * Completes authentication, then extracts the transaction id from the JWT found among the
	 * reply's additionalTokens. The token is split on dots and its second segment is
	 * Base64-decoded into TokenData. For a token a.b.c, seg[1] is b.
	 */
	public static String serverResponse_Auth(Context aContext, String aServerMsg) throws Exception {

		int aRTN = parseServerResponse(aContext, Operation.Auth.toString(), aServerMsg);
		if (aRTN != RPResult.SUCCESS) {
			throw new RPException("FIDO Client로 OperationComplete 전달 실패 : " + aRTN);
		}

		String jwt = getToken(aServerMsg);
		if (jwt == null) {
			throw new Exception("Token is null");
		}

		// The regex [.] matches a literal dot; a bare . would match every character.
		String[] seg = jwt.split("[.]");
		byte[] decoded = Base64Helper.decode(seg[1]);
		TokenData tokenData = TokenData.fromJSON(new String(decoded));
		
		return tokenData.getTid();
	}

	/**
	 * The deregistration context holds only the shared fields, with no model, issue code or
	 * transaction.
	 */
	public static String getUAFRequest_Dereg(Context aContext, String aUserName) throws Exception {

		if ((aUserName == null) || (aUserName != null && aUserName.isEmpty()))
			throw new Exception("[MiraeFIDO] 사용자명 null 또는 Empty");

		UAFReqContext aReqContext = getReqContext(aContext, aUserName);

		return getUafRequest(Operation.Dereg.toString(), aReqContext);
	}

	/**
	 * Passes no multi-device flag or extra data. This class offers no response or completion step
	 * after it, so the send result is the last code it reports.
	 */
	public static int returnUAFRequest_Dereg(Context aContext, String aServerMsg) throws Exception {

		return sendToFidoClient(aContext, aServerMsg, OTPConstants.DEREG_REQUEST_CODE, false, null);
	}

	/**
	 * Returns MiraeFingerPrint's code unchanged.
	 */
	public static int deleteFIDOData(Context aContext) {
		return MiraeFingerPrint.deleteFIDOData(aContext);
	}

	/**
	 * The context is serialised first and handed over as a string.
	 */
	private static String getUafRequest(String aOp, UAFReqContext aReqContext) {

		GetUAFRequest aUAFRequest = new GetUAFRequest();
		aUAFRequest.setContext(aReqContext.toJSON());
		aUAFRequest.setOp(aOp);

		return aUAFRequest.toJSON();
	}

	/**
	 * Shared send path for all three operations, always targeting the CALL_FIDO_BIOTP_INAPP
	 * location. A helper exception is printed and replaced by a generic one, so the cause appears
	 * only in the log; error codes reported without an exception are returned as is.
	 */
	private static int sendToFidoClient(Context aContext, String aServerMsg, int aRequestCode, boolean isMultiDevice,
			HashMap<String, String> aDataHashMap) throws Exception {

		int rtn = -1;

		if ((aServerMsg == null) || (aServerMsg != null && aServerMsg.isEmpty()))
			throw new Exception("[MiraeFIDO] 응답메시지 null 또는 Empty");

		try {
			rtn = RPClientHelper.getInstance().requestOperation(aContext, aServerMsg, aRequestCode,
					OTPConstants.CALL_FIDO_BIOTP_INAPP, isMultiDevice, aDataHashMap);
		} catch (Exception e) {
			e.printStackTrace();
			throw new Exception("[MiraeFIDO] 응답메시지 FIDO Client로 전달 실패");
		}

		return rtn;
	}

	/**
	 * Rejects a null or empty reply before the helper sees it. The helper throws if
	 * requestOperation has never run on the singleton; appID is passed as null.
	 */
	private static int parseServerResponse(Context aContext, String aOper, String aServerMsg) throws Exception {

		if ((aServerMsg == null) || (aServerMsg != null && aServerMsg.isEmpty()))
			throw new Exception("[MiraeFIDO] 응답메시지 null 또는 Empty");

		RPClientHelper aRPClient = RPClientHelper.getInstance();

		return aRPClient.requestOperationComplete(aContext, aServerMsg, null);
	}

	/**
	 * Builds the fields common to every request: user name, this app's package name, the device id
	 * as hex, and the device code as the device type. Callers add operation-specific fields
	 * afterwards.
	 */
	private static UAFReqContext getReqContext(Context aContext, String aUserName) {

		DeviceIdentifier aDeviceIdentifier = DeviceID.getDeviceIdentifier(aContext);

		UAFReqContext aUAFReqContext = new UAFReqContext();
		aUAFReqContext.setUserName(aUserName);
		aUAFReqContext.setPkgName(aContext.getPackageName());
		aUAFReqContext.setDeviceId(HexConvert.asHex(aDeviceIdentifier.getDeviceId()));
		aUAFReqContext.setDeviceType(aDeviceIdentifier.getDeviceCode());

		return aUAFReqContext;
	}

	/**
	 * Scans additionalTokens for entries whose type equals "JWT" (case-sensitive) and returns the
	 * value of the last match. The result is null when the array is missing, empty or has no
	 * match.
	 */
	private static String getToken(String jsonData) {
		String aRetToken = null;

		String aType = null;
		String aValue = null;

		ServerResponse aServerResponse = ServerResponse.fromJSON(jsonData);
		Token[] aTokens = aServerResponse.getAdditionalTokens();

		if (aTokens != null && aTokens.length > 0) {
			for (Token aToken : aTokens) {
				aType = aToken.getType();
				aValue = aToken.getValue();
				if (aType.equals("JWT")) {
					aRetToken = aValue;
				}
			}
		}

		return aRetToken;
	}
}
