/*
 * Answers a GetInfo request in five stages chained through sendEmptyMessage on this Handler. The
 * stages parse the JSON request, encode a GetInfo TLV command, run it through Auth_GetInfo, and
 * check the reply status. The authenticator list is then built from the ASM database rather than
 * from the reply. Instance fields carry data from stage to stage, and any failure jumps to stage 5
 * with a status code. Stage 5 wraps the result in JSON and returns it to the activity with
 * RESULT_OK.
 */
package com.alnolia.fidocombo.authenticator.asm.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.metadata.DisplayPNGCharacteristicsDescriptor;
import com.alnolia.fido.uaf.protocol.AuthenticatorInfo;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.auth.api.Auth_GetInfo;
import com.alnolia.fidocombo.authenticator.common.asm.command.GetInfoRequest;
import com.alnolia.fidocombo.authenticator.common.asm.command.GetInfoResponse;
import com.alnolia.fidocombo.authenticator.common.asm.command.Version;
import com.alnolia.fidocombo.authenticator.common.asm.command.StatusCode;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMAuthenticator;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.authenticator.common.auth.command.GetInfoCmd;
import com.alnolia.fidocombo.authenticator.common.auth.command.GetInfoCmdResp;
import com.alnolia.fidocombo.fidoclient.asm.reg.GetInfoOut;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;
import com.google.gson.Gson;

public class ASMGetInfoHandler extends Handler {

	private static final String TAG = "ASMGetInfoHandler";	
	
	private ASMProcessorActivity 	m_activity = null;
	private String 					m_strRequest = null;
	ASMDBHelper 					m_asmDbHelper;
	
	// processing cache...
	int 							m_currentStage;	
	GetInfoRequest 					m_request;
	byte[] 							m_getInfoCmdTLV;
	byte[] 							m_getInfoRespTLV;
	GetInfoCmdResp 					m_getInfoResp;	
	ASMAuthenticator 				m_authenticator;	

	private GetInfoOut 				m_getInfoOut;	
	
	private short 					m_statusCode;
	
	/**
	 * Message.what codes from 1 to 5, where 5 is the final response stage.
	 */
	public static final int 	Stage1_Start 							= 1;
	public static final int 	Stage2_GetInfoCmd       				= Stage1_Start 			+ 1;
	public static final int 	Stage3_CheckGetInfoCmdResp     			= Stage2_GetInfoCmd		+ 1;
	public static final int 	Stage4_GenerateGetInfoOut    			= Stage3_CheckGetInfoCmdResp    	+ 1;
	public static final int 	Stage5_ReturnGetInfoResponse 			= Stage4_GenerateGetInfoOut    		+ 1;
	

	/**
	 * Stores references only; processing starts when Stage1_Start is delivered.
	 */
	ASMGetInfoHandler(ASMProcessorActivity activity, String strRequest, ASMDBHelper dbHelper) {
		
		m_activity = activity;		
		m_strRequest = strRequest;
		m_asmDbHelper = dbHelper;
	}
	
