/*
 * Process-wide singleton that holds one FIDO UAF exchange between calls: the RPUAFTypeOperation
 * that sent the last Intent, the request code it expects back, the intent type, channel binding
 * data and the last failure. A send stores the request code, getSendUAFResponseData accepts only a
 * result with that code and then resets it, and requestOperationComplete relays the server's
 * verdict and clears the per-exchange fields. A second send overwrites the stored code, so one
 * exchange must finish before the next starts.
 */
package com.alnolia.biotp.fido.message;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.alnolia.biotp.fido.message.exception.RPException;
import com.alnolia.fido.uaf.application.GetUAFRequest;
import com.alnolia.fido.uaf.protocol.ChannelBinding;
import com.alnolia.fido.uaf.protocol.Operation;

import java.util.HashMap;

public class RPClientHelper  {

	/**
	 * Bundle keys shared with RPUAFTypeOperation for the result code, error text and payload.
	 */
	public static final String errCodeKey = "ErrorCode";
	public static final String errMsgKey = "ErrorMessage";
	public static final String messageKey = "MessageData";

	/**
	 * Double-checked lazy creation. sInstance is volatile, so a thread that sees it non-null also
	 * sees a fully built object.
	 */
	public static RPClientHelper getInstance()
	{
	    if (sInstance == null) {

	        synchronized (RPClientHelper.class) {

	            if (sInstance == null)
	                sInstance = new RPClientHelper();

	        }
	    }
	    return sInstance;
	}

	private static volatile RPClientHelper sInstance;

	private RPUAFTypeOperation rpOperObj = null;
	private ChannelBinding chBindingData = new ChannelBinding();
	
	private String op = null;
	private RPResult rpResult = null;
	private String uafIntentType = "UAF_OPERATION";
	/**
	 * -10 marks that no result is pending. It is set back at the end of getSendUAFResponseData and
	 * after a failed send, so a stray or repeated result fails the request-code check.
	 */
	private int uafRequestCode = -10;
	
	/**
	 * Resets the per-exchange fields. rpOperObj and uafRequestCode are left as they are, and
	 * uafIntentType stays null until the next send sets it.
	 */
	private void clear() {	    
		sInstance.chBindingData = new ChannelBinding();
		sInstance.op = null;
		sInstance.uafIntentType = null;
	}
	
	/**
	 * Accepts aOP only if it exactly equals an Operation name, and records it in op for
	 * requestToSendFidoClient's Dereg check. An unknown name records ERROR_CHECK_STEP_API and
	 * returns null.
	 */
	public String getUAFRequestMsg (String aOP, String aContext) {
		
		Operation[] aOperation = Operation.values();
		boolean aCheck = false;
		for (Operation operData: aOperation) {			
			if (aOP.equals(operData.toString())) {
				aCheck = true;
				break;
			}
		}
		
		if (!aCheck) {
			setResultState(RPResult.ERROR_CHECK_STEP_API, "Check OPCODE");
			return null;
		}
		
		sInstance.op = aOP;
		
    	GetUAFRequest aUAFRequestMessage = new GetUAFRequest();
    	aUAFRequestMessage.setOp(aOP); 
    	aUAFRequestMessage.setContext(aContext);
    		
    	return aUAFRequestMessage.toJSON();
	}
	
	/**
	 * A null certificate keeps any earlier one. The binding is sent as JSON with each later
	 * request until clear() replaces it with an empty ChannelBinding.
	 */
	public void setChannelBinding (byte[] tlsCertifi) {
		
		if (chBindingData == null) {
			chBindingData = new ChannelBinding();
		}
		
		if (tlsCertifi != null) {
			chBindingData.setTLSServerCertificate(tlsCertifi);
		}
    }
	
	public int requestOperation(final Context context, final String uafMsg, final int serviceRequestCode, final int callFIDOLocation, boolean isMultiDevice, HashMap<String, String> aDataHashMap) throws Exception {
		
		return requestToSendFidoClient(context, uafMsg, serviceRequestCode, "UAF_OPERATION", callFIDOLocation, isMultiDevice, aDataHashMap);
	}
	
