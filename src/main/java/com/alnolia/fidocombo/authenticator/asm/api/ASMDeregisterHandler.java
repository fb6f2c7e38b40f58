/*
 * Serves a deregistration request as a chain of five stages run on this Handler, each stage
 * posting the next with sendEmptyMessage. The stages parse the JSON request and check the
 * authenticator index, build a TLV command with a key-handle access token, pass it to
 * Auth_Deregister, then decode the reply and delete the registration from the ASM database and,
 * for some AAIDs, from the PIN or pattern database. Data moves between stages through instance
 * fields. Every failure jumps to stage 5 with a status code. Stage 5 commits and ends the two
 * database transactions opened in stage 1, then returns a JSON result to the activity.
 */
package com.alnolia.fidocombo.authenticator.asm.api;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fido.uaf.protocol.AuthenticatorInfo;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.FIDODebug;
import com.alnolia.fidocombo.authenticator.auth.api.Auth_Deregister;
import com.alnolia.fidocombo.authenticator.common.asm.command.DeregisterRequest;
import com.alnolia.fidocombo.authenticator.common.asm.command.DeregisterResponse;
import com.alnolia.fidocombo.authenticator.common.asm.command.StatusCode;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMAuthenticator;
import com.alnolia.fidocombo.authenticator.common.asm.db.ASMDBHelper;
import com.alnolia.fidocombo.authenticator.common.asm.utility.ASMUtility;
import com.alnolia.fidocombo.authenticator.common.auth.command.DeregisterCmd;
import com.alnolia.fidocombo.authenticator.common.auth.command.DeregisterCmdResp;
import com.alnolia.fidocombo.authenticator.common.auth.db.AuthDBHelper;
import com.alnolia.fidocombo.authenticator.pattern.local.PatternDBHelper;
import com.alnolia.fidocombo.authenticator.pin.local.PINDBHelper;
import com.alnolia.fidocombo.fidoclient.asm.dereg.DeregisterIn;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

public class ASMDeregisterHandler extends Handler {

	private static final String TAG = "ASMDeregisterHandler";
	
	private ASMProcessorActivity 	m_activity = null;	
	private String 					m_strRequest = null;
	/**
	 * Stage 1 opens a transaction on both helpers and stage 5 commits and ends both. Every branch
	 * of stages 1 to 4 ends by posting the next stage or stage 5, so each transaction that is
	 * begun is also ended.
	 */
	ASMDBHelper 					m_asmDbHelper;
	AuthDBHelper 						m_authDbHelper;
	
	// processing cache...
	int 							m_currentStage;	
	/**
	 * Each stage runs in a separate message, so these fields are the only way results from one
	 * stage reach the stages after it.
	 */
	DeregisterRequest 				m_request;
	DeregisterIn 					m_deregisterIn;
	byte[] 							m_deregisterCmdTLV;
	byte[] 							m_deregisterRespTLV;
	DeregisterCmdResp 				m_deregisterResp;	
	
	/**
	 * Set by whichever stage settles the outcome; only stage 5 reads it.
	 */
	private short 					m_statusCode;
	
	/**
	 * Message.what codes, numbered consecutively from 1, so Stage5_ReturnDeregisterResponse is 5.
	 */
	public static final int 	Stage1_Start 							= 1;
	public static final int 	Stage2_GenerateDeregisterCmd 			= Stage1_Start 							+ 1;
	public static final int 	Stage3_CallDeregister   				= Stage2_GenerateDeregisterCmd				+ 1;
	public static final int 	Stage4_CheckDeregisterCmdResp     		= Stage3_CallDeregister						+ 1;
	public static final int 	Stage5_ReturnDeregisterResponse 		= Stage4_CheckDeregisterCmdResp					+ 1;
	

	/**
	 * Only stores its references. No work happens until a Stage1_Start message is delivered to
	 * this handler.
	 */
	ASMDeregisterHandler(ASMProcessorActivity activity, String strRequest, ASMDBHelper dbHelper, AuthDBHelper authDbHelper) {
		m_activity = activity;
		m_strRequest = strRequest;
		m_asmDbHelper = dbHelper;
		m_authDbHelper = authDbHelper;
	}
	
