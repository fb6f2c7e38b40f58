package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.auth.assertion.AuthAssertion;
import com.alnolia.fido.uaf.auth.assertion.AuthAssertionDecoder;
import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.SignatureVerifier;
import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.exception.UAFException;
import com.alnolia.fido.uaf.metadata.MetadataStatement;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.ObjectCheck;
import com.alnolia.fido.uaf.util.Util;

/**
 * This class represents the AuthenticatorSignAssertion attribute in {@link AuthenticationRequest}.
 */
public class AuthenticatorSignAssertion implements UAFObject {
    private String assertionScheme;

    private String assertion;

    /**
     * Transient fields are left out of Gson serialization, so they never travel in JSON. The
     * caller must set them before verify.
     */
    private transient byte[] fchHash;

    private transient byte[][] cachedTRHashList;

    private transient byte[] publicKey;

    private transient short publicKeyFormat;

    private transient short signAlgorithm;

    /**
     * This stays null until parseTLV succeeds. getAAID, getKeyID, the other assertion getters and
     * verify all dereference it, so parseTLV must run first.
     */
    private AuthAssertion authAssertion;

    private Extension[] exts;

    /**
     * Upper bound that validate passes to bufferMaxCheck for the encoded assertion string.
     */
    private final int assertionMaxSize = 4096;

    private final String assertionSchemeName = "UAFV1TLV";

    public AuthenticatorSignAssertion() {

    }

    public Extension[] getExtensions() {
        return exts;
    }

    public void setExtensions(Extension[] exts) {
        this.exts = exts;
    }

    @Override
    public String toJSON() {
        return Util.gson.toJson(this);
    }

    @Override
    public void fromJSON(String jsonAssertion) throws InvalidException {
        // Only the scheme, assertion and extensions are copied. authAssertion is not filled here,
        // so parseTLV must still be called.
        AuthenticatorSignAssertion jsonObject = Util.gson.fromJson(jsonAssertion, this.getClass());
        this.assertionScheme = jsonObject.getAssertionScheme();
        this.assertion = jsonObject.getAssertion();
        this.exts = jsonObject.getExtensions();
    }

    @Override
    public void validate() throws InvalidException {
        ObjectCheck objectCheck = new ObjectCheck(this.getClass().getName());

        // check assertionScheme
        objectCheck.setObject(this.assertionScheme);
        objectCheck.nullCheck();
        objectCheck.emptyCheck();
        objectCheck.strMatchCheck(assertionSchemeName);

        // check assertion
        objectCheck.setObject(this.assertion);
        objectCheck.nullCheck();
        objectCheck.emptyCheck();
        objectCheck.bufferMaxCheck(assertionMaxSize);
    }

    /**
     * @return assertionScheme
     */
    public String getAssertionScheme() {
        return assertionScheme;
    }

    /**
     * set assertionScheme
     *
     * @param assertionScheme the assertionScheme
     */
    public void setAssertionScheme(String assertionScheme) {
        this.assertionScheme = assertionScheme;
    }

    /**
     * @return assertion
     */
    public String getAssertion() {
        return assertion;
    }

    /**
     * set assertion
     *
     * @param assertion the assertion
     */
    public void setAssertion(String assertion) {
        this.assertion = assertion;
    }

    /**
     * set Hash value of FinalChallengeParams
     *
     * @param fchHash the hash value of finalChallengeParams
     */
    public void setFCHHash(byte[] fchHash) {
        this.fchHash = fchHash;
    }

    /**
     * set Hash value of transaction content
     *
     * @param cachedTRHashList the hash value of transaction content
     */
    public void setTRHash(byte[][] cachedTRHashList) {
        this.cachedTRHashList = cachedTRHashList;
    }

    /**
     * set publicKey
     *
     * @param publicKey the publicKey
     */
    public void setPublicKey(String publicKey) {
        this.publicKey = Base64URLHelper.decode(publicKey);
    }

    /**
     * set publicKey format
     *
     * @param format the publicKey format
     */
    public void setPublicKeyFormat(short format) {
        publicKeyFormat = format;
    }

    /**
     * set signature algorithm
     *
     * @param algorithm the signature algorithm
     */
    public void setSignAlgorithm(short algorithm) {
        signAlgorithm = algorithm;
    }

