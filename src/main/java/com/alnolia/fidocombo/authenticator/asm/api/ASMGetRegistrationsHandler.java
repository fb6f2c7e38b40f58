/*
 * Lists the app IDs and key IDs registered on one authenticator, filtered by the calling app and
 * the persona, using only the ASM database. Stage 1 parses the request, finds the authenticator by
 * index and collects the registrations. Stage 2 serialises the response and returns it to the
 * activity. A failed parse or an unknown index jumps straight to stage 2 with an error status.
 */
package com.alnolia.fidocombo.authenticator.asm.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.common.asm.command.AppRegistration;
import com.alnolia.fidocombo.authenticator.common.asm.command.GetRegistrationsOut;
import com.alnolia.fidocombo.authenticator.common.asm.command.GetRegistrationsRequest;
import com.alnolia.fidocombo.authenticator.common.asm.command.GetRegistrationsResponse;
import com.alnolia.fidocombo.authenticator.common.asm.command.StatusCode;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMAuthenticator;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.authenticator.common.asm.utility.ASMUtility;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

public class ASMGetRegistrationsHandler extends Handler {

	private static final String TAG = "ASMGetRegistrationsHandler";	
	
	private ASMProcessorActivity 	m_activity = null;
	private String 					m_strRequest = null;
	ASMDBHelper 					m_asmDbHelper;
	
	// processing cache...
	int 							m_currentStage;	
	GetRegistrationsRequest 		m_request;
	ASMAuthenticator 				m_authenticator;	

	private GetRegistrationsOut 	m_getRegistrationsOut;	
	
	private short 					m_statusCode;
	
	/**
	 * Message.what codes: 1 for the lookup and 2 for the reply.
	 */
	public static final int 	Stage1_Start 						= 1;
	public static final int 	Stage2_ReturnGetRegistrationsResponse 		= Stage1_Start 						+ 1;
	

	/**
	 * Stores references only; work starts when Stage1_Start arrives.
	 */
	ASMGetRegistrationsHandler(ASMProcessorActivity activity, String strRequest, ASMDBHelper dbHelper) {
		
		m_activity = activity;		
		m_strRequest = strRequest;
		m_asmDbHelper = dbHelper;
	}
	
	/**
	 * Returns null on any parse exception, which stage 1 reports as an error.
	 */
	private GetRegistrationsRequest createGetRegistrationsRequest() {
		
		GetRegistrationsRequest getRegistrationsRequest = null;		
		try {
			getRegistrationsRequest = GetRegistrationsRequest.fromJSON(m_strRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return getRegistrationsRequest;
	}
				
	/**
	 * Reads m_authenticator, so stage 1 must set it before calling this. If the query yields no
	 * app IDs, it returns an empty array.
	 */
	private AppRegistration[] getAppRegistrations(String callerID, String personaID) {
		
		String strAAID = m_authenticator.getAAID();
		
		// Only apps registered with this AAID, caller ID and persona ID are returned.
		String[] appIDs = m_asmDbHelper.getAppIds(strAAID, callerID, personaID);
		if (appIDs == null)
			return new AppRegistration[0];
		
		AppRegistration[] appRegistrationList = new AppRegistration[appIDs.length];
		
		for (int i = 0; i < appIDs.length; i++) {
			// Key IDs are queried per app ID under the same AAID, so each AppRegistration holds
			// only keys from this authenticator.
			String[] keyIDs = m_asmDbHelper.getKeyIds(strAAID, appIDs[i]);
			
			appRegistrationList[i] = new AppRegistration(appIDs[i], keyIDs);
		}
		
		return appRegistrationList;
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
        	 * Stage1) ASM인터페이스로 들어온 GetRegistrations Request를 분석하고
        	 *          인증기 정보를 STORAGE에서 검색한다.
        	 */        	        	
            m_currentStage = Stage1_Start;
            
            m_request = createGetRegistrationsRequest();
            if (m_request == null) {
            	m_statusCode = StatusCode.UAF_ASM_Status_Error;
            	sendEmptyMessage(Stage2_ReturnGetRegistrationsResponse);
            	break;
            }
        	
        	short authenticatorIndex = m_request.getAuthenticatorIndex();
        	// Stored in a field because getAppRegistrations reads the AAID from it.
        	m_authenticator = m_asmDbHelper.getASMAuthenticator(authenticatorIndex);        	
        	if (m_authenticator == null) {
        		m_statusCode = StatusCode.UAF_ASM_Status_Error;
        		sendEmptyMessage(Stage2_ReturnGetRegistrationsResponse);
        		break;
        	}      
        			
        	/**
        	 * STORAGE에 등록된 인증된 REQUEST응용프로그램의 정보를 수집하여
        	 * GetRegistrations 응답데이터를 생성한다.
        	 */        	        	
        	
    		String callerID = Base64URLHelper.encodeToString(ASMUtility.getCallerID(m_activity));
    		String personaID = Base64URLHelper.encodeToString(ASMUtility.getPersonaId(m_activity));
    		AppRegistration[] appRegistrationList = getAppRegistrations(callerID, personaID);
        			
    		m_getRegistrationsOut = new GetRegistrationsOut();
    		m_getRegistrationsOut.setAppRegs(appRegistrationList);
			
        	sendEmptyMessage(Stage2_ReturnGetRegistrationsResponse);
        	break;
        	
        case Stage2_ReturnGetRegistrationsResponse:
        	m_currentStage = Stage2_ReturnGetRegistrationsResponse;
        	
        	GetRegistrationsResponse getRegistrationsResponse = new GetRegistrationsResponse();
        	getRegistrationsResponse.setStatusCode(m_statusCode);            
            // Registration data goes into the response only when the status equals Ok; error
            // responses carry the status alone.
            if (m_statusCode == StatusCode.UAF_ASM_Status_Ok)
            	getRegistrationsResponse.setResponseData(m_getRegistrationsOut);
            
            String responseMessage = getRegistrationsResponse.toJSON();
            if (FIDODebug.Debug) CustomLog.logSystem("FIDO", "ASM GetRegistrations 응답 메시지: " + responseMessage);
            
        	ASMProcessorActivity.ACCESS_AUTH_STATE = ASMProcessorActivity.ACCESS_ACCEPTED_STATE;        
			Intent intent = new Intent();
			intent.putExtra("message", responseMessage);
			// RESULT_OK is used for every outcome; the JSON under "message" carries the status.
			m_activity.setResult(Activity.RESULT_OK, intent);				
			m_activity.finish();        	
			
			break;
        }	    	
	}	
}
