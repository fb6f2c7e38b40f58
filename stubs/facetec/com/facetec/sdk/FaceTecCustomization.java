// Stand-in for the FaceTec liveness SDK (not served): a plain stand-in with the members the eKYC active-selfie step uses.
// The look of the liveness screens, as plain fields.
package com.facetec.sdk;

/**
 * Each part of the liveness screens has its own holder of plain public fields, and each holder
 * starts filled except securityWatermarkImage, which starts null; in this stub nothing reads them,
 * as FaceTecSDK's setters ignore the object, whereas the FaceTec SDK applies it to its screens.
 */
public class FaceTecCustomization {
    public static class Overlay { public int brandingImage; public boolean showBrandingImage = true; public int backgroundColor; }
    public static class Frame { public int cornerRadius; public int backgroundColor; public int borderColor; }
    public static class Guidance {
        public int backgroundColors, foregroundColor, buttonBackgroundNormalColor, buttonBackgroundDisabledColor,
                buttonBackgroundHighlightColor, buttonTextNormalColor, buttonTextDisabledColor, buttonTextHighlightColor,
                retryScreenImageBorderColor, retryScreenOvalStrokeColor;
    }
    public static class Oval { public int strokeColor, progressColor1, progressColor2; }
    public static class Feedback { public int backgroundColors, textColor; }
    public static class ResultScreen {
        public int backgroundColors, foregroundColor, activityIndicatorColor, resultAnimationBackgroundColor,
                resultAnimationForegroundColor, uploadProgressFillColor;
    }
    public static class IdScan {
        public int selectionScreenBackgroundColors, selectionScreenForegroundColor, reviewScreenBackgroundColors,
                reviewScreenForegroundColor, reviewScreenTextBackgroundColor, captureScreenForegroundColor,
                captureScreenTextBackgroundColor, buttonBackgroundNormalColor, buttonBackgroundDisabledColor,
                buttonBackgroundHighlightColor, buttonTextNormalColor, buttonTextDisabledColor, buttonTextHighlightColor,
                captureScreenBackgroundColor, captureFrameStrokeColor;
    }

    public Overlay overlayCustomization = new Overlay();
    public Frame frameCustomization = new Frame();
    public Guidance guidanceCustomization = new Guidance();
    public Oval ovalCustomization = new Oval();
    public Feedback feedbackCustomization = new Feedback();
    public FaceTecCancelButtonCustomization cancelButtonCustomization = new FaceTecCancelButtonCustomization();
    public ResultScreen resultScreenCustomization = new ResultScreen();
    public IdScan idScanCustomization = new IdScan();
    public FaceTecVocalGuidanceCustomization vocalGuidanceCustomization = new FaceTecVocalGuidanceCustomization();
    public FaceTecSecurityWatermarkImage securityWatermarkImage;
}
