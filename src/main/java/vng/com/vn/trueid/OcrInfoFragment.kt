/*
 * Shows the identity fields read from the front of an ID card, lets the user correct them, and
 * sends the edited person on to the next verification scan. onCreateView builds the binding.
 * onViewCreated wires listeners, applies theme and fonts, then fills the form from
 * VerificationState.person or, if that is null, from TrueIdClient.scanFrontId. onContinue checks
 * the three text fields, merges them with the location fields kept in personLocal, stores the
 * result in VerificationState.person and calls VerificationSession.flow.startScan. genderIndex is
 * shared state: fillFields or the sex menu set it, and onContinue reads it.
 */
package vng.com.vn.trueid

import android.app.DatePickerDialog
import android.content.Context
import android.icu.text.SimpleDateFormat
import android.icu.util.Calendar
import android.os.Bundle
import android.text.InputFilter
import android.text.Spanned
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.DatePicker
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatImageButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.PopupMenu
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.viewbinding.ViewBindings
import com.devs.vectorchildfinder.VectorChildFinder
import java.util.Date
import vng.com.vn.trueid.models.Person
import vng.com.vn.trueid.models.ResultValue
import vng.com.vn.trueid.models.TrueError
import vng.com.vn.trueid.models.VerificationResult
import vng.com.vn.trueid.utils.Helpers

class OcrInfoFragment : StepBarFragment() {

    private var _binding: OcrInfoBinding? = null
    /**
     * Reading binding before onCreateView has assigned _binding throws a NullPointerException from
     * the !! operator.
     */
    private val binding get() = _binding!!

    /**
     * The scanned person, assigned in onViewCreated; an empty one when the card cannot be read, so
     * that onContinue sends what the user types.
     */
    lateinit var personLocal: Person
    /**
     * Despite the name, text whose whole content appears inside this string is rejected by
     * filterAllowedChars, not accepted.
     */
    val allowedChars = "~#^|$%&*!@-+_();,."
    /**
     * Installed only on ocrFullName in setupListeners; each edit's inserted text passes through
     * filterAllowedChars.
     */
    val inputFilter = InputFilter { source, start, end, dest, dstart, dend ->
        filterAllowedChars(source, start, end, dest, dstart, dend)
    }

    /**
     * Holds -1 while no gender is known, 0 for the first menu entry and 1 for the second.
     * onContinue maps -1 to personLocal.gender, 0 to "MALE" and 1 to "FEMALE".
     */
    var genderIndex = -1

