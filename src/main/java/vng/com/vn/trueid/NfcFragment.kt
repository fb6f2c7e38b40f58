/*
 * Reads a chip ID card over NFC and uploads what it reads. When an ISO-DEP tag arrives,
 * handleNfcIntent builds a BAC key from the person in VerificationState. NfcReadTask then
 * authenticates on a background thread, trying PACE first and falling back to BAC, and reads the
 * chip files as Base64. A successful read is stored and uploaded with any QR content. A failed
 * read counts toward a retry limit that can end verification. On first resume, a 3-second loop
 * starts that keeps checking NFC is enabled until chip info is stored. The fragment and the task
 * share one progress sheet, which the task fills with percentages.
 */
package vng.com.vn.trueid

import android.app.Activity
import android.content.Intent
import android.nfc.NfcAdapter
import android.nfc.Tag
import android.nfc.tech.IsoDep
import android.os.AsyncTask
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
import android.provider.Settings
import android.util.Base64
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.android.gms.common.util.IOUtils
import java.io.InputStream
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.Objects
import org.jmrtd.BACKey
import org.jmrtd.BACKeySpec
import org.jmrtd.PassportService
import org.jmrtd.lds.CardAccessFile
import org.jmrtd.lds.PACEInfo
import org.jmrtd.lds.SecurityInfo
import net.sf.scuba.smartcards.CardService
import vng.com.vn.trueid.models.NFCInfo
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.utils.Helpers

class NfcFragment : StepBarFragment() {

    /**
     * Assigned in onCreateView. The themed runnable, the click handlers and the sheet lifecycle
     * observer all assume it is already set.
     */
    internal lateinit var viewBinding: NfcBinding
    /**
     * One sheet serves the whole life of the fragment: showProgressSheet adds it, NfcReadTask
     * pushes percentages into it, and the result paths dismiss it.
     */
    private val progressSheet = ProgressBottomSheet()

    /**
     * Counts read attempts and goes up each time a complete BAC key is built. A failed read
     * compares it with TrueID.maxRetry() to choose between ending verification and offering
     * another try.
     */
    private var nfcRetryCount = 0
    /**
     * Lets onResume start the polling scan only on the first resume of this instance, so coming
     * back from NFC settings does not start a second loop.
     */
    private var initialized = false

