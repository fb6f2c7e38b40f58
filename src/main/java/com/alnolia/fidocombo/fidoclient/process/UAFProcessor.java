/*
 * Handles the UAF client side of an Android intent exchange: it reads the request intent, checks
 * and routes the UAF message, and returns a result intent or starts an ASM round trip.
 * ProcessRequest dispatches on the intent type. Discovery and check-policy answer at once and
 * finish the activity, while an operation is parsed, its challenge checked, and then handed to
 * ASMList.init. ProcessResponse later receives each ASM reply by request code and passes it to
 * ASMResponder. Registration and authentication leave the selected authenticators, the request and
 * the final challenge in static fields, and clear() resets them, so only one operation's state is
 * held at a time.
 */
package com.alnolia.fidocombo.fidoclient.process;

import android.app.Activity;
import android.content.Intent;

import com.alnolia.fido.uaf.application.Authenticator;
import com.alnolia.fido.uaf.application.DiscoveryData;
import com.alnolia.fido.uaf.application.UAFMessage;
import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.processor.AuthReq;
import com.alnolia.fido.uaf.processor.DeregReq;
import com.alnolia.fido.uaf.processor.RegReq;
import com.alnolia.fido.uaf.protocol.AuthenticationRequest;
import com.alnolia.fido.uaf.protocol.AuthenticatorInfo;
import com.alnolia.fido.uaf.protocol.DeregisterAuthenticator;
import com.alnolia.fido.uaf.protocol.DeregistrationRequest;
import com.alnolia.fido.uaf.protocol.Operation;
import com.alnolia.fido.uaf.protocol.RegistrationRequest;
import com.alnolia.fidocombo.authenticator.common.asm.command.Version;
import com.alnolia.fidocombo.fidoclient.MainActivity;
import com.alnolia.fidocombo.fidoclient.asm.message.RequestCode;
import com.alnolia.fidocombo.fidoclient.asm.process.ASMList;
import com.alnolia.fidocombo.fidoclient.asm.process.ASMManager;
import com.alnolia.fidocombo.fidoclient.asm.process.ASMRequester;
import com.alnolia.fidocombo.fidoclient.asm.process.ASMResponder;
import com.alnolia.fidocombo.fidoclient.util.CustomLog;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UAFProcessor {

	/**
	 * Process-wide state from the last registration or authentication: processRegReq or
	 * processAuthReq writes it, the getters below read it, and clear() nulls all four fields.
	 */
	private static AuthenticatorInfo[][] selected;
	private static RegistrationRequest regReq;
	private static AuthenticationRequest authReq;
	private static String finalChallenge;


	/**
	 * Every member is static, so the class is never instantiated.
	 */
	private UAFProcessor(){

	}

	/**
	 * This method processes the requests fired by the RPA and sends appropriate response to the RPA.
	 * @param act
	 * @param intent: UAFIntent fired by the RPA is parsed and appropriate parameters are extracted.
	 * @param configuration: configuration map passed on to the ASM list.
	 * @throws UAFException
	 */
	public static void ProcessRequest(Activity act, Intent intent, HashMap<String, String> configuration) throws UAFException, Exception
	{
		// The type string has its double quotes stripped, so a JSON-quoted value like
		// "\"DISCOVER\"" still matches the plain names compared below.
		String UAFIntentType = intent.getExtras().getString("UAFIntentType");
		UAFIntentType = UAFIntentType.replace("\"", "");
		CustomLog.p(UAFProcessor.class, "ProcessRequestcall uafType : "+UAFIntentType);
		String uafMsg;
		String channel;
		String origin;
		if (UAFIntentType.equals("DISCOVER"))
		{
			Discovery(act);
			return;
		}
		else if (UAFIntentType.equals("CHECK_POLICY"))
		{
			CustomLog.p(UAFProcessor.class, UAFIntentType+"in..");
			uafMsg = intent.getExtras().getString("message");
			origin = intent.getExtras().getString("origin");

			// long messages are logged in ten chunks
			CustomLog.i(UAFProcessor.class, "");
			// Messages of 3000 characters or more are split by integer division into ten slices,
			// and the last slice runs to the end to take the remainder. For example, 3005
			// characters gives nine slices of 300 and a last slice of 305.
			if(uafMsg.length()<3000){
				CustomLog.i(UAFProcessor.class, "uafmsg : "+uafMsg);
			}else{
				CustomLog.i(UAFProcessor.class, "uafmsg : "+uafMsg.substring(0, uafMsg.length()/10 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10, uafMsg.length()/10*2 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10*2, uafMsg.length()/10*3 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10*3, uafMsg.length()/10*4 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10*4, uafMsg.length()/10*5 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10*5, uafMsg.length()/10*6 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10*6, uafMsg.length()/10*7 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10*7, uafMsg.length()/10*8 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10*8, uafMsg.length()/10*9 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10*9, uafMsg.length() ));
			}
			CustomLog.i(UAFProcessor.class, "origin : "+origin);
			checkPolicy(act, uafMsg, origin);


		}

		else if (UAFIntentType.equals("UAF_OPERATION"))
		{
			CustomLog.p(UAFProcessor.class,UAFIntentType + "in..");

			uafMsg = intent.getExtras().getString("message");
			CustomLog.p(UAFProcessor.class, "uafmsg = " + uafMsg);

			// Both checks parse the header's upv object first, so a message without header or upv
			// throws JSONException here rather than returning false.
			if(!verifyUAFMessage(uafMsg, "dup")){
				CustomLog.p(UAFProcessor.class, "If more than one dictionaries of the same protocol are present..");
				throw new UAFException(6);
			}

			if(!verifyUAFMessage(uafMsg, "upv")){
				CustomLog.p(UAFProcessor.class, "upv is missing..");
				throw new UAFException(6);
			}

			channel = intent.getExtras().getString("channelBindings");
			CustomLog.p(UAFProcessor.class, "channel = " + channel);
			origin = intent.getExtras().getString("origin");
			CustomLog.p(UAFProcessor.class, "origin = " + origin);


			// long messages are logged in ten chunks
			CustomLog.i(UAFProcessor.class, "");
			if(uafMsg.length()<3000){
				CustomLog.i(UAFProcessor.class, "uafmsg : "+uafMsg);
			}else{
				CustomLog.i(UAFProcessor.class, "uafmsg : "+ uafMsg.substring(0, uafMsg.length()/10 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10, uafMsg.length()/10*2 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10*2, uafMsg.length()/10*3 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10*3, uafMsg.length()/10*4 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10*4, uafMsg.length()/10*5 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10*5, uafMsg.length()/10*6 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10*6, uafMsg.length()/10*7 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10*7, uafMsg.length()/10*8 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length() / 10 * 8, uafMsg.length() / 10 * 9 ));
				CustomLog.i(UAFProcessor.class, uafMsg.substring(uafMsg.length()/10*9, uafMsg.length() ));
			}
			CustomLog.i(UAFProcessor.class, "channel : "+channel);
			CustomLog.i(UAFProcessor.class, "origin : "+origin);


			// Channel bindings and origin are read only after the message has passed the
			// duplicate-header and version checks.
			doOperation(act, uafMsg, channel, origin, configuration);

		}

		else if (UAFIntentType.equals("UAF_OPERATION_COMPLETION_STATUS"))
		{
			CustomLog.p(UAFProcessor.class,UAFIntentType + "in..");
			uafMsg = intent.getExtras().getString("message");
			CustomLog.p(UAFProcessor.class,"UAFMessage = " + uafMsg);
			// Bundle.getShort yields 0 when the extra is absent, so a missing code takes the
			// canceled branch of doOperationCompletion.
			Short responseCode = intent.getExtras().getShort("responseCode");
			String statusCode = String.valueOf(responseCode);
			CustomLog.p(UAFProcessor.class, "statusCode = " + statusCode);
			doOperationCompletion(act, uafMsg, responseCode);
		}

		else
		{

			CustomLog.p(UAFProcessor.class,"UAFIntentType is not match..");
			// Any intent type other than the four handled above is rejected.
			throw new UAFException(6);
		}

	}

	/**
	 * This method receives data from the ASM and dispatches it according to the request code.
	 * @param act
	 * @param requestCode: Request code associated to the intent call for the ASM.
	 * @param resultCode
	 * @param intent: this parameter is the receive data from the ASM.
	 * @throws UAFException
	 */
	public static void ProcessResponse(Activity act, int requestCode, int resultCode, Intent intent) throws UAFException {
		String requestCodeStr = Integer.toHexString(requestCode);
		CustomLog.p(UAFProcessor.class, "ProcessResponse call..RequestCode = " + requestCodeStr);
		String asmMsg = intent.getExtras().getString("message");
		CustomLog.p(UAFProcessor.class, "ProcessResponse asmMsg = " + asmMsg);

		// Every branch below needs the ASM's message text, so a missing message is rejected before
		// dispatch.
		if (asmMsg == null)
		{
			CustomLog.p(UAFProcessor.class, "message from asm is null..");
			throw new UAFException(255);
		}

		// The request code is tested as a bit mask, and the first constant whose bits are all set
		// wins, so the order of these tests decides which handler runs if codes share bits.
		if ((requestCode & RequestCode.ASMGetInfoReqCode) == RequestCode.ASMGetInfoReqCode){
			ASMResponder.receiveGetInfoOut(act, requestCode, asmMsg);
			// A GetInfo reply starts a GetRegistrations request right away, which chains the two
			// ASM calls.
			ASMRequester.sendGetRegistrationsToASM(act);
		}

		else if ((requestCode & RequestCode.ASMGetRegistrationReqCode) == RequestCode.ASMGetRegistrationReqCode){
			ASMResponder.receiveGetRegistrationsOut(act, requestCode, asmMsg);
		}

		else if ((requestCode & RequestCode.ASMRegisterReqCode) == RequestCode.ASMRegisterReqCode){
			ASMResponder.receiveRegisterOut(act, asmMsg);
		}


		else if ((requestCode & RequestCode.ASMAuthenticateReqCode) == RequestCode.ASMAuthenticateReqCode)
		{
			ASMResponder.receiveAuthenticateOut(act, asmMsg);
		}


		else if ((requestCode & RequestCode.ASMDeRegisterReqCode) == RequestCode.ASMDeRegisterReqCode)
		{
			ASMResponder.receiveDeregistrationOut(act, asmMsg);
		}


		else
		{
			CustomLog.p(UAFProcessor.class, "[ProcessResponse] requestcode mismatch..");
			throw new UAFException(255);
		}
	}

	/**
	 * This method is invoked when the RPA requests for an operation (registration/authentication) acc to the UAF Specification.
	 * @param act
	 * @param uafMsg
	 * @param channel
	 * @param origin
	 * @param configuration: configuration map passed on to the ASM list.
	 * @throws UAFException
	 * @throws Exception
	 */
	public static void doOperation(final Activity act, final String uafMsg,
								   final String channel, final String origin, final HashMap<String, String> configuration) throws UAFException, Exception {
		CustomLog.p(UAFProcessor.class,"operateRequest in");
		HashMap<String, String> headerinfo = new HashMap<>();
		String type; 

		String msg;
		// A message that mentions uafProtocolMessage is treated as a wrapper and unwrapped.
		// Otherwise the whole string is taken as the protocol message itself.
		if(uafMsg.contains("uafProtocolMessage")){
			UAFMessage uafmessage2  = UAFMessage.fromJSON(uafMsg);
			headerinfo = getHeaderInfo(uafmessage2.getUafProtocolMessage());
			msg = uafmessage2.getUafProtocolMessage();
		}else{

			headerinfo = getHeaderInfo(uafMsg);
			msg = uafMsg;
		}

		// getHeaderInfo returns null when parsing fails, and that case is rejected the same way as
		// a header with no op.
		type = headerinfo == null ? null : headerinfo.get("op");
		if ( type == null)
		{
			throw new UAFException(6);
		}
		CustomLog.i(UAFProcessor.class, "Operation type : " + type);

		CustomLog.p(UAFProcessor.class, "retrive type : " + type);

		CustomLog.p(UAFProcessor.class, "uafMsg = " + uafMsg);

		// The app id is resolved from the header's appID and the caller's origin by UAFFacetID. It
		// is used as both the facet id and the app id below.
		String appid = UAFFacetID.getAppid(act, headerinfo.get("appID"), origin);

		CustomLog.p(UAFProcessor.class, "appid = " + appid);
		CustomLog.i(UAFProcessor.class, "appid = " + appid);

		// This rejects a message whose text contains "appID" but whose parsed header produced no
		// appID value.
		if ((headerinfo.get("appID") == null) && (msg).contains("appID") ){
			throw new UAFException(6);
		}

		// An app id containing "https" is replaced by empty strings for the facet id and the app
		// id. Otherwise the resolved id is passed as both. In both branches origin is passed as
		// null.
		if (!appid.contains("https")){
			CustomLog.p(UAFProcessor.class, "before inOperation...");
			inOperation(act, type, msg,channel, appid,  null,appid, configuration);
		}else{
			CustomLog.p(UAFProcessor.class, "before inOperation...");
			inOperation(act, type, msg,channel, "",  null,"", configuration);
		}

	}

	/**
	 * Checks the parsed body against the op and routes it to one handler. Because the flags are
	 * combined in a fixed way, each op is accepted only in one state of them.
	 */
	private static void inOperation(Activity act, String type, String uafMsg, String channel,
									String facetId,String origin,String appId, HashMap<String, String> configuration ) throws UAFException, UnsupportedEncodingException, InvalidException {

		// invalidRegOp starts true and is set by the branches below. It is true after parsing only
		// for a Reg body with a non-empty username. invalidDeregOp is true only for a Dereg body
		// that lists at least one authenticator.
		boolean invalidRegOp = true;
		boolean invalidDeregOp = false;

		RegistrationRequest regreq = new RegistrationRequest();
		DeregistrationRequest deregreq = new DeregistrationRequest();

		try {
			if (type.equals(Operation.Reg.toString())) {

				regreq.fromJSON(uafMsg);
				// An empty username leaves invalidRegOp false, so a Reg request with username ""
				// falls through to the final else and is rejected.
				if (regreq.getUsername().length() != 0) {
					invalidRegOp = true;
				} else {
					invalidRegOp = false;
				}

			} else if (type.equals(Operation.Dereg.toString())) {

				deregreq.fromJSON(uafMsg);
				// A Dereg request with a null or zero-length authenticators array keeps
				// invalidDeregOp false and is rejected below.
				if (deregreq.getAuthenticators() != null
						&& deregreq.getAuthenticators().length != 0) {
					invalidDeregOp = true;
					invalidRegOp = false;

				} else {
					invalidRegOp = false;
				}

			} else {
				invalidRegOp = false;
			}

		} catch (InvalidException e) {
			invalidRegOp = false;
			e.printStackTrace();

		}

		CustomLog.p(UAFProcessor.class,"inOperation in... type is "+type);
		// Reg needs invalidRegOp true and invalidDeregOp false, Auth needs both flags false, and
		// Dereg needs invalidDeregOp true with invalidRegOp false. Any other combination throws.
		if (type.equals(Operation.Reg.toString()) && invalidRegOp && !invalidDeregOp)
		{
			CustomLog.p(UAFProcessor.class,"Reg");
			processRegReq(act, uafMsg, channel, facetId, origin,appId, configuration);
		}
		else if (type.equals(Operation.Auth.toString()) && !invalidRegOp && !invalidDeregOp)
		{   CustomLog.p(UAFProcessor.class,"Auth");
			processAuthReq(act, uafMsg, channel, facetId, origin,appId, configuration);
		}
		else if (type.equals(Operation.Dereg.toString()) && !invalidRegOp && invalidDeregOp)
		{
			CustomLog.p(UAFProcessor.class,"Dereg");
			processDeregReq(act, uafMsg, facetId);
		}
		else
		{
			CustomLog.p(UAFProcessor.class, "type is mismatch.. type : [" + type + "]");
			throw new UAFException(6);
		}
	}

	/**
	 * Builds the registration request, stores its selection, request and final challenge in the
	 * static fields, checks the challenge, and then starts the ASM exchange.
	 */
	private static void processRegReq(Activity act, String uafMsg, String channel,
									  String facetId, String origin,String appId, HashMap<String, String> configuration) throws UAFException, UnsupportedEncodingException, InvalidException
	{
		CustomLog.p(UAFProcessor.class,"inRegistration in");

		CustomLog.p(UAFProcessor.class, "facetId : " + facetId);
		CustomLog.p(UAFProcessor.class, "uafMsg : " + uafMsg);
		// The null check runs on the full authenticator list, but the request below is given the
		// app-filtered list from getAuthenticatorInfosReg.
		if (ASMManager.getAuthenticatorInfos() == null)
		{   CustomLog.p(UAFProcessor.class, "ASMManager.getAuthenticatorInfos(appid) is null");
			CustomLog.i(UAFProcessor.class, "ASMManager.getAuthenticatorInfos(appid) is null");
			throw new UAFException(5);
		}

		RegReq crreq = new RegReq();
		crreq.parseMessage(uafMsg);
		crreq.setAuthenticatorInfos(ASMManager.getAuthenticatorInfosReg(appId));


		// From doOperation, origin is always null, so the trusted facets are set only when another
		// caller passes an origin.
		if (origin != null){
			crreq.setTrustedFacets(origin);
		}
		// The selection is kept in a static field so getSelected can return it to later steps of
		// the same operation.
		UAFProcessor.selected = crreq.process(facetId, channel);
		if (selected != null) {
			int count = selected.length;

			CustomLog.p(UAFProcessor.class, "selected.length = " + count);
		}
		// The static fields are assigned before the challenge checks below, so they stay set if a
		// check throws until clear() is called.
		finalChallenge = crreq.getFinalChallengeParams();
		CustomLog.p(UAFProcessor.class, "finalChallenge : " + finalChallenge);
		regReq = crreq.getRegisterRequest(); 
		CustomLog.s("FIDO", "challenge : "+  regReq.getChallenge());
		String logMsg = regReq.getChallenge();
		CustomLog.p(UAFProcessor.class, "challenge : "+logMsg);

		// Every byte must be a Base64 character, '=' or whitespace, and the length must be between
		// 8 and 64 characters inclusive. For example, a 7-character challenge or one containing
		// '!' is rejected.
		if(!isBase64(regReq.getChallenge().getBytes()))
		{	
			logMsg = regReq.getChallenge();
			CustomLog.p(UAFProcessor.class, "challenge is not base64 encoding.. : "+logMsg);
			throw new UAFException(6);
		}

		if (regReq.getChallenge().length() < 8){

			CustomLog.p(UAFProcessor.class, "challenge is less than 8 bytes");
			throw new UAFException(6);
		}

		if(regReq.getChallenge().length() > 64 ){
			CustomLog.p(UAFProcessor.class, "challenge is greater than 64 bytes");
			throw new UAFException(6);

		}

		// ASMList.init is reached only after every check passes. It is given the parsed op, the
		// app id and the configuration map.
		ASMList.init(act, crreq.getOperation(), appId,configuration  );


		CustomLog.p(UAFProcessor.class, "inRegistration send intent...");
	}

	/**
	 * Works like processRegReq for authentication, but gates on selectAuthenticatorInfos(appId)
	 * and then passes the full authenticator list to the request.
	 */
	private static void processAuthReq(Activity act, String uafMsg, String channel,
									   String facetId, String origin,String appId, HashMap<String, String> configuration) throws UAFException, InvalidException, UnsupportedEncodingException {
		AuthReq areq = new AuthReq();
		areq.parseMessage(uafMsg);
		if (ASMManager.selectAuthenticatorInfos(appId) == null)
		{
			CustomLog.p(UAFProcessor.class, "ASMManager.getAuthenticatorInfos(appid) is null");
			CustomLog.i(UAFProcessor.class, "ASMManager.getAuthenticatorInfos(appid) is null");
			throw new UAFException(5);
		}
		areq.setAuthenticatorInfos(ASMManager.getAuthenticatorInfos());

		if (origin != null){
			areq.setTrustedFacets(origin);
		}

		CustomLog.p(UAFProcessor.class, "before areq.process");

		CustomLog.p(UAFProcessor.class, "uafMsg : " + uafMsg);

		// The selection and final challenge are stored in the static fields, as in registration,
		// before the challenge is validated.
		UAFProcessor.selected = areq.process(facetId, channel);
		UAFProcessor.finalChallenge = areq.getFinalChallengeParams();

		authReq =areq.getAuthReq();
		CustomLog.s("FIDO", "challenge : "+  authReq.getChallenge());
		if(!isBase64(authReq.getChallenge().getBytes()))
		{	CustomLog.p(UAFProcessor.class, "challenge is not base64 encoding..");
			throw new UAFException(6);
		}
		// Authentication checks only the minimum of 8 characters, with no upper bound here.
		if(authReq.getChallenge().length()< 8){
			CustomLog.p(UAFProcessor.class, "challenge is not base64 encoding..");
			throw new UAFException(6);
		}
		// The ASM exchange starts only after both challenge checks succeed.
		ASMList.init(act, areq.getOperation(), appId, configuration  );

		CustomLog.p(UAFProcessor.class, "inAuthenticate send intent...");

	}


	/**
	 * The third parameter receives the facet id from inOperation, which is an empty string or the
	 * resolved app id. It serves as the fallback facet name.
	 */
	private static void processDeregReq(Activity act, String uafMsg, String origin) throws UAFException, InvalidException
	{
		CustomLog.p(UAFProcessor.class, "processDeregReq");
		CustomLog.i(UAFProcessor.class, "processDeregReq");
		DeregReq dreq = new DeregReq();
		dreq.parseMessage(uafMsg);



		// A null result from dreq.process() is rejected before any ASM request is sent.
		DeregisterAuthenticator[] deauths = dreq.process();
		if(deauths == null){
			throw new UAFException(6);
		}

		CustomLog.s("FIDO", "dereg auths length : "+ deauths.length);
		// duplicate key IDs make the request invalid
		for(int i=0;i<deauths.length;i++){

			for(int j=0;j<deauths.length;j++){

				// Each unordered pair is compared once through i<j, so key IDs [a, b, a] throw
				// when i=0 and j=2, before any ASM call is made.
				if(i<j){
					CustomLog.s("FIDO", "deauths["+i+"].getKeyID() : "+deauths[i].getKeyID() 
							+ " deauths["+j+"].getKeyID() :  "+deauths[j].getKeyID());
					if(deauths[i].getKeyID().equals( deauths[j].getKeyID())){
						throw new UAFException(6);
					}
				}

			}

		}

		for (DeregisterAuthenticator da : deauths){

			String facetName;
			// The header appID is used as the facet name unless it is null, empty or contains
			// "https". In those cases the facet id passed in is used.
			if(dreq.getAppID() == null || dreq.getAppID().length() == 0 || dreq.getAppID().contains("https")){
				facetName = origin;
			}else{
				facetName = dreq.getAppID();
			}

			// One DeregisterIn request is sent to the ASM for each listed authenticator, with its
			// AAID and key ID.
			ASMRequester.sendDeregisterInToASM(act, facetName, da.getAAID(), da.getKeyID());
		}
	}

	/**
	 * Ends the operation for the relying-party app by returning a result intent of type
	 * UAF_OPERATION_RESULT and finishing the activity.
	 */
	public static void doOperationCompletion(Activity act, String uafMsg,
											 Short responseCode) throws Exception {
		String statusCode = String.valueOf(responseCode);
		CustomLog.i(UAFProcessor.class, "doOperationCompletion - statusCode : " + statusCode);
		CustomLog.p(UAFProcessor.class, "doOperationCompletion in");

		String code = String.valueOf(responseCode);
		CustomLog.p(UAFProcessor.class, "Response code is " + code);


		// The access state is set to accepted before the activity finishes, in both branches.
		MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;

		// Only the response code 1200 gives RESULT_OK. Every other value, including 0 from a
		// missing extra, gives RESULT_CANCELED.
		if (responseCode.shortValue() == 1200)
		{
			CustomLog.i(UAFProcessor.class, "OperationCompletion : RESULT_OK");
			Intent intent = new Intent();
			intent.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
			act.setResult(Activity.RESULT_OK, intent);
			act.finish();
		}

		else
		{	
			CustomLog.i(UAFProcessor.class, "OperationCompletion : RESULT_CANCELED");
			Intent intent = new Intent();
			intent.putExtra("UAFIntentType", "UAF_OPERATION_RESULT");
			act.setResult(Activity.RESULT_CANCELED, intent);
			act.finish();
		}
	}

	/**
	 * This method sends the FIDO Client's Support information.
	 * @param act
	 */
	public static void Discovery(Activity act) {
		CustomLog.i(UAFProcessor.class,"========================Discover===========================");
		CustomLog.p(UAFProcessor.class,"doDiscovery in");
		// Version 1.0 is used both as the client version and as the single entry in the supported
		// UAF versions.
		Version[] versionList = new Version[1];
		Version version = new Version();
		version.setMajor(Short.parseShort("1"));
		version.setMinor(Short.parseShort("0"));
		versionList[0] = version;
		DiscoveryData discReq = new DiscoveryData();
		discReq.setClientVendor("MIRAE");
		discReq.setClientVersion(version);
		discReq.setSupportedUAFVersions(versionList);

		// The authenticator list is copied into Authenticator objects. If ASMManager has no list,
		// the discovery data carries null.
		discReq.setAvailableAuthenticators(copyAuthInfoToAuth(ASMManager.getAuthenticatorInfos()));
		MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;
		Intent result = new Intent();
		String intent = result.toString();
		CustomLog.p(UAFProcessor.class, "intent = " + intent);
		result.putExtra("UAFIntentType", "DISCOVER_RESULT");
		// The result carries the type, this activity's component name, the discovery data as JSON
		// and error code 0. The activity then finishes, so the caller receives it as the activity
		// result.
		result.putExtra("componentName", act.getComponentName().flattenToString());
		String commoponentName  = act.getComponentName().flattenToString();
		CustomLog.p(UAFProcessor.class, "commoponentName = " + commoponentName);
		result.putExtra("discoveryData", discReq.toJSON());
		String UAFDiscoveryData = discReq.toJSON();
		CustomLog.p(UAFProcessor.class, "UAFDiscoveryData = " + UAFDiscoveryData);
		result.putExtra("errorCode", (short) 0);

		CustomLog.p(UAFProcessor.class,"setResult");
		act.setResult(Activity.RESULT_OK, result);
		CustomLog.p(UAFProcessor.class,"finish");
		act.finish();
	}

	/**
	 * This method invoked when the FIDO Client tests to verify if a software/hardware authenticator is able to process the
	 * operation header received from the RPA.
	 * @param act
	 * @param uafMsg
	 * @param origin
	 * @throws UAFException
	 * @throws Exception
	 */
	public static void checkPolicy(Activity act, String uafMsg, String origin) throws UAFException, Exception {
		CustomLog.i(UAFProcessor.class,"========================CheckPolicy===========================");
		CustomLog.p(UAFProcessor.class,"checkPolicy in");

		HashMap<String, String> headerinfo;
		// Unlike doOperation, this always expects the wrapper object and takes the protocol
		// message from it.
		UAFMessage uafmessage = UAFMessage.fromJSON(uafMsg);


		headerinfo = getHeaderInfo(uafmessage.getUafProtocolMessage());
		String type = headerinfo == null ? null : headerinfo.get("op");
		if ( type == null)
		{
			throw new UAFException(6);
		}
		// The app id comes from the header and origin, and the facet id comes from
		// UAFFacetID.getFacetID.
		String appid = UAFFacetID.getAppid(act, headerinfo.get("appID"), origin);
		String facetId = UAFFacetID.getFacetID(act);
		inCheckPolicy(act, type, uafmessage.getUafProtocolMessage(), appid, facetId );
	}

	/**
	 * Only Reg and Auth can be policy-checked. A failed check throws before any result is set, and
	 * a passed check returns CHECK_POLICY_RESULT with error code 0.
	 */
	private static void inCheckPolicy(Activity act, String type,
									  String uafProtocolMessage, String appid, String facetId) throws UAFException, InvalidException {

		if(type.equals(Operation.Reg.toString())){
			inCheckRegistration(act, type, uafProtocolMessage, appid, facetId);
		}else if(type.equals(Operation.Auth.toString())){
			inCheckAuthentication(act, type, uafProtocolMessage, appid, facetId);
		}else{
			CustomLog.p(UAFProcessor.class, "type is mismatch.. type : [" + type + "]");
			throw new UAFException(6);
		}

		// A policy check never goes on to an ASM exchange, so both ASMManager and this class's
		// static state are cleared before replying.
		ASMManager.clear();
		clear();

		MainActivity.ACCESS_FIDOClient_STATE = MainActivity.ACCESS_ACCEPTED_STATE;
		Intent result = new Intent();
		result.putExtra("UAFIntentType", "CHECK_POLICY_RESULT");
		result.putExtra("componentName", act.getComponentName().flattenToString());
		result.putExtra("errorCode", (short) 0);
		act.setResult(Activity.RESULT_OK, result);
		CustomLog.i(UAFProcessor.class,"========================CheckPolicyResult===========================");
		act.finish();

	}

	/**
	 * Passes when the registration policy selects at least one authenticator from the full list,
	 * with no channel binding.
	 */
	private static void inCheckRegistration(Activity act, String type,
											String uafProtocolMessage, String appid, String facetId) throws UAFException, InvalidException {


		if (ASMManager.getAuthenticatorInfos() == null)
		{
			CustomLog.p(UAFProcessor.class, "ASMManager.getAuthenticatorInfos(appid) is null");
			throw new UAFException(5);
		}

		RegReq crreq = new RegReq();
		crreq.parseMessage(uafProtocolMessage);
		crreq.setAuthenticatorInfos(ASMManager.getAuthenticatorInfos());
		AuthenticatorInfo[][] selected = crreq.process(facetId, null);
		// A null or empty selection means no authenticator fits the policy.
		if (selected == null || selected.length == 0)
		{
			throw new UAFException(5);

		}

	}

	/**
	 * Like inCheckRegistration, but selects from the list that ASMManager returns for the app id,
	 * with no null check first.
	 */
	private static void inCheckAuthentication(Activity act, String type,
											  String uafProtocolMessage, String appid, String facetId) throws UAFException, InvalidException {
		AuthReq areq = new AuthReq();
		areq.parseMessage(uafProtocolMessage);

		areq.setAuthenticatorInfos(ASMManager.getAuthenticatorInfos(appid));

		AuthenticatorInfo[][] selected = areq.process(facetId, null);
		if (selected == null || selected.length == 0)
		{
			throw new UAFException(5);

		}

	}


	/**
	 * Copies each AuthenticatorInfo field into a new Authenticator at the same index, mapping the
	 * ASM versions to the supported UAF versions. A null input returns null, and an empty array
	 * returns an empty array.
	 */
	private static Authenticator[] copyAuthInfoToAuth (AuthenticatorInfo[] authenticatorInfos){
		Authenticator[] authlist = null;

		if(authenticatorInfos != null){
			authlist = new Authenticator[authenticatorInfos.length];
			int i =0;
			for(AuthenticatorInfo authinfo : authenticatorInfos){
				authlist[i]= new Authenticator();
				authlist[i].setTitle(authinfo.getTitle());
				authlist[i].setAaid(authinfo.getAAID());
				authlist[i].setDescription(authinfo.getDescription());
				authlist[i].setSupportedUAFVersions(authinfo.getAsmVersions());
				authlist[i].setAssertionScheme(authinfo.getAssertionScheme());
				authlist[i].setAuthenticationAlgorithm(authinfo.getAuthenticationAlgorithm());
				authlist[i].setAttestationTypes(authinfo.getAttestationTypes());
				authlist[i].setUserVerification(authinfo.getUserVerification());
				authlist[i].setKeyProtection(authinfo.getKeyProtection());
				authlist[i].setMatcherProtection(authinfo.getMatcherProtection());
				authlist[i].setAttachmentHint(authinfo.getAttachmentHint());
				authlist[i].setIsSecondFactorOnly(authinfo.isSecondFactorOnly());
				authlist[i].setTcDisplay(authinfo.getTcDisplay());
				authlist[i].setTcDisplayContentType(authinfo.getTcDisplayContentType());
				authlist[i].setTcDisplayPNGCharacteristics(authinfo.getTcDisplayPNGCharacteristics());
				authlist[i].setIcon(authinfo.getIcon());
				authlist[i].setSupportedExtensionIDs(authinfo.getSupportedExtensionIDs());
				i++;
			}
		}

		return authlist;
	}

	/**
	 * Uses the registration parser on any message only to read its op and appID. Any UAFException
	 * while parsing gives null instead of a map.
	 */
	public static HashMap<String, String> getHeaderInfo(String uafMsg){

		RegReq crreq = new RegReq();
		try {
			crreq.parseMessage(uafMsg);
		} catch (UAFException e) {
			return null;
		}
		HashMap<String, String> headerinfo = new HashMap<String,String>();
		headerinfo.put("op", crreq.getOperation());
		headerinfo.put("appID", crreq.getAppID());	

		return headerinfo;
	}

	/**
	 * Checks one property of a UAF message, chosen by sel. "dup" tests for a second "header",
	 * "upv" tests for version 1.0, and any other selector returns true once the header has parsed.
	 */
	public static boolean verifyUAFMessage(String uafMsg, String sel) throws JSONException{

		JSONObject headerValueObj = null;
		CustomLog.i(UAFProcessor.class, "verifyUAFMessage : "+uafMsg);
		// Both branches read the first array entry's header and its upv object, either from inside
		// the wrapper or from the bare array.
		if(uafMsg.contains("uafProtocolMessage")){
			JSONObject uafProtocolMsg = new JSONObject(uafMsg);
			JSONArray arr = new JSONArray(uafProtocolMsg.getString("uafProtocolMessage"));

			JSONObject headerObj1 = arr.getJSONObject(0);
			JSONObject headerValue = new JSONObject(headerObj1.getString("header"));

			headerValueObj = new JSONObject(headerValue.getString("upv"));
		}else{
			JSONArray arr = new JSONArray(uafMsg);
			JSONObject headerObj1 = arr.getJSONObject(0);
			JSONObject headerValue = new JSONObject(headerObj1.getString("header"));

			headerValueObj = new JSONObject(headerValue.getString("upv"));
		}



		// This counts raw text matches of "header", including any inside values. With one match,
		// the second search misses at i==1 and the result is true. With two or more, the loop
		// reaches i==2 and returns false.
		if(sel.equals("dup")){

			String temp = uafMsg;
			int index = 0;

			for(int i=0 ; i<3;i++){

				index = temp.indexOf("header");

				temp = temp.substring(index+7, temp.length());


				if(i==1){
					if(index == -1){
						return true;
					}
				}
				if(i==2){
					return false;
				}
			}
		}else if(sel.equals("upv")){

			// major and minor are compared as strings, so only "1" and "0" pass.
			if((headerValueObj.getString("major")).equals("1") && (headerValueObj.getString("minor")).equals("0")){
				return true;
			}else{
				return false;
			}
		}

		// This is reached for selectors other than "dup" and "upv".
		return true;


	}

	/**
	 * Lookup table for the byte-wise Base64 check. An entry of -1 marks a byte that is not
	 * accepted, and any byte beyond the table's length is rejected by isBase64.
	 */
	private static final byte[] DECODE_TABLE = {
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
			-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, 62, -1, 62, -1, 63,
			52, 53, 54, 55, 56, 57, 58, 59, 60, 61, -1, -1, -1, -1, -1, -1,
			-1, 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14,
			15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, -1, -1, -1, -1, 63,
			-1, 26, 27, 28, 29, 30, 31, 32, 33, 34, 35, 36, 37, 38, 39, 40,
			41, 42, 43, 44, 45, 46, 47, 48, 49, 50, 51 };
	protected static final byte PAD_DEFAULT = '=';

	/**
	 * Accepts the ASCII space, tab, line feed and carriage return.
	 */
	protected static boolean isWhiteSpace(byte octect)
	{
		switch (octect) {
			case 32:
			case 9:
			case 10:
			case 13:
					return true;
		}
		return false;
	}

	/**
	 * Returns false at the first byte that is neither a Base64 byte nor whitespace. An empty array
	 * returns true.
	 */
	public static boolean isBase64(byte[] arrayOctect) {
		for (int i = 0; i < arrayOctect.length; i++) {
			if ((!isBase64(arrayOctect[i])) && (!isWhiteSpace(arrayOctect[i]))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * The '=' padding byte is accepted anywhere, not only at the end.
	 */
	public static boolean isBase64(byte octect)
	{
		if (octect == PAD_DEFAULT)
			return true;
		// Negative bytes, such as those produced by multi-byte characters, and bytes past the end
		// of the table are rejected before indexing.
		if ((octect < 0) || (octect >= DECODE_TABLE.length)) {
			return false;
		}
		return DECODE_TABLE[octect] != -1;
	}

	/**
	 * Returns the selection from the last processRegReq or processAuthReq, or null after clear().
	 */
	public static AuthenticatorInfo[][] getSelected() {
		return selected;
	}

	public static RegistrationRequest getRegReq() {
		return regReq;
	}

	public static void setRegReq(RegistrationRequest regReq) {
		UAFProcessor.regReq = regReq;
	}

	public static AuthenticationRequest getAuthReq() {
		return authReq;
	}

	public static void setAuthReq(AuthenticationRequest authReq) {
		UAFProcessor.authReq = authReq;
	}

	public static String getFinalChallenge() {
		return finalChallenge;
	}

	public static void setFinalChallenge(String finalChallenge) {
		UAFProcessor.finalChallenge = finalChallenge;
	}

	/**
	 * Resets all four static fields. checkPolicy calls it after a policy check.
	 */
	public static void clear() {
		CustomLog.p(UAFProcessor.class, "clear called...");
		regReq = null;
		authReq = null;
		finalChallenge = null;
		selected = null;

	}

}