    /**
     * Inflates the layout and looks up every child by ID by hand. The views are then passed
     * positionally to OcrInfoBinding, so the argument order must match that constructor's
     * parameter order.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_ocr_info, container, false)

        // Every child view is required; the first missing one aborts the binding.
        fun <T : View> findRequired(id: Int): T =
            ViewBindings.findChildViewById<T>(view, id)
                ?: throw NullPointerException("Missing required view with ID: " + view.resources.getResourceName(id))

        val btnBack = findRequired<AppCompatImageButton>(R.id.btnBack)
        val btnContinue = findRequired<AppCompatButton>(R.id.btnContinue)
        val clearDOB = findRequired<AppCompatImageView>(R.id.clearDOB)
        val clearDOI = findRequired<AppCompatImageView>(R.id.clearDOI)
        val clearIDAddress = findRequired<AppCompatImageView>(R.id.clearIDAddress)
        val clearIDNumber = findRequired<AppCompatImageView>(R.id.clearIDNumber)
        val clearName = findRequired<AppCompatImageView>(R.id.clearName)
        val ocrBirthDay = findRequired<AppCompatTextView>(R.id.ocrBirthDay)
        val ocrBirthDayTitle = findRequired<AppCompatTextView>(R.id.ocrBirthDayTitle)
        val ocrDayOfIssue = findRequired<AppCompatTextView>(R.id.ocrDayOfIssue)
        val ocrDayOfIssueTitle = findRequired<AppCompatTextView>(R.id.ocrDayOfIssueTitle)
        val ocrFullName = findRequired<AppCompatEditText>(R.id.ocrFullName)
        val ocrFullNameTitle = findRequired<AppCompatTextView>(R.id.ocrFullNameTitle)
        val ocrIDAddress = findRequired<AppCompatEditText>(R.id.ocrIDAddress)
        val ocrIDAddressTitle = findRequired<AppCompatTextView>(R.id.ocrIDAddressTitle)
        val ocrIDNumber = findRequired<AppCompatEditText>(R.id.ocrIDNumber)
        val ocrIDNumberTitle = findRequired<AppCompatTextView>(R.id.ocrIDNumberTitle)
        val ocrIdType = findRequired<AppCompatTextView>(R.id.ocrIdType)
        val ocrIdTypeTitle = findRequired<AppCompatTextView>(R.id.ocrIdTypeTitle)
        val ocrPlaceOfIssue = findRequired<AppCompatTextView>(R.id.ocrPlaceOfIssue)
        val ocrPlaceOfIssueTitle = findRequired<AppCompatTextView>(R.id.ocrPlaceOfIssueTitle)
        val ocrSex = findRequired<AppCompatTextView>(R.id.ocrSex)
        val ocrSexTitle = findRequired<AppCompatTextView>(R.id.ocrSexTitle)
        val ocrViewBirthday = findRequired<RelativeLayout>(R.id.ocrViewBirthday)
        val ocrViewDayOfIssue = findRequired<RelativeLayout>(R.id.ocrViewDayOfIssue)
        val ocrViewFullName = findRequired<RelativeLayout>(R.id.ocrViewFullName)
        val ocrViewIDAddress = findRequired<RelativeLayout>(R.id.ocrViewIDAddress)
        val ocrViewIDNumber = findRequired<RelativeLayout>(R.id.ocrViewIDNumber)
        val ocrViewIDType = findRequired<LinearLayout>(R.id.ocrViewIDType)
        val ocrViewPlaceOfIssue = findRequired<LinearLayout>(R.id.ocrViewPlaceOfIssue)
        val ocrViewSex = findRequired<LinearLayout>(R.id.ocrViewSex)
        val progressBarLayout = findRequired<LinearLayout>(R.id.progressBarLayout)
        val titleTop = findRequired<AppCompatTextView>(R.id.titleTop)
        val viewOCR = findRequired<ScrollView>(R.id.viewOCR)

        // The cast requires the layout's root to be a ConstraintLayout; any other root type throws
        // ClassCastException here.
        _binding = OcrInfoBinding(
            view as ConstraintLayout,
            btnBack, btnContinue, clearDOB, clearDOI, clearIDAddress,
            clearIDNumber, clearName, ocrBirthDay, ocrBirthDayTitle, ocrDayOfIssue,
            ocrDayOfIssueTitle, ocrFullName, ocrFullNameTitle, ocrIDAddress, ocrIDAddressTitle,
            ocrIDNumber, ocrIDNumberTitle, ocrIdType, ocrIdTypeTitle, ocrPlaceOfIssue,
            ocrPlaceOfIssueTitle, ocrSex, ocrSexTitle, ocrViewBirthday,
            ocrViewDayOfIssue, ocrViewFullName, ocrViewIDAddress, ocrViewIDNumber,
            ocrViewIDType, ocrViewPlaceOfIssue, ocrViewSex, progressBarLayout,
            titleTop, viewOCR
        )
        return binding.root
    }

    /**
     * Listeners and theme are set up before the data arrives, so the form is styled even while the
     * scan is still running.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupListeners()
        applyThemeOnUiThread()
        binding.titleTop.applyCustomFont()
        binding.ocrIdTypeTitle.applyCustomFont()
        binding.ocrIdType.applyCustomFont()
        binding.ocrFullName.applyCustomFont()
        binding.ocrFullNameTitle.applyCustomFont()
        binding.ocrSexTitle.applyCustomFont()
        binding.ocrSex.applyCustomFont()
        binding.ocrBirthDay.applyCustomFont()
        binding.ocrBirthDayTitle.applyCustomFont()
        binding.ocrIDNumber.applyCustomFont()
        binding.ocrIDNumberTitle.applyCustomFont()
        binding.ocrIDAddressTitle.applyCustomFont()
        binding.ocrIDAddress.applyCustomFont()
        binding.ocrIdTypeTitle.applyCustomFont()
        binding.ocrDayOfIssue.applyCustomFont()
        binding.ocrDayOfIssueTitle.applyCustomFont()
        binding.ocrPlaceOfIssue.applyCustomFont()
        binding.ocrPlaceOfIssueTitle.applyCustomFont()
        binding.btnContinue.applyCustomFont()
        binding.viewOCR.refreshLayout()
        // A person already in VerificationState skips the scan. onContinue stores the edited
        // person there, so a recreated view refills from the user's edits instead of scanning
        // again.
        VerificationState.person?.let { originalPerson ->
            personLocal = originalPerson.copy()
            fillPersonInfo(personLocal)
        } ?: run {
            // The dialog shown here is dismissed in onSuccess and in the error branch for codes of
            // 400 or less.
            ProgressDialogManager.instance.show(getHostActivity())
            TrueIdClient.scanFrontId(object : TrueIdClient.PersonCallback {
                override fun onSuccess(person: Person) {
                    personLocal = person.copy()
                    fillPersonInfo(person)
                    ProgressDialogManager.progressDialog?.dismiss()
                }

                fun onSkip() {
                    viewModel.resetVerification()
                    ProgressDialogManager.progressDialog?.dismiss()
                }

                override fun onError(error: TrueError) {
                    VerificationState.error = error
                    // Codes above 400 end verification with a null result, and codes of 400 or
                    // less keep the form open. For example, 401 ends the flow and 400 stays.
                    if (error.code > 400) {
                        Toast.makeText(getHostActivity(), error.message, Toast.LENGTH_LONG).show()
                        viewModel.finishVerification(null)
                    }  else {
                        Toast.makeText(getHostActivity(), error.message, Toast.LENGTH_LONG).show()
                        // One shared empty ResultValue fills all six location fields, so
                        // onContinue can read them without a scanned person.
                        personLocal = ResultValue().let { Person(idOriginWard = it, idOriginDistrict = it, idOriginProvince = it, idAddressProvince = it, idAddressDistrict = it, idAddressWard = it) }
                        ProgressDialogManager.progressDialog?.dismiss()
                    }
                }
    
            })
        }
    }

    /**
     * Each clear button's visibility follows its field's trimmed text, so a field holding only
     * spaces hides its clear button.
     */
    fun setupListeners() {
        binding.btnBack.setOnClickListener {
            onBackClicked(it)
        }
        binding.btnContinue.setOnClickListener {
            onContinueClicked(it)
        }
        // Returning false from hideKeyboardOnMove lets the ScrollView still get the event and
        // scroll.
        binding.viewOCR.setOnTouchListener { view, event ->
            hideKeyboardOnMove(view, event)
        }
        // Assigning a new array replaces any filters the field already had, leaving inputFilter as
        // its only filter.
        binding.ocrFullName.filters = arrayOf(inputFilter)
        binding.clearName.setOnClickListener {
            clearFullName(it)
        }
        binding.ocrFullName.addAfterTextChangedListener { text ->
            binding.clearName.visibility = if (text.trim().length > 0) View.VISIBLE else View.INVISIBLE
        }
        binding.ocrFullName.addAfterTextChangedListener { text ->
            binding.clearName.visibility = if (text.trim().length > 0) View.VISIBLE else View.INVISIBLE
        }

        binding.ocrViewSex.setOnClickListener { onSexClicked(it) }

        binding.ocrBirthDay.setOnClickListener {
            onBirthDayClicked(it)
        }
        binding.clearIDNumber.setOnClickListener {
            clearIdNumber(it)
        }
        // Clearing the field through clearIdNumber triggers this listener with empty text, which
        // hides the button again.
        binding.ocrIDNumber.addAfterTextChangedListener { text ->
            binding.clearIDNumber.visibility = if (text.trim().length != 0) View.VISIBLE else View.INVISIBLE
        }
        binding.clearIDAddress.setOnClickListener {
            clearIdAddress(it)
        }
        binding.ocrIDAddress.addAfterTextChangedListener { text ->
            binding.clearIDAddress.visibility = if (text.trim().length != 0) View.VISIBLE else View.INVISIBLE
        }
        binding.ocrDayOfIssue.setOnClickListener {
            onDayOfIssueClicked(it)
        }
        // Passes the class's simple name so the step bar can place this screen.
        addStepBar(binding.progressBarLayout, javaClass.simpleName)
    }

