/*
 * Collects the string keys and values used when passing UAF and ASM requests and results, such as
 * operation names, result keys and discovery data.
 */
package com.alnolia.fido.uaf.application;

public class UAFDefine
{
	/* Intent key value */
	public static final String UAFIntentType     = "UAFIntentType";
	public static final String UAFErrorCode       = "errorCode";
	public static final String ASMMessage         = "message";

	public static final String UAFOperationRet             = "UAF_OPERATION_RESULT";
	public static final String UAFResponseCode             = "responseCode";
	/**
	 * UAFMessage and ASMMessage share the value "message", so they refer to the same key.
	 */
	public static final String UAFMessage                  = "message";
	
	public static final String ASMOpenSettings    = "OpenSettings";
	/**
	 * ASM operation names, each sent or compared exactly as written.
	 */
	public static final String ASMGetInfo         = "GetInfo";
	public static final String ASMRegister        = "Register";
	public static final String ASMGetRegister     = "GetRegistrations";
	public static final String ASMAuthenticate    = "Authenticate";
	public static final String ASMDeregister      = "Deregister";

	public static final String UAFOperation            = "UAF_OPERATION";
	public static final String UAFOrigin               = "origin";
	public static final String UAFCommoneName          = "componentName";
	public static final String UAFChannelBindings      = "channelBindings";

	public static final String UAFOperationCompletionStatus     = "UAF_OPERATION_COMPLETION_STATUS";

	/**
	 * Each request name pairs with a result name formed by appending _RESULT.
	 */
	public static final String UAFDiscover                = "DISCOVER";
	public static final String UAFDiscoverRet             = "DISCOVER_RESULT";
	public static final String UAFCheckPolicy             = "CHECK_POLICY";
	public static final String UAFCheckPolicyRet          = "CHECK_POLICY_RESULT";
	public static final String UAFDiscoveryData           = "discoveryData";
}