	/**
	 * Returns null on any parse exception; stage 1 turns that into an error response.
	 */
	private GetInfoRequest createGetInfoRequest() {
		
		GetInfoRequest getInfoRequest = null;		
		try {
			getInfoRequest = GetInfoRequest.fromJSON(m_strRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getInfoRequest;
	}
	
	/**
	 * Returns 1 whatever the argument is, so every nonzero authenticator status becomes the same
	 * ASM status.
	 */
	private short getASMErrorCode(Short statusCodeShort) {
		
		short errorCode = 1;
		
		return errorCode;
	}	
	
	
	/**
	 * Builds one AuthenticatorInfo per database row, in the order the database returns them. It
	 * returns null when the database yields no array, which stage 4 turns into an empty list.
	 */
	private AuthenticatorInfo[] getAuthenticatorInfos()	{
		ASMAuthenticator[] authenticators = m_asmDbHelper.getAllAuthenticators();
		if (authenticators == null)
			return null;
		
		AuthenticatorInfo[] authenticatorInfos = new AuthenticatorInfo[authenticators.length];
		
		Gson gson = new Gson();
		
		for (int i = 0; i < authenticators.length; i++) {
			authenticatorInfos[i] = new AuthenticatorInfo();
			
			authenticatorInfos[i].setAAID(authenticators[i].getAAID());
			// Array-valued columns are kept as JSON text and parsed with Gson into typed arrays;
			// the same applies to attestation types, extension IDs and PNG descriptors below.
			authenticatorInfos[i].setASMVersions(gson.fromJson(authenticators[i].getAsmVersions(), Version[].class));
			authenticatorInfos[i].setAssertionScheme(authenticators[i].getAssertionscheme());
			authenticatorInfos[i].setAttachmentHint(authenticators[i].getAttachmentHint());
			authenticatorInfos[i].setAttestationTypes(gson.fromJson(authenticators[i].getAttestationTypes(), Short[].class));
			authenticatorInfos[i].setAuthenticationAlgorithm(authenticators[i].getAuthenticationAlg());
			authenticatorInfos[i].setAuthenticatorIndex(authenticators[i].getAuthenticatorIndex());
			authenticatorInfos[i].setDescription(authenticators[i].getDescription());
			authenticatorInfos[i].setHasSettings(authenticators[i].isHasSettings());
			authenticatorInfos[i].setIcon(authenticators[i].getIcon());
			authenticatorInfos[i].setKeyProtection(authenticators[i].getKeyProtection());
			authenticatorInfos[i].setMatcherProtection(authenticators[i].getMatcherProtection());
			authenticatorInfos[i].setRoamingAuthenticator(authenticators[i].isRoamingAuthenticator());
			authenticatorInfos[i].setSecondFactorOnly(authenticators[i].isSecondFactorOnly());
			authenticatorInfos[i].setSupportedExtensionIDs(gson.fromJson(authenticators[i].getSupportedExtensionIds(), String[].class));
			authenticatorInfos[i].setTcDisplay(authenticators[i].getTCDisplay());
			authenticatorInfos[i].setTcDisplayContentType(authenticators[i].getTCContentType());
			authenticatorInfos[i].setTcDisplayPNGCharacteristics(gson.fromJson(authenticators[i].getTCPNGs(), DisplayPNGCharacteristicsDescriptor[].class));
			authenticatorInfos[i].setTitle(authenticators[i].getTitle());
			authenticatorInfos[i].setUserEnrolled(authenticators[i].isUserEnrolled());
			authenticatorInfos[i].setUserVerification(authenticators[i].getUserVerification());
		}
		
		return authenticatorInfos;
	}
		
	@Override
	public void handleMessage(Message msg) {
		/**
		 * 기본적으로  Request / Response 의 TLV/JSON 변환 등의 Parsing 및 handler 는
		 * ASM 기능을 분리함에 있어 주요 목적이 아니므로 설명을 생략한다.
		 */	
        
        int nStage = msg.what;        
        switch (nStage) {
        
        case Stage1_Start:
        	/**
        	 * Stage1) ASM인터페이스로 들어온 GetInfo Request를 분석하고
        	 *          GetInfo명령을 TLV로 생성한다.
        	 */        	        	
            m_currentStage = Stage1_Start;
            
            m_request = createGetInfoRequest();
            if (m_request == null) {
            	m_statusCode = StatusCode.UAF_ASM_Status_Error;
            	sendEmptyMessage(Stage5_ReturnGetInfoResponse);
            	break;
            }
        	
        	try {
				// The command is encoded without any data from the request; the request is only
				// parsed to confirm it is valid.
				m_getInfoCmdTLV = GetInfoCmd.encode();
			} catch (AuthException e) {
				e.printStackTrace();
				m_statusCode = StatusCode.UAF_ASM_Status_Error;
            	sendEmptyMessage(Stage5_ReturnGetInfoResponse);
				break;
			}			
        	sendEmptyMessage(Stage2_GetInfoCmd);
        	break;
        	
        case Stage2_GetInfoCmd:        	
        	/**
        	 * Stage2) 언더레이 인증기에게 GetInfo명령을 요청 하고
        	 *          인증기로부터 그 결과를 TLV로 전달받는다.
        	 */      
        	m_currentStage = Stage2_GetInfoCmd;

        	// A synchronous call that returns the reply TLV for stage 3.
        	m_getInfoRespTLV = (new Auth_GetInfo()).process(m_activity, m_getInfoCmdTLV);        	
        	sendEmptyMessage(Stage3_CheckGetInfoCmdResp);
        	break;
        	
        case Stage3_CheckGetInfoCmdResp:
        	/*
        	 * 1) 처리 결과가 정상이 아닐경우 즉시 ASM 응답으로 Abort한다.
        	 * 2) 정상일 경우 GetInfoOut 생성 단계로 넘어간다.
        	 */
        	m_currentStage = Stage3_CheckGetInfoCmdResp;
        	
        	try {
        		// A reply that cannot be decoded is reported as a generic error.
        		m_getInfoResp = GetInfoCmdResp.decode(m_getInfoRespTLV);
        	} catch (AuthException e1) {
        		e1.printStackTrace();
        		m_statusCode = StatusCode.UAF_ASM_Status_Error;
        		sendEmptyMessage(Stage5_ReturnGetInfoResponse);
        		break;
        	}        	        	
        	// Only a zero status continues to stage 4; any other value gets the fixed code from
        	// getASMErrorCode.
        	if (m_getInfoResp.getStatusCode().shortValue() != 0){ 
        		m_statusCode = getASMErrorCode(m_getInfoResp.getStatusCode());
        		sendEmptyMessage(Stage5_ReturnGetInfoResponse);
        		break;
        	}      
        	
        	sendEmptyMessage(Stage4_GenerateGetInfoOut);
        	break;
        	
        case Stage4_GenerateGetInfoOut:
        	m_currentStage = Stage4_GenerateGetInfoOut;
        	
        	m_getInfoOut = new GetInfoOut();
        	// The list comes from the database, so it is sent only after the authenticator call
        	// has succeeded.
        	AuthenticatorInfo[] authenticatorList = getAuthenticatorInfos();
        	if (authenticatorList == null) {
        		// An empty array replaces null so that the response still contains an
        		// authenticators list.
        		authenticatorList = new AuthenticatorInfo[0];
        	}    
        	
        	m_getInfoOut.setAuthenticators(authenticatorList);
        		
        	m_statusCode = StatusCode.UAF_ASM_Status_Ok;
        	sendEmptyMessage(Stage5_ReturnGetInfoResponse);
        	break;
        	
        case Stage5_ReturnGetInfoResponse:
        	/**
        	 * Stage5) 인증기 GetInfo 과정의 결과를 종합하여 ASM응답을 생성하고
        	 *          ASM요청시 지정된 결과반환 지정액티비티로 전송함으로써
        	 *          결과를 반환한다.
        	 */
        	m_currentStage = Stage5_ReturnGetInfoResponse;
        	
        	GetInfoResponse getInfoResponse = new GetInfoResponse();
        	getInfoResponse.setStatusCode(m_statusCode);            
            // Response data is attached only on Ok; on error m_getInfoOut may never have been
            // created.
            if (m_statusCode == StatusCode.UAF_ASM_Status_Ok)
            	getInfoResponse.setResponseData(m_getInfoOut);
            
            String responseMessage = getInfoResponse.toJSON();
            if (FIDODebug.Debug) CustomLog.logSystem("FIDO", "ASM GetInfo 응답 메시지: " + responseMessage);
            
        	ASMProcessorActivity.ACCESS_AUTH_STATE = ASMProcessorActivity.ACCESS_ACCEPTED_STATE;      
			Intent intent = new Intent();
			intent.putExtra("message", responseMessage);
			// RESULT_OK is used for every outcome; the status inside the JSON under "message"
			// tells success from failure.
			m_activity.setResult(Activity.RESULT_OK, intent);				
			m_activity.finish();        	
			
			break;
        }	    	
	}	
}