    fun onBackClicked(view: View) {
        viewModel.resetVerification()
    }

    fun onContinueClicked(view: View) {
        onContinue()
    }

    /**
     * Runs the checks in a fixed order: full name, then address, then ID number. Only the first
     * empty one gets an error per tap. For example, with both name and number blank, only the name
     * error shows.
     */
    fun onContinue() {
        // When debounce(1000L) returns true, the tap does nothing.
        if (debounce(1000L)) return;
        val viewBinding = binding
        val fullName = viewBinding.ocrFullName.text.toString().trim()
        if (fullName.length == 0) {
            getHostActivity().runOnUiThread {
                showFullNameError(viewBinding)
            }
            // Opens the keyboard on the field that failed, after the error is queued on the UI
            // thread.
            val imm = getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm?.showSoftInput(viewBinding.ocrFullName, InputMethodManager.SHOW_IMPLICIT)
            return
        }

        val idAddress = viewBinding.ocrIDAddress.text.toString().trim()
        if (idAddress.length == 0) {
            getHostActivity().runOnUiThread {
                showIdAddressError(viewBinding)
            }
            val imm = getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm?.showSoftInput(viewBinding.ocrIDAddress, InputMethodManager.SHOW_IMPLICIT)
            return
        }
        val idNumber = viewBinding.ocrIDNumber.text.toString().trim()
        if (idNumber.length == 0) {
            getHostActivity().runOnUiThread {
                showIdNumberError(viewBinding)
            }
            val imm = getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm?.showSoftInput(viewBinding.ocrIDNumber, InputMethodManager.SHOW_IMPLICIT)
            return
        }
        val attempts = VerificationState.attemptCount
        // Example: the user picks the second menu entry, so genderIndex is 1 and sex becomes
        // "FEMALE". If the user never touched the menu and the scan gave no known gender,
        // personLocal.gender passes through unchanged.
        val sex = if (genderIndex == -1) personLocal.gender else if (genderIndex == 0) "MALE" else "FEMALE"
        // Dates are sent as displayed: dd/MM/yyyy after the picker or formatDateText, or the raw
        // scanned string if it did not parse.
        val dob = viewBinding.ocrBirthDay.text.toString()
        val fullNameText = viewBinding.ocrFullName.text.toString().trim()
        val idAddressText = viewBinding.ocrIDAddress.text.toString().trim()
        val dayOfIssueText = viewBinding.ocrDayOfIssue.text.toString()
        val idOrigin = viewBinding.ocrPlaceOfIssue.text.toString().trim()
        // The form cannot edit these fields, so they come from personLocal. That requires
        // personLocal to have been assigned by the scan or the error branch before this line runs.
        val origin = personLocal.origin
        val dueDate = personLocal.dueDate
        val idOriginDistrict = personLocal.idOriginDistrict
        val idOriginProvince = personLocal.idOriginProvince
        val idOriginWard = personLocal.idOriginWard
        val idAddressDistrict = personLocal.idAddressDistrict
        val idAddressProvince = personLocal.idAddressProvince
        val idAddressWard = personLocal.idAddressWard
        // A missing back image is sent as an empty string.
        val backImageData = VerificationState.backImageData ?: ""
        // The Person constructor is called positionally, so these values must stay in the order of
        // Person's parameters.
        val personResult =
            Person(idNumber, attempts, sex, dob, fullNameText, idAddressText, dayOfIssueText, idOrigin, origin, dueDate, idOriginWard, idOriginDistrict, idOriginProvince, idAddressProvince, idAddressDistrict, idAddressWard, backImageData)
        // Stored before the scan starts, so onViewCreated later takes its first branch with these
        // values.
        VerificationState.person = personResult

        ProgressDialogManager.instance.show(getHostActivity())
        // The same code threshold as the front scan applies: above 400 finishes with null, and
        // otherwise only a toast is shown and the user stays on this form.
        VerificationSession.flow.startScan(object : ScanListener {
            override fun onCompletion(verificationResult: VerificationResult) {
                VerificationState.error = TrueError.Success
                viewModel.finishVerification(verificationResult)
            }

            override fun onError(error: TrueError) {
                VerificationState.error = error
                if (error.code > 400) {
                    Toast.makeText(getHostActivity(), error.message, Toast.LENGTH_LONG).show()
                    viewModel.finishVerification(null)
                }  else {
                    Toast.makeText(getHostActivity(), error.message, Toast.LENGTH_LONG).show()
                }
            }

        }, personResult)
    }

