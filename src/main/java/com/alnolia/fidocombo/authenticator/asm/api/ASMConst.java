/*
 * Holds the string constants of the ASM exchange: the intent action, the MIME type and the extra
 * name for the JSON message, the Bundle keys for results coming back from verification and
 * dialogs, and the two accepted transaction content types.
 */
package com.alnolia.fidocombo.authenticator.asm.api;

public class ASMConst {

	public static final String Intent_Id = "org.fidoalliance.intent.FIDO_OPERATION";
	public static final String Intent_Mime_Type = "application/fido.uaf_asm+json";
	public static final String Intent_Message_Name = "message";

	public static final String Key_UserNameIndex = "usernameindex";
	public static final String Key_UserCancel = "usercancel";
	public static final String Key_UserConfirm = "userconfirm";
	public static final String Key_UserVerification = "userverification";
	public static final String Key_InternalError = "internalerror";
	public static final String Key_UVToken = "uvtoken";
	public static final String Key_Biokey = "biokey";

	public static final String key_respTLV = "bundle_respTLV";

	public static final String TC_Text = "text/plain";
	public static final String TC_PNG = "image/png";

}
