/*
 * Runs the active-liveness selfie step: it fetches a production key over HTTP, initializes the
 * FaceTec SDK with it, and creates a ZoomProcessor whenever a session token arrives. The processor
 * reports through sessionResultCallback into curSessionResult, and onActivityResult then sorts
 * that status into three outcomes. Hard failures show an alert dialog, user cancellations reset
 * the verification, and any other status crops the first audit-trail image and uploads it with
 * TrueIdClient.verifySelfie. Failed uploads show an error panel with a retake button that requests
 * a new token. The fragment shares VerificationState, ProgressDialogManager.progressDialog and
 * HttpClientHolder.client with the rest of the flow, and binding must be set by onCreateView
 * before onViewCreated runs.
 */
package vng.com.vn.trueid

import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.preference.PreferenceManager
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings

import com.facetec.sdk.FaceTecSDK
import com.facetec.sdk.FaceTecSessionResult
import com.facetec.sdk.FaceTecSessionStatus

import java.util.HashMap
import java.util.Locale

import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.networks.NetworkClient
import vng.com.vn.trueid.utils.Helpers
import vng.com.vn.trueid.views.SelfieDetectionView

internal class SelfieFragment : StepBarFragment() {

    /**
     * Lateinit and written only by sessionResultCallback; reading it before any session result has
     * arrived throws UninitializedPropertyAccessException.
     */
    private lateinit var curSessionResult: FaceTecSessionResult
    /**
     * Assigned only in fetchSessionToken once a token is received; onActivityResult checks
     * isInitialized on it, so results that arrive before any session exists are ignored.
     */
    private lateinit var zoomProcessor: ZoomProcessor

    /**
     * Set only in onCreateView after all ten views are found; every later use dereferences it with
     * !!.
     */
    private var binding: SelfieActiveBinding? = null

    /**
     * Upload target of 600x800, a 3:4 portrait; the branch at the scaling step uses both limits
     * together.
     */
    private val maxWidth = 600
    private val maxHeight = 800

    fun getCurSessionResult(): FaceTecSessionResult {
        return curSessionResult

    }

    /**
     * Used only to add the SDK state to debug log lines; it does not change any decision.
     */
    fun getSdkStatusString(): String {
        val status = FaceTecSDK.getStatus(getHostActivity())
        return status.toString()
    }

