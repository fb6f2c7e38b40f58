// Stand-in for the FaceTec liveness SDK (not served): a plain stand-in with the members the eKYC active-selfie step uses.
package com.facetec.sdk;

public class FaceTecSessionResult {
    private final FaceTecSessionStatus status;
    private final String faceScan;
    private final String[] auditTrailCompressedBase64;
    private final String sessionId;

    public FaceTecSessionResult(FaceTecSessionStatus status, String faceScan, String[] auditTrailCompressedBase64, String sessionId) {
        this.status = status;
        this.faceScan = faceScan;
        this.auditTrailCompressedBase64 = auditTrailCompressedBase64;
        this.sessionId = sessionId;
    }

    public FaceTecSessionStatus getStatus() { return status; }
    public String getFaceScan() { return faceScan; }
    public String[] getAuditTrailCompressedBase64() { return auditTrailCompressedBase64; }
    public String getSessionId() { return sessionId; }
}
