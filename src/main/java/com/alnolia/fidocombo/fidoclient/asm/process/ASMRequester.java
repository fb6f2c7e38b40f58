/*
 * Builds each ASM request (GetInfo, GetRegistrations, Register, Authenticate, Deregister,
 * OpenSettings) as a JSON string and sends it by starting an activity for result with the JSON in
 * the "message" extra. The request code carries the operation base plus a counter or index, so the
 * result handler can tell the replies apart. GetInfo hands its intent to ASMManager.addASM. The
 * other methods get their ASM intents back from ASMManager and overwrite that intent's "message"
 * extra before each launch. Register and Authenticate read the final challenge and the pending
 * request from UAFProcessor, so those must be set before either is called. The bulk-test blocks
 * use the "bulkcnt" preference as a step counter: each block logs once when the counter holds its
 * value and then moves it forward.
 */
package com.alnolia.fidocombo.fidoclient.asm.process;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.protocol.AuthenticatorInfo;
import com.alnolia.fido.uaf.protocol.Transaction;
import com.alnolia.fidocombo.authenticator.common.asm.command.Version;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fidocombo.authenticator.asm.api.ASMProcessorActivity;
import com.alnolia.fidocombo.fidoclient.asm.auth.AuthenticateIn;
import com.alnolia.fidocombo.fidoclient.asm.dereg.DeregisterIn;
import com.alnolia.fidocombo.fidoclient.asm.message.ASMRequest;
import com.alnolia.fidocombo.fidoclient.asm.message.Request;
import com.alnolia.fidocombo.fidoclient.asm.message.RequestCode;
import com.alnolia.fidocombo.fidoclient.asm.reg.RegisterIn;
import com.alnolia.fidocombo.fidoclient.process.UAFProcessor;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Vector;

public class ASMRequester {

	/**
	 * Used as the attestation type for Register whenever the chosen authenticator lists zero or
	 * several attestation types.
	 */
	private static final int TAG_ATTESTATION_BASIC_FULL= 0x3E07;
	private static final int TAG_ATTESTATION_BASIC_SURROGATE= 0x3E08;

