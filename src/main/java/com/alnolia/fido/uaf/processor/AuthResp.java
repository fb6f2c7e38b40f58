/*
 * Checks an authentication response on the server. parseMessage reads the JSON, requires an Auth
 * operation, parses and validates the client's final challenge parameters, and decodes the TLV of
 * each assertion. The caller then supplies the server's own challenge parameters, the registered
 * public keys by key ID, metadata statements by AAID and any transactions. verify compares the two
 * sets of challenge parameters and then checks each assertion, returning only those that pass.
 */
package com.alnolia.fido.uaf.processor;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.metadata.MetadataStatement;
import com.alnolia.fido.uaf.protocol.AAIDList;
import com.alnolia.fido.uaf.protocol.AuthenticationResponse;
import com.alnolia.fido.uaf.protocol.AuthenticatorSignAssertion;
import com.alnolia.fido.uaf.protocol.FinalChallengeParams;
import com.alnolia.fido.uaf.protocol.Operation;
import com.alnolia.fido.uaf.protocol.ServerData;
import com.alnolia.fido.uaf.protocol.Transaction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class AuthResp {

	private AuthenticationResponse authResp = null;
	/**
	 * Filled by setAssertions and never cleared, so parsing a second message on the same instance
	 * appends to the first message's assertions.
	 */
	private ArrayList<AuthenticatorSignAssertion> assertions = new ArrayList<>();
	private Map<String, MetadataStatement> mStatements;
	private Map<String, AuthPubKey> pubkeyMap;
	private FinalChallengeParams fcpFromServer;
	private FinalChallengeParams fcp;
	/**
	 * Holds two entries per transaction in the order built by setTransactions; while null, no
	 * transaction hashes are handed to the assertions.
	 */
	private byte[][] cachedTRHashList;
	private boolean channelBindingOn = true;

	public void parseMessage(String message) throws UAFException {	
		this.authResp = new AuthenticationResponse();
		try {
			this.authResp.fromJSON(message);
		} catch (Exception e) {
			throw new UAFException(1400, e.getMessage());
		}

		try {
			this.authResp.validate();
		} catch (InvalidException e) {
			throw new UAFException(1400, e.getMessage());
		}

		if (!this.authResp.getHeader().getOp().equals(Operation.Auth))
			throw new UAFException(1400, "Not a registration message");
		String oFCParams = this.authResp.getFCParams();

		this.fcp = new FinalChallengeParams();
		try {
			this.fcp.fromJSON(oFCParams);
		} catch (Exception e) {
			throw new UAFException(1400, e.getMessage());
		}

		try {
			this.fcp.validate();
		} catch (InvalidException e) {
			throw new UAFException(1400, e.getMessage());
		}

		// Counts the assertions in the parsed response, since this.assertions is not filled until
		// the next step.
		if (this.size() == 0) {
			throw new UAFException(1400, "Empty assertion");
		}

		setAssertions(this.authResp.getAssertions());

		parseAssertions();
	}

	/**
	 * Stops at the first assertion whose TLV does not parse, so any assertions after it stay
	 * unparsed when the exception is thrown.
	 */
	int parseAssertions() throws UAFException {
		for (int i = 0; i < this.assertions.size(); i++) {
			boolean result = this.assertions.get(i).parseTLV();
			if (!result)
				throw new UAFException(1400, "Assertion parsing error");
		}
		return 0;
	}

	public void setPublicKey(Map<String, AuthPubKey> pubkeyMap) {
		this.pubkeyMap = pubkeyMap;
	}

	public void setFCParams(FinalChallengeParams fcp) {
		this.fcpFromServer = fcp;
	}

	public void setMetadataStatements(Map<String, MetadataStatement> mStatements) {
		this.mStatements = mStatements;
	}

	/**
	 * Each transaction adds its decoded content hash followed by its content hash, so two
	 * transactions give a list of four. A null array keeps whatever list was cached before.
	 */
	public void setTransactions(Transaction[] transactions) {
		if (transactions == null) {
			return;
		}

		ArrayList<byte[]> al = new ArrayList<>();

		for (int i = 0; i < transactions.length; i++) {
			al.add(transactions[i].getDecodedContentHash());
			al.add(transactions[i].getContentHash());
		}

		this.cachedTRHashList = ((byte[][])al.toArray(new byte[al.size()][]));
	}

	public AuthenticatorSignAssertion[] getAssertions() {
		return this.assertions.toArray(new AuthenticatorSignAssertion[this.assertions.size()]);
	}

	public String getChallenge() {
		return this.fcp.getChallenge();
	}

	public String getAppID() {
		return this.authResp.getHeader().getAppID();
	}

	public String getServerData() {
		return this.authResp.getHeader().getServerData();
	}

	public FinalChallengeParams getFCParams() {
		return this.fcp;
	}

	public int size() {
		return this.authResp.getAssertions().length;
	}

	public AAIDList getAAIDs() {
		AAIDList aaids = new AAIDList();
		for (int i = 0; i < this.assertions.size(); i++) {
			aaids.addAAID(this.assertions.get(i).getAAID());
		}
		return aaids;
	}

	public String[] getKeyID() {
		if (this.assertions.size() < 1) {
			return null;
		}

		String[] keyIds = new String[this.assertions.size()];

		for (int i = 0; i < this.assertions.size(); i++) {
			keyIds[i] = this.assertions.get(i).getKeyID();
		}
		return keyIds;
	}

	/**
	 * When two assertions share an AAID, the later one's key ID replaces the earlier one in the
	 * map.
	 */
	public Map<String, String> getAAIDandKeyID() {
		Map<String, String> map = new HashMap<>();
		for (int i = 0; i < this.assertions.size(); i++) {
			map.put(this.assertions.get(i).getAAID(), this.assertions.get(i).getKeyID());
		}
		return map;
	}
	
	/**
	 * The challenge comes from the client's final challenge parameters, so parseMessage must run
	 * first. Returns 0 when the header's server data matches the HMAC for this user and token, and
	 * 1491 otherwise.
	 */
	public int verifyServerData(String userID, String serverToken) {
		  
		ServerData servData = new ServerData(userID, getChallenge());
		boolean result = servData.verifyHMAC(this.authResp.getHeader().getServerData(), serverToken);
		if (result) {
			return 0;
		} else {
		 	return 1491;
		}
	}

	public boolean hasServerData() {
		return this.authResp.getHeader().getServerData() != null;
	}

	public void setAssertions(AuthenticatorSignAssertion[] assertion) {
		for (int i = 0; i < assertion.length; i++) {
			this.assertions.add(assertion[i]);
		}
	}

	/**
	 * setPublicKey and setMetadataStatements must be called first. A key ID with no registered key
	 * gives 1492, while a missing metadata statement is passed on to the assertion's verify as
	 * null.
	 */
	public boolean verifyAssertion(AuthenticatorSignAssertion assm) throws UAFException {
		String aaid = assm.getAAID();
		String keyid = assm.getKeyID();

		MetadataStatement mstmt = (MetadataStatement)this.mStatements.get(aaid);

		if (this.pubkeyMap.isEmpty()) {
			throw new UAFException(1492, "No authenticator registered");
		}

		if (this.pubkeyMap.get(keyid) == null) {
			throw new UAFException(1492, "No authenticator registered");
		}

		// The key, its format and its algorithm all come from the record registered under the
		// assertion's key ID.
		assm.setPublicKey(((AuthPubKey)this.pubkeyMap.get(keyid)).getPublicKey());
		assm.setPublicKeyFormat(((AuthPubKey)this.pubkeyMap.get(keyid)).getPublicKeyFormat());

		assm.setSignAlgorithm(((AuthPubKey)this.pubkeyMap.get(keyid)).getSignAlgorithm());
		assm.setFCHHash(this.authResp.getFCPHash());

		if (this.cachedTRHashList != null) {
			assm.setTRHash(this.cachedTRHashList);
		}
		boolean result = assm.verify(mstmt);

		return result;
	}

	/**
	 * Any exception from the challenge parameter comparison propagates and aborts the whole call.
	 * After that, each assertion is checked on its own, and one that returns false or throws is
	 * dropped. With three assertions where the second has no registered key, the result holds the
	 * other two if they verify. If none are left, the method returns null.
	 */
	public AuthenticatorSignAssertion[] verify() throws UAFException {

		this.fcp.verify(this.fcpFromServer, this.channelBindingOn);
		int numAss = this.assertions.size();
		ArrayList<AuthenticatorSignAssertion> al = new ArrayList<>();

		for (int i = 0; i < numAss; i++) {
			AuthenticatorSignAssertion assm = (AuthenticatorSignAssertion)this.assertions.get(i);
			try {
				boolean result = verifyAssertion(assm);
				if (result) {
					al.add(assm);
				}
			} catch (UAFException e) {
				assm.getAAID();
			}

		}

		if (al.size() == 0) {
			return null;
		}

		return (AuthenticatorSignAssertion[])al.toArray(new AuthenticatorSignAssertion[al.size()]);
	}

	/**
	 * Takes effect at the next verify, where the flag is passed to the challenge parameter
	 * comparison.
	 */
	public void turnChannelBindingOff() {
		this.channelBindingOn = false;
	}

}