    /**
     * Acts on the stored session result, not on requestCode or resultCode, which are only logged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Helpers.logDebug("requestCode : $requestCode resultCode : $resultCode data : $data")
        if (this::zoomProcessor.isInitialized) {

            // These nine statuses skip the upload and go to the alert dialog in the final else
            // branch.
            if (getCurSessionResult().status != FaceTecSessionStatus.SESSION_UNSUCCESSFUL &&
                getCurSessionResult().status != FaceTecSessionStatus.CONTEXT_SWITCH &&
                getCurSessionResult().status != FaceTecSessionStatus.LANDSCAPE_MODE_NOT_ALLOWED &&
                getCurSessionResult().status != FaceTecSessionStatus.REVERSE_PORTRAIT_NOT_ALLOWED &&
                getCurSessionResult().status != FaceTecSessionStatus.TIMEOUT &&
                getCurSessionResult().status != FaceTecSessionStatus.NON_PRODUCTION_MODE_NETWORK_REQUIRED &&
                getCurSessionResult().status != FaceTecSessionStatus.LOCKED_OUT &&
                getCurSessionResult().status != FaceTecSessionStatus.UNKNOWN_INTERNAL_ERROR &&
                getCurSessionResult().status != FaceTecSessionStatus.CAMERA_INITIALIZATION_ISSUE
                ) {
                // The three cancel statuses skip the upload and reset the verification after 300
                // ms; every remaining status proceeds to the upload.
                if (getCurSessionResult().status != FaceTecSessionStatus.USER_CANCELLED
                    && getCurSessionResult().status != FaceTecSessionStatus.USER_CANCELLED_VIA_HARDWARE_BUTTON
                    && getCurSessionResult().status != FaceTecSessionStatus.USER_CANCELLED_VIA_CLICKABLE_READY_SCREEN_SUBTEXT
                ) {
                    val message = StringBuilder("onActivityResult :")
                        .append(getCurSessionResult().status.name)
                        .append("zoomProcessor : ").append(zoomProcessor.livenessPassed)
                        .append(" FaceTecSDKStatus # ").append(getSdkStatusString())
                        .toString()
                    Helpers.logDebug(message)
                    val faceScan = getCurSessionResult().faceScan
                    // With no face scan or no audit-trail images there is nothing to upload, so a
                    // new session token is requested instead and no error is shown.
                    if (faceScan == null || getCurSessionResult().auditTrailCompressedBase64.isNullOrEmpty()) {
                        Helpers.logDebug("[FACE] can not get Face")
                        fetchSessionToken()
                        return
                    }

                    Helpers.logDebug("[FACE][COUNT]", getCurSessionResult().auditTrailCompressedBase64.size)
                    // Only the first audit-trail image is used; the check above guarantees the
                    // list is not empty.
                    val imgbase64 = getCurSessionResult().auditTrailCompressedBase64[0]
                    val decodeBase64Image = imgbase64.decodeBase64Image()

                    val sessionId = getCurSessionResult().sessionId
                    // For a null sessionId, ?.isEmpty() yields null and null == false is false, so
                    // only a non-null, non-empty id replaces the stored token.
                    if (sessionId?.isEmpty() == false) {
                        VerificationState.sessionToken = sessionId
                    }
                    Helpers.encodeBase64(faceScan.toByteArray())
                    // The preview shows the full decoded image; only the cropped bitmap below is
                    // uploaded.
                    binding!!.capturedImageView.setImageBitmap(decodeBase64Image)
                    // Scaling happens only when both sides exceed the limits. For example, 720x960
                    // goes to scaleAndCrop, while 640x480 exceeds only the width and goes to
                    // cropToAspect at 3:4.
                    val bitmap: Bitmap = if (decodeBase64Image.width > maxWidth && decodeBase64Image.height > maxHeight) {
                        ImageProxyConverter.scaleAndCrop(decodeBase64Image, maxWidth, maxHeight)
                    } else {
                        ImageProxyConverter.cropToAspect(decodeBase64Image, 3, 4)
                    }
                    // Shown 100 ms later on the main thread. Both upload callbacks dismiss it and
                    // clear ProgressDialogManager.progressDialog.
                    Handler(Looper.getMainLooper()).postDelayed({
                        showProgressDialog(this)
                    }, 100)

                    // Both callbacks start by dismissing and clearing the shared progress dialog,
                    // then either advance the flow or show the error panel.
                    TrueIdClient.verifySelfie(bitmap, object : TrueIdClient.TokenCallback {
                        override fun onError(error: TrueError) {
                            if (ProgressDialogManager.progressDialog != null && ProgressDialogManager.progressDialog!!.isShowing) {
                                ProgressDialogManager.progressDialog?.dismiss()
                            }
                            ProgressDialogManager.progressDialog = null
                            Helpers.logDebug("===== face verify fail:", error.message)
                            binding!!.errorView.setVisible()
                            binding!!.errorMessage.text = error.message
                            binding!!.btnRetakePhoto.setVisible()
                            // The cropped portrait is stored even when verification fails.
                            VerificationState.portraitImage = bitmap
                            // Codes 0 and 1 only show the error panel and retake button. Above 1,
                            // a LOCKED_OUT status moves on, and code 401 stores the error, shows a
                            // toast and finishes with a null result.
                            if (error.code > 1) {
                                if (getCurSessionResult().status == FaceTecSessionStatus.LOCKED_OUT) {
                                    viewModel.moveToNextScreen()
                                } else if (error.code == 401) {
                                    VerificationState.error = error
                                    Toast.makeText(
                                        getHostActivity(),
                                        error.message,
                                        Toast.LENGTH_LONG
                                    ).show()
                                    viewModel.finishVerification(null)
                                }
                            }

                        }

                        override fun onSuccess(value: String) {
                            if (ProgressDialogManager.progressDialog != null && ProgressDialogManager.progressDialog!!.isShowing) {
                                ProgressDialogManager.progressDialog?.dismiss()
                            }
                            ProgressDialogManager.progressDialog = null
                            Helpers.logDebug("===== face verify success:", value)
                            // Copies the processor's liveness flag into the shared state before
                            // leaving the screen.
                            VerificationState.livenessPassed = zoomProcessor.livenessPassed
                            viewModel.moveToNextScreen()
                        }
                    })
                } else {
                    Helpers.logDebug(
                        StringBuilder("USER_CANCEL IN ZOOM :")
                            .append(getCurSessionResult().status)
                            .append(" getSdkStatusString:").append(getSdkStatusString())
                            .toString()
                    )
                    // Cancelling clears the stored error and resets the view model after 300 ms,
                    // with no dialog shown.
                    Handler().postDelayed( {
                        retryVerification(this)
                    }, 300)
                }
            } else {
                // The default message is the raw enum name, for example "TIMEOUT". It is replaced
                // by localized strings only when the selected language is "vi".
                var message: String = getCurSessionResult().status.toString()
                val language = Locale.getDefault().language
                // Falls back to the device language when no language has been stored under this
                // key.
                val selectedLanguage = PreferenceManager.getDefaultSharedPreferences(
                    requireActivity()
                ).getString("Locale.Helper.Selected.Language", language)
                if (selectedLanguage == "vi") {
                    message = getString(R.string.true_face_unknown_internal_error)
                    // Both orientation statuses share one localized message; every other failure
                    // status gets the generic internal-error text.
                    if (getCurSessionResult().status == FaceTecSessionStatus.LANDSCAPE_MODE_NOT_ALLOWED ||
                        getCurSessionResult().status == FaceTecSessionStatus.REVERSE_PORTRAIT_NOT_ALLOWED
                    ) {
                        message = getString(R.string.true_face_landscape_mode_not_allowed)
                    }
                }

                // Tapping the dialog dismisses it and resets the verification after 300 ms.
                TrueIDAlertDialog.show(
                    requireActivity(),
                    message,
                    { view -> onStatusDialogClick(this, view) })

            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Builds the binding by hand. missingId always holds the id being looked up, so a failed
        // lookup reports the first view that is absent.
        val root = inflater.inflate(R.layout.fragment_selife_active, container, false)
        // Id of the view currently being looked up, reported if it is missing
        var missingId = R.id.btnBack
        val btnBack = ViewBindings.findChildViewById<AppCompatImageButton>(root, missingId)
        if (btnBack != null) {
            missingId = R.id.btnRetakePhoto
            val btnRetakePhoto = ViewBindings.findChildViewById<AppCompatButton>(root, missingId)
            if (btnRetakePhoto != null) {
                val rootLayout = root as ConstraintLayout
                missingId = R.id.capturedImageView
                val capturedImageView = ViewBindings.findChildViewById<ImageView>(root, missingId)
                if (capturedImageView != null) {
                    missingId = R.id.cardMaskView
                    val cardMaskView = ViewBindings.findChildViewById<SelfieDetectionView>(root, missingId)
                    if (cardMaskView != null) {
                        missingId = R.id.errorMessage
                        val errorMessage = ViewBindings.findChildViewById<AppCompatTextView>(root, missingId)
                        if (errorMessage != null) {
                            missingId = R.id.errorView
                            val errorView = ViewBindings.findChildViewById<LinearLayout>(root, missingId)
                            if (errorView != null) {
                                missingId = R.id.icoWatermark
                                val icoWatermark = ViewBindings.findChildViewById<AppCompatImageView>(root, missingId)
                                if (icoWatermark != null) {
                                    missingId = R.id.progressBarLayout
                                    val progressBarLayout = ViewBindings.findChildViewById<LinearLayout>(root, missingId)
                                    if (progressBarLayout != null) {
                                        missingId = R.id.titleTop
                                        val titleTop = ViewBindings.findChildViewById<AppCompatTextView>(root, missingId)
                                        if (titleTop != null) {
                                            binding = SelfieActiveBinding(
                                                rootLayout, btnBack, btnRetakePhoto, capturedImageView, cardMaskView,
                                                errorMessage, errorView, icoWatermark, progressBarLayout, titleTop
                                            )
                                            // Returns only when every lookup succeeded; any null
                                            // falls through to the exception below.
                                            return rootLayout
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Converts the numeric id into its resource name so the message names the missing view.
        val resourceName = root.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onPause() {
        // Dismisses the shared dialog and clears its reference, so the upload callbacks' null
        // check then skips it.
        if (ProgressDialogManager.progressDialog != null && ProgressDialogManager.progressDialog!!.isShowing) {
            ProgressDialogManager.progressDialog?.dismiss()
        }
        ProgressDialogManager.progressDialog = null
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls dereference binding, which onCreateView has already set. initFaceTec also
        // wires the retake button.
        initFaceTec()
        initUi()

        // The title, error message and retake button start hidden; the error path reveals the
        // panel and button.
        binding!!.titleTop.hide()
        binding!!.errorMessage.hide()
        binding!!.btnRetakePhoto.hide()
    }

    /**
     * Passed to every ZoomProcessor that gets created; it only stores the result, and
     * onActivityResult acts on it later.
     */
    private val sessionResultCallback = object : SessionResultListener() {
        override fun onSessionResult(sessionResult: FaceTecSessionResult) {
            curSessionResult = sessionResult
        }
    }