	/**
	 * Only a result whose request code matches the last send and whose resultCode is RESULT_OK is
	 * parsed; its MessageData is returned, otherwise null with the failure stored in rpResult. For
	 * example, a send with 176 followed by a result with 177 records the request-code message, and
	 * the error code comes from the Intent's errorCode extra, or stays -10 without extras.
	 */
	public String getSendUAFResponseData(final Context context, int requestCode, int resultCode, final Intent data) throws Exception {
		
		// 등록 후 API index 잘못 사용한 경우
		if (rpOperObj == null) {
			throw new Exception("START API : requestRegistration()");
		}
		
		String messageData = null;
		Bundle rtnMap = null;
		int aActivityOper = -10;
		
		if ((requestCode == uafRequestCode) && (resultCode == Activity.RESULT_OK)) {
			
			rtnMap = rpOperObj.resOperation(context, requestCode, resultCode, data);
			
			aActivityOper = rtnMap.getInt(errCodeKey);
			if (aActivityOper != RPResult.SUCCESS) {
				clear();
				setResultState(aActivityOper, rtnMap.getString(errMsgKey));
			} else {
				messageData = rtnMap.getString(messageKey);
				
			}
			
			// clear() 이후에는 uafIntentType이 null일 수 있음
			if (!"UAF_OPERATION".equalsIgnoreCase(uafIntentType)) {
				// CHECK_POLICY exchanges drop their state once the result is read, while UAF
				// operations keep op and channel binding until requestOperationComplete.
				clear();
			} 
			
		} else {
			
			String rtnErrMsg = "Unknown Error";
			
			if (requestCode != uafRequestCode)
				rtnErrMsg = "RequestCode does not same. Check Again requestCode";
			else if (resultCode != Activity.RESULT_OK)
				rtnErrMsg = "Result Code is Fail";
			if (data != null && data.getExtras() != null)
				aActivityOper = getActivityErrorCode(data);
			
			setResultState(aActivityOper, rtnErrMsg);
		}		

		// Reset on every path past the rpOperObj check, so one result cannot be consumed twice.
		uafRequestCode = -10;
			
		return messageData;
	}
	
	/**
	 * Per-exchange state is cleared on both branches, but only a failure is recorded. A success
	 * therefore leaves any older RPResult in place.
	 */
	public int requestOperationComplete(final Context context, final String serverResponse, final String appID) throws Exception {
		
		if (rpOperObj == null) {
			// 등록 후 API index 잘못 사용한 경우
			throw new Exception("START API : requestRegistration()");
		}
		
		Bundle rtnMap = rpOperObj.resCompletion(context, serverResponse, appID);
		int resultCode = rtnMap.getInt(errCodeKey);
			
		// 서버 응답코드 비정상인 경우 resultCode 설정
		if (resultCode != RPResult.SUCCESS) {
			clear();
			setResultState(resultCode, rtnMap.getString(errMsgKey));
		} else {
			clear();
		}
		
		return resultCode;
	}
	
	/**
	 * The result is handled by getSendUAFResponseData, which clears state afterwards because the
	 * type is not UAF_OPERATION.
	 */
	public int requestCheckPolicy(final Context context, final String uafMsg, final int serviceRequestCode, final int callFIDOLocatidon) throws Exception {
			
			return requestToSendFidoClient(context, uafMsg, serviceRequestCode, "CHECK_POLICY", callFIDOLocatidon, false, null);
	}
		
	public RPResult getRPResult() {
		return rpResult;
	}
	
	/**
	 * A missing errorCode key yields 0, the Bundle.getShort default.
	 */
	public short getActivityErrorCode(final Intent data) {
		
		Bundle mMap = data.getExtras();
		return mMap.getShort("errorCode");
	}
	
	public String getActivityErrorMessage(final short errorCode) {
		return RPException.getErrorMessage(errorCode);				
	}
	
	/**
	  * UAFRequest Message를 초기화 하여 Fido 클라이언트로 전송한다.
	  * @param context - onActivityResult, callback 수신할 Activity의 Context
	  * @param UAFRequestdata - Uaf 프로토콜의 json 메시지
	  * @param UAFRequestCode - requestCode
	  * @param UAFIntentType - Operation 기능 (등록 : UAF_OPERATION, 인증 : UAF_OPERATION, 폐기 : UAF_OPERATION, 정책 : CHECK_POLICY)
	  * @return int - 결과 코드 (RPResult.SUCCESS : 성공)
	  */
	private int requestToSendFidoClient(final Context context, final String UAFRequestdata, final int UAFRequestCode, final String UAFIntentType, final int callFIDOLocation , boolean isMultiDevice, HashMap<String, String> aDataHashMap) throws Exception {
	
		// UAFRequest값 null인 경우
		if (UAFRequestdata == null) {
			return RPResult.ERROR_INVAILD_PARAMETER;
		}	
	
		Bundle rtnMap = null;
		
		if (chBindingData == null) {
			chBindingData = new ChannelBinding();
		}
		
		// Stored before sending so the later result can be matched. A new RPUAFTypeOperation
		// replaces the previous one and its SendFidoClient.
		uafRequestCode = UAFRequestCode;
		uafIntentType = UAFIntentType;
		
		rpOperObj = new RPUAFTypeOperation();
		rtnMap = rpOperObj.reqOperation(context, UAFRequestdata, chBindingData.toJSON(), UAFRequestCode, UAFIntentType, callFIDOLocation, isMultiDevice, aDataHashMap);
		
		int activityErrorCode = rtnMap.getInt(errCodeKey);
		// A failed send withdraws the pending request code. On success, only a Dereg op recorded
		// by getUAFRequestMsg clears the state at once.
		if (activityErrorCode != RPResult.SUCCESS) {
			uafRequestCode = -10;
			clear();
			setResultState(activityErrorCode, rtnMap.getString(errMsgKey));
		} else {
			if (op != null && op.equals(Operation.Dereg.toString())) {
				clear();
			}
		}
		
		return activityErrorCode;
	}	
	
	private void setResultState(final int resultCode, final String desc) {
		rpResult = new RPResult(resultCode, desc);
	}
}
