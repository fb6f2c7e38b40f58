/*
 * Builds request URLs by appending fixed path strings to a base URL passed in by the caller. The
 * paths form BIOTP, SAOTP and FIDO groups, mostly under /rpserver/httpapi, plus separate
 * auth-type, auth-log and user-device paths. Each getter is one string concatenation with no
 * separator handling and no stored state, so getters can be called in any order.
 */
package com.alnolia.biotp.util;

public class EndPoints {
    /**
     * Shared prefix for the BIOTP group; each BIOTP constant below adds an operation suffix, e.g.
     * IssueCode gives /rpserver/httpapi/BIOTP/IssueCode.
     */
    private static final String URL_BIOTP_PREFIX_URL =            "/rpserver/httpapi/BIOTP";
    private static final String URL_BIOTP_REQ_ISSUECODE =         URL_BIOTP_PREFIX_URL+"/IssueCode";
    private static final String URL_BIOTP_UAF_GET =               URL_BIOTP_PREFIX_URL+"/Get";
    private static final String URL_BIOTP_UAF_SEND_REG =          URL_BIOTP_PREFIX_URL+"/Send/Reg";
    private static final String URL_BIOTP_UAF_SEND_AUTH =         URL_BIOTP_PREFIX_URL+"/Send/Auth";
    private static final String URL_BIOTP_DONE_ISSUE =            URL_BIOTP_PREFIX_URL+"/IssueDone";
    private static final String URL_BIOTP_VERIFY_OTP =            URL_BIOTP_PREFIX_URL+"/VerifyOTP";
    /**
     * Not built from the BIOTP prefix: it sits under webapi instead of httpapi, so changing the
     * prefix leaves this path untouched.
     */
    private static final String URL_BIOTP_FORCE_DEREG =           "/rpserver/webapi/BIOTP/ForceDereg";


    /**
     * In the SAOTP group, registration, authentication and deregistration add a /req segment,
     * while IssueDone, VerifyOTP, ChangeServerPin and IssueCode hang directly off the prefix.
     */
    private static final String URL_SAO_PREFIX_URL =              "/rpserver/httpapi/SAOTP";
    private static final String URL_SAO_REG =                     URL_SAO_PREFIX_URL+"/req/Reg";
    private static final String URL_SAO_AUTH =                    URL_SAO_PREFIX_URL+"/req/Auth";
    private static final String URL_SAO_DEREG =                   URL_SAO_PREFIX_URL+"/req/Dereg";
    private static final String URL_SAO_ISSUEDONE =               URL_SAO_PREFIX_URL+"/IssueDone";
    private static final String URL_SAO_VERIFYOTP =               URL_SAO_PREFIX_URL+"/VerifyOTP";
    private static final String URL_SAO_CHANGE_SERVERPIN =        URL_SAO_PREFIX_URL+"/ChangeServerPin";
    private static final String URL_SAO_ISSUECODE =               URL_SAO_PREFIX_URL+"/IssueCode";


    /**
     * The one path outside /rpserver, yet it is joined to the same base URL as every other path.
     */
    private static final String URL_COMMON_PREFIX_URL =           "/via/v1/common";
    private static final String URL_COMMON_USERDEVICES =          URL_COMMON_PREFIX_URL+"/UserDevices";


    /**
     * Auth-type and auth-log paths are full literals rather than prefix-based, so each one must be
     * edited on its own.
     */
    private static final String URL_COMMON_AUTHTYPE_REG =         "/rpserver/httpapi/authtype/Reg";
    private static final String URL_COMMON_AUTHTYPE_AUTH =        "/rpserver/httpapi/authtype/Auth";

    private static final String URL_COMMON_AUTHTYPE_UPDATE =      "/rpserver/httpapi/authtype/Update";
    private static final String URL_COMMON_AUTHTYPE_CHECK_FAIL_CNT = "/rpserver/httpapi/authtype/CheckFailCnt";

    private static final String URL_COMMON_AUTH_LOG =             "/rpserver/httpapi/authlog/Insert";

