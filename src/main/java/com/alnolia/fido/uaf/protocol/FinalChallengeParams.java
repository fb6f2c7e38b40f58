/*
 * Carries the appID, challenge, facetID and channel binding of a challenge, and checks a received
 * copy against the expected one. toJSON and fromJSON exchange the JSON as Base64URL of its UTF-8
 * bytes. The trusted facet list is never serialized, so it must be set with setTrustedFacets on
 * the expected instance, which is then passed to verify on the received instance. validate
 * enforces presence and size limits.
 */
package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.ObjectCheck;
import com.alnolia.fido.uaf.util.Util;

import java.io.UnsupportedEncodingException;

/**
 * This class represents the FinalChallengeParams in {Reg,Sign}Request.
 * Its JSON form is carried as a Base64URL-encoded string.
 *
 * @see #setChannelBinding(ChannelBinding)
 */
public class FinalChallengeParams implements UAFObject {

    private String appID;

    private String challenge;

    private String facetID;

    /**
     * Transient, so Gson skips it both ways, and fromJSON leaves a value set earlier untouched.
     */
    private transient TrustedFacets trustedFacets;

    private ChannelBinding channelBinding;

    private final int appIDMaxSize = 512;

    /**
     * Together with challengeMinSize, bounds the challenge in validate to 8 through 64 as measured
     * by ObjectCheck.
     */
    private final int challengeMaxSize = 64;

    private final int challengeMinSize = 8;

    private final int facetIDMaxSize = 512;


    public FinalChallengeParams() {

    }

    public String getAppID() {
        return appID;
    }

    public void setAppID(String appID) {
        this.appID = appID;
    }

    public String getChallenge() {
        return challenge;
    }

    public void setChallenge(String challenge) {
        this.challenge = challenge;
    }

    public String getFacetID() {
        return facetID;
    }

    public void setFacetID(String facetID) {
        this.facetID = facetID;
    }

    public ChannelBinding getChannelBinding() {
        return channelBinding;
    }

    /**
     * set ChannelBinding instance in the {@code FinalChallengeParams} instance.
     *
     * @param cb the ChannelBinding instance
     */
    public void setChannelBinding(ChannelBinding cb) {
        this.channelBinding = cb;
    }

    @Override
    public String toJSON() {
        String jsonFinalChallengeParams = Util.gson.toJson(this);
        String ans = null;
        try {
            // UTF-8 is a charset every Java platform must support, so the catch is not reached in
            // practice and the result is the Base64URL form of the JSON.
            ans = Base64URLHelper.encodeToString(jsonFinalChallengeParams.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        return ans;
    }

    @Override
    public void fromJSON(String base64jsonFinalChallengeParams) throws InvalidException {
        byte[] decodedArr = null;
        // Reverses toJSON: Base64URL to bytes, bytes to UTF-8 text, then Gson into a temporary
        // instance whose four serialized fields are copied here.
        decodedArr = Base64URLHelper.decode(base64jsonFinalChallengeParams);
        String jsonFinalChallengeParams = null;
        try {
            jsonFinalChallengeParams = new String(decodedArr, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        FinalChallengeParams jsonObject = Util.gson.fromJson(jsonFinalChallengeParams, this.getClass());
        this.appID = jsonObject.getAppID();
        this.challenge = jsonObject.getChallenge();
        this.facetID = jsonObject.getFacetID();
        this.channelBinding = jsonObject.getChannelBinding();
    }

    /**
     * verifies whether the passed FinalChallengeParams and this instance are equivalent.
     *
     * @param fc FinalChallengeParams to be compared
     * @param needToVerifyTlsUnique whether the channel binding is verified as well
     * @return verification result
     * @throws UAFException            if an exception occurs while verifying
     */
    public boolean verify(FinalChallengeParams fc, boolean needToVerifyTlsUnique) throws UAFException {
        // Checks run in the order appID, challenge, facetID, channel binding, and the first
        // mismatch throws. This instance holds the received values and must have a non-null appID
        // and challenge; fc supplies the expected ones.
        if (!this.appID.equals(fc.getAppID())) {
            throw new UAFException(1498, "AppID mismatched");
        }
        if (!this.challenge.equals(fc.getChallenge())) {
            throw new UAFException(1498, "Challenge value mismatched");
        }
        // fc must have trusted facets set, since they are not carried in JSON; the facetID passes
        // if that list accepts it, not by equality.
        if (!fc.getTrustedFacets().verifyFacetID(this.facetID)) {
            throw new UAFException(1498, "FacetID value mismatched");
        }
        // Short-circuits: when the flag is false the channel binding is not touched, and when it
        // is true this.channelBinding must be non-null.
        if (needToVerifyTlsUnique
                && !this.channelBinding.verify(fc.getChannelBinding())) {
            throw new UAFException(1490);
        }

        // Failures are reported only by exception, so a returned value is always true.
        return true;
    }

    @Override
    public void validate() throws InvalidException {
        ObjectCheck objectCheck = new ObjectCheck(this.getClass().getName());

        // check appID
        objectCheck.setObject(this.appID);
        objectCheck.nullCheck();
        objectCheck.emptyCheck();
        objectCheck.bufferMaxCheck(appIDMaxSize);

        // check challenge
        objectCheck.setObject(this.challenge);
        objectCheck.nullCheck();
        objectCheck.emptyCheck();
        objectCheck.bufferMaxCheck(challengeMaxSize);
        objectCheck.bufferMinCheck(challengeMinSize);

        // check facetID
        objectCheck.setObject(this.facetID);
        objectCheck.nullCheck();
        objectCheck.emptyCheck();
        objectCheck.bufferMaxCheck(facetIDMaxSize);

        // check channelBinding
        objectCheck.setObject(this.channelBinding);
        objectCheck.nullCheck();
        objectCheck.emptyCheck();
    }

    /**
     * Call on the expected instance before passing it to verify.
     */
    public void setTrustedFacets(TrustedFacets trustedFacets) {
        this.trustedFacets = trustedFacets;
    }


    public TrustedFacets getTrustedFacets() {
        return this.trustedFacets;
    }

}
