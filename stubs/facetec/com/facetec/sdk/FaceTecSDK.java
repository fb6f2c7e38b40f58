// Stand-in for the FaceTec liveness SDK (not served): a plain stand-in with the members the eKYC active-selfie step uses.
// It reports initialisation done once a key is handed in; a session runs in FaceTecSessionActivity.
package com.facetec.sdk;

import android.content.Context;

public final class FaceTecSDK {
    public enum FaceTecSDKStatus { NEVER_INITIALIZED, INITIALIZED, INVALID_DEVICE_KEY_IDENTIFIER }

    public abstract static class InitializeCallback {
        public abstract void onCompletion(boolean success);
    }

    private static FaceTecSDKStatus status = FaceTecSDKStatus.NEVER_INITIALIZED;

    private FaceTecSDK() {}

    public static FaceTecSDKStatus getStatus(Context context) {
        return status;
    }

    public static void initializeInProductionMode(Context context, String productionKey, String deviceKeyIdentifier,
                                                  String publicFaceScanEncryptionKey, InitializeCallback callback) {
        boolean ok = productionKey != null && !productionKey.isEmpty() && deviceKeyIdentifier != null && !deviceKeyIdentifier.isEmpty();
        status = ok ? FaceTecSDKStatus.INITIALIZED : FaceTecSDKStatus.INVALID_DEVICE_KEY_IDENTIFIER;
        callback.onCompletion(ok);
    }

    public static void setCustomization(FaceTecCustomization c) {}
    public static void setDynamicDimmingCustomization(FaceTecCustomization c) {}
    public static void setLowLightCustomization(FaceTecCustomization c) {}
    public static void setAuditTrailType(FaceTecAuditTrailType type) {}

    public static String createFaceTecAPIUserAgentString(String sessionId) {
        return "facetec|sdk|android|" + android.os.Build.VERSION.SDK_INT + "|" + sessionId;
    }
}
