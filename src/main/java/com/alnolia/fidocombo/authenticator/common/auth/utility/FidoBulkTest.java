/*
 * Holds compile-time constants only: a flag that turns bulk testing on or off, the name of the
 * bulk test file, and string labels for ASM and authenticator request and response messages. The
 * class has no state or methods, so callers read these values directly.
 */
package com.alnolia.fidocombo.authenticator.common.auth.utility;

public class FidoBulkTest {
	/**
	 * Bulk 테스트를 할 것인가.. 결정
	 */
	public static final boolean isBulkTest	   = false;
	
	/**
	 * Bulk 테스트를 할 파일
	 */
	public static final String  Bulk_File	   = "bulk.txt";
	
	/**
	 * Labels for ASM-level requests. Each value is the same text as its constant's name.
	 */
	public static final String  AsmRegReq	   = "AsmRegReq";
	public static final String  AsmAuthReq	   = "AsmAuthReq";
	public static final String  AsmDeregReq	   = "AsmDeregReq";
	public static final String  AsmGetRegsReq  = "AsmGetRegsReq";
	public static final String  AsmGetInfoReg  = "AsmGetInfoReg";
	public static final String  AsmOpenSettingsReq  = "AsmOpenSettingsReq";
	
	/**
	 * Labels for ASM-level responses, written the same way as the requests above.
	 */
	public static final String  AsmRegResp     = "AsmRegResp";
	public static final String  AsmAuthResp	   = "AsmAuthResp";
	public static final String  AsmDeregResp   = "AsmDeregResp";
	public static final String  AsmGetRegsResp = "AsmGetRegsResp";
	public static final String  AsmGetInfoResp = "AsmGetInfoResp";

	
	public static final String  AsmOpenSettingsResp = "AsmOpenSettingsResp";
	
	/**
	 * Authenticator-level request labels follow the same rule, and the matching responses come
	 * below.
	 */
	public static final String  AuthnrRegReq	= "AuthnrRegReq";
	public static final String  AuthnrSignReq	= "AuthnrSignReq";
	public static final String  AuthnrDeregReq	= "AuthnrDeregReq";
	public static final String  AuthnrGetInfoReq= "AuthnrGetInfoReq";
	public static final String  AuthnrOpenSettingsReq = "AuthnrOpenSettingsReq";
	
	public static final String  AuthnrRegResp     = "AuthnrRegResp";
	public static final String  AuthnrSignResp	  = "AuthnrSignResp";
	public static final String  AuthnrDeregResp   = "AuthnrDeregResp";
	public static final String  AuthnrGetInfoResp = "AuthnrGetInfoResp";
	public static final String  AuthnrOpenSettingsResp = "AuthnrOpenSettingsResp";

	
	
	
	
}