    /**
     * The FIDO group uses the same four suffixes as the BIOTP group; only the prefix differs.
     */
    private static final String URL_FIDO_PREFIX_URL =             "/rpserver/httpapi/FIDO";
    private static final String URL_FIDO_REQ_ISSUECODE =          URL_FIDO_PREFIX_URL+"/IssueCode";
    private static final String URL_FIDO_UAF_GET =                URL_FIDO_PREFIX_URL+"/Get";
    private static final String URL_FIDO_UAF_SEND_REG =           URL_FIDO_PREFIX_URL+"/Send/Reg";
    private static final String URL_FIDO_UAF_SEND_AUTH =          URL_FIDO_PREFIX_URL+"/Send/Auth";

    /**
     * Plain concatenation: a base of "X" yields "X/via/v1/common/UserDevices", a base ending in a
     * slash yields a double slash, and a null base yields a string starting with "null".
     */
    public static String getUserDevices(String base_url) {
        return base_url + URL_COMMON_USERDEVICES;
    }

    public static String getAuthTypeReg(String base_url) {
        return base_url + URL_COMMON_AUTHTYPE_REG;
    }

    public static String getAuthTypeAuth(String base_url) {
        return base_url + URL_COMMON_AUTHTYPE_AUTH;
    }

    public static String getAuthTypeUpdate(String base_url) {
        return base_url + URL_COMMON_AUTHTYPE_UPDATE;
    }

    public static String getCheckFailCount(String base_url) {
        return base_url + URL_COMMON_AUTHTYPE_CHECK_FAIL_CNT;
    }

    public static String getAuthLog(String base_url) {
        return base_url + URL_COMMON_AUTH_LOG;
    }

    /**
     * Resolves to the base plus /rpserver/httpapi/FIDO/Get; its BIOTP counterpart
     * getBiotpUAFRequest differs only in the group segment.
     */
    public static String getFidoUAFRequest(String base_url) {
        return base_url + URL_FIDO_UAF_GET;
    }

    public static String getFidoRegResponse(String base_url) {
        return base_url + URL_FIDO_UAF_SEND_REG;
    }

    public static String getFidoAuthResponse(String base_url) {
        return base_url + URL_FIDO_UAF_SEND_AUTH;
    }

    public static String getFidoIssueCode(String base_url){
        return base_url + URL_FIDO_REQ_ISSUECODE;
    }


    public static String getBiotpUAFRequest(String base_url) {
        return base_url + URL_BIOTP_UAF_GET;
    }

    public static String getBiotpRegResponse(String base_url) {
        return base_url + URL_BIOTP_UAF_SEND_REG;
    }

    public static String getBiotpAuthResponse(String base_url) {
        return base_url + URL_BIOTP_UAF_SEND_AUTH;
    }

    public static String getBiotpIssueCode(String base_url){
        return base_url + URL_BIOTP_REQ_ISSUECODE;
    }

    public static String getDoneIssueURL(String base_url){
        return base_url + URL_BIOTP_DONE_ISSUE;
    }
    public static String getVerifyOtpURL(String base_url){
        return base_url + URL_BIOTP_VERIFY_OTP;
    }
    /**
     * Returns the webapi path, unlike the other BIOTP getters, which all return httpapi paths.
     */
    public static String getForceDeregURL(String base_url){
        return base_url + URL_BIOTP_FORCE_DEREG;
    }

    /**
     * The SAO getters follow the same concatenation rule; Reg, Auth and Dereg include the /req
     * segment, e.g. getSAORegURL("X") gives "X/rpserver/httpapi/SAOTP/req/Reg".
     */
    public static String getSAORegURL(String base_url){
        return base_url + URL_SAO_REG;
    }

    public static String getSAOAuthURL(String base_url){
        return base_url + URL_SAO_AUTH;
    }

    public static String getSAODeregURL(String base_url){
        return base_url + URL_SAO_DEREG;
    }

    public static String getSAOVerifyOTP(String base_url){
        return base_url + URL_SAO_VERIFYOTP;
    }
    public static String getSAOIssueDone(String base_url) {
        return base_url + URL_SAO_ISSUEDONE;
    }
    /**
     * Maps to the ChangeServerPin path even though the method name ends in ChangePin.
     */
    public static String getSAOChangePin(String base_url){
        return base_url + URL_SAO_CHANGE_SERVERPIN;
    }

    public static String getSAOIssueCode(String base_url){
        return base_url + URL_SAO_ISSUECODE;
    }
}
