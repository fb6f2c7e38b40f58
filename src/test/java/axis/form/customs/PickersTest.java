package axis.form.customs;

import static org.junit.Assert.assertEquals;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;

import axis.core.view.axView;
import axis.form.objects.axLabel;

import com.elvafen.main.RunningApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * PICKERS in the running app: a tap on the time field opens the picker and the picked time shows in
 * two-digit hours and minutes and reaches the script; a tap on the date field picks a date; the
 * form's timer fires its script handler.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    @Test
    public void pickedTimeAndDateShowAndTheTimerFires() throws Exception {
        try (RunningApp app = new RunningApp()) {
            RunningApp.openFromAllMenu("PICKERS");
            axView view = RunningApp.shown("PICKERS");
            axLabel tick = (axLabel) view.getObject("lblTick");
            RunningApp.until(() -> "tick".equals(tick.lu_gettext()));

            AxTimePicker picker = (AxTimePicker) view.getObject("timePicker");
            RunningApp.tap(picker.getView());
            TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
            dialog.updateTime(8, 5);
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            axLabel label = (axLabel) view.getObject("lblTime");
            RunningApp.until(() -> "time picked".equals(label.lu_gettext()));
            assertEquals("08:05", picker.lu_getTimeText());
            assertEquals("08:05", picker.lu_getTime());

            AxDateObj date = (AxDateObj) view.getObject("date");
            RunningApp.tap(date.getView());
            DatePickerDialog dates = (DatePickerDialog) ShadowDialog.getLatestDialog();
            dates.updateDate(2024, 0, 31);
            dates.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            RunningApp.until(() -> "31012024".equals(date.lu_DATEgetDate()));
        }
    }
}