	/**
	 * Per-operation send counters, added to each operation's request-code base so repeated sends
	 * get distinct codes. They only grow until the init methods or clear() reset them to zero.
	 */
	private static int deRegSendCount = 0;
	private static int authSendCount = 0;
	private static int regSendCount = 0;

	
	public static void sendGetInfoToASM(Activity activity) {
		
		CustomLog.logInfo(ASMRequester.class, "");
		CustomLog.logInfo(ASMRequester.class, "");
		CustomLog.logTagged(ASMRequester.class, "========================get Info===========================");
		CustomLog.logInfo(ASMRequester.class, "========================GetInfo  Request===========================");
		// Every GetInfo request asks for ASM version 1.0.
		Version version = new Version();
		version.setMajor((short) 1);
		version.setMinor((short) 0);
		


		ASMRequest asmRequest = new ASMRequest(null);
		asmRequest.setRequestType(Request.GetInfo);
		asmRequest.setAsmVersion(version);

		String asmGetInfo = asmRequest.toJSON();

		// 인증기 Info 요청 리턴
		CustomLog.logInfo(ASMRequester.class, "GetInfo Request  : " + asmGetInfo);

		// Bulk-test step 0: the GetInfo request is logged only when bulkcnt is 0 or unset, and the
		// step then moves to 1. Later GetInfo calls in the same run therefore log nothing.
		if (CustomLog.bulkTestLogEnabled) {
			SharedPreferences pref = activity.getSharedPreferences("bulk", Context.MODE_PRIVATE);
			int bulktestcnt = pref.getInt("bulkcnt", 0);
			if (bulktestcnt == 0) {
				CustomLog.logBulkTest(ASMRequester.class, "AsmGetInfoReq:" + asmGetInfo);
	
				SharedPreferences.Editor editor = pref.edit();
		      	editor.putInt("bulkcnt", 0x01);
		      	editor.commit();
			}
		}

    	// Both counts are reset first, so the launch below always uses ASMGetInfoReqCode + 0.
    	ASMManager.availableASMCount = 0;
    	ASMManager.currentASMCount = 0;
    	
		Intent asmIntent = new Intent(activity, ASMProcessorActivity.class);  // 사용 가능 ASM 여부 확인
		asmIntent.putExtra("message", asmGetInfo);

		CustomLog.logTagged(ASMRequester.class, "reqCount : " + (RequestCode.ASMGetInfoReqCode + ASMManager.availableASMCount) + "/134217728," + ASMManager.availableASMCount );
		activity.startActivityForResult(asmIntent, RequestCode.ASMGetInfoReqCode + ASMManager.availableASMCount);

		// The intent is stored under the same request code it was launched with, so a reply with
		// that code can be tied back to this intent.
		ASMManager.addASM(RequestCode.ASMGetInfoReqCode + ASMManager.availableASMCount, asmIntent);

		// Counts the ASM just launched. After the reset above, the count is 1 when this call
		// returns.
		ASMManager.availableASMCount++;  // 사용 가능 ASM 개수 카운트

    	CustomLog.logTagged(ASMRequester.class, "availableASMCount = " + ASMManager.availableASMCount);
    	if (ASMManager.availableASMCount == 0) {
    		
    		ASMManager.checkedASM = false;

			
		}
		
	}
	
	
	public static void sendGetRegistrationsToASM(Activity activity) {
		CustomLog.logInfo(ASMRequester.class, "");
		CustomLog.logInfo(ASMRequester.class, "");
		CustomLog.logInfo(ASMRequester.class, "========================GetRegistrations Request===========================");
    	// The counts are zeroed before the loop, so after it availableAppRegisterCount holds the
    	// total number of authenticators over all listed ASMs.
    	ASMManager.availableAppRegisterCount = 0;
    	ASMManager.currentAppRegisterCount = 0;
		Version version = new Version();
		version.setMajor((short) 1);
		version.setMinor((short) 0);
		// i is the position of the ASM in ASMManager's list and ends up in the upper bits of each
		// request code.
		int i=0;
    	CustomLog.logTagged(ASMRequester.class, ">>> ASMList : " + ASMManager.getASMList().size());
		for (ASM asm : ASMManager.getASMList()) {
			CustomLog.logTagged(ASMRequester.class, "========================get Registrations===========================");
	    	CustomLog.logTagged(ASMRequester.class, ">>> ASMManager.availableAppRegisterCount : " + ASMManager.availableAppRegisterCount);
	    	// Called on each ASM before any of its GetRegistrations requests are sent.
	    	asm.initAppRegistration();

			//asm : 검색된 전체 authinfo에 대한 reg정보 리턴


			Vector<AuthenticatorInfo> authinfos = asm.getAuthenticatorInfos();
			CustomLog.logTagged(ASMRequester.class, "authinfos.length"+authinfos.size());
			if (authinfos != null) {
				// j is the position of the authenticator within this ASM's list and forms the low
				// bits of the request code.
				int j=0;
				for (AuthenticatorInfo info : authinfos) {
					ASMRequest asmRequest = new ASMRequest(null);
					asmRequest.setRequestType(Request.GetRegistrations);
					asmRequest.setAsmVersion(version);
					asmRequest.setAuthenticatorIndex(info.getAuthenticatorIndex());
					// The ASM keeps one intent. Its "message" extra is overwritten for each
					// authenticator just before that intent is launched again.
					asm.getAsmIntent().putExtra("message", asmRequest.toJSON());
					
					String asmgetRegis = asmRequest.toJSON();
					CustomLog.logTagged(ASMRequester.class, "asmGetRegistration : " + asmgetRegis );
		   
					String asmgetRegisLog = asmRequest.toJSON();
					CustomLog.logInfo(ASMRequester.class, "GetRegistration Request : " + asmgetRegisLog );


					// Bulk-test step 11: the first GetRegistrations request sent while bulkcnt is
					// 11 is logged, and the step moves to 12.
					if (CustomLog.bulkTestLogEnabled) {
						SharedPreferences pref = activity.getSharedPreferences("bulk", Context.MODE_PRIVATE);
						int bulktestcnt = pref.getInt("bulkcnt", 0);
						if (bulktestcnt == 11) {
							asmgetRegis = asmRequest.toJSON();
							CustomLog.logBulkTest(ASMRequester.class, "AsmGetRegsReq:" + asmgetRegis);
				
							SharedPreferences.Editor editor = pref.edit();
					      	editor.putInt("bulkcnt", 12);
					      	editor.commit();
					      	
						}
					}

					
					// request code: ASM index in the upper bits, authenticator index in the lower bits
					int reqCode = RequestCode.ASMGetRegistrationReqCode + (i << 16) + j;
					// For example, the third authenticator (j = 2) of the second ASM (i = 1) gets
					// ASMGetRegistrationReqCode + 65536 + 2. The two parts stay apart only while
					// an ASM has fewer than 65536 authenticators.
					activity.startActivityForResult(asm.getAsmIntent(), reqCode);

					j++;
				}
				// After the inner loop, j equals the number of requests sent for this ASM.
				ASMManager.availableAppRegisterCount+= j;
			}
			i++;
		}
    	CustomLog.logTagged(ASMRequester.class, "***ASMManager.availableAppRegisterCount = " + ASMManager.availableAppRegisterCount);

	}
	
	
	public static void sendRegisterInToASM(Activity activity, String appID, AuthenticatorInfo selectedAuthenticator, HashMap<String, String> fingerListMsg) throws UAFException {
		CustomLog.logInfo(ASMRequester.class, "");
		CustomLog.logInfo(ASMRequester.class, "");
		CustomLog.logTagged(ASMRequester.class, "========================Register===========================");
		CustomLog.logInfo(ASMRequester.class, "========================Register Request===========================");
		// Reads the username from the registration request stored in UAFProcessor, which must
		// already hold one.
		String username = UAFProcessor.getRegReq().getUsername();
		

		//final challenge 들어옴
		String finalChallenge = UAFProcessor.getFinalChallenge();
		// The decoded bytes are only used to log the challenge as text. The request below carries
		// the Base64URL string unchanged. With no challenge, an empty array is logged instead.
		byte[] byteFinalChallenge = finalChallenge != null ? Base64URLHelper.decode(finalChallenge) : new byte[0];

		String finalChallenge_str = null;
		try {
			finalChallenge_str = new String(byteFinalChallenge, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		CustomLog.logInfo(ASMRequester.class, "FinalChallenge : " + finalChallenge_str);

		 // 파라메터에 final challenge를 그대로 넣어줌
		 
		CustomLog.logTagged(ASMRequester.class,"=================================Register FinalChallenge : "+finalChallenge);

		CustomLog.logInfo(ASMRequester.class, "Register FinalChallenge : " + finalChallenge);
		
		// Both values are checked only after logging. If either is missing, error 255 is thrown
		// and nothing is sent or counted.
		if (username == null || finalChallenge == null) {	
			throw new UAFException(255);		// error : 0x00ff
		} else {
			// The ASM is chosen by the authenticator the user picked, and that authenticator is
			// recorded on it before the request is built.
			ASM selectedASM = ASMManager.selectASMByAuthenticatorInfo(selectedAuthenticator);
			selectedASM.addSelectedAuthenticator(selectedAuthenticator);
			
	        //asm, username, challenge, attestationtype 가 주어져야 함
			short defaultType;
			// A list with one type, such as [t], uses t. An empty list or a list of two or more
			// falls back to TAG_ATTESTATION_BASIC_FULL.
			if(selectedAuthenticator.getAttestationTypes().length == 1){
				defaultType = selectedAuthenticator.getAttestationTypes()[0];
			}else{
				defaultType = TAG_ATTESTATION_BASIC_FULL;
			}

	        RegisterIn regIn = new RegisterIn();
			regIn.setAppID(appID);
			regIn.setUsername(username);
			regIn.setFinalChallenge(finalChallenge);
			regIn.setAttestationType(defaultType);
	        
	        ASMRequest asmRequest = new ASMRequest("RegisterIn");
			asmRequest.setRequestType(Request.Register);
			asmRequest.setAsmVersion(new Version());
			asmRequest.setAuthenticatorIndex(selectedAuthenticator.getAuthenticatorIndex());
			
			asmRequest.setArgs(regIn);
			String asmReg = asmRequest.toJSON();
	        
			// Along with the JSON, the finger-list map goes into the "fingerMsg" extra of the same
			// intent.
			selectedASM.getAsmIntent().putExtra("message", asmReg);
			selectedASM.getAsmIntent().putExtra("fingerMsg", fingerListMsg);
			
			CustomLog.logTagged(ASMRequester.class, "sendReg : "+asmReg);
			String request = String.valueOf(selectedASM.getAsmIntent());
			CustomLog.logTagged(ASMRequester.class, "selected intent is " + request);

			
			CustomLog.logInfo(ASMRequester.class, "Register Request : " + asmReg);

			// Bulk-test step 2: the Register request is logged once and bulkcnt moves to 3.
			if (CustomLog.bulkTestLogEnabled) {
				SharedPreferences pref = activity.getSharedPreferences("bulk", Context.MODE_PRIVATE);
				int bulktestcnt = pref.getInt("bulkcnt", 0);
				if (bulktestcnt == 2) {
					CustomLog.logBulkTest(ASMRequester.class, "AsmRegReq:" + asmReg);
		
					SharedPreferences.Editor editor = pref.edit();
			      	editor.putInt("bulkcnt", 3);
			      	editor.commit();
				}
			}

	        
			// The first Register after a reset uses ASMRegisterReqCode + 0. The counter is raised
			// only after the launch, so the next one uses + 1.
			activity.startActivityForResult(selectedASM.getAsmIntent(), RequestCode.ASMRegisterReqCode + regSendCount);
			regSendCount++;     
			CustomLog.logTagged(ASMRequester.class, "reqSendCount is " + regSendCount);
	         
	     }
	}
	
	
	public static void sendAuthenticateInToASM(Activity activity, String appID, AuthenticatorInfo selectedAuth, HashMap<String, String> fingerListMsg) throws UAFException {
		CustomLog.logTagged(ASMRequester.class, "========================Authenticate===========================");

		CustomLog.logInfo(ASMRequester.class, "");
		CustomLog.logInfo(ASMRequester.class, "");
		CustomLog.logInfo(ASMRequester.class, "========================Authenticate Request===========================");

		String finalChallenge = UAFProcessor.getFinalChallenge();
		
		byte[] byteFinalChallenge = finalChallenge != null ? Base64URLHelper.decode(finalChallenge) : new byte[0];
		
		String finalChallenge_str = null;
		try {
			finalChallenge_str = new String(byteFinalChallenge, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		
		CustomLog.logInfo(ASMRequester.class, "FinalChallenge : " + finalChallenge_str);
		
		CustomLog.logTagged(ASMRequester.class,"=================================Authenticate FinalChallenge : "+finalChallenge);
		CustomLog.logInfo(ASMRequester.class, "Authenticate FinalChallenge : " + finalChallenge);
		// Only the final challenge is required here. A missing challenge throws error 255 before
		// any ASM is selected.
		if (finalChallenge == null) {
			throw new UAFException(255);		// error : 0x00ff
		} else {
			ASM selectedASM = ASMManager.selectASMByAuthenticatorInfo(selectedAuth);
			selectedASM.addSelectedAuthenticator(selectedAuth);

			// Transactions come from the authentication request held by UAFProcessor, which must
			// be set before this call.
			Transaction[] transactions = UAFProcessor.getAuthReq().getTransaction();  // 트랜젝션 가져오는 부분
			
			AuthenticateIn authIn = new AuthenticateIn();
			authIn.setAppID(appID);
			authIn.setTransaction(transactions);
			authIn.setFinalChallenge(finalChallenge);
			CustomLog.logSystem("FIDO", "selectedAuth.getKeyID() : "+selectedAuth.getKeyID());
			// Key IDs are sent only for authenticators that are not roaming. A roaming
			// authenticator gets a request without them.
			if (selectedAuth.isRoamingAuthenticator() != true) {
				authIn.setKeyIDs(selectedAuth.getKeyID());
			}
	        
	        ASMRequest asmRequest = new ASMRequest("AuthenticateIn");
			asmRequest.setRequestType(Request.Authenticate);
			asmRequest.setAsmVersion(new Version());
			asmRequest.setAuthenticatorIndex(selectedAuth.getAuthenticatorIndex());
			asmRequest.setArgs(authIn);	        
			
			String asmAuth = asmRequest.toJSON();
			CustomLog.logTagged(ASMRequester.class, "sendAuth : "+asmAuth);

			CustomLog.logInfo(ASMRequester.class, "Authenticate Request : " + asmAuth);

			// Steps 4, 6 and 8 each log the Authenticate request once and move bulkcnt on by one.
			// Each block reads the preference again, but no block's new value matches the next
			// block's test, so one call advances at most one step.
			if (CustomLog.bulkTestLogEnabled) {
				SharedPreferences pref = activity.getSharedPreferences("bulk", Context.MODE_PRIVATE);
				int bulktestcnt = pref.getInt("bulkcnt", 0);
				if (bulktestcnt == 4) {
					CustomLog.logBulkTest(ASMRequester.class, "AsmAuthReq:" + asmAuth);
		
					SharedPreferences.Editor editor = pref.edit();
			      	editor.putInt("bulkcnt", 5);
			      	editor.commit();
				}
			}

			if (CustomLog.bulkTestLogEnabled) {
				SharedPreferences pref = activity.getSharedPreferences("bulk", Context.MODE_PRIVATE);
				int bulktestcnt = pref.getInt("bulkcnt", 0);
				if (bulktestcnt == 6) {
					CustomLog.logBulkTest(ASMRequester.class, "AsmAuthReq:" + asmAuth);
		
					SharedPreferences.Editor editor = pref.edit();
			      	editor.putInt("bulkcnt", 7);
			      	editor.commit();
				}
			}

			if (CustomLog.bulkTestLogEnabled) {
				SharedPreferences pref = activity.getSharedPreferences("bulk", Context.MODE_PRIVATE);
				int bulktestcnt = pref.getInt("bulkcnt", 0);
				if (bulktestcnt == 8) {
					// The JSON is logged in ten slices of length/10 characters, with the last
					// slice taking the remainder. For example, a 105-character string gives nine
					// slices of 10 and a final slice of 15. Under 10 characters, the first nine
					// slices are empty and the last holds it all.
					String asmAuthSlice = asmAuth.substring(0, asmAuth.length()/10);					
					CustomLog.logBulkTest(ASMRequester.class, "AsmAuthReq:" + asmAuthSlice);
					
					asmAuthSlice = asmAuth.substring(asmAuth.length()/10, asmAuth.length()/10*2);					
					CustomLog.logBulkTest(ASMRequester.class, asmAuthSlice);
		
					asmAuthSlice = asmAuth.substring(asmAuth.length()/10*2, asmAuth.length()/10*3);					
					CustomLog.logBulkTest(ASMRequester.class, asmAuthSlice);
		
					asmAuthSlice = asmAuth.substring(asmAuth.length()/10*3, asmAuth.length()/10*4);					
					CustomLog.logBulkTest(ASMRequester.class, asmAuthSlice);
		
					asmAuthSlice = asmAuth.substring(asmAuth.length()/10*4, asmAuth.length()/10*5);					
					CustomLog.logBulkTest(ASMRequester.class, asmAuthSlice);
		
					asmAuthSlice = asmAuth.substring(asmAuth.length()/10*5, asmAuth.length()/10*6);					
					CustomLog.logBulkTest(ASMRequester.class, asmAuthSlice);
		
					asmAuthSlice = asmAuth.substring(asmAuth.length()/10*6, asmAuth.length()/10*7);					
					CustomLog.logBulkTest(ASMRequester.class, asmAuthSlice);
		
					asmAuthSlice = asmAuth.substring(asmAuth.length()/10*7, asmAuth.length()/10*8);					
					CustomLog.logBulkTest(ASMRequester.class, asmAuthSlice);
		
					asmAuthSlice = asmAuth.substring(asmAuth.length()/10*8, asmAuth.length()/10*9);					
					CustomLog.logBulkTest(ASMRequester.class, asmAuthSlice);
		
					asmAuthSlice = asmAuth.substring(asmAuth.length()/10*9, asmAuth.length());					
					CustomLog.logBulkTest(ASMRequester.class, asmAuthSlice);
		
					SharedPreferences.Editor editor = pref.edit();
					editor.putInt("bulkcnt", 9);
					editor.commit();
				}
			}

			
			// Both extras are set on the selected ASM's intent just before it is launched,
			// replacing whatever the previous request left there.
			selectedASM.getAsmIntent().putExtra("message", asmAuth);
			selectedASM.getAsmIntent().putExtra("fingerMsg", fingerListMsg);

	        // The code is ASMAuthenticateReqCode plus the number of Authenticate sends since the
	        // last reset.
	        activity.startActivityForResult(selectedASM.getAsmIntent(), RequestCode.ASMAuthenticateReqCode + authSendCount);
	        authSendCount++;
	        CustomLog.logTagged(ASMRequester.class, "authSendCount is " + authSendCount);
		}
	}
	

	public static void sendDeregisterInToASM(Activity activity, String appID, String aaid, String keyID) throws UAFException {

		CustomLog.logInfo(ASMRequester.class, "");
		CustomLog.logInfo(ASMRequester.class, "");
		CustomLog.logTagged(ASMRequester.class, "sendDeregisterInToASM===================================");		
		CustomLog.logInfo(ASMRequester.class, "========================Deregister Request===========================");



		//Sub 1 : aaid validation 체크 (길이, 형식체크 : 4자리 #4자리)
		if(aaid == null || aaid.length() != 9) throw new UAFException(6);
		CustomLog.logSystem("FIDO", "keyID length : "+(keyID != null ? keyID.length() : 0));

		//Sub 2 : keyID validation 체크 (길이 제한 큼 일단 32 ~ 2048 까지로 설정)
		if(keyID == null || keyID.length() < 32 || keyID.length() > 2048) throw new UAFException(6);
		// The three substrings cannot go out of range here, because the length check above
		// guarantees exactly 9 characters.
		CustomLog.logSystem("FIDO", "AAID : "+aaid.substring(0, 4)+" "+aaid.substring(4, 5)+" "+aaid.substring(5, 9));

		//Sub 3 : aaid 구성 검사
		try{
			// The first four and last four characters must parse as hexadecimal. For example,
			// "1A2B#00F3" passes these two checks.
			Integer.parseInt(aaid.substring(0,4), 16);
			Integer.parseInt(aaid.substring(5,9), 16);
		}catch(NumberFormatException e){
			throw new UAFException(6);
		}
		// The fifth character must be '#'. "1A2B-00F3" passes the hex checks but fails here with
		// error 6.
		if(!aaid.substring(4, 5).equals("#")) throw new UAFException(6);


		//Sub 4 : AAID 로 유효한 ASM 을 찾았는지 체크
		ASM selectedASM = ASMManager.getASMByAAID(aaid);
		// If no ASM matches the AAID, the method returns without sending anything or raising the
		// deregister counter.
		if(selectedASM == null) return;
		//param 추출
		Short nIdx = selectedASM.getAuthenticatorIndexByAAID(aaid);
		CustomLog.logTagged(ASMRequester.class, "deregasm.getAuthenticatorIndexByAAID("+aaid+")"+" = "+nIdx);
		// AAID로 사용 가능한 Authenticator를 찾지 못한 경우 요청하지 않음
		if(nIdx == -1) {
			return;
		} else {
			DeregisterIn deregIn = new DeregisterIn();
			deregIn.setAppID(appID);

			deregIn.setKeyID(keyID);


			CustomLog.logTagged(ASMRequester.class, "appID : "+appID+" keyID : "+keyID);
			CustomLog.logInfo(ASMRequester.class, "appID : "+appID+" keyID : "+keyID);
			// A keyID containing '=' is rejected with error 6. The DeregisterIn built above is
			// dropped and no request is sent.
			if(keyID.contains("=")){
				throw new UAFException(6);
			}

			ASMRequest deregRequest = new ASMRequest("DeregisterIn");
			deregRequest.setRequestType(Request.Deregister);
			deregRequest.setAsmVersion(new Version());
			deregRequest.setAuthenticatorIndex(nIdx);
			deregRequest.setArgs(deregIn);

			String asmDeg = deregRequest.toJSON();
			CustomLog.logTagged(ASMRequester.class, "sendDeg : "+asmDeg);
			CustomLog.logInfo(ASMRequester.class, "Deregister Request : " + asmDeg);

			// Bulk-test step 10: the Deregister request is logged once and bulkcnt moves to 11,
			// which is the value GetRegistrations logs on.
			if (CustomLog.bulkTestLogEnabled) {
				SharedPreferences pref = activity.getSharedPreferences("bulk", Context.MODE_PRIVATE);
				int bulktestcnt = pref.getInt("bulkcnt", 0);
				if (bulktestcnt == 10) {
					CustomLog.logBulkTest(ASMRequester.class, "AsmDeregReq:" + asmDeg);
		
					SharedPreferences.Editor editor = pref.edit();
			      	editor.putInt("bulkcnt", 11);
			      	editor.commit();
				}
			}

			selectedASM.getAsmIntent().putExtra("message", asmDeg);
	        // The code is ASMDeRegisterReqCode plus the number of Deregister requests launched
	        // since the last reset.
	        activity.startActivityForResult(selectedASM.getAsmIntent(), RequestCode.ASMDeRegisterReqCode + deRegSendCount);

		}	
		
		// Reached only after a launch, since both early exits return above and every failed check
		// throws.
		deRegSendCount++;
		CustomLog.logTagged(ASMRequester.class, "deRegSendCount is " + deRegSendCount);
	}
	
	
	
	/**
	 * Unlike the other senders, the authenticator index comes straight from the caller rather than
	 * being looked up by AAID. The AAID only picks the ASM, and an unknown AAID throws error 255.
	 */
	public static void sendOpenSettingsToASM(Activity activity, Short authIndex, String aaid) throws UAFException {

		CustomLog.logInfo(ASMRequester.class, "");
		CustomLog.logInfo(ASMRequester.class, "");
		CustomLog.logTagged(ASMRequester.class, "sendOpenSettingsToASM===================================");
		CustomLog.logInfo(ASMRequester.class, "========================OpenSettings Request===========================");
		ASM selectedASM = ASMManager.getASMByAAID(aaid);
		if (selectedASM == null) {
			throw new UAFException(255);		// error : 0x00ff
		} else {
			
			
	        ASMRequest asmRequest = new ASMRequest(null);	        
			asmRequest.setRequestType(Request.OpenSettings);
			asmRequest.setAsmVersion(new Version());
			asmRequest.setAuthenticatorIndex(authIndex);
			
			String asmgetOpenSettings = asmRequest.toJSON();
			
			CustomLog.logTagged(ASMRequester.class, "sendOpenSettings : "+asmgetOpenSettings);
			CustomLog.logInfo(ASMRequester.class, "OpenSettings Request : " + asmgetOpenSettings);

			// Bulk-test step 13: the OpenSettings request is logged once and bulkcnt moves to 14.
			if (CustomLog.bulkTestLogEnabled) {
				SharedPreferences pref = activity.getSharedPreferences("bulk", Context.MODE_PRIVATE);
				int bulktestcnt = pref.getInt("bulkcnt", 0);
				if (bulktestcnt == 13) {
					CustomLog.logBulkTest(ASMRequester.class, "AsmOpenSettingsReq:" + asmgetOpenSettings);
		
					SharedPreferences.Editor editor = pref.edit();
			      	editor.putInt("bulkcnt", 14);
			      	editor.commit();
				}
			}
			

			selectedASM.getAsmIntent().putExtra("message", asmgetOpenSettings);
			// A fixed request code is used with no counter, so repeated OpenSettings launches all
			// share the same code.
			activity.startActivityForResult(selectedASM.getAsmIntent(), RequestCode.ASMOpenSettingReqCode);
		}
	}
	
	
	// Getters / reset
	public static int getRegSendCount() {
		return regSendCount;
	}
	
	/**
	 * Resetting makes the next Register launch use ASMRegisterReqCode + 0 again.
	 */
	public static void initRegSendCount() {
		regSendCount = 0;
	}
	
	public static int getAuthSendCount() {
		return authSendCount;
	}
	
	/**
	 * Resetting makes the next Authenticate launch use ASMAuthenticateReqCode + 0 again.
	 */
	public static void initAuthSendCount() {
		authSendCount = 0;
	}
	
	public static int getDeRegSendCount() {
		return deRegSendCount;
	}
	
	/**
	 * Resetting makes the next Deregister launch use ASMDeRegisterReqCode + 0 again.
	 */
	public static void initDeRegSendCount() {
		deRegSendCount = 0;
	}


	/**
	 * Resets all three send counters at once. The ASMManager counts that GetInfo and
	 * GetRegistrations reset are not touched.
	 */
	public static void clear(){
		deRegSendCount  = 0;
		authSendCount 	= 0;
		regSendCount 	= 0;
	}
}