	/**
	 * Reads m_request and m_deregisterIn, so it must run after stage 1 has filled them. It returns
	 * null when encoding throws, and the caller treats that as an error.
	 */
	private byte[] createDeregisterCmdTLV(byte[] accessToken) {
		
		DeregisterCmd deregisterCmd = new DeregisterCmd();
		// The Short index is narrowed to one byte: index 3 stays 3, while 200 would wrap to -56.
		deregisterCmd.setAuthenticatorIndex((byte)m_request.getAuthenticatorIndex().shortValue());
		deregisterCmd.setAppId(m_deregisterIn.getAppID().getBytes());
		// The request carries the key ID as base64url text, but the command needs the raw bytes.
		deregisterCmd.setKeyId(Base64URLHelper.decode(m_deregisterIn.getKeyID()));		
		deregisterCmd.setKHAccessToken(accessToken);

		byte[] deregisterCmdTlv = null;
		try {
			deregisterCmdTlv = deregisterCmd.encode();
		} catch (AuthException e) {
			e.printStackTrace();
		} 		
		
		return deregisterCmdTlv;
	}	
	
	/**
	 * Returns null on any parse exception, so stage 1 needs only a single null check.
	 */
	private DeregisterRequest createDeregisterRequest() {
		
		DeregisterRequest deregisterRequest = null;		
		try {
			deregisterRequest = DeregisterRequest.fromJSON(m_strRequest);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return deregisterRequest;
	}	
	
	/**
	 * Derives the token from four inputs: the app ID bytes, the stored ASM token, the persona ID
	 * and the caller ID. A null result is reported as access denied in stage 2.
	 */
	private byte[] createKHAccessToken() {
		
		byte[] khAccessToken = ASMUtility.generateKHAccessToken(m_deregisterIn.getAppID().getBytes(), 
				m_asmDbHelper.getASMToken(), 
				ASMUtility.getPersonaId(m_activity), ASMUtility.getCallerID(m_activity));
		return khAccessToken;
	}
	
	/**
	 * Maps a nonzero authenticator status to an ASM status: 2 passes through unchanged, and any
	 * other value becomes 1, so 5 yields 1.
	 */
	private short getASMErrorCode(Short statusCodeShort) {
		
		short statusCode = 1;
		
		short statusCodeTemp = statusCodeShort.shortValue();
		 
		if (statusCodeTemp == 2)
			statusCode = 2;
		
		return statusCode;
	}
	
	@Override
	public void handleMessage(Message msg) {
		/**
		 * 기본적으로  Request / Response 의 TLV/JSON 변환 등의 Parsing 및 handler 는
		 * ASM 기능을 분리함에 있어 주요 목적이 아니므로 설명을 생략한다.
		 */	
        
        int nStage = msg.what;        
        // Only the five stage codes are handled; any other what value is ignored.
        switch (nStage) {
        case Stage1_Start:
        	/**
        	 * Stage1) ASM인터페이스로 들어온 Deregister Request를 분석하고
        	 *          내부 처리를 위해 캐시한다.
        	 */
            m_currentStage = Stage1_Start;
            
			// Both transactions begin before any check, so even an early failure must still reach
			// stage 5 to end them.
			m_authDbHelper.beginTransaction();
			m_asmDbHelper.beginTransaction();
            
            m_request = createDeregisterRequest();
            if (m_request == null) {
            	m_statusCode = StatusCode.UAF_ASM_Status_Error;
            	sendEmptyMessage(Stage5_ReturnDeregisterResponse);
            	break;
            }

        	m_deregisterIn = m_request.getArgs();
        	    		
        	short authenticatorIndex = m_request.getAuthenticatorIndex();
        	// The authenticator is looked up only to confirm the index exists; the record itself
        	// is not kept.
        	ASMAuthenticator authenticator = m_asmDbHelper.getASMAuthenticator(authenticatorIndex);        	
        	if (authenticator == null) {
        		m_statusCode = StatusCode.UAF_ASM_Status_Error;
        		sendEmptyMessage(Stage5_ReturnDeregisterResponse);
        		break;
        	}  
        	
        	sendEmptyMessage(Stage2_GenerateDeregisterCmd);
        	break;
        	
        case Stage2_GenerateDeregisterCmd:
        	/**
        	 * Stage2) ASM내에서 ModuleID가 생성한 AccessToken을 계산하여
        	 *          인증기에게 TLV포맷으로 요청할 Deregister명령을 TLV로 생성한다.
        	 */
        	m_currentStage = Stage2_GenerateDeregisterCmd;
        	
        	byte[] accessToken = createKHAccessToken();
        	// A null token ends the request with Access_Denied rather than the generic error.
        	if (accessToken == null) {
        		m_statusCode = StatusCode.UAF_ASM_Status_Access_Denied;
        		sendEmptyMessage(Stage5_ReturnDeregisterResponse);
        		break;
        	}    
        	
        	m_deregisterCmdTLV = createDeregisterCmdTLV(accessToken);  
        	if (m_deregisterCmdTLV == null) {
        		m_statusCode = StatusCode.UAF_ASM_Status_Error;
        		sendEmptyMessage(Stage5_ReturnDeregisterResponse);
        		break;
        	}    
        	sendEmptyMessage(Stage3_CallDeregister);
        	break;
        	
        case Stage3_CallDeregister:
        	/**
        	 * Stage3) 언더레이 인증기에게 Deregister명령을 요청 하고
        	 *          인증기로부터 그 결과를 TLV로 전달받는다.
        	 */
        	m_currentStage = Stage3_CallDeregister;
        	
        	// The call is synchronous and returns the reply TLV, which stage 4 decodes.
        	m_deregisterRespTLV = (new Auth_Deregister()).process(m_activity, m_deregisterCmdTLV);
        	
        	sendEmptyMessage(Stage4_CheckDeregisterCmdResp);
        	break;
        	        	
        case Stage4_CheckDeregisterCmdResp:
        	/**
        	 * Stage4) 받은 Deregister명령응답을 분석하여 Deregister의 성공 여부가 
        	 *          결정되면, ASM STORAGE에서 내부 정보를 삭제한다.
        	 */        			
        	m_currentStage = Stage4_CheckDeregisterCmdResp;
        	
        	try {
        		// A reply that fails to decode is reported as a generic error.
        		m_deregisterResp = DeregisterCmdResp.decode(m_deregisterRespTLV);
        	} catch (AuthException e1) {
        		e1.printStackTrace();
        		m_statusCode = StatusCode.UAF_ASM_Status_Error;
        		sendEmptyMessage(Stage5_ReturnDeregisterResponse);
        		break;
        	}        	
        	// Any nonzero authenticator status stops here, before anything is deleted, so the
        	// stored registration stays intact.
        	if (m_deregisterResp.getStatusCode().shortValue() != 0){
        		m_statusCode = getASMErrorCode(m_deregisterResp.getStatusCode());
        		sendEmptyMessage(Stage5_ReturnDeregisterResponse);
        		break;       		
        	}        		
        	
        	// The ASM record is removed first; if that fails, the PIN and pattern databases are
        	// left untouched.
        	if (m_asmDbHelper.deleteASMRegisterInfo(m_deregisterIn.getAppID(), m_deregisterIn.getKeyID()) == false) {
        		m_statusCode = StatusCode.UAF_ASM_Status_Error;
        		sendEmptyMessage(Stage5_ReturnDeregisterResponse);
        		break;
        	} 

			// PIN / pattern authenticators also keep the key ID in their own local DB
			CustomLog.logSystem("FIDO", " m_request.getAuthenticatorIndex() : "+ m_request.getAuthenticatorIndex());
			// getAaid returns null for an unknown index, and then neither branch below matches.
			String aaid = getAaid(m_request.getAuthenticatorIndex());

			// Calling equals on the literal is null-safe. AAIDs other than these three need no
			// extra deletion.
			if("0043#0002".equals(aaid) || "0043#0005".equals(aaid)) {
				PINDBHelper pinDbHelper = PINDBHelper.getInstance(m_activity);
				CustomLog.logSystem("FIDO", " pin db delete keyID : "+ m_deregisterIn.getKeyID());
				pinDbHelper.deleteKeyID(m_deregisterIn.getKeyID());
			} else if("0043#0004".equals(aaid)) {
				PatternDBHelper pinDbHelper = PatternDBHelper.getInstance(m_activity);
				CustomLog.logSystem("FIDO", " pattern db delete keyID : "+ m_deregisterIn.getKeyID());
				pinDbHelper.deleteKeyID(m_deregisterIn.getKeyID());
			}


        	m_statusCode = StatusCode.UAF_ASM_Status_Ok;
        	sendEmptyMessage(Stage5_ReturnDeregisterResponse);
        	break;
        	
        case Stage5_ReturnDeregisterResponse:
        	/**
        	 * Stage5) 인증기 deregister 과정의 결과를 종합하여 ASM응답을 생성하고
        	 *          ASM요청시 지정된 결과반환 지정액티비티로 전송함으로써
        	 *          결과를 반환한다.
        	 */        			
        	m_currentStage = Stage5_ReturnDeregisterResponse;
        	       	

        	DeregisterResponse deregisterResponse = new DeregisterResponse();
        	deregisterResponse.setStatusCode(m_statusCode);
        	CustomLog.logSystem("FIDO","m_statusCode : " + m_statusCode);
			// Both transactions are committed on every path, including failures, and the status
			// code in the JSON carries the outcome.
			m_authDbHelper.setTransactionSuccessful();
			m_asmDbHelper.setTransactionSuccessful();
			m_authDbHelper.endTransaction();
			m_asmDbHelper.endTransaction();

            String responseMessage = deregisterResponse.toJSON();
            if (FIDODebug.Debug) CustomLog.logSystem("FIDO", "ASM Deregister 응답 메시지: " + responseMessage);
            
        	ASMProcessorActivity.ACCESS_AUTH_STATE = ASMProcessorActivity.ACCESS_ACCEPTED_STATE;      
			Intent intent = new Intent();
			intent.putExtra("message", responseMessage);
			// RESULT_OK is set for failures too; the caller reads the outcome from the JSON under
			// the "message" extra.
			m_activity.setResult(Activity.RESULT_OK, intent);				
			m_activity.finish();        	
			
			break;
        }	    	
	}

	/**
	 * Scans every stored authenticator and returns the AAID of the first one whose index matches,
	 * but only when that AAID is one of the five listed. Otherwise it keeps scanning and finally
	 * returns null.
	 */
	private String getAaid(int authenticationIndex)
	{
		String aaid = null;

		// Fetches the helper through getInstance instead of using m_asmDbHelper.
		ASMDBHelper asmDbHelper = ASMDBHelper.getInstance(m_activity);
		ASMAuthenticator[] authenticators = asmDbHelper.getAllAuthenticators();
		if (authenticators == null)
			return null;

		AuthenticatorInfo[] authenticatorInfos = new AuthenticatorInfo[authenticators.length];

		for (int i = 0; i < authenticators.length; i++) {
			authenticatorInfos[i] = new AuthenticatorInfo();

			CustomLog.logSystem("FIDO", "##getAAID  :"+authenticators[i].getAAID()+" "+authenticationIndex);
			if(authenticationIndex == authenticators[i].getAuthenticatorIndex()) {
				if ("0043#0001".equals(authenticators[i].getAAID())) {
					aaid = "0043#0001";
					CustomLog.logSystem("FIDO", "##getAAID  : finger");
					return aaid;

				} else if ("0043#0002".equals(authenticators[i].getAAID())) {
					aaid = "0043#0002";
					CustomLog.logSystem("FIDO", "##getAAID  : pin");
					return aaid;

				} else if ("0043#0003".equals(authenticators[i].getAAID())) {
					aaid = "0043#0003";
					CustomLog.logSystem("FIDO", "##getAAID  : voice");
					return aaid;

				} else if ("0043#0004".equals(authenticators[i].getAAID())) {
					aaid = "0043#0004";
					CustomLog.logSystem("FIDO", "##getAAID  : finger/pattern");
					return aaid;

				} else if ("0043#0005".equals(authenticators[i].getAAID())) {
					aaid = "0043#0005";
					CustomLog.logSystem("FIDO", "##getAAID  : finger/pin");
					return aaid;
				}
			}

		}
		return aaid;
	}
}
