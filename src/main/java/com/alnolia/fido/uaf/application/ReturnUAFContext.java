/*
 * Two issue-code counters read from and written to JSON with the shared GJson.gson instance.
 */
package com.alnolia.fido.uaf.application;

import com.google.gson.JsonSyntaxException;

public class ReturnUAFContext {

    /**
     * These are primitive ints, so a counter missing from the JSON parses as 0.
     */
    private int issueCodeTotalAttempts;
    private int issueCodeNumOfFailures;

    public int getIssueCodeTotalAttempts() {
        return issueCodeTotalAttempts;
    }

    public void setIssueCodeTotalAttempts(int issueCodeTotalAttempts) {
        this.issueCodeTotalAttempts = issueCodeTotalAttempts;
    }

    public int getIssueCodeNumOfFailures() {
        return issueCodeNumOfFailures;
    }

    public void setIssueCodeNumOfFailures(int issueCodeNumOfFailures) {
        this.issueCodeNumOfFailures = issueCodeNumOfFailures;
    }

    /**
     * Malformed input throws a plain Exception with a fixed message; null or empty input returns
     * null.
     */
    public static ReturnUAFContext fromJSON(String json) throws Exception{
        try{
            return GJson.gson.fromJson(json,ReturnUAFContext.class);
        }catch (JsonSyntaxException e){
            throw new Exception("JSON 문자열에 오류가 있음");
        }
    }
    public String toJSON(){
        return GJson.gson.toJson(this);

    }
}