    /**
     * Anchors a popup of the sex menu to the text view and pre-checks the entry whose title equals
     * the current text, ignoring case. If nothing matches, no entry is checked.
     */
    fun showSexMenu(textView: AppCompatTextView) {
        val popupMenu = PopupMenu(getHostActivity(), textView)
        popupMenu.inflate(R.menu.true_list_sex)
        val menu = popupMenu.menu
        var i = 0
        val size = menu.size()
        while (i < size) {
            val item = menu.getItem(i)
            if (item.title.toString().equals(textView.text.toString(), ignoreCase = true)) {
                val menuItem = menu.findItem(item.itemId)
                menuItem.isChecked = true
                break
            }
            i++
        }
        // Selection is handled by onSexMenuItemClicked, which updates both the text and
        // genderIndex.
        popupMenu.setOnMenuItemClickListener { item -> onSexMenuItemClicked(textView, item) }
        popupMenu.show()
    }

    companion object {
        /**
         * Callback target of the DatePickerDialog in showDatePicker. The picker's month is
         * zero-based and is shifted by one for display. dayText must not be null.
         */
        fun updateDateText(
            dayText: TextView?,
            datePicker: DatePicker?,
            year: Int,
            month: Int,
            dayOfMonth: Int
        ) {
            val calendar = Calendar.getInstance()
            // Kotlin's indexed set maps to Calendar.set(year, month, day, hour, minute), so hour
            // and minute become 0.
            calendar[year, month, dayOfMonth, 0] = 0
            // Example: year 1990, month 0 and day 5 give "05" and "01", producing "05/01/1990".
            val sDate = String.format("%02d", calendar[Calendar.DAY_OF_MONTH])
            val sMonth =
                String.format("%02d", calendar[Calendar.MONTH] + 1)
            val formatted =
                sDate + "/" + sMonth + "/" + calendar[Calendar.YEAR]
            dayText!!.text = formatted
        }
    }

