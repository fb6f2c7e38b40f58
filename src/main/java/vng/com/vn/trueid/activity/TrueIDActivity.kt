/*
 * Runs an identity-verification flow as a single activity that swaps step fragments in one
 * container, driven by screen names that VerificationViewModel posts to screenState. onCreate
 * takes the first entry of the view model's screen sequence, posts it, and observes screenState so
 * that each later name reaches showScreen. The special names SCAN and FINISH start a scan through
 * VerificationSession.flow or close the activity. Lifecycle callbacks report security conditions
 * to the view model, turn NFC foreground dispatch on in onResume and off in onPause, and forward
 * activity results and tag intents to the current fragment.
 */
package vng.com.vn.trueid.activity

import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.nfc.NfcAdapter
import android.nfc.NfcManager
import android.nfc.tech.IsoDep
import android.os.Build
import android.os.Bundle
import androidx.lifecycle.ViewModelProvider
import vng.com.vn.trueid.CameraFragment
import vng.com.vn.trueid.FrontIdFragment
import vng.com.vn.trueid.LanguageActivity
import vng.com.vn.trueid.NfcFragment
import vng.com.vn.trueid.OcrInfoFragment
import vng.com.vn.trueid.ProgressDialogManager
import vng.com.vn.trueid.QrScanFragment
import vng.com.vn.trueid.R
import vng.com.vn.trueid.ScanListener
import vng.com.vn.trueid.SelfieFragment
import vng.com.vn.trueid.SelfiePassiveFragment
import vng.com.vn.trueid.StepBarFragment
import vng.com.vn.trueid.BackScreen
import vng.com.vn.trueid.VerificationSession
import vng.com.vn.trueid.VerificationState
import vng.com.vn.trueid.VerificationViewModel
import vng.com.vn.trueid.models.SecurityEx
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.models.VerificationResult
import vng.com.vn.trueid.utils.Helpers

class TrueIDActivity : LanguageActivity() {
    /**
     * Assigned in onCreate before any observer is registered, so the scan listener and lifecycle
     * callbacks can use it.
     */
    lateinit var viewModel: VerificationViewModel
    /**
     * The step fragment most recently created by showScreen; onPause, onNewIntent and
     * onActivityResult use its type or instance.
     */
    private var fragment: StepBarFragment? = null

