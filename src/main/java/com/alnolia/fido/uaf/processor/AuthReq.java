/*
 * Holds one authentication request on the client side and turns it into final challenge parameters
 * plus the list of matching local authenticators. parseMessage fills the request from JSON.
 * setAuthenticatorInfos and setTrustedFacets supply the local authenticators and the facet list.
 * process then validates the request, checks the caller's facet ID, stores the final challenge
 * parameters as JSON and matches the policy. parseMessage and both setters must run before
 * process, and getFinalChallengeParams returns null until process has built those parameters.
 */
package com.alnolia.fido.uaf.processor;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.protocol.AuthenticationRequest;
import com.alnolia.fido.uaf.protocol.AuthenticatorInfo;
import com.alnolia.fido.uaf.protocol.ChannelBinding;
import com.alnolia.fido.uaf.protocol.FinalChallengeParams;
import com.alnolia.fido.uaf.protocol.Policy;
import com.alnolia.fido.uaf.protocol.TrustedFacets;

public class AuthReq {

	private AuthenticationRequest authReq = new AuthenticationRequest();
	private AuthenticatorInfo[] authInfos = null;
	private String fcp;
	private TrustedFacets trustedFacets;
	/**
	 * True only when a non-null facet string failed to parse; process then rejects every facet ID.
	 */
	private boolean trustedFacetsUnreadable;

	public AuthenticationRequest getAuthReq() {
		return authReq;
	}

	public void setAuthenticatorInfos(AuthenticatorInfo[] authInfos) {
		this.authInfos = authInfos;
	}

	/**
	 * If parsing throws on a null argument, trustedFacets is null and the flag is false, so
	 * process skips the facet check entirely.
	 */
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
		return authReq.getHeader().getAppID();
	}

	public String getChallenge() {
		return authReq.getChallenge();
	}

	public String getFinalChallengeParams() {
		return fcp;
	}

	public String getOperation() {
		return authReq.getHeader().getOp().toString();
	}

	public Policy getPolicy() {
		return authReq.getPolicy();
	}

	public boolean isPolicyEmpty() {
		return (authReq.getPolicy().isEmpty());
	}

	public void parseMessage(String message) throws UAFException {
		try {
			this.authReq.fromJSON(message);
		} catch (Exception e) {
			throw new UAFException(1400, e.getMessage());
		}
	}

	/**
	 * The final challenge JSON is stored before the policy is read, so it is set even when this
	 * returns null because the policy has no accepted list.
	 */
	public AuthenticatorInfo[][] process(String facetId, String channelBindingJson)
			throws UAFException, InvalidException {

		this.authReq.validate();

		if (trustedFacetsUnreadable) {
			throw new UAFException(7);
		}

		if (trustedFacets != null) {
			boolean valid = this.trustedFacets.verifyFacetID(facetId);
			if (valid == false){
				  throw new UAFException(7);
			}
		}

		ChannelBinding chBinding = new ChannelBinding();
	    if (channelBindingJson != null) {
		    chBinding.fromJSON(channelBindingJson);
	    }
	    FinalChallengeParams fcparams = new FinalChallengeParams();
	    String appID = this.authReq.getHeader().getAppID();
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
	    fcparams.setChallenge(this.authReq.getChallenge());
	    fcparams.setFacetID(facetId);
	    fcparams.setChannelBinding(chBinding);
	    this.fcp = fcparams.toJSON();

		Policy policy = this.authReq.getPolicy();

		if (policy.getAccepted() == null) {
			return null;
		}

		return policy.findMatches(this.authInfos, "Auth");
	}
}