    /**
     * Works as an InputFilter. Returning "" drops the inserted text, and returning null keeps it.
     * The check is a substring test of the whole inserted text against allowedChars.
     */
    fun filterAllowedChars(sequence: CharSequence?, start: Int, end: Int, dest: Spanned?, dstart: Int, dend: Int): CharSequence? {
        // Example: typing "#" is dropped. Pasting "#^" is also dropped because it appears in
        // allowedChars as is. "ab" is kept.
        if (sequence != null && allowedChars.contains("" + sequence)) return ""
        return null
    }

    /**
     * Only the two known IDs change state. Any other item leaves the text and genderIndex as they
     * were.
     */
    fun onSexMenuItemClicked(textView: AppCompatTextView, menuItem: MenuItem): Boolean {
        val id = menuItem.itemId
        if (id == R.id.sort_male) {
            textView.text = menuItem.title
            menuItem.isChecked = !menuItem.isChecked
            genderIndex = 0
        } else if (id == R.id.sort_female) {
            textView.text = menuItem.title
            menuItem.isChecked = !menuItem.isChecked
            genderIndex = 1
        }
        // False reports the click as not consumed to the PopupMenu.
        return false
    }

    /**
     * Used as the ScrollView's touch listener. The isAcceptingText check avoids hiding a keyboard
     * that is not showing.
     */
    fun hideKeyboardOnMove(view: View?, motionEvent: MotionEvent?): Boolean {
        // The keyboard hides on drag, not on a tap.
        if (motionEvent != null && motionEvent.action == MotionEvent.ACTION_MOVE) {
            val imm =
                getHostActivity().getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (imm.isAcceptingText) {
                imm.hideSoftInputFromWindow(view!!.windowToken, 0)
            }
        }
        return false
    }

    /**
     * The field gets focus and an inline error, and the same text is shown as a toast. onContinue
     * calls it inside runOnUiThread.
     */
    fun showIdNumberError(viewBinding: OcrInfoBinding) {
        viewBinding.ocrIDNumber.requestFocus()
        viewBinding.ocrIDNumber.error =
            getHostActivity().getString(R.string.true_ocr_empty_field)
        Toast.makeText(
            getHostActivity(),
            getHostActivity().getString(R.string.true_ocr_empty_field),
            Toast.LENGTH_LONG
        ).show()
    }

    fun showIdAddressError(viewBinding: OcrInfoBinding) {
        viewBinding.ocrIDAddress.requestFocus()
        viewBinding.ocrIDAddress.error =
            getHostActivity().getString(R.string.true_ocr_empty_field)
        Toast.makeText(
            getHostActivity(),
            getHostActivity().getString(R.string.true_ocr_empty_field),
            Toast.LENGTH_LONG
        ).show()
    }

    fun showFullNameError(viewBinding: OcrInfoBinding) {
        viewBinding.ocrFullName.error =
            getHostActivity().getString(R.string.true_ocr_empty_field)
        viewBinding.ocrFullName.requestFocus()
        Toast.makeText(
            getHostActivity(),
            getHostActivity().getString(R.string.true_ocr_empty_field),
            Toast.LENGTH_LONG
        ).show()
    }

    /**
     * Setting empty text fires the after-text listeners, which hide clearName.
     */
    fun clearFullName(view: View?) {
        binding.ocrFullName.setText("")
    }

    fun onSexClicked(view: View?) {
        showSexMenu(binding.ocrSex)
    }

    /**
     * Passing true caps the birth date at 14 years before today.
     */
    fun onBirthDayClicked(view: View?) {
        showDatePicker(binding.ocrBirthDay, binding.ocrBirthDay.text.toString(), true)
    }

    fun clearIdNumber(view: View?) {
        binding.ocrIDNumber.setText("")
    }

    fun clearIdAddress(view: View?) {
        binding.ocrIDAddress.setText("")
    }

