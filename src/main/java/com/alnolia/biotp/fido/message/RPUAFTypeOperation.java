/*
 * Does the Intent work for RPClientHelper and reports each outcome as a Bundle with an int under
 * ErrorCode, a String under ErrorMessage, and MessageData for payloads. reqOperation checks the
 * ReturnUAFRequest status and sends its uafRequest to the FIDO client, and resOperation reads the
 * client's result extras by intent type. resCompletion sends the server's final status back to the
 * client. The SendFidoClient created by a send is kept in sendFC and reused by these later steps.
 */
package com.alnolia.biotp.fido.message;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.alnolia.biotp.common.DeviceID;
import com.alnolia.biotp.common.data.DeviceIdentifier;
import com.alnolia.biotp.fido.message.exception.RPException;
import com.alnolia.biotp.util.HexConvert;
import com.alnolia.fido.uaf.application.ReturnUAFRequest;
import com.alnolia.fido.uaf.application.SendUAFResponse;
import com.alnolia.fido.uaf.application.ServerResponse;
import com.alnolia.fido.uaf.application.StatusCode;
import com.alnolia.fido.uaf.application.UAFMessage;
import com.alnolia.fido.uaf.application.UAFResContext;

import java.util.HashMap;

public class RPUAFTypeOperation {
	
	private SendFidoClient sendFC = null;
	
