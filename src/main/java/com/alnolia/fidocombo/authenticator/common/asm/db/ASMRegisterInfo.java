/*
 * Mutable holder for one registerinfotbl record, which ties an AAID to a caller ID, persona ID and
 * app ID, together with a key handle, a key ID and a timestamp. Setters store values unchanged and
 * getters return them as stored, with no validation and no database access. toString lists all
 * seven fields on one line, including the key handle and key ID, and prints null strings as null.
 */
package com.alnolia.fidocombo.authenticator.common.asm.db;

public class ASMRegisterInfo {

	
	//registerinfotbl
	private String AAID;
	private String callerId;
	private String personaId;
	private String appId;
	private String keyHandle;
	private String keyId;
	/**
	 * long to match ASMRegisterInfoDAO.getCurrentTimeStamp, which reads the INTEGER column with
	 * getLong; the field stays 0 until it is set.
	 */
	private long currentTimeStamp;
	
	public String getAAID() {
		return this.AAID;
	}

	public String getAppId() {
		return this.appId;
	}

	public String getCallerId() {
		return this.callerId;
	}

	public long getCurrentTimeStamp() {
		return this.currentTimeStamp;
	}

	public String getKeyHandle() {
		return this.keyHandle;
	}

	public String getKeyId() {
		return this.keyId;
	}

	public String getPersonaId() {
		return this.personaId;
	}



	public void setAAID(String aAID) {
		this.AAID = aAID;
	}

	public void setAppId(String appId) {
		this.appId = appId;
	}

	public void setCallerId(String callerId) {
		this.callerId = callerId;
	}

	public void setCurrentTimeStamp(long currentTimeStamp) {
		this.currentTimeStamp = currentTimeStamp;
	}

	public void setKeyHandle(String keyHandle) {
		this.keyHandle = keyHandle;
	}

	public void setKeyId(String keyId) {
		this.keyId = keyId;
	}

	public void setPersonaId(String personaId) {
		this.personaId = personaId;
	}

	@Override
	public String toString()
	{
		StringBuilder result = new StringBuilder();
		result.append("RegisterInfo")
			  .append(" [AAID=")
			  .append(AAID)
			  .append(", callerId=")
			  .append(callerId)
			  .append(", personaId=")
			  .append(personaId)
			  .append(", appId=")
			  .append(appId)
			  .append(", keyHandle=")
			  .append(keyHandle)
			  .append(", keyId=")
			  .append(keyId)
			  .append(", currentTimeStamp=")
			  .append(currentTimeStamp)
			  .append("]");
		return result.toString();
	}
	
}