    /**
     * @return AAID
     */
    public String getAAID() {
        // The AAID bytes are turned into a String with the platform default charset.
        return new String(authAssertion.getAAID());
    }

    /**
     * @return Key ID
     */
    public String getKeyID() {
        return Base64URLHelper.encodeToString(authAssertion.getKeyId());
    }

    /**
     * @return authenticator version
     */
    public String getAuthenticatorVersion() {
        return String.valueOf(authAssertion.getAuthenticatorVersion());
    }

    /**
     * @return the Signature Counter.
     */
    public int getSignCounter() {
        return authAssertion.getSignCounter();
    }

    /**
     * returns the signature algorithm and encoding.
     */
    public short getSignatureAlgAndEncoding() {
        return authAssertion.getSignatureAlgAndEncoding();
    }

    /**
     * Returns true as soon as any cached hash equals the content hash. An empty list returns
     * false, and a null list throws NullPointerException.
     */
    private boolean CheckTRHash(byte[][] trHash, byte[] trContentHash) {
        for (int i = 0; i < trHash.length; i++) {
            if (CheckHash(trHash[i], trContentHash) == true) {
                return true;
            }
        }
        return false;
    }

    /**
     * Arrays of different length never match. A null argument throws NullPointerException.
     */
    private boolean CheckHash(byte[] initHash, byte[] calculatedHash) {
        if (initHash.length != calculatedHash.length) {
            return false;
        }
        for (int i = 0; i < initHash.length; i++) {
            if (initHash[i] != calculatedHash[i]) {
                return false;
            }
        }
        return true;
    }

    /**
     * Decode failures are reported as false, not thrown. Since the assignment comes after decode,
     * a failed parse keeps any earlier authAssertion.
     */
    public boolean parseTLV() {
        byte[] assertion_tlv = null;
        AuthAssertionDecoder decoder = new AuthAssertionDecoder();
        try {
            assertion_tlv = Base64URLHelper.decode(this.assertion);
            this.authAssertion = decoder.decode(assertion_tlv);
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Verifies signature using the MetadataStatement.
     *
     * @param metadata the MetadataStatement related to AuthenticatorSignAssertion
     * @return verification result
     * @throws UAFException if following condition exists : <br/>
     * - if there is a mismatch between MetadataStatement and AuthenticatorSignAssertion<br/>
     * - if signature verification result is false<br/>
     * - if authenticator version is mismatched with information provided in metadata statement<br/>
     * - if transaction verification failed<br/>
     */
    public boolean verify(MetadataStatement metadata) throws UAFException {
        // getAAID needs a successful parseTLV; otherwise this throws NullPointerException.
        String AAID = this.getAAID();

        // check assertion scheme value
        if (!assertionScheme.equals(metadata.getAssertionScheme())) {
            throw new UAFException(1496, "AssertionScheme is different");
        }
        // check AAID value
        if (!AAID.equalsIgnoreCase(metadata.getAaid())) {
            throw new UAFException(1480, "No MetadataStatement found");
        }

        // check fchHash
        if (!CheckHash(authAssertion.getFinalChallenge(), this.fchHash)) {
            throw new UAFException(1496, "FinalChallenge mismatched");
        }

        // check authenticator version
        if (metadata.getAuthenticatorVersion() > authAssertion.getAuthenticatorVersion().shortValue()) {
            throw new UAFException(1496, "Authenticator version too low");
        }

        // check hash value of transaction content
        if (authAssertion.getAuthenticationMode() == 2) {
            byte[] trContentHash = authAssertion.getTrContentHash();
            if (!CheckTRHash(this.cachedTRHashList, trContentHash)) {
                throw new UAFException(1496, "Transaction verification failed");
            }
        }

        // An AuthException from the verifier is mapped to the same code and message as a failed
        // check, so callers see one failure.
        try {
            // check signature verification
            if (!SignatureVerifier.verifySignature(authAssertion, this.publicKey,
                    this.publicKeyFormat, this.signAlgorithm)) {
                throw new UAFException(1496, "Signature verification failed");
            }
        } catch (AuthException e) {
            throw new UAFException(1496, "Signature verification failed");
        }
        // Every failure throws, so this method never returns false.
        return true;
    }
}