    // Create UI
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val binding = NfcBinding.inflate(inflater, container, false)
        viewBinding = binding
        return binding.root
    }

    override fun onPause() {
        super.onPause()
        // The dialog reference is static and shared, so on pause it is dismissed and cleared
        // rather than left showing behind another screen.
        if (TrueIDAlertDialog.currentDialog != null && TrueIDAlertDialog.currentDialog!!.isShowing) {
            TrueIDAlertDialog.currentDialog!!.dismiss()
        }
        TrueIDAlertDialog.currentDialog = null
    }

    // ========== 🔻Config UI 🔻==========
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Labels and click handlers are set before theming; applyThemeAsync then restyles the same
        // views.
        bindClickListeners()
        applyThemeAsync()

        with(viewBinding) {
            titleTop.applyCustomFont()
            tvNFCScanProcessingMessage.applyCustomFont()
            tvNFCScanIntroTitleTop.applyCustomFont()
            tvNFCScanIntroTitle1.applyCustomFont()
            tvNFCScanIntroTitle2.applyCustomFont()
            tvNFCScanIntroTitle3.applyCustomFont()
            tvNFCScanIntroMessage1.applyCustomFont()
            tvNFCScanIntroMessage2.applyCustomFont()
            tvNFCScanIntroMessage3.applyCustomFont()
            btnSkip.applyCustomFont()
        }
    }

    fun applyThemeAsync() {
        // runOnUiThread runs the block at once when already on the main thread and posts it
        // otherwise.
        getHostActivity().runOnUiThread { applyTheme(viewBinding, this) }
    }

    fun bindClickListeners() {
        with(viewBinding) {
            titleTop.setText(R.string.true_id_nfc_scan)
            // btnTry runs onSkipClick, which hides the button and shows the progress sheet.
            // btnSkip runs onCancelClick, which moves to the next screen without a chip read.
            btnBack.setOnClickListener { onBackClick(this@NfcFragment, it) }
            btnSkip.setOnClickListener { onCancelClick(this@NfcFragment, it) }
            btnStart.setOnClickListener { startScan(this@NfcFragment, it) }
            btnTry.setOnClickListener { onSkipClick(this@NfcFragment, it) }
        }
    }

    fun hideProgressSheet() {
        // Checking isAdded lets callers use this whether or not the sheet is currently showing.
        if (progressSheet.isAdded) progressSheet.dismiss()
    }

    fun showProgressSheet() {
        // Not cancelable, so the user cannot close it during a read; it closes only through the
        // dismiss calls in the result handling.
        progressSheet.isCancelable = false
        progressSheet.show(parentFragmentManager, "ModalBottomSheet")
        // When the sheet is destroyed, by any dismiss path, this observer shows the retry button.
        // Each call registers one more observer on the sheet.
        progressSheet.lifecycle.addObserver(LifecycleEventObserver { source, event ->
            onSheetLifecycle(this, source, event)
        })
    }


    fun scheduleDelayedScan() {
        try {
            // A stored NFCInfo marks the chip read as done, and that is what ends the loop. Each
            // run of startNfcScan calls back here and reposts itself after 3000 ms while nothing
            // is stored and the fragment is attached.
            val isCompleted = VerificationState.nfcInfo != null
            if (!isCompleted && isAdded) {
                Handler(Looper.getMainLooper()).postDelayed(Runnable { startNfcScan(this) }, 3000)
            }
        } catch (_: Exception) {
        }
    }


    // ========== 🔻Xử lý NFC 🔻==========
    // Lấy tag và key để đọc NFC
    fun handleNfcIntent(intent: Intent) {
        // Only ACTION_TECH_DISCOVERED intents are handled. The tag extra is required, and
        // requireNonNull throws if it is absent.
        if (NfcAdapter.ACTION_TECH_DISCOVERED == intent.action) {
            val tag = Objects.requireNonNull<Parcelable?>(
                intent.extras!!.getParcelable(
                    NfcAdapter.EXTRA_TAG
                )
            ) as Tag
            val techList = tag.techList
            // Check if the tag is an ISO-DEP tag
            if (techList.contains(IsoDep::class.java.name)) {
                val person = VerificationState.person
                if (person != null) {
                    // An id number that is not exactly 12 characters ends verification with error
                    // 101 when skipping NFC is not offered. When skipping is offered, a shorter
                    // number makes the tap be ignored, and a longer one falls through to the read.
                    if (person.idNumber.length != 12 && !TrueID.isShowSkipNFC) {
                        VerificationState.error = TrueError(
                            101, "NFC error"
                        )
                        // finishVerification(null) ends the flow; the error just stored in
                        // VerificationState carries the reason.
                        viewModel.finishVerification(null)
                        return
                    } else if (person.idNumber.length < 12) {
                        return
                    } else {
                        // Reached with an id number of at least 12 characters; characters 4 to 12
                        // become the nine-character document number, e.g.
                        // "001234567890" gives "234567890".
                        val documentNumber = person.idNumber.substring(3, 12)
                        val dateOfExpiry = person.dueDate
                        val dateOfBirth = person.dob
                        // Both dates go from dd/MM/yyyy to the yyMMdd form the BAC key uses. A
                        // missing or unparsable date gives null, and the tap is then ignored
                        // without any message.
                        val dobString = convertDate(dateOfBirth)
                        val expirationDateString = convertDate(dateOfExpiry)

                        if (!documentNumber.isEmpty() && !expirationDateString.isNullOrEmpty() && !dobString.isNullOrEmpty()) {
                            val bacKey = BACKey(documentNumber, dobString, expirationDateString)
                            // Counted before the read starts, so the attempt that fails is already
                            // included when the failure branch checks the limit.
                            nfcRetryCount++

                            val isoDep = IsoDep.get(tag)
                            // Read NFC data
                            NfcReadTask(isoDep, bacKey, object : NfcReadTask.ResultCallback {
                                override fun onResult(result: Map<String, Any>?) {
                                    if (result != null) {
                                        progressSheet.dismiss()
                                        // Storing chip info here stops the polling loop in
                                        // scheduleDelayedScan from posting further scans.
                                        VerificationState.nfcInfo = NFCInfo("mrz")
                                        val dataToSend = HashMap<String, Any>()
                                        // QR content goes along with the chip data only when the
                                        // back image data is longer than 20 characters.
                                        if (!VerificationState.backImageData.isNullOrEmpty() && VerificationState.backImageData!!.length > 20) {
                                            val qrcodeInfo = mapOf("raw_content" to VerificationState.backImageData.toString())
                                            dataToSend["qrcode_info"] = qrcodeInfo
                                        }
                                        dataToSend["nfc_info"] = result
                                        // The map is uploaded through the request-id call, and
                                        // VerifyResultCallback receives the outcome for this
                                        // fragment.
                                        TrueIdClient.getRequestId(
                                            NfcTokenUploader(
                                                dataToSend,
                                                VerifyResultCallback(this@NfcFragment)
                                            )
                                        )
                                    } else {

                                        hideProgressSheet()
                                        // With skipping hidden, reaching the limit ends
                                        // verification with error 101. For example, with a limit
                                        // of 3, the third failed read ends it, because the count
                                        // rose before each read.
                                        if (!TrueID.isShowSkipNFC && nfcRetryCount >= TrueID.maxRetry()) {
                                            VerificationState.error = TrueError(
                                                101, ""
                                            )
                                            viewModel.finishVerification(null)
                                        } else {
                                            hideProgressSheet()
                                            if (progressSheet.isAdded) {
                                                progressSheet.dismiss()
                                            }
                                            try {

                                                // The resource lookup and the toast are wrapped so
                                                // that a failure there is only printed and the retry
                                                // button still appears.
                                                val message =
                                                    Helpers.resources
                                                        .getString(R.string.true_id_error_scan_chip)
                                                Toast.makeText(
                                                    context, message, Toast.LENGTH_LONG
                                                ).show()
                                            } catch (e: Exception) {
                                                e.printStackTrace()
                                            }
                                            viewBinding.btnTry.show()

                                        }
                                    }
                                }
                            }, progressSheet, getHostActivity()).execute()

                            // The sheet is shown after the task is started. onPostExecute runs
                            // later on the main thread, so the sheet is in place before any result
                            // arrives.
                            if (!progressSheet.isAdded) {
                                showProgressSheet()
                            }
                        }
                    }
                }
            }
        }
    }


    // Convert date
    fun convertDate(inputDate: String?): String? {
        var resultDate: String? = null
        try {
            // Parse input from "dd/MM/yyyy"
            if (inputDate != null) {
                // For example, "15/03/1990" parses and formats to "900315". SimpleDateFormat is
                // lenient by default, so an out-of-range day rolls into the next month instead of
                // failing.
                val inputFormat = SimpleDateFormat("dd/MM/yyyy", Locale.US)
                val date = inputFormat.parse(inputDate)
                // Format to "yyMMdd"
                val outputFormat = SimpleDateFormat("yyMMdd", Locale.US)
                resultDate = outputFormat.format(date)
            }
        } catch (e: ParseException) {
            e.printStackTrace()
            // Unparsable text gives null, as a null input does, and either way the BAC key is not
            // built.
            return null
        }
        return resultDate
    }

    // Kick off NFC scan
    override fun onResume() {
        super.onResume()
        // On every resume, 650 ms later, NFC is checked again and the settings path is opened from
        // the host activity if NFC is off.
        Handler(Looper.getMainLooper()).postDelayed({ showSettingsPrompt(this) }, 650)
        // Call the method to check NFC availability
        if (!initialized) {
            initialized = true
            scheduleDelayedScan()
        }
    }


    // NFCReader to read the chip
    class NfcReadTask(
        private val isoDep: IsoDep,
        private val bacKey: BACKeySpec,
        private var nfcCallback: ResultCallback,
        // ProgressBottomSheet
        private val bottomSheet: ProgressBottomSheet,
        private val activity: Activity
    ) : AsyncTask<Void?, Void?, Map<String, Any>?>() {

        /**
         * Receives the read result on the main thread: the map of chip files on success, or null
         * on any failure.
         */
        interface ResultCallback {
            fun onResult(map: Map<String, Any>?)
        }

        /**
         * Any exception from opening the card, authenticating or reading a file makes this return
         * null. The card service is closed in finally on both paths.
         */
        override fun doInBackground(vararg params: Void?): Map<String, Any>? {
            var cardService: CardService? = null
            try {
                // Progress goes 10, 20 and 30 here and 40 to 80 in readPassportData. It ends at
                // 100 just before the map is returned.
                bottomSheet.showProgress(
                    10, Helpers.resources.getString(R.string.true_id_nfc_reading), activity
                )
                cardService = CardService.getInstance(isoDep)
                cardService.open()

                val ps = PassportService(cardService,
                    256, 224,
                    false, false
                )
                ps.open()
                var paceSucceeded = false
                // PACE is tried through EF.CardAccess. If that file is missing or PACE throws, the
                // exception is only printed and paceSucceeded stays false, so the read falls back
                // to BAC.
                try {
                    val cardAccessFile = CardAccessFile(ps.getInputStream(PassportService.EF_CARD_ACCESS))
                    val securityInfos: MutableCollection<SecurityInfo?> = cardAccessFile.getSecurityInfos()
                    for (securityInfo in securityInfos) {
                        if (securityInfo is PACEInfo) {
                            // doPACE runs only for the first PACEInfo the card lists, and the flag
                            // is set once that call returns.
                            ps.doPACE(
                                bacKey,
                                securityInfo.objectIdentifier,
                                PACEInfo.toParameterSpec(securityInfo.getParameterId()),
                                null
                            )
                            paceSucceeded = true
                            break
                        }
                    }
                    bottomSheet.showProgress(
                        20, Helpers.resources.getString(R.string.true_id_nfc_reading), activity
                    )
                } catch (e: Exception) {
                    e.printStackTrace()
                }

                // The applet is selected after the PACE attempt, and the service is told whether
                // PACE has already set up secure messaging.
                ps.sendSelectApplet(paceSucceeded)

                if (!paceSucceeded) {
                    try {
                        // Reading the first byte of EF.COM tests whether the chip answers without
                        // access control. If that read throws, BAC is done with the same key
                        // before any file is read.
                        ps.getInputStream(PassportService.EF_COM).read()
                    } catch (e: Exception) {
                        ps.doBAC(bacKey)
                    }
                }

                bottomSheet.showProgress(
                    30, Helpers.resources.getString(R.string.true_id_nfc_reading), activity
                )

                val passportData = readPassportData(ps)
                bottomSheet.showProgress(
                    100, Helpers.resources.getString(R.string.true_id_nfc_reading), activity
                )
                return passportData
            } catch (e: Exception) {
                e.printStackTrace()
            } finally {
                cardService?.close()
            }
            return null
        }

        override fun onPostExecute(result: Map<String, Any>?) {
            if (result != null) {
                // A result is passed on as it is. For null, the task dismisses the sheet itself
                // before the callback's failure branch runs.
                nfcCallback.onResult(result)
            }
            if (result == null) {
                bottomSheet.dismiss()
                nfcCallback.onResult(null)
            }
        }

        /**
         * Reads the whole stream into memory and encodes it without line breaks. A null stream
         * throws, which doInBackground turns into a null result.
         */
        fun toBase64(input: InputStream?) =
            Base64.encodeToString(IOUtils.toByteArray(input!!), Base64.NO_WRAP)

        fun readPassportData(service: PassportService): Map<String, Any> {
            bottomSheet.showProgress(
                40, Helpers.resources.getString(R.string.true_id_nfc_reading), activity
            )
            // Files are read in a fixed order. If any one throws, no partial map is returned and
            // the whole read counts as failed.
            val comFile = toBase64(service.getInputStream(PassportService.EF_COM))
            val sodFile = toBase64(service.getInputStream(PassportService.EF_SOD))
            bottomSheet.showProgress(
                50, Helpers.resources.getString(R.string.true_id_nfc_reading), activity
            )
            val mrzInfo = toBase64(service.getInputStream(PassportService.EF_DG1))
            val faceInfo = toBase64(service.getInputStream(PassportService.EF_DG2))
            bottomSheet.showProgress(
                60, Helpers.resources.getString(R.string.true_id_nfc_reading), activity
            )
            val dg13 = toBase64(service.getInputStream(PassportService.EF_DG13))
            val dg14 = toBase64(service.getInputStream(PassportService.EF_DG14))
            bottomSheet.showProgress(
                80, Helpers.resources.getString(R.string.true_id_nfc_reading), activity
            )
            val dg15 = toBase64(service.getInputStream(PassportService.EF_DG15))
            // Each key names the chip file it holds; the fragment uploads this map under nfc_info.
            val result: Map<String, Any> = mapOf(
                "com" to comFile,
                "sod" to sodFile,
                "dg1" to mrzInfo,
                "dg2" to faceInfo,
                "dg13" to dg13,
                "dg14" to dg14,
                "dg15" to dg15
            )
            // Only the file names are logged; the chip contents hold personal data and key material
            Helpers.logDebug("raw Info Chip  : ${result.keys}")
            return result
        }
    }

    companion object {

        // Show the retry button once the progress sheet is destroyed
        private fun onSheetLifecycle(
            fragment: NfcFragment, source: LifecycleOwner, event: Lifecycle.Event
        ) {

            // Only ON_DESTROY is acted on, so the retry button appears once the sheet is fully
            // gone, whichever path dismissed it.
            if (event == Lifecycle.Event.ON_DESTROY) {
                fragment.viewBinding.btnTry.show()
            }
        }

        // start NFC scan sequence
        private fun startNfcScan(fragment: NfcFragment) {
            // The callback opens NFC settings when the checker reports NFC is off. The scan is
            // rescheduled either way, so the check repeats every 3000 ms.
            DeviceInfo.nfcChecker.checkNfcEnabled(fragment.getHostActivity()) { root ->
                openNfcSettings(
                    fragment, root
                )
            }
            fragment.scheduleDelayedScan()
        }

        private fun showSettingsPrompt(fragment: NfcFragment) {
            DeviceInfo.nfcChecker.checkNfcEnabled(fragment.getHostActivity()) { root ->
                openNfcSettingsFromHost(
                    fragment, root
                )
            }
        }

        private fun openNfcSettingsFromHost(
            fragment: NfcFragment, view: View
        ) {
            if (TrueIDAlertDialog.currentDialog != null && TrueIDAlertDialog.currentDialog!!.isShowing) {
                TrueIDAlertDialog.currentDialog!!.dismiss()
            }
            TrueIDAlertDialog.currentDialog = null
            // Settings are started from the host activity here, while openNfcSettings starts them
            // from the fragment. Both first dismiss and clear the shared dialog.
            fragment.getHostActivity().startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
        }

        // Open NFC settings window
        private fun openNfcSettings(
            fragment: NfcFragment, view: View
        ) {
            if (TrueIDAlertDialog.currentDialog != null && TrueIDAlertDialog.currentDialog!!.isShowing) {
                TrueIDAlertDialog.currentDialog!!.dismiss()
            }
            TrueIDAlertDialog.currentDialog = null
            fragment.startActivity(Intent(Settings.ACTION_NFC_SETTINGS))
        }

        private fun onBackClick(fragment: NfcFragment, view: View) {
            fragment.viewModel.resetVerification()
        }

        private fun onCancelClick(fragment: NfcFragment, view: View) {
            fragment.viewModel.moveToNextScreen()
        }

        private fun startScan(fragment: NfcFragment, view: View) {
            // Front-side OCR runs only when a front image was captured, behind a progress dialog.
            // The intro is swapped for the processing view either way.
            if (VerificationState.frontImage != null) {
                ProgressDialogManager.instance.show(fragment.getHostActivity())
                TrueIdClient.scanFrontId(OcrResultCallback(fragment))
            }
            view.visibility = View.GONE
            with(fragment.viewBinding) {
                viewNFCScanProcessing.show()
                viewNFCScanIntro.hide()
            }
        }

        private fun onSkipClick(fragment: NfcFragment, view: View) {
            // Hides the button so it cannot be tapped again until the sheet's destruction shows
            // it.
            view.visibility = View.GONE
            fragment.showProgressSheet()
        }


        // ========== 🔻Theme UI 🔻==========
        // apply theme to UI
        private fun applyTheme(binding: NfcBinding, fragment: NfcFragment) {
            // The close icon is tinted with the theme's close color. Its top padding just below
            // equals the status bar height, so it sits under the status bar.
            binding.btnBack.setVectorPathFillColor(
                fragment.getHostActivity(), R.drawable.true_ic_close, "close_color",
                ThemeColors.instance.closeColor
            )
            // Backgrounds
            binding.btnBack.setPadding(
                ThemeColors.instance.defaultSpacing, fragment.getStatusBarHeight(),
                ThemeColors.instance.defaultSpacing, ThemeColors.instance.defaultSpacing
            )

            binding.root.setBackgroundColor(ThemeColors.instance.backgroundColor)

            // Titles & Messages
            binding.titleTop.setTextColor(ThemeColors.instance.titleColor)
            binding.tvNFCScanIntroTitleTop.setTextColor(ThemeColors.instance.textColor)
            binding.tvNFCScanProcessingMessage.setTextColor(ThemeColors.instance.textColor)
            binding.tvNFCScanIntroTitle1.setTextColor(ThemeColors.instance.textColor)
            binding.tvNFCScanIntroTitle2.setTextColor(ThemeColors.instance.textColor)
            binding.tvNFCScanIntroTitle3.setTextColor(ThemeColors.instance.textColor)
            binding.tvNFCScanIntroMessage1.setTextColor(ThemeColors.instance.textColor)
            binding.tvNFCScanIntroMessage2.setTextColor(ThemeColors.instance.textColor)
            binding.tvNFCScanIntroMessage3.setTextColor(ThemeColors.instance.textColor)

            // Buttons
            binding.btnSkip.setMargins(
                ThemeColors.instance.defaultSpacing,
                0,
                ThemeColors.instance.defaultSpacing,
                ThemeColors.instance.smallSpacing
            )
            binding.btnStart.setMargins(
                ThemeColors.instance.defaultSpacing,
                0,
                ThemeColors.instance.defaultSpacing,
                ThemeColors.instance.smallSpacing
            )

            binding.btnTry.setMargins(
                ThemeColors.instance.defaultSpacing,
                0,
                ThemeColors.instance.defaultSpacing,
                ThemeColors.instance.smallSpacing
            )
            binding.viewScroll.setMargins(
                ThemeColors.instance.defaultSpacing,
                0,
                ThemeColors.instance.defaultSpacing,
                0
            )

            // Start button background style
            binding.btnStart.setTextColor(ThemeColors.instance.stepBarBackgroundColor)
            // The start and retry buttons share the filled background; the skip button gets the
            // outline style.
            binding.btnStart.background = fragment.createButtonBackground()

            // Try button background style
            binding.btnTry.setTextColor(ThemeColors.instance.stepBarBackgroundColor)
            binding.btnTry.background =
                fragment.createButtonBackground()

            // Skip button background style
            binding.btnSkip.setTextColor(ThemeColors.instance.secondaryColor)
            binding.btnSkip.background = fragment.createOutlineBackground()

            // Watermark
            binding.icoWatermark.setImageResource(
                if (ThemeColors.instance.isDarkColor(ThemeColors.instance.backgroundColor)) R.drawable.trueid_watermark_white else R.drawable.trueid_watermark_dark
            )
            // The watermark set just above is white on a dark background and dark otherwise. It is
            // hidden when TrueID.isShowWatermark is false.
            if (!TrueID.isShowWatermark) {
                binding.icoWatermark.hide()
            }
            // The step bar is keyed by this class's simple name.
            fragment.addStepBar(binding.progressBarLayout, NfcFragment::class.java.simpleName)
        }

    }


}
