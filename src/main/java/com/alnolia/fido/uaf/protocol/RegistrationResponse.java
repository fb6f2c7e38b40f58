/*
 * Holds a registration response: a Reg operation header, the final challenge params string and a
 * list of registration assertions. Like the request, it is exchanged in JSON as a one-element
 * array, and only the first element is read back. validate checks the header, then requires
 * non-empty fcParams, at least one assertion, and a valid assertion in each position.
 */
package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.util.ObjectCheck;
import com.alnolia.fido.uaf.util.Util;

import java.util.ArrayList;

public class RegistrationResponse implements UAFObject {
	
	public RegistrationResponse(){
		header = new OperationHeader();
		header.setOp(Operation.Reg);
		// Created here so add and set calls work before any JSON is read.
		assertions = new ArrayList<AuthenticatorRegistrationAssertion>();
	}
	@Override
	public String toJSON() {
		RegistrationResponse[] response = {this};
		return Util.gson.toJson(response);
	}

	@Override
	public void fromJSON(String json) throws InvalidException{
		RegistrationResponse[] response;
		response = Util.gson.fromJson(json,RegistrationResponse[].class);
		this.header = response[0].getHeader();
		this.fcParams = response[0].getFCParams();
		this.assertions = response[0].getAssertionList();
	}
	
	public AuthenticatorRegistrationAssertion[] getAssertions(){
		// Returns a new array built from the current list.
		return this.assertions.toArray(new AuthenticatorRegistrationAssertion[this.assertions.size()]);
	}
	
	public ArrayList<AuthenticatorRegistrationAssertion> getAssertionList(){
		return assertions;
	}
	
	/**
	 * Appends to the existing assertions instead of replacing them.
	 */
	public void setAssertion(AuthenticatorRegistrationAssertion[] assertion){

		for(int i=0; i<assertion.length; i++){
			this.assertions.add(assertion[i]);
		}
	}
	
	public void addAssertion(AuthenticatorRegistrationAssertion assertion){
		this.assertions.add(assertion);
	}
	
	public OperationHeader getHeader() {
		return header;
	}
	public void setHeader(final OperationHeader header) {
		this.header = header;
	}

	public String getFCParams() {
		return fcParams;
	}
	/**
	 * SHA-256 over fcParams encoded with the platform default charset; returns null if hashing
	 * throws AuthException.
	 */
	public byte[] getFCPHash() {
		byte[] FCPHash = null;
		try {
			FCPHash = CryptoHelper.hashWithSHA256(this.fcParams.getBytes());
		} catch (AuthException e) {
			e.printStackTrace();
		}
		return (FCPHash);
	}
	public void setFCParams(final String fcParams) {
		this.fcParams = fcParams;
	}
	@Override
	public void validate() throws InvalidException, UAFException {
		
		ObjectCheck check = new ObjectCheck(this.getClass().getName());
		check.setObject(this.header);
		check.nullCheck();
		header.validate();

		check.setObject(this.fcParams);
		check.nullCheck();
		check.emptyCheck();
		// Code -10 signals a response with no assertions.
		if(this.assertions.size() == 0) throw new InvalidException(-10, this.getClass().getName());
		for(int i =0; i< this.assertions.size(); i++){
			assertions.get(i).validate();
		}
	}
	
	public void setAppID(String appID) {
		this.header.setAppID(appID);
	}
	
	private OperationHeader header;
	private String fcParams;

	private ArrayList<AuthenticatorRegistrationAssertion> assertions;
}
