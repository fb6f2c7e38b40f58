/*
 * Shows the derivatives match popup through a script call on the running app, then finds it among
 * the app's windows by its type, draws it to target/matchpopup.png and reads its fields by
 * reflection. Each of four value fields is checked for its text, a dark colour and a start past
 * the end of its label's text. The test then taps the OK button and waits until no match popup
 * window is left.
 */
package com.elvafen.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import axis.custom.Screens;

import com.elvafen.main.RunningApp;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The derivatives match popup that a script shows (lu_deriShowMatchPopup): its values read on its
 * white box, each at the end of the row its label starts, and its close button shows and closes it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = Screens.PHONE)
public class AxisPushPopupMatchingOrderViewTest {

    /** The match popup's window, or null. */
    private static AxisPushPopupMatchingOrderView popup() {
        // Scans every open window and returns the first match popup, so a null result means the
        // popup is not shown.
        for (View window : RunningApp.windows()) {
            if (window instanceof AxisPushPopupMatchingOrderView) {
                return (AxisPushPopupMatchingOrderView) window;
            }
        }
        return null;
    }

    @Test
    public void scriptsMatchPopupReadsBesideItsLabelsAndCloses() throws Exception {
        try (RunningApp app = new RunningApp()) {
            RunningApp.view(2).runScript("main.CallVoidMethod(main, 'lu_deriShowMatchPopup', 'IS', 2, 1, 'VN30F2501\\n12\\n1,325.4\\n10:15:02')");
            // Waits for layout as well as for the window, because Bitmap.createBitmap below throws
            // on a width or height of zero.
            RunningApp.until(() -> popup() != null && popup().getWidth() > 0);
            AxisPushPopupMatchingOrderView popup = popup();
            Bitmap picture = Bitmap.createBitmap(popup.getWidth(), popup.getHeight(), Bitmap.Config.ARGB_8888);
            popup.draw(new Canvas(picture));
            try (FileOutputStream out = new FileOutputStream("target/matchpopup.png")) {
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            // The script payload lines are code, quantity, price and time, but content2 holds the
            // third line (1,325.4) and content3 the second (12), so each pair names the field that
            // shows each value.
            String[][] rows = {{"m_textContent1", "VN30F2501"}, {"m_textContent2", "1,325.4"}, {"m_textContent3", "12"}, {"m_textContent4", "10:15:02"}};
            for (String[] row : rows) {
                TextView label = ReflectionHelpers.getField(popup, row[0]);
                // Each value view is found by its label's field name plus "_2".
                TextView value = ReflectionHelpers.getField(popup, row[0] + "_2");
                assertEquals(row[1], value.getText().toString());
                // dark on the white box
                int color = value.getCurrentTextColor();
                // Each RGB channel must be below 128; the failure message carries the colour in
                // hex.
                assertTrue(Integer.toHexString(color), Color.red(color) < 128 && Color.green(color) < 128 && Color.blue(color) < 128);
                // the value ends its row, after the label's text
                float labelEnd = label.getLayout().getLineRight(0);
                float valueStart = value.getLayout().getLineLeft(0);
                assertTrue(row[1] + " starts at " + valueStart + ", its label ends at " + labelEnd, valueStart > labelEnd);
            }

            Button close = ReflectionHelpers.getField(popup, "m_btnOK");
            // The close button must carry a bitmap image as its background.
            assertTrue(close.getBackground() instanceof BitmapDrawable);
            Screens.tapInWindow(close);
            // Passes only once the tap has removed the popup's window from RunningApp.windows().
            RunningApp.until(() -> popup() == null);
        }
    }
}