    /**
     * Opens a Holo date picker that starts on the date in the field or, failing that, today. The
     * chosen date is written back through updateDateText.
     */
    fun showDatePicker(dayText: TextView?, date: String?, limit14Years: Boolean) {
        var year = Calendar.getInstance()[Calendar.YEAR]
        var month = Calendar.getInstance()[Calendar.MONTH]
        var day = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
        try {
            val dateFormat = SimpleDateFormat("dd/MM/yyyy")
            // Text that fails to parse, such as an empty field, lands in the catch block and
            // leaves the start date at today.
            val parsedDate = dateFormat.parse(date)
            val c = Calendar.getInstance()
            c.time = parsedDate
            // A parsed year of 100 or less also keeps today as the start date.
            if (c[Calendar.YEAR] > 100) {
                year = c[Calendar.YEAR]
                month = c[Calendar.MONTH]
                day = c[Calendar.DAY_OF_MONTH]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        val dialog = DatePickerDialog(
            getHostActivity(), android.R.style.Theme_Holo_Dialog,
            { view, year, month, dayOfMonth -> updateDateText(dayText, view, year, month, dayOfMonth) },
            year, month, day
        )
        // The latest selectable date is now, unless limit14Years lowers it.
        dialog.datePicker.maxDate = Date().time
        if (limit14Years) {
            val c = Calendar.getInstance()
            c.time = Date()
            // Moves the cap back 14 years from the current date, so no later birth date can be
            // chosen.
            c.add(Calendar.YEAR, -14)
            dialog.datePicker.maxDate = c.timeInMillis
        }
        dialog.show()
    }

    /**
     * Passing false caps the issue date at today only.
     */
    fun onDayOfIssueClicked(view: View?) {
        showDatePicker(binding.ocrDayOfIssue, binding.ocrDayOfIssue.text.toString(), false)
    }

    /**
     * Recolours five named paths of the calendar drawable shown in the image view. The names must
     * match paths in that drawable. invalidate then redraws the view with the new strokes.
     */
    fun tintCalendarIcon(calendar: ImageView, color: Int) {
        val vector = VectorChildFinder(context, R.drawable.true_ic_calendar, calendar);
        vector.findPathByName("color1").strokeColor = color
        vector.findPathByName("color2").strokeColor = color
        vector.findPathByName("color3").strokeColor = color
        vector.findPathByName("color4").strokeColor = color
        vector.findPathByName("color5").strokeColor = color
        calendar.invalidate();
    }

    /**
     * Same approach as tintCalendarIcon, with the two named paths of the close drawable.
     */
    fun tintCloseIcon(icon: ImageView, color: Int) {
        val vector = VectorChildFinder(context, R.drawable.true_btn_close, icon);
        vector.findPathByName("color1").strokeColor = color
        vector.findPathByName("color2").strokeColor = color
        icon.invalidate();
    }

    /**
     * Normalises a scanned date to zero-padded dd/MM/yyyy. For example, "5/1/1990" parses and is
     * shown as "05/01/1990".
     */
    fun formatDateText(dayText: TextView?, date: String) {
        var year = Calendar.getInstance()[Calendar.YEAR]
        var month = Calendar.getInstance()[Calendar.MONTH]
        var day = Calendar.getInstance()[Calendar.DAY_OF_MONTH]
        val dateFormat = SimpleDateFormat("dd/MM/yyyy")
        // A non-empty string that does not parse as dd/MM/yyyy is shown as it is. fillFields only
        // screens out empty strings.
        val parsedDate = try {
            dateFormat.parse(date)
        } catch (e: Exception) {
            e.printStackTrace()
            dayText!!.text = date
            return
        }
        val c = Calendar.getInstance()
        c.time = parsedDate
        try {
            if (c[Calendar.YEAR] > 100) {
                year = c[Calendar.YEAR]
                month = c[Calendar.MONTH]
                day = c[Calendar.DAY_OF_MONTH]
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // The output is built from c directly, so the year check above does not affect what is
        // shown.
        val sDate = String.format("%02d", c[Calendar.DAY_OF_MONTH])
        val sMonth = String.format("%02d", c[Calendar.MONTH] + 1)
        val formatted = sDate + "/" + sMonth + "/" + c[Calendar.YEAR]
        dayText!!.text = formatted
    }

    /**
     * Reads binding once on the calling thread, and the queued block fills that same binding
     * object.
     */
    fun fillPersonInfo(person: Person) {
        val viewBinding = binding
        getHostActivity()?.runOnUiThread {
            fillFields(viewBinding, person)
        }
    }
    
    /**
     * Copies the person into the form. The PopupMenu is created only to read the sex menu's item
     * titles, and it is never shown.
     */
    private fun fillFields(viewBinding: OcrInfoBinding, person: Person) {
        val popupMenu = PopupMenu(getHostActivity(), viewBinding.ocrSex)
        popupMenu.inflate(R.menu.true_list_sex)
        val gender = person.gender
        // Any gender other than "unknown" (any case) sets genderIndex. "male" gives 0, and every
        // other value, including an empty string, gives 1. The menu's first two items must be in
        // that order.
        if (gender.uppercase() != "UNKNOWN") {
            genderIndex = if (gender.lowercase() == "male") 0 else 1
            val menu = popupMenu.menu
            val menuItem = menu.getItem(genderIndex)
            viewBinding.ocrSex.setText(menuItem.toString())
        }
        viewBinding.ocrFullName.setText(person.fullname)
        viewBinding.ocrIDNumber.setText(person.idNumber)

        // Empty dates are skipped, so the field keeps its current text rather than showing a
        // blank.
        if (person.dob.isNotEmpty()) {
            formatDateText(viewBinding.ocrBirthDay, person.dob)
        }

        if (person.doi.isNotEmpty()) {
            formatDateText(viewBinding.ocrDayOfIssue, person.doi)
        }

        viewBinding.ocrIDAddress.setText(person.address)
        // The ID type field shows VerificationState.statusMessage, not a value from the person.
        viewBinding.ocrIdType.setText(VerificationState.statusMessage)
        
        viewBinding.ocrPlaceOfIssue.setText(person.givenPlace)
    }

    /**
     * Same pattern as fillPersonInfo: the binding is taken first and used inside the UI-thread
     * block.
     */
    fun applyThemeOnUiThread() {
        val viewBinding = binding
        getHostActivity()?.runOnUiThread {
            applyTheme(viewBinding)
        }
    }

    /**
     * Styles every field box the same way: an input border, defaultSpacing on both sides and 12dp
     * above. Title and value colours come from ThemeColors.instance. The ID type and place of
     * issue boxes are also dimmed to 40% opacity.
     */
    fun applyTheme(viewBinding: OcrInfoBinding) {
        // -------------------- Header - Start --------------------
        viewBinding.titleTop.setTextColor(ThemeColors.instance.titleColor)
        viewBinding.titleTop.refreshLayout()
        viewBinding.btnBack.setVectorPathFillColor(getHostActivity(), R.drawable.true_ic_close, "close_color", ThemeColors.instance.closeColor)
        // Top padding equals getStatusBarHeight() so the close button sits below the status bar.
        viewBinding.btnBack.setPadding(ThemeColors.instance.defaultSpacing, getStatusBarHeight(), ThemeColors.instance.defaultSpacing, ThemeColors.instance.defaultSpacing)
        viewBinding.btnBack.refreshLayout()

        // Keeps defaultSpacing between the form and the header above and the button below.
        viewBinding.viewOCR.setMargins(
            marginStart = 0,
            marginTop = ThemeColors.instance.defaultSpacing,
            marginEnd = 0,
            marginBottom = ThemeColors.instance.defaultSpacing
        )

        // Name, ID number and address use the close icon, and both date fields use the calendar
        // icon, all in the text colour.
        tintCloseIcon(viewBinding.clearName, ThemeColors.instance.textColor)
        tintCalendarIcon(viewBinding.clearDOB, ThemeColors.instance.textColor)
        tintCloseIcon(viewBinding.clearIDNumber, ThemeColors.instance.textColor)
        tintCloseIcon(viewBinding.clearIDAddress, ThemeColors.instance.textColor)
        tintCalendarIcon(viewBinding.clearDOI, ThemeColors.instance.textColor)

        // -------------------- Header - End --------------------

        // -------------------- Label IDType - Start --------------------
        viewBinding.ocrViewIDType.background = createInputBorder()
        viewBinding.ocrViewIDType.alpha = 0.4f
        viewBinding.ocrViewIDType.setMargins(
            marginStart = ThemeColors.instance.defaultSpacing,
            marginTop = Helpers.dpToPx(12),
            marginEnd = ThemeColors.instance.defaultSpacing,
            marginBottom = 0
        )
        viewBinding.ocrViewIDType.refreshLayout()

        viewBinding.ocrIdTypeTitle.setTextColor(ThemeColors.instance.titleTextColor)
        viewBinding.ocrIdType.setTextColor(ThemeColors.instance.textColor)
        viewBinding.ocrIdType.refreshLayout()
        // -------------------- Label IDType - End --------------------

        // -------------------- Label Full Name - Start --------------------
        viewBinding.ocrViewFullName.background = createInputBorder()
        viewBinding.ocrViewFullName.setMargins(
            marginStart = ThemeColors.instance.defaultSpacing,
            marginTop = Helpers.dpToPx(12),
            marginEnd = ThemeColors.instance.defaultSpacing,
            marginBottom = 0
        )

        viewBinding.ocrFullNameTitle.setTextColor(ThemeColors.instance.titleTextColor)
        viewBinding.ocrFullName.setTextColor(ThemeColors.instance.textColor)
        viewBinding.ocrViewFullName.refreshLayout()
        // -------------------- Label Full Name - End --------------------

        // -------------------- Label Sex - Start --------------------
        viewBinding.ocrViewSex.background = createInputBorder()
        viewBinding.ocrViewSex.setMargins(
            marginStart = ThemeColors.instance.defaultSpacing,
            marginTop = Helpers.dpToPx(12),
            marginEnd = ThemeColors.instance.defaultSpacing,
            marginBottom = 0
        )

        viewBinding.ocrSexTitle.setTextColor(ThemeColors.instance.titleTextColor)
        viewBinding.ocrSex.setTextColor(ThemeColors.instance.textColor)
        viewBinding.ocrViewSex.refreshLayout()
        // -------------------- Label Sex - End --------------------

        // -------------------- Label Date Of Birth - Start --------------------
        viewBinding.ocrViewBirthday.background = createInputBorder()
        viewBinding.ocrViewBirthday.setMargins(
            marginStart = ThemeColors.instance.defaultSpacing,
            marginTop = Helpers.dpToPx(12),
            marginEnd = ThemeColors.instance.defaultSpacing,
            marginBottom = 0
        )

        viewBinding.ocrBirthDayTitle.setTextColor(ThemeColors.instance.titleTextColor)
        viewBinding.ocrBirthDay.setTextColor(ThemeColors.instance.textColor)
        viewBinding.ocrViewBirthday.refreshLayout()
        // -------------------- Label Date Of Birth - End --------------------

        // -------------------- Label ID Number - Start --------------------
        viewBinding.ocrViewIDNumber.background = createInputBorder()
        viewBinding.ocrViewIDNumber.setMargins(
            marginStart = ThemeColors.instance.defaultSpacing,
            marginTop = Helpers.dpToPx(12),
            marginEnd = ThemeColors.instance.defaultSpacing,
            marginBottom = 0
        )
        viewBinding.ocrIDNumberTitle.setTextColor(ThemeColors.instance.titleTextColor)
        viewBinding.ocrIDNumber.setTextColor(ThemeColors.instance.textColor)
        viewBinding.ocrViewIDNumber.refreshLayout()
        // -------------------- Label ID Number - End --------------------

        // -------------------- Label ID Address - Start --------------------
        viewBinding.ocrViewIDAddress.background = createInputBorder()
        viewBinding.ocrViewIDAddress.setMargins(
            marginStart = ThemeColors.instance.defaultSpacing,
            marginTop = Helpers.dpToPx(12),
            marginEnd = ThemeColors.instance.defaultSpacing,
            marginBottom = 0
        )
        viewBinding.ocrIDAddressTitle.setTextColor(ThemeColors.instance.titleTextColor)
        viewBinding.ocrIDAddress.setTextColor(ThemeColors.instance.textColor)
        viewBinding.ocrViewIDAddress.refreshLayout()
        // -------------------- Label ID Address - End --------------------

        // -------------------- Label Day Of Issue - Start --------------------
        viewBinding.ocrViewDayOfIssue.background = createInputBorder()
        viewBinding.ocrViewDayOfIssue.setMargins(
            marginStart = ThemeColors.instance.defaultSpacing,
            marginTop = Helpers.dpToPx(12),
            marginEnd = ThemeColors.instance.defaultSpacing,
            marginBottom = 0
        )
        viewBinding.ocrDayOfIssueTitle.setTextColor(ThemeColors.instance.titleTextColor)
        viewBinding.ocrDayOfIssue.setTextColor(ThemeColors.instance.textColor)
        viewBinding.ocrViewDayOfIssue.refreshLayout()
        // -------------------- Label Day Of Issue - End --------------------

        // -------------------- Label Place Of Issue - Start --------------------
        viewBinding.ocrViewPlaceOfIssue.background = createInputBorder()
        viewBinding.ocrViewPlaceOfIssue.setMargins(
            marginStart = ThemeColors.instance.defaultSpacing,
            marginTop = Helpers.dpToPx(12),
            marginEnd = ThemeColors.instance.defaultSpacing,
            marginBottom = 0
        )
        viewBinding.ocrPlaceOfIssueTitle.setTextColor(ThemeColors.instance.titleTextColor)
        viewBinding.ocrViewPlaceOfIssue.refreshLayout()
        viewBinding.ocrPlaceOfIssue.setTextColor(ThemeColors.instance.textColor)
        // Dimmed like the ID type box, marking place of issue as a read-only value.
        viewBinding.ocrViewPlaceOfIssue.alpha = 0.4f
        // -------------------- Label Place Of Issue - End --------------------

        viewBinding.root.setBackgroundColor(ThemeColors.instance.backgroundColor)

        // -------------------- Footer - Start --------------------
        viewBinding.btnContinue.background = createButtonBackground()
        // The button's text takes the step bar background colour rather than a text colour.
        viewBinding.btnContinue.setTextColor(ThemeColors.instance.stepBarBackgroundColor)
        viewBinding.btnContinue.setMargins(
            marginStart = ThemeColors.instance.defaultSpacing,
            marginTop = 0,
            marginEnd = ThemeColors.instance.defaultSpacing,
            marginBottom = ThemeColors.instance.buttonMarginBottom
        )
        // Refreshes the whole tree last, so all margin and background changes above take effect
        // together.
        viewBinding.root.refreshLayout()
        // -------------------- Footer - End --------------------
    }
}
