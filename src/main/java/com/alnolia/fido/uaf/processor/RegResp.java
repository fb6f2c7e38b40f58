/*
 * Checks a registration response on the server. parseMessage reads the JSON, requires a Reg
 * operation, parses and validates the client's final challenge parameters, and decodes each
 * assertion's TLV. The caller then supplies the server's challenge parameters, the server policy
 * and the metadata statements. verify compares the challenge parameters and checks each assertion
 * against its metadata. Path validation and channel binding stay on unless they are turned off
 * before verify.
 */
package com.alnolia.fido.uaf.processor;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.metadata.MetadataStatement;
import com.alnolia.fido.uaf.protocol.AAIDList;
import com.alnolia.fido.uaf.protocol.AuthenticatorRegistrationAssertion;
import com.alnolia.fido.uaf.protocol.FinalChallengeParams;
import com.alnolia.fido.uaf.protocol.Operation;
import com.alnolia.fido.uaf.protocol.Policy;
import com.alnolia.fido.uaf.protocol.RegistrationResponse;
import com.alnolia.fido.uaf.protocol.ServerData;

import java.util.ArrayList;
import java.util.Map;

public class RegResp {

	private RegistrationResponse regResp = null;
	private boolean pathValidationOn = true;
	private boolean channelBindingOn = true;
	/**
	 * Appended to by each parseMessage and never cleared.
	 */
	private ArrayList<AuthenticatorRegistrationAssertion> assertions = new ArrayList<>();
	private FinalChallengeParams fcp;
	private FinalChallengeParams fcpFromServer;
	private Policy serverPolicy;
	private Map<String, MetadataStatement> mStatements;

	public void parseMessage(String message) throws UAFException {
		this.regResp = new RegistrationResponse();

		try {
			this.regResp.fromJSON(message);
		} catch (Exception e) {
			throw new UAFException(1400, e.getMessage());
		}

		try {
			this.regResp.validate();
		} catch (InvalidException e) {
			throw new UAFException(1400, e.getMessage());
		}

		if (!this.regResp.getHeader().getOp().equals(Operation.Reg))
			throw new UAFException(1400, "Not a registration message");
		String oFCParams = this.regResp.getFCParams();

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

		// Reads the assertion count from the parsed response; this.assertions is not filled until
		// the next step.
		if (this.size() == 0) {
			throw new UAFException(1400, "Empty assertion");
		}

		setAssertions(this.regResp.getAssertions());

		parseAssertions();
	}

	int parseAssertions() throws UAFException {
		for (int i = 0; i < this.assertions.size(); i++) {
			boolean result = this.assertions.get(i).parseTLV();

			if (!result)
				throw new UAFException(1400, "Assertion parsing error");
		}
		return 0;
	}

	/**
	 * Uses the challenge from the client's parameters, so parseMessage must come first. A result
	 * of 0 means the HMAC over the header's server data matches, and 1491 means it does not.
	 */
	public int verifyServerData(String userID, String serverToken) {

		ServerData servData = new ServerData(userID, getChallenge());
		boolean result = servData.verifyHMAC(this.regResp.getHeader().getServerData(), serverToken);
		if (result) {
			return 0;
		} else {
			return 1491;
		}
	}

	public void setFCParams(FinalChallengeParams fcp) {
		this.fcpFromServer = fcp;
	}

	public FinalChallengeParams getFCParams() {
		return this.fcp;
	}

	public void setServerPolicy(Policy policy) {
		this.serverPolicy = policy;
	}

	private void setAssertions(AuthenticatorRegistrationAssertion[] assertion) {
		for (int i = 0; i < assertion.length; i++) {
			this.assertions.add(assertion[i]);
		}
	}

	public void setMetadataStatements(Map<String, MetadataStatement> mStatements) {
		this.mStatements = mStatements;
	}

	public int size() {

		return this.regResp.getAssertions().length;
	}

	public AAIDList getAAIDs() {
		AAIDList aaids = new AAIDList();
		for (int i = 0; i < this.assertions.size(); i++) {
			aaids.addAAID(this.assertions.get(i).getAAID());
		}
		return aaids;
	}


	public String getAppID() {
		return this.regResp.getHeader().getAppID();
	}

	public String getChallenge() {
		return this.fcp.getChallenge();
	}

	public String getServerData() {
		return this.regResp.getHeader().getServerData();
	}

	/**
	 * The checks run in order, and each failure throws. First a metadata statement must exist for
	 * the AAID, then the AAID must be in the server policy, then the attestation type must pass
	 * checkAttestationType. Only after that is the response's challenge hash set and the assertion
	 * verified with the current path validation setting.
	 */
	public boolean verifyAssertion(AuthenticatorRegistrationAssertion assm) throws UAFException {
		String aaid = assm.getAAID();

		MetadataStatement mstmt = (MetadataStatement) this.mStatements.get(aaid);

		if (mstmt == null) {
			throw new UAFException(1480, "No MetadataStatement for AAID: " + aaid);
		}

		if (this.serverPolicy.findAAID(aaid) == null) {
			throw new UAFException(1480, "AAID not in the server policy");
		}

		short attestationType = assm.getAttestationType();
		boolean support = checkAttestationType(mstmt.getAttestationTypes(), attestationType);
		if (!support) {
			throw new UAFException(1492, "Unsupported AttestationType");
		}

		assm.setFCHHash(this.regResp.getFCPHash());

		boolean result = assm.verify(mstmt, this.pathValidationOn);

		return result;
	}

	/**
	 * Any exception from the challenge parameter comparison aborts the call. After that, a failing
	 * or throwing assertion is simply left out, and null is returned when none remain.
	 */
	public AuthenticatorRegistrationAssertion[] verify() throws UAFException {
		this.fcp.verify(this.fcpFromServer, this.channelBindingOn);
		int numAss = this.assertions.size();
		ArrayList<AuthenticatorRegistrationAssertion> al = new ArrayList<>();

		for (int i = 0; i < numAss; i++) {
			AuthenticatorRegistrationAssertion assm = (AuthenticatorRegistrationAssertion) this.assertions.get(i);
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

		return (AuthenticatorRegistrationAssertion[]) al.toArray(new AuthenticatorRegistrationAssertion[al.size()]);
	}

	// Accepts the attestation tags 0x3E07 and 0x3E08
	public boolean checkAttestationType(short[] attestationTypes, short attestationType) {
		// An entry counts only when it equals the assertion's type and that type is one of the two
		// accepted tags. For the list {15879, 15880} and type 15880, the second entry matches and
		// the method returns true. For the list {15880} and type 15879, every entry yields 0 and
		// the method returns false.
		for (int i = 0; i < attestationTypes.length; i++) {
			int attestation = (attestationTypes[i] == attestationType) ? attestationType : 0;
			if ((attestation == 15879) || (attestation == 15880))
				return true;
		}
		return false;
	}

	public boolean hasServerData() {
		return this.regResp.getHeader().getServerData() != null;
	}

	public AuthenticatorRegistrationAssertion[] getAssertions() {
		return this.assertions
				.toArray(new AuthenticatorRegistrationAssertion[this.assertions.size()]);
	}

	/**
	 * Read in verifyAssertion, so it changes only later verify calls.
	 */
	public void turnPathValidationOff() {
		this.pathValidationOn = false;
	}

	public void turnChannelBindingOff() {
		this.channelBindingOn = false;
	}
}