    /**
     * Matches the posted name against each fragment's simple class name and creates a new instance
     * on every call, so a step's state is not reused.
     */
    private fun showScreen(screen: String?) {
        when (screen) {
            FrontIdFragment::class.java.simpleName -> {
                fragment = FrontIdFragment()
            }

            BackScreen::class.java.simpleName -> {
                fragment = BackScreen()
            }

            SelfiePassiveFragment::class.java.simpleName -> {
                fragment = SelfiePassiveFragment()
            }

            SelfieFragment::class.java.simpleName -> {
                fragment = SelfieFragment()
            }

            OcrInfoFragment::class.java.simpleName -> {
                fragment = OcrInfoFragment()
            }

            QrScanFragment::class.java.simpleName -> {
                fragment = QrScanFragment()
            }

            NfcFragment::class.java.simpleName -> {
                fragment = NfcFragment()
            }

            "SCAN" -> {
                ProgressDialogManager.instance.show(this)
                // The listener finishes the verification with the result on success, but reacts to
                // an error only when its code is 401.
                val scanListener = object : ScanListener {
                    override fun onCompletion(verificationResult: VerificationResult) {
                        viewModel.finishVerification(verificationResult)
                    }

                    override fun onError(error: TrueError) {
                        if (error.code == 401) {
                            // Stores the error in VerificationState and then finishes with a null
                            // result, so the error travels with the finish call.
                            VerificationState.error = error
                            viewModel.finishVerification(null)
                        }
                    }
                }
                VerificationSession.flow.startScan(scanListener, null)
            }

            "FINISH" -> {
                finish()
            }
        }
        // For SCAN, FINISH or an unmatched name, fragment is not reassigned, so the previous
        // step's fragment is committed again; this form of commit does not throw if the activity's
        // state has already been saved.
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment!!)
            .commitAllowingStateLoss()
    }

    private fun onCodeChanged(code: Int?) {
        // Progress codes are only observed; nothing on this screen depends on them
        code?.toInt()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_true_id)
        viewModel = ViewModelProvider(this)[VerificationViewModel::class.java]
        // Start the flow at the first configured screen
        viewModel.screenList = viewModel.getScreenSequence()
        // getScreenSequence must return at least one entry, otherwise this index throws.
        val firstScreen = viewModel.screenList[0]
        viewModel.currentScreen = firstScreen
        // postValue delivers later on the main thread, and the observer added just below still
        // receives this value because LiveData hands its latest value to a newly active observer.
        viewModel.screenState.postValue(firstScreen)
        viewModel.listenerNotified = false
        viewModel.screenState.observe(this) {
            showScreen(it)
        }
        viewModel.progressLiveData.observe(this) { code ->
            onCodeChanged(code)
        }
    }

    override fun onPause() {
        Helpers.logDebug("onPause onPause onPause onPause")
        super.onPause()
        // Leaving the app is reported as SWITCH_APP only when camera permissions are granted and
        // the current step is not NFC, active selfie or OCR; those three steps only log.
        if (CameraFragment.permissionChecker.hasPermissions(this)) {
            if (fragment != null && fragment is NfcFragment) {
                Helpers.logDebug("Stop Security for NFC")
            } else if (fragment != null && fragment is SelfieFragment) {
                Helpers.logDebug("Stop Security for SelfieActive")
            } else if (fragment != null && fragment is OcrInfoFragment) {
                Helpers.logDebug("Stop Security for OCR")
            } else {
                viewModel.handleSecurityError(SecurityEx.SWITCH_APP)
            }
        }
        // Checks that the device has an NFC adapter before using it; on a device without NFC
        // nothing is registered or removed.
        if ((Helpers.getActivity().getSystemService(Context.NFC_SERVICE) as NfcManager)
                .defaultAdapter != null
        ) {
            val nfcAdapter = NfcAdapter.getDefaultAdapter(this)
            // Disabling here pairs with the enable in onResume, since foreground dispatch is only
            // allowed while this activity is in the foreground.
            nfcAdapter?.disableForegroundDispatch(this)
        }

    }

    override fun onResume() {
        super.onResume()
        // The emulator result is cached, so a detected emulator triggers LOCK_SIMULATOR again on
        // every resume.
        if (emulatorCheck) {
            viewModel.handleSecurityError(SecurityEx.LOCK_SIMULATOR)
        }
        if ((Helpers.getActivity().getSystemService(Context.NFC_SERVICE) as NfcManager).defaultAdapter != null) {
            val nfcAdapter = NfcAdapter.getDefaultAdapter(this)
            if (nfcAdapter != null) {
                val intent = Intent(this.applicationContext, TrueIDActivity::class.java)
                    .setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)

                // The pending intent targets this activity with SINGLE_TOP, so a scanned tag
                // reaches onNewIntent on the running instance instead of starting a new one; on
                // API 31 and above it must be mutable so the system can add the tag extras.
                // Dispatch uses no intent filters and a tech list naming IsoDep.
                nfcAdapter.enableForegroundDispatch(
                    this,
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.getActivity(
                        this,
                        0,
                        Intent(
                            this,
                            TrueIDActivity::class.java
                        ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                        PendingIntent.FLAG_MUTABLE
                    ) else PendingIntent.getActivity(
                        this,
                        0,
                        Intent(
                            this,
                            TrueIDActivity::class.java
                        ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                        0
                    ), null,
                    arrayOf(
                        arrayOf<String?>(
                            IsoDep::class.java.name
                        )
                    )

                )
            }
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Helpers.logDebug("requestCode : $requestCode resultCode : $resultCode data : $data")
        // Results are passed on to the current step fragment, which issued the request.
        fragment?.onActivityResult(requestCode, resultCode, data)
    }

    @Deprecated("Deprecated in Java", ReplaceWith("super.onBackPressed()"))
    override fun onBackPressed() {
        // super is never called, so Back does not finish the activity by itself, except on API 29,
        // where finishAfterTransition closes it.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q) {
            finishAfterTransition()
        }
        // Every Back press resets the verification through the view model.
        viewModel.resetVerification()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        if (fragment != null && fragment is NfcFragment) {
            Helpers.logDebug("Stop Security for NFC")
        }
    }

    override fun onDestroy() {
        Helpers.logError("onDestroy onDestroy onDestroy onDestroy")
        System.gc()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // A tag intent is handled only while the NFC step is shown; otherwise it is dropped.
        if (fragment != null && fragment is NfcFragment) {
            (fragment as NfcFragment).handleNfcIntent(intent)
        }
    }

    companion object {
        /**
         * Evaluated once per process from Build fields and true if any emulator signature matches,
         * e.g. MODEL "Android SDK built for x86" alone gives true. Because && binds tighter than
         * ||, the QC_Reference_Phone board test counts only when the manufacturer check, compared
         * case-insensitively, fails.
         */
        val emulatorCheck: Boolean by lazy {
            (Build.FINGERPRINT.startsWith("google/sdk_gphone_")
                    && Build.FINGERPRINT.endsWith(":user/release-keys")
                    && Build.MANUFACTURER == "Google" && Build.PRODUCT
                .startsWith("sdk_gphone_") && Build.BRAND == "google" && Build.MODEL
                .startsWith("sdk_gphone_"))
                    || Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") || Build.MODEL.contains(
                "google_sdk"
            ) || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for x86") || "QC_Reference_Phone" == Build.BOARD && !"Xiaomi".equals(
                Build.MANUFACTURER,
                ignoreCase = true
            ) || Build.MANUFACTURER.contains("Genymotion") || Build.HOST.startsWith("Build")
                    || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"))
                    || "google_sdk" == Build.PRODUCT
        }
    }
}