	/**
	 * Failure codes: ERROR_INVAILD_PARAMETER for an empty message, ERROR_HTTP_EXCEPTION when it
	 * does not parse, ERROR_STATUSCODE with the status as text when the server did not succeed,
	 * and ERROR_NOT_MATCH_FIDO_CLIENT when no client is found. Only when all checks pass is the
	 * Intent sent and SUCCESS returned.
	 */
	protected Bundle reqOperation(final Context context, final String serverMsg, final String channelBindingMsg, final int serviceRequestCode, final String uafIntentTypeKey, final int callFIDOLocation, final boolean isMultiDevice, final HashMap<String, String> aDataHashMap) throws Exception {
		
		// parameter null check
		if (serverMsg== null || (serverMsg != null && serverMsg.isEmpty())) {
			return getResultState(RPResult.ERROR_INVAILD_PARAMETER, "Server response is null");
		}
		
		// json data to Return UAF Request (server response message)
		ReturnUAFRequest returnUAF = null;
		try {
			returnUAF = ReturnUAFRequest.fromJSON(serverMsg);
			if (returnUAF == null) {
				return getResultState(RPResult.ERROR_HTTP_EXCEPTION, "ReturnUAFRequest is null");
			}
		} catch (Exception e) {
			return getResultState(RPResult.ERROR_HTTP_EXCEPTION, "ReturnUAFRequest decoding error");
		}
				
		int ResultCd = (int) returnUAF.getStatusCode();
		
		String statusMsg = String.valueOf(ResultCd);
		if (ResultCd != StatusCode.SUCCESS) {
			return getResultState(RPResult.ERROR_STATUSCODE, statusMsg);
		}
		
		// FIDO Client와 통신할 sendFC 생성
		sendFC = new SendFidoClient();

		// FIDO Client에 데이터를 보낸다.
		Bundle rtn = getResultState(RPResult.SUCCESS, "SUCCESS");
		try {
			
			// FIDO Client가 설치되어 있는경우
			if (sendFC.searchFIDOClient(context, callFIDOLocation)) {
				sendFC.sendIntentToFClient(uafIntentTypeKey, returnUAF.getUafRequest(), channelBindingMsg, serviceRequestCode, callFIDOLocation, isMultiDevice, aDataHashMap);
				return rtn;
			} else {
				// FIDO Client가 설치되어 있지 않은 경우
				return getResultState(RPResult.ERROR_NOT_MATCH_FIDO_CLIENT, "FIDO Client does not install");
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return getResultState(RPResult.ERROR_UNKONW, e.getMessage());			
		} catch (RPException e) {
			e.printStackTrace();			
			return getResultState(255, e.getMessage());
		}
	}
	
	/**
	 * A componentName extra, when present, points the stored client Intent at the component that
	 * answered, through setFidoClientInfo, which sendResultToFClient reads back. UAFIntentType
	 * picks the branch, and errorCode 0 means success. An unrecognised type returns SUCCESS
	 * without MessageData, which the caller turns into a null result.
	 */
	protected Bundle resOperation(final Context context, int requestCode, int resultCode, final Intent data) throws Exception {
		
		// 패키지명
		String pckName = data.getExtras().getString("componentName");
		
		if (pckName != null)
		{
			Intent fidoInt = sendFC.getFidoClientIntent();
			ComponentName componentName = ComponentName.unflattenFromString(pckName);
			fidoInt.setComponent(componentName);
			sendFC.setFidoClientInfo(fidoInt);
		}
		
		String intentType = data.getExtras().getString("UAFIntentType");
				
		Bundle rtnMap = getResultState(RPResult.SUCCESS, null);
		
		// 등록, 인증, 삭제 operation
		if (intentType.equalsIgnoreCase("UAF_OPERATION_RESULT")) {
			
			short errCode = data.getExtras().getShort("errorCode");
			
			// errorCode == 정상일 경우
			if (errCode == 0) {
				String uafMsg  = data.getExtras().getString("message");  
				if (uafMsg != null) {
					// The client's UAF response is wrapped into a SendUAFResponse JSON for the
					// server; if message is missing, MessageData stays absent.
					String responseMsg = sendToServerRes(context, uafMsg, requestCode);
					rtnMap.putString(RPClientHelper.messageKey, responseMsg);
				}
			}
			// 비정상인 경우
			else {
				// The client's short error code becomes the result code unchanged.
				rtnMap = getResultState(errCode, "Errorcode from FIDO Client is " + errCode);
			}
			
		}
		// discover operation
		else if (intentType.equalsIgnoreCase("DISCOVER_RESULT")) {			
			
			short errCode = data.getExtras().getShort("errorCode");
			
			// errorCode == 정상일 경우
			if (errCode == 0) {	
				String discoverdata = data.getExtras().getString("discoveryData");
				if (discoverdata != null) {
					rtnMap.putString(RPClientHelper.messageKey, discoverdata);
				}				
			}
			// 비정상인 경우
			else {
				// Discovery failures report a fixed ERROR_UNKONW instead of the client's code.
				rtnMap = getResultState(RPResult.ERROR_UNKONW, "Discover failed");				
			}
		}
		// check policy operation
		else if (intentType.equalsIgnoreCase("CHECK_POLICY_RESULT")) {
			
			short errCode = data.getExtras().getShort("errorCode");
			
			// errorCode == 정상일 경우
			if (errCode == 0) {	
				rtnMap.putString(RPClientHelper.messageKey, "SUCCESS");
			}
			// 비정상인 경우
			else {
				String error_message = RPException.getErrorMessage(errCode);
				// The client's code is kept and the message adds RPException's text for it.
				rtnMap = getResultState(errCode, "Check Policy failed\n" + error_message);						
			}
		}
		
		return rtnMap;
	}
	
	/**
	 * Sends to the client found at CALL_FIDO_DEFAULT. discoverStr goes in the intent-type argument
	 * of sendIntentToFClient, with no UAF message or channel binding.
	 */
	protected Bundle reqDiscover(final Context context, final String discoverStr, final int requestCode) throws Exception {
		
		if (sendFC == null) {
			sendFC = new SendFidoClient();
		}
				
		// FIDO Client에 데이터를 보낸다.
		Bundle rtn = getResultState(RPResult.SUCCESS, "SUCCESS");
		try {
			// FIDO Client가 설치되어 있는경우
			if (sendFC.searchFIDOClient(context, OTPConstants.CALL_FIDO_DEFAULT)) {				
				sendFC.sendIntentToFClient(discoverStr, null, null, requestCode, OTPConstants.CALL_FIDO_DEFAULT, false, null);
				return rtn;
			} else {
				// FIDO Client가 설치되어 있지 않은 경우
				return getResultState(RPResult.ERROR_NOT_MATCH_FIDO_CLIENT, "FIDO Client does not install");
			}
			
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return getResultState(RPResult.ERROR_UNKONW, e.getMessage());
		
		} catch (RPException e) {
			e.printStackTrace();			
			return getResultState(255, e.getMessage());
		}
	}
	
	/**
	 * Only REG_REQUEST_CODE adds a context holding the hex device id, device code and package
	 * name.
	 */
	private String sendToServerRes(final Context context, final String fidoMessage, int requestCode) throws Exception {
		
		SendUAFResponse sendUAF = new SendUAFResponse();
		sendUAF.setUafResponse(fidoMessage);
		
		// SendUAFResponse 생성하기 위한 Context 값 (등록에서만)
		if (requestCode == OTPConstants.REG_REQUEST_CODE) {

			// 등록 Context값 설정
			
	    	DeviceIdentifier aDeviceIdentifier = DeviceID.getDeviceIdentifier(context);
	    	
	    	UAFResContext aUAFResContext = new UAFResContext();
	    	aUAFResContext.setDeviceId(HexConvert.asHex(aDeviceIdentifier.getDeviceId()));
	    	aUAFResContext.setDeviceType(aDeviceIdentifier.getDeviceCode());
	    	aUAFResContext.setPkgName(context.getPackageName());
	    	   	
			sendUAF.setContext(aUAFResContext.toJSON());			
		} 		
		
		return sendUAF.toJSON();
	}
	
	/**
	 * Parses the reply and forwards its status, narrowed to short, plus any newUAFRequest protocol
	 * message to the FIDO client before checking it. A non-success status then maps to
	 * ERROR_AUTHENTICATION_FAIL_SERVER with the status as text. Parse or send errors become
	 * ERROR_UNKONW, and an empty reply returns ERROR_HTTP_EXCEPTION without contacting the client.
	 */
	protected Bundle resCompletion(final Context context, final String serverResponseJson, final String appID) {
		
		if ((serverResponseJson != null) && (!serverResponseJson.isEmpty())) {
		
			// UAFRequest message to Server
			ServerResponse serverResponse = null; 
			try {
				serverResponse = ServerResponse.fromJSON(serverResponseJson);
			} catch (Exception e) {
				e.printStackTrace();
				return getResultState(RPResult.ERROR_UNKONW, e.getMessage());
			}
						
			int resultCd = serverResponse.getStatusCode();
			
			try {
				// 추가 프로토콜 메시지 존재
				String newUAFRequest = serverResponse.getNewUAFRequest();
				if (newUAFRequest != null) {
					UAFMessage newUAFMessage = UAFMessage.fromJSON(newUAFRequest);			
					sendResultToFClient(context, (short)resultCd, newUAFMessage.getUafProtocolMessage());
				}
				else {
					// 추가 프로토콜 메시지 미존재
					sendResultToFClient(context, (short)resultCd, null);
				}
				
				if (resultCd != StatusCode.SUCCESS) {
					return getResultState(RPResult.ERROR_AUTHENTICATION_FAIL_SERVER, String.valueOf(resultCd));								
				}
				
				return getResultState(RPResult.SUCCESS, "SUCCESS");
				
			} catch (Exception e) {
				e.printStackTrace();
				return getResultState(RPResult.ERROR_UNKONW, e.getMessage()); 
			}
		}
		else {
			return getResultState(RPResult.ERROR_HTTP_EXCEPTION, "server response is null"); 
		}
	}
	
    /**
     * Reuses the client Intent kept in sendFC and adds the completion type, status and optional
     * message. The context must be an Activity for the cast to succeed.
     */
    private void sendResultToFClient (final Context context, final short responseCode, final String message) throws RPException {
    	
    	Intent intent = sendFC.getFidoClientInfo();
    	if (intent == null) {
    		throw new RPException("Not initialized Fido client app");
    	}
    	
    	intent.putExtra("UAFIntentType", "UAF_OPERATION_COMPLETION_STATUS");
    	intent.putExtra("responseCode", responseCode);
    	
    	if (message != null) {
    		intent.putExtra("message", message);    		
    	}
        
    	Activity activity = (Activity)context;
    	activity.startActivity(intent);
    }
    
	/**
	 * desc may be null; RPClientHelper reads both keys back.
	 */
	private Bundle getResultState(int resultCode, String desc) {
		
		Bundle m = new Bundle();
		m.putInt(RPClientHelper.errCodeKey, resultCode);
		m.putString(RPClientHelper.errMsgKey, desc);
		
		return m;
	}
}
