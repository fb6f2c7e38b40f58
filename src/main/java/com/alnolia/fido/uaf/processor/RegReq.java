/*
 * Prepares one registration request on the client side. parseMessage fills the request from JSON,
 * and setAuthenticatorInfos and setTrustedFacets supply the local state. process then validates
 * the request, matches its policy against the local authenticators, checks the facet ID, and
 * stores the final challenge parameters as JSON for getFinalChallengeParams.
 */
package com.alnolia.fido.uaf.processor;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.protocol.AuthenticatorInfo;
import com.alnolia.fido.uaf.protocol.ChannelBinding;
import com.alnolia.fido.uaf.protocol.FinalChallengeParams;
import com.alnolia.fido.uaf.protocol.Policy;
import com.alnolia.fido.uaf.protocol.RegistrationRequest;
import com.alnolia.fido.uaf.protocol.TrustedFacets;

public class RegReq {

	private RegistrationRequest regReq = new RegistrationRequest();
	private AuthenticatorInfo[] authInfos;
	private String fcp;
	private TrustedFacets trustedFacets;
	/**
	 * Set only when a non-null facet string fails to parse, in which case process rejects every
	 * facet ID.
	 */
	private boolean trustedFacetsUnreadable;

	public void parseMessage(String message) throws UAFException {
		try {
			this.regReq.fromJSON(message);
		} catch (Exception e) {
			throw new UAFException(1400, e.getMessage());
		}
	}

	/**
	 * Keeps the caller's array itself; a null argument throws because its length is read first.
	 */
	public void setAuthenticatorInfos(AuthenticatorInfo[] authInfos) {
		this.authInfos = new AuthenticatorInfo[authInfos.length];
		this.authInfos = authInfos;
	}

	public void setTrustedFacets(String trustedFacetsJwt) {
		try {
			this.trustedFacets = TrustedFacets.fromJSON(trustedFacetsJwt);
			this.trustedFacetsUnreadable = false;
		} catch (UAFException e) {
			e.printStackTrace();
			this.trustedFacets = null;
			this.trustedFacetsUnreadable = trustedFacetsJwt != null;
		}
	}

	public String getAppID() {
		return this.regReq.getHeader().getAppID();
	}
	
	public String getOperation() {
		return this.regReq.getHeader().getOp().toString();
	}
	
	public String getChallenge() {
		return this.regReq.getChallenge();
	}

	public Policy getPolicy() {
		return this.regReq.getPolicy();
	}

	public RegistrationRequest getRegisterRequest() {
		return this.regReq;
	}

	public String getFinalChallengeParams() {
		return this.fcp;
	}

	/**
	 * Policy matching runs first, but its result is returned only after the facet check passes and
	 * the challenge parameters are stored. A rejected facet therefore discards the matches.
	 */
	public AuthenticatorInfo[][] process(String facetId, String channelBindingJson)
			throws UAFException, InvalidException {
		this.regReq.validate();

		AuthenticatorInfo[][] members = this.regReq.getPolicy().findMatches(this.authInfos, "Reg");

		if (trustedFacetsUnreadable) {
			throw new UAFException(7);
		}

		if (trustedFacets != null) {
			boolean valid = this.trustedFacets.verifyFacetID(facetId);
			if (valid == false) {
				throw new UAFException(7);
			}
		}

		ChannelBinding chBinding = new ChannelBinding();
		if (channelBindingJson != null) {
			chBinding.fromJSON(channelBindingJson);
		}
		FinalChallengeParams fcparams = new FinalChallengeParams();
		String appID = this.regReq.getHeader().getAppID();
		// An empty or missing AppID falls back to the facet ID
		if (appID != null) {
			if (appID.length() == 0) {
				fcparams.setAppID(facetId);
			} else {
				fcparams.setAppID(appID);
			}
		} else {
			fcparams.setAppID(facetId);
		}
		fcparams.setChallenge(this.regReq.getChallenge());
		fcparams.setFacetID(facetId);
		fcparams.setChannelBinding(chBinding);

		this.fcp = fcparams.toJSON();

		return members;
	}
}
