/*
 * Holds the four channel binding values of a challenge as strings, serialized by Gson under their
 * field names. Values are set directly, derived from raw certificate bytes by
 * setTLSServerCertificate, or copied in by fromJSON. verify then compares one instance against
 * another field by field.
 */
package com.alnolia.fido.uaf.protocol;

import com.alnolia.fido.uaf.auth.common.AuthException;
import com.alnolia.fidocombo.authenticator.common.auth.crypto.CryptoHelper;
import com.alnolia.fido.uaf.exception.InvalidException;
import com.alnolia.fido.uaf.util.Base64URLHelper;
import com.alnolia.fido.uaf.util.Util;

/**
 * This class represents the channelBinding field in {Registration, sign} Challenge Param.
 */
public class ChannelBinding implements UAFObject {
    String serverEndPoint;

    String tlsServerCertificate;

    String tlsUnique;

    /**
     * The underscore name is the JSON key; the accessors use camelCase, but serialization follows
     * the field name.
     */
    String cid_pubkey;

    public ChannelBinding() {

    }

    /**
     * @return ServerEndPoint
     */
    public String getServerEndPoint() {
        return serverEndPoint;
    }

    /**
     * set ServerEndPoint
     *
     * @param serverEndPoint the serverEndPoint
     */
    public void setServerEndPoint(String serverEndPoint) {
        this.serverEndPoint = serverEndPoint;
    }

    /**
     * @return TLSServerCertificate
     */
    public String getTlsServerCertificate() {
        return tlsServerCertificate;
    }

    /**
     * set TLSServerCertificate
     *
     * @param tlsServerCertificate the tlsServerCertificate
     */
    public void setTlsServerCertificate(String tlsServerCertificate) {
        this.tlsServerCertificate = tlsServerCertificate;
    }

    /**
     * @return TLS unique
     */
    public String getTlsUnique() {
        return tlsUnique;
    }

    /**
     * set TLS unique
     *
     * @param tlsUnique the tlsUnique
     */
    public void setTlsUnique(String tlsUnique) {
        this.tlsUnique = tlsUnique;
    }

    /**
     * @return CID public key
     */
    public String getCidPubkey() {
        return cid_pubkey;
    }

    /**
     * set CID public key
     *
     * @param cidPubkey the cidPublicKey
     */
    public void setCidPubkey(String cidPubkey) {
        this.cid_pubkey = cidPubkey;
    }

    /**
     * set TLSServerCertificate and ServerEndPoint using the original certificate bytes.
     *
     * @param certificate the original certificate bytes
     */
    public void setTLSServerCertificate(byte[] certificate) {
        // A hashing failure is only printed: hash stays null, serverEndPoint keeps its previous
        // value, and the certificate is still stored below.
        byte[] hash = null;
        try {
            hash = CryptoHelper.hashWithSHA256(certificate);
        } catch (AuthException e) {
            e.printStackTrace();
        }
        if (hash != null) {
            // serverEndPoint becomes the Base64URL SHA-256 digest of the certificate bytes, while
            // tlsServerCertificate holds the bytes themselves in Base64URL.
            this.serverEndPoint = Base64URLHelper.encodeToString(hash);
        }
        this.tlsServerCertificate = Base64URLHelper.encodeToString(certificate);
    }

    @Override
    public String toJSON() {
        return Util.gson.toJson(this);
    }

    @Override
    public void fromJSON(String jsonChannelBinding) throws InvalidException {
        // Parsing into a separate instance and copying every field means keys missing from the
        // JSON reset the matching field here to null.
        ChannelBinding jsonObject = Util.gson.fromJson(jsonChannelBinding, this.getClass());

        this.serverEndPoint = jsonObject.getServerEndPoint();
        this.tlsServerCertificate = jsonObject.getTlsServerCertificate();
        this.tlsUnique = jsonObject.getTlsUnique();
        this.cid_pubkey = jsonObject.getCidPubkey();
    }

    /**
     * serverEndPoint and tlsServerCertificate must match whenever this instance has them, so a
     * null on cb fails, while tlsUnique and cid_pubkey are compared only when both sides are
     * present. For example, this.tlsUnique "abc" against a null is skipped and can still yield
     * true, but this.serverEndPoint "x" against null returns false. cb must be non-null unless all
     * four fields here are null.
     */
    public boolean verify(ChannelBinding cb) {
        if (this.serverEndPoint != null) {
            if (!this.serverEndPoint.equals(cb.getServerEndPoint())) {
                return false;
            }
        }

        if (this.tlsServerCertificate != null) {
            if (!this.tlsServerCertificate.equals(cb.getTlsServerCertificate())) {
                return false;
            }
        }
        if (this.tlsUnique != null && cb.getTlsUnique() != null) {
            if (!this.tlsUnique.equals(cb.getTlsUnique())) {
                return false;
            }
        }
        if (this.cid_pubkey != null && cb.getCidPubkey() != null) {
            if (!this.cid_pubkey.equals(cb.getCidPubkey())) {
                return false;
            }
        }
        return true;
    }

    /**
     * No checks are made, so any mix of null fields is accepted.
     */
    @Override
    public void validate() throws InvalidException {
    }
}
