package axis.form.customs;

import static org.junit.Assert.assertEquals;

import android.app.TimePickerDialog;
import android.content.DialogInterface;

import axis.core.view.axView;
import axis.custom.ScreenHost;
import axis.form.objects.axLabel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The time picker shows the picked time and tells the
 * script; the date field keeps the date the script sets and moves it by days; the timer, a form
 * object with no view, runs the script's handler when it fires.
 */
@RunWith(RobolectricTestRunner.class)
public class PickersTest {
    private ScreenHost host;

    @Before
    public void setUp() throws Exception {
        host = new ScreenHost();
    }

    @After
    public void tearDown() throws Exception {
        host.close();
    }

    @Test
    public void pickersKeepWhatIsPicked() throws Exception {
        axView view = host.load("PICKERS");
        AxTimePicker picker = (AxTimePicker) view.getObject("timePicker");
        picker.lu_showTimePicker();
        TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateTime(9, 30);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ScreenHost.idle();
        assertEquals("9:30", picker.lu_getTime());
        assertEquals("time picked", ((axLabel) view.getObject("lblTime")).lu_gettext());

        AxDateObj date = (AxDateObj) view.getObject("date");
        date.lu_DATEsetDate("31012024");
        date.lu_DATEaddDayDate(1, false);
        assertEquals("01022024", date.lu_DATEgetDate());
    }

    @Test
    public void timerOnTheFormFiresItsEvent() throws Exception {
        axView view = host.load("PICKERS");
        axLabel label = (axLabel) view.getObject("lblTime");
        ScreenHost.call(view.getObject("timer"), "lu_start");
        host.await(() -> "tick".equals(label.lu_gettext()));
    }
}
