// Stand-in for the FaceTec liveness SDK (not served): a plain stand-in with the members the eKYC active-selfie step uses.
package com.facetec.sdk;

public enum FaceTecAuditTrailType { FULL_RESOLUTION }
