package axis.form.customs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import axis.core.view.axView;
import axis.custom.ScreenHost;

import com.elvafen.R;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The cash deposit objects: the account list shows the script's rows and copies an account number on
 * a tap; the deposit QR asks the bank TR for the account's QR and shows the PNG of the reply; the
 * QR view encodes what the script gives it.
 */
@RunWith(RobolectricTestRunner.class)
public class DepositTest {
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
    public void accountListShowsRowsAndCopiesTheAccountNumber() {
        axView view = host.load("DEPOSIT");
        AxCashDepositAccount accounts = (AxCashDepositAccount) view.getObject("accounts");
        accounts.lu_setData("bank_icon.png\tbank_icon.png\t123456789\tNguyen Van A\tBIDV\tYour id\tTransfer here");
        host.layout();
        RecyclerView list = accounts.getView().findViewById(R.id.cashDepositView);
        assertEquals(1, list.getChildCount());
        assertEquals("123456789", ((TextView) list.getChildAt(0).findViewById(R.id.accNumValTextView)).getText().toString());

        list.getChildAt(0).findViewById(R.id.iconAccCopy).performClick();
        assertEquals("123456789", host.calls("copyClipboard").get(0)[1]);
    }

    @Test
    public void depositQrShowsTheQrOfTheReply() throws Exception {
        axView view = host.load("DEPOSIT");
        AxCashDepositQRCode qr = (AxCashDepositQRCode) view.getObject("depositQr");
        qr.lu_requestTR("BIDV", "123456789");
        Object[] tr = host.lastTR();
        assertEquals("BANKBIDV", tr[1]);
        assertEquals("BIDV    123456789   ", new String((byte[]) tr[3]));

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try (InputStream in = host.activity.getAssets().open("images/bank_icon.png")) {
            in.transferTo(png);
        }
        StringBuilder reply = new StringBuilder("0000    ").append(Base64.encodeToString(png.toByteArray(), Base64.NO_WRAP));
        while (reply.length() < 8 + 15000) {
            reply.append(' ');
        }
        ImageView image = (ImageView) ScreenHost.field(qr, "qrImageView");
        assertNull(image.getDrawable());
        qr.setData(reply.toString().getBytes(), 0, (Integer) tr[2]);
        ScreenHost.idle();
        assertNotNull(image.getDrawable());

        AxQRCodeView masQr = (AxQRCodeView) view.getObject("masQr");
        masQr.lu_setData("VCB|123456789|Nguyen Van A", "Nguyen Van A", "123456789");
        assertNotNull(((ImageView) ScreenHost.field(masQr, "qrImageView")).getDrawable());
    }
}