    /**
     * Shows the shared progress dialog, switches the shared actions to Active liveness, then
     * asynchronously fetches the production key that SDK initialization needs.
     */
    fun initFaceTec() {
        ProgressDialogManager.instance.show(getHostActivity())
        VerificationState.actions.setLivenessMode(LivenessDetectionMode.Active)
        val callback = object : ProductionKeyCallback() {
            override fun onKeyReceived(value: String?) {
                // With no key the SDK cannot be initialized: a toast appears at 500 ms and the
                // step finishes at 1500 ms, both posted to the main thread.
                if (value.isNullOrEmpty()) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        showCannotStartSelfie(this@SelfieFragment)
                    }, 500)
                    Handler(Looper.getMainLooper()).postDelayed({
                        finishWithoutResult(this@SelfieFragment)
                    }, 1500)
                    return
                }

                val activity = getHostActivity()
                val initCallback: FaceTecSDK.InitializeCallback = SdkInitCallback(
                    this@SelfieFragment
                )
                Log.d("Trueid", "initializeFaceTecSDKFromAutogeneratedConfig initializeInProductionMode")
                try {
                    // Any exception from key decoding or SDK initialization is reported to
                    // initCallback as a failure, the same path the SDK uses for an unsuccessful
                    // initialization.
                    val productionKey = Helpers.decodeKey(value)
                    FaceTecSDK.initializeInProductionMode(
                        activity,
                        productionKey,
                        TrueID.configInfo.zoomLicenseKey,
                        TrueID.configInfo.zoomPublicKey,
                        initCallback
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                    initCallback.onCompletion(false)
                }

            }

        }

        // The ClientID header is added only when a client id is configured.
        val builder = okhttp3.Request.Builder().header("user-agent-x", "mobile")
            .header("version", "1").url(TrueID.configInfo.zoomKeyURL)
        if (!TrueID.configInfo.zoomClient.isNullOrEmpty()) {
            builder.header("ClientID", TrueID.configInfo.zoomClient!!)
        }
        val request = builder.get().build()
        val headerResult = TrueIdClient.systemParams
        val headerMap = HashMap<String, String>()
        headerMap.putAll(headerResult)
        // The client is created lazily and shared with fetchSessionToken; whichever request runs
        // first builds it.
        if (HttpClientHolder.client == null) {
            HttpClientHolder.client = NetworkClient.buildClient(
                ""
            ).build()
        }
        HttpClientHolder.client?.newCall(request)?.enqueue(
            NetworkCallback(callback)
        )

        // The retake button hides the error panel and itself, then asks for a new session token.
        binding!!.btnRetakePhoto.setOnClickListener { onRetakeClick(this, it) }

    }

    /**
     * Requests a session token from the FaceTec server base URL. Every successful response builds
     * a new ZoomProcessor that replaces the previous one.
     */
    fun fetchSessionToken() {
        val sessionListener = object : SessionListener() {
            override fun onSessionToken(sessionToken: String?) {
                // Without a token no session can start: as with a missing production key, a toast
                // appears at 500 ms and the step finishes at 1500 ms.
                if (sessionToken == null) {
                    Handler(Looper.getMainLooper()).postDelayed({
                        showCannotStartSelfie(this@SelfieFragment)
                    }, 500)
                    Handler(Looper.getMainLooper()).postDelayed({
                        finishWithoutResult(this@SelfieFragment)
                    }, 1500)
                    return
                }
                zoomProcessor = ZoomProcessor(
                    sessionToken,
                    getHostActivity(),
                    sessionResultCallback
                )
            }
        }
        // The device key and both user-agent headers come from the license configuration and the
        // FaceTec SDK.
        val request = okhttp3.Request.Builder()
            .header("X-Device-Key", TrueID.configInfo.zoomLicenseKey)
            .header("User-Agent", FaceTecSDK.createFaceTecAPIUserAgentString(""))
            .header("X-User-Agent", FaceTecSDK.createFaceTecAPIUserAgentString(""))
            .url("${FaceTecCustomizationFactory.zoomServerBaseUrl}/session-token")
            .get().build()
        if (HttpClientHolder.client == null) {
            HttpClientHolder.client = NetworkClient.buildClient(
                ""
            ).build()
        }
        HttpClientHolder.client?.newCall(request)?.enqueue(
            SessionStartCallback(sessionListener)
        )
    }

    /**
     * Captures binding on the calling thread and applies the theme on the UI thread.
     */
    fun initUi() {
        val bindingHolder = binding!!
        getHostActivity().runOnUiThread {
            setupViews(
                bindingHolder,
                this
            )
        }

    }

    companion object {
        /**
         * Applies theme colors, spacing and the step bar to the bound views; it only styles views
         * and does not start any session.
         */
        private fun setupViews(binding: SelfieActiveBinding, fragment: SelfieFragment) {
            val resolver = ThemeColors.instance
            binding.btnBack.setVectorPathFillColor(
                fragment.getHostActivity(),
                R.drawable.true_ic_close,
                "close_color",
                resolver.closeColor
            )
            // The top padding equals the status bar height, so the close icon sits below the
            // status bar.
            binding.btnBack.setPadding(resolver.defaultSpacing, fragment.getStatusBarHeight(), resolver.defaultSpacing, resolver.defaultSpacing)
            binding.btnBack.makeInvisible()
            // Waits for layout so getDetectFrame has real bounds, and removes itself on the first
            // call so it runs once. If the frame bottom were 700.6 and defaultSpacing 16, the
            // error panel's top margin would be 700 + 16 = 716.
            binding.cardMaskView.viewTreeObserver.addOnGlobalLayoutListener(object :
                ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    binding.cardMaskView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    Helpers.logDebug("initializeFaceTecSDKFromAutogeneratedConfig onCompletion : ")
                    binding.errorView.setMargins(
                        resolver.defaultSpacing,  binding.cardMaskView.getDetectFrame().bottom.toInt() + resolver.defaultSpacing,
                        resolver.defaultSpacing, resolver.smallSpacing
                    )
                    binding.btnRetakePhoto.setMargins(
                        resolver.defaultSpacing,  0,
                        resolver.defaultSpacing, resolver.smallSpacing
                    )
                }
            })
            binding.titleTop.setTextColor(resolver.titleColor)
            binding.cardMaskView.setMaskColor(resolver.backgroundColor)
            binding.cardMaskView.setDashColor(resolver.backgroundColor)
            binding.errorMessage.setTextColor(resolver.textColor)

            binding.btnRetakePhoto.background = fragment.createOutlineBackground()
            binding.btnRetakePhoto.setTextColor(resolver.secondaryColor)
            val errorBackground = fragment.createButtonBackground()
            errorBackground.alpha = 25 // 10% opacity
            binding.errorView.background = errorBackground
            fragment.addStepBar(binding.progressBarLayout, SelfieFragment::class.java.simpleName)
            // This second assignment overrides the outline background and text color set above, so
            // the button ends up filled, with the step-bar background color as its text color.
            binding.btnRetakePhoto.background = fragment.createButtonBackground()
            binding.btnRetakePhoto.setTextColor(resolver.stepBarBackgroundColor)
            // The white watermark is used on dark backgrounds and the dark one on light
            // backgrounds.
            binding.icoWatermark.setImageResource(
                if (resolver.isDarkColor(resolver.backgroundColor)) R.drawable.trueid_watermark_white else R.drawable.trueid_watermark_dark
            )

            // The watermark is hidden when the global TrueID.isShowWatermark setting is off.
            if (!TrueID.isShowWatermark) {
                binding.icoWatermark.hide()
            }
        }

        /**
         * Dismisses and clears the shared alert dialog, logs the status, then resets the
         * verification after 300 ms.
         */
        private fun onStatusDialogClick(fragment: SelfieFragment, view: View) {
            if (TrueIDAlertDialog.currentDialog != null) {
                if (TrueIDAlertDialog.currentDialog!!.isShowing) {
                    TrueIDAlertDialog.currentDialog!!.dismiss()
                }
            }
            TrueIDAlertDialog.currentDialog = null
            Helpers.logDebug(
                StringBuilder("FaceTecSessionStatus IN ZOOM :")
                    .append(fragment.getCurSessionResult().status)
                    .append(" getSdkStatusString:").append(fragment.getSdkStatusString())
                    .toString()
            )
            Handler().postDelayed( {
                resumeVerification(fragment)
            }, 300)
        }

        /**
         * Clears the stored error before resetting so the restarted step does not carry the old
         * failure.
         */
        private fun resumeVerification(fragment: SelfieFragment) {
            VerificationState.error = null
            fragment.viewModel.resetVerification()

        }

        /**
         * Does the same as resumeVerification; it is reached from the user-cancel path.
         */
        private fun retryVerification(fragment: SelfieFragment) {
            VerificationState.error = null
            fragment.viewModel.resetVerification()
        }

        /**
         * Hides the error panel and the tapped button (keeping their layout space), then requests
         * a token so a new ZoomProcessor is built.
         */
        private fun onRetakeClick(fragment: SelfieFragment, view: View) {
            fragment.binding!!.errorView.makeInvisible()
            view.visibility = View.INVISIBLE
            fragment.fetchSessionToken()
        }

        /**
         * Ends the verification with a null result; it is used when no key or token could be
         * obtained.
         */
        private fun finishWithoutResult(fragment: SelfieFragment) {
            fragment.viewModel.finishVerification(null)
        }

        /**
         * Shows a fixed English message, whatever language the app uses.
         */
        private fun showCannotStartSelfie(fragment: SelfieFragment) {
            Toast.makeText(
                fragment.getHostActivity(),
                "Can not start selfie",
                Toast.LENGTH_LONG
            ).show()
        }

        /**
         * Shows the shared progress dialog; the upload callbacks and onPause dismiss it and clear
         * ProgressDialogManager.progressDialog.
         */
        private fun showProgressDialog(fragment: SelfieFragment) {
            ProgressDialogManager.instance.show(fragment.getHostActivity())
        }

    }
}
