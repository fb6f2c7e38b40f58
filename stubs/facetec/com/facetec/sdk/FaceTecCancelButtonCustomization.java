// Stand-in for the FaceTec liveness SDK (not served): a plain stand-in with the members the eKYC active-selfie step uses.
package com.facetec.sdk;

public class FaceTecCancelButtonCustomization {
    public enum ButtonLocation { TOP_LEFT }

    public int customImage;

    public void setLocation(ButtonLocation location) {}
}
