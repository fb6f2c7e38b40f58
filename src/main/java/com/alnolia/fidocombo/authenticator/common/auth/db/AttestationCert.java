/*
 * Mutable holder for one certtble row (AAID, sequence number and certificate bytes), whose
 * toString prints the arrays element by element.
 */
package com.alnolia.fidocombo.authenticator.common.auth.db;

import java.util.Arrays;

public class AttestationCert {
    private byte[] AAID;
    private byte[] cert;
    /**
     * Together with AAID it forms the table's primary key, so one AAID can hold several numbered
     * certificates.
     */
    private int seq;

    public byte[] getAAID() {
        return AAID;
    }

    public byte[] getCert() {
        return cert;
    }

    public int getSeq() {
        return seq;
    }

    public void setAAID(byte[] pAAID) {
        AAID = pAAID;
    }

    public void setCert(byte[] Cert) {
        this.cert = Cert;
    }

    public void setSeq(int seq) {
        this.seq = seq;
    }

    @Override
    public String toString() {
        return "AttestationCert [aAID=" + Arrays.toString(AAID) + ", seq="
                + seq + ", cert=" + Arrays.toString(cert) + "]";
    }

}
