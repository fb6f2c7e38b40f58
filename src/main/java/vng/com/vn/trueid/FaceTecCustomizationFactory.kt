/*
 * Turns a JSON theme object into a FaceTecCustomization for the face scan and ID scan screens. Ten
 * color ints are resolved first. Each comes from its own FaceTec-specific key, then a shared theme
 * key, then a fixed hex default. The rest of the method only assigns those ints to the SDK's
 * customization sections, so many screens share one resolved color. Each call returns a new
 * customization object, and the method keeps no state; the zoomServerBaseUrl field is not read
 * here.
 */
package vng.com.vn.trueid

import android.graphics.Color
import com.facetec.sdk.FaceTecCancelButtonCustomization
import com.facetec.sdk.FaceTecCustomization
import com.facetec.sdk.FaceTecSecurityWatermarkImage
import com.facetec.sdk.FaceTecVocalGuidanceCustomization
import org.json.JSONObject

object FaceTecCustomizationFactory {
    /**
     * Read from TrueID.configInfo once, when this object is first initialized. Later changes to
     * that config are not seen here unless the property is assigned.
     */
    var zoomServerBaseUrl: String = TrueID.configInfo.zoomServerBaseURL

    fun buildCustomization(jsonConfig: JSONObject): FaceTecCustomization {
        // Page background: outerBackgroundColor wins over backgroundColor, else white.
        // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so a
        // malformed theme value fails the whole build rather than falling back to the default.
        var backgroundColor = Color.parseColor(
            if (jsonConfig.has("outerBackgroundColor")) {
                jsonConfig.getString("outerBackgroundColor")
            } else if (jsonConfig.has("backgroundColor")) {
                jsonConfig.getString("backgroundColor")
            } else {
                "#ffffff"
            }
        )
        // Frame and border colors fall back to the same backgroundColor key as the page. With only
        // backgroundColor set, page, frame and border all get one color.
        var frameColorFaceTec = Color.parseColor(
            if (jsonConfig.has("frameColorFaceTec")) {
                jsonConfig.getString("frameColorFaceTec")
            } else if (jsonConfig.has("backgroundColor")) {
                jsonConfig.getString("backgroundColor")
            } else {
                "#ffffff"
            }
        )
        var borderColorFaceTec = Color.parseColor(
            if (jsonConfig.has("borderColorFaceTec")) {
                jsonConfig.getString("borderColorFaceTec")
            } else if (jsonConfig.has("backgroundColor")) {
                jsonConfig.getString("backgroundColor")
            } else {
                "#ffffff"
            }
        )
        // The oval, spinner, button/feedback bar and pressed colors all use primaryColor as the
        // shared fallback and #417FB2 as the default.
        var ovalColorFaceTec = Color.parseColor(
            if (jsonConfig.has("ovalColorFaceTec")) {
                jsonConfig.getString("ovalColorFaceTec")
            } else if (jsonConfig.has("primaryColor")) {
                jsonConfig.getString("primaryColor")
            } else {
                "#417FB2"
            }
        )
        var dualSpinnerColorFaceTec = Color.parseColor(
            if (jsonConfig.has("dualSpinnerColorFaceTec")) {
                jsonConfig.getString("dualSpinnerColorFaceTec")
            } else if (jsonConfig.has("primaryColor")) {
                jsonConfig.getString("primaryColor")
            } else {
                "#417FB2"
            }
        )
        // Falls back to the general textColor key; its default is the primary blue #417FB2, not
        // white.
        var textColorFaceTec = Color.parseColor(
            if (jsonConfig.has("textColorFaceTec")) {
                jsonConfig.getString("textColorFaceTec")
            } else if (jsonConfig.has("textColor")) {
                jsonConfig.getString("textColor")
            } else {
                "#417FB2"
            }
        )
        var buttonAndFeedbackBarColorFaceTec = Color.parseColor(
            if (jsonConfig.has("buttonAndFeedbackBarColorFaceTec")) {
                jsonConfig.getString("buttonAndFeedbackBarColorFaceTec")
            } else if (jsonConfig.has("primaryColor")) {
                jsonConfig.getString("primaryColor")
            } else {
                "#417FB2"
            }
        )
        // Text on buttons and on the feedback bar: textButtonColor, else white.
        var buttonAndFeedbackBarTextColorFaceTec = Color.parseColor(
            if (jsonConfig.has("buttonAndFeedbackBarTextColorFaceTec")) {
                jsonConfig.getString("buttonAndFeedbackBarTextColorFaceTec")
            } else if (jsonConfig.has("textButtonColor")) {
                jsonConfig.getString("textButtonColor")
            } else {
                "#ffffff"
            }
        )
        // Derived from primaryColor by inserting an alpha byte: #417FB2 becomes #99417FB2, alpha
        // 0x99 = 153 of 255, about 60% opacity. An explicit buttonColorPressedFaceTec value is
        // used unchanged.
        var buttonColorPressedFaceTec = Color.parseColor(
            if (jsonConfig.has("buttonColorPressedFaceTec")) {
                jsonConfig.getString("buttonColorPressedFaceTec")
            } else if (jsonConfig.has("primaryColor")) {
                jsonConfig.getString("primaryColor").replace("#", "#99")
            } else {
                "#417FB2"
            }
        )
        // Reads the same buttonColorPressedFaceTec key as above, but its primaryColor fallback is
        // the opaque color without the #99 prefix.
        var buttonColorClickedFaceTec = Color.parseColor(
            if (jsonConfig.has("buttonColorPressedFaceTec")) {
                jsonConfig.getString("buttonColorPressedFaceTec")
            } else if (jsonConfig.has("primaryColor")) {
                jsonConfig.getString("primaryColor")
            } else {
                "#417FB2"
            }
        )

        // A fresh SDK object per call; this method only fills it in and returns it, and nothing
        // here applies it to the SDK.
        val customization = FaceTecCustomization()
        customization.overlayCustomization.brandingImage = 0
        customization.frameCustomization.cornerRadius = 20
        customization.frameCustomization.backgroundColor = frameColorFaceTec
        customization.frameCustomization.borderColor = borderColorFaceTec
        customization.overlayCustomization.brandingImage = 0
        // Branding is switched off, and the branding image is left at resource id 0.
        customization.overlayCustomization.showBrandingImage = false
        customization.overlayCustomization.backgroundColor = backgroundColor
        customization.guidanceCustomization.backgroundColors = frameColorFaceTec
        customization.guidanceCustomization.foregroundColor = textColorFaceTec
        customization.guidanceCustomization.buttonBackgroundNormalColor = buttonAndFeedbackBarColorFaceTec
        // Disabled guidance buttons reuse the semi-transparent pressed color, and all three button
        // text states share one color.
        customization.guidanceCustomization.buttonBackgroundDisabledColor = buttonColorPressedFaceTec
        customization.guidanceCustomization.buttonBackgroundHighlightColor = buttonColorClickedFaceTec
        customization.guidanceCustomization.buttonTextNormalColor = buttonAndFeedbackBarTextColorFaceTec
        customization.guidanceCustomization.buttonTextDisabledColor = buttonAndFeedbackBarTextColorFaceTec
        customization.guidanceCustomization.buttonTextHighlightColor = buttonAndFeedbackBarTextColorFaceTec
        customization.guidanceCustomization.retryScreenImageBorderColor = borderColorFaceTec
        customization.guidanceCustomization.retryScreenOvalStrokeColor = borderColorFaceTec
        // The oval outline takes ovalColorFaceTec, while both progress spinner colors take
        // dualSpinnerColorFaceTec.
        customization.ovalCustomization.strokeColor = ovalColorFaceTec
        customization.ovalCustomization.progressColor1 = dualSpinnerColorFaceTec
        customization.ovalCustomization.progressColor2 = dualSpinnerColorFaceTec
        customization.feedbackCustomization.backgroundColors = buttonAndFeedbackBarColorFaceTec
        customization.feedbackCustomization.textColor = buttonAndFeedbackBarTextColorFaceTec
        // The close button uses this module's own drawable and sits in the top-left corner.
        customization.cancelButtonCustomization.customImage = R.drawable.true_ic_close
        customization.cancelButtonCustomization.setLocation(FaceTecCancelButtonCustomization.ButtonLocation.TOP_LEFT)
        // The result screen reuses the frame background and text color, plus the button/feedback
        // colors for its indicator, animation and upload fill.
        customization.resultScreenCustomization.backgroundColors = frameColorFaceTec
        customization.resultScreenCustomization.foregroundColor = textColorFaceTec
        customization.resultScreenCustomization.activityIndicatorColor = buttonAndFeedbackBarColorFaceTec
        customization.resultScreenCustomization.resultAnimationBackgroundColor = buttonAndFeedbackBarColorFaceTec
        customization.resultScreenCustomization.resultAnimationForegroundColor = buttonAndFeedbackBarTextColorFaceTec
        customization.resultScreenCustomization.uploadProgressFillColor = buttonAndFeedbackBarColorFaceTec
        customization.securityWatermarkImage = FaceTecSecurityWatermarkImage.FACETEC
        // ID scan screens reuse the same palette: frame color for backgrounds, button/feedback
        // colors for text backgrounds and buttons, border color for the capture frame stroke.
        customization.idScanCustomization.selectionScreenBackgroundColors = frameColorFaceTec
        customization.idScanCustomization.selectionScreenForegroundColor = textColorFaceTec
        customization.idScanCustomization.reviewScreenBackgroundColors = frameColorFaceTec
        customization.idScanCustomization.reviewScreenForegroundColor = buttonAndFeedbackBarTextColorFaceTec
        customization.idScanCustomization.reviewScreenTextBackgroundColor =
                buttonAndFeedbackBarColorFaceTec
        customization.idScanCustomization.captureScreenForegroundColor = buttonAndFeedbackBarTextColorFaceTec
        customization.idScanCustomization.captureScreenTextBackgroundColor =
                buttonAndFeedbackBarColorFaceTec
        customization.idScanCustomization.buttonBackgroundNormalColor = buttonAndFeedbackBarColorFaceTec
        customization.idScanCustomization.buttonBackgroundDisabledColor = buttonColorPressedFaceTec
        customization.idScanCustomization.buttonBackgroundHighlightColor =
                buttonColorClickedFaceTec
        customization.idScanCustomization.buttonTextNormalColor = buttonAndFeedbackBarTextColorFaceTec
        customization.idScanCustomization.buttonTextDisabledColor = buttonAndFeedbackBarTextColorFaceTec
        customization.idScanCustomization.buttonTextHighlightColor = buttonAndFeedbackBarTextColorFaceTec
        customization.idScanCustomization.captureScreenBackgroundColor = frameColorFaceTec
        customization.idScanCustomization.captureFrameStrokeColor = borderColorFaceTec
        // Spoken instructions are turned off for every scan.
        customization.vocalGuidanceCustomization.mode = FaceTecVocalGuidanceCustomization.VocalGuidanceMode.NO_VOCAL_GUIDANCE

        return customization
    }
}
