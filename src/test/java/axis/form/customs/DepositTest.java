/*
 * Drives the DEPOSIT screen of a logged-in RunningApp and checks it the way a user would see it.
 * Each test opens its own app in a try-with-resources block, logs in, opens DEPOSIT from the
 * all-menu and then reaches into the form's objects by name. The first test decodes the rendered
 * QR bitmap with ZXing, checks the account row and what its copy icon puts on the clipboard, then
 * grants storage permissions and waits for the download toast. The second grants no permissions
 * and waits for the save toast of the masQr view.
 */
package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import axis.core.view.axView;

import com.elvafen.R;
import com.elvafen.main.RunningApp;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * DEPOSIT in the running app, logged in: the deposit QR of the user's account comes from the server
 * (BANKBIDV) and holds the bank and account, beside the QR the app makes of them; the account list shows the account and copies it on a
 * tap; Download saves the QR image.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositTest {
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void depositQrOfTheUsersAccountShowsCopiesAndSaves() throws Exception {
        // Try-with-resources closes the app even when an assertion inside fails.
        try (RunningApp app = new RunningApp()) { // the stand-in as the README starts it: BANKBIDV goes on the session's key
            RunningApp.login("demo01", "1234");
            // The sub-account read after login is the one expected value shared by the QR text,
            // the list row and the clipboard.
            String account = RunningApp.main().getSubAccount();
            RunningApp.openFromAllMenu("DEPOSIT");
            axView view = RunningApp.shown("DEPOSIT");

            ImageView qr = ((AxCashDepositQRCode) view.getObject("depositQr")).getView().findViewById(R.id.depositQRImage);
            // The image is filled later, so the loop waits for a BitmapDrawable before the cast on
            // the next line.
            RunningApp.until(() -> qr.getDrawable() instanceof BitmapDrawable);
            Bitmap bitmap = ((BitmapDrawable) qr.getDrawable()).getBitmap();
            // RGBLuminanceSource wants width × height ARGB ints, so the pixels are copied with a
            // stride equal to the width.
            int[] pixels = new int[bitmap.getWidth() * bitmap.getHeight()];
            bitmap.getPixels(pixels, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
            // HybridBinarizer turns the luminance into black and white for QRCodeReader, and
            // decode throws if no QR code is found, which fails the test.
            String scanned = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(bitmap.getWidth(), bitmap.getHeight(), pixels)))).getText();
            assertEquals("BIDV|" + account, scanned);
            // qrImageView is read by reflection, and only its having a drawable is checked, not
            // what it encodes.
            assertTrue(ReflectionHelpers.<ImageView>getField(view.getObject("masQr"), "qrImageView").getDrawable() != null);

            RecyclerView accounts = ((AxCashDepositAccount) view.getObject("accounts")).getView().findViewById(R.id.cashDepositView);
            // Exactly one row is expected for this login, and the assertions below read child 0.
            RunningApp.until(() -> accounts.getChildCount() == 1);
            assertEquals(account, ((TextView) accounts.getChildAt(0).findViewById(R.id.accNumValTextView)).getText().toString());
            // A tap on the row's copy icon should leave the account as the text of the clipboard's
            // first item.
            RunningApp.tap(accounts.getChildAt(0).findViewById(R.id.iconAccCopy));
            ClipboardManager clipboard = (ClipboardManager) app.activity.getSystemService(Context.CLIPBOARD_SERVICE);
            assertEquals(account, clipboard.getPrimaryClip().getItemAt(0).getText().toString());

            // Both storage permissions are granted before the download tap, unlike the second
            // test, which grants none.
            shadowOf(app.activity.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE);
            RunningApp.tap(((AxCashDepositQRCode) view.getObject("depositQr")).getView().findViewById(R.id.depositDownloadBtn));
            RunningApp.until(() -> ShadowToast.getLatestToast() != null);
            assertTrue(((TextView) ShadowToast.getLatestToast().getView()).getText().toString().contains("Download successfully!"));
        }
    }

    /** On a recent Android, where the old storage permissions are never granted, Save still saves the user's QR. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void savesTheUsersQrWithoutTheOldStoragePermissions() throws Exception {
        try (RunningApp app = new RunningApp()) {
            RunningApp.login("demo01", "1234");
            RunningApp.openFromAllMenu("DEPOSIT");
            axView view = RunningApp.shown("DEPOSIT");
            RunningApp.tap(((AxQRCodeView) view.getObject("masQr")).getView().findViewById(R.id.btnSaveQRCode));
            // The condition checks that the toast's view is a TextView before casting it, and it
            // keeps waiting while the latest toast carries other text.
            RunningApp.until(() -> ShadowToast.getLatestToast() != null && ShadowToast.getLatestToast().getView() instanceof TextView
                    && ((TextView) ShadowToast.getLatestToast().getView()).getText().toString().contains("Save Image Success"));
        }
    }
}
