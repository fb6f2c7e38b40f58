/*
 * Requests a QR code image for a bank code and account number and shows it, with a button that
 * saves it as a PNG under DCIM. lu_requestTR clears the current image and sends the request
 * through AxisMainManager.requestTR. The reply comes back through setData, which routes it by key
 * to dispatchDepositQR. That method splits the reply into an error code and Base64 image text,
 * then on the UI thread decodes the image into the shared bitmap field and the ImageView. The
 * download button saves only when that bitmap is non-null, and on older Android versions it first
 * checks storage permission.
 */
package axis.form.customs;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import axis.common.AxisLanguage;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import com.elvafen.R;
import com.elvafen.main.AxisMainManager;
import com.elvafen.main.MainActivity;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class AxCashDepositQRCode extends AxisForm {
    private ViewGroup m_pView = null;
    String TAG = "***AxCashDepositQRCode";
    /**
     * Position and size inside the parent, used only to size and place m_pView.
     */
    private Rect m_pRect;

    private Context m_pContext;

    private ImageView qrImageView;

    /**
     * The last decoded QR image. A null value means there is nothing to save. lu_requestTR clears
     * it, and the UI-thread Runnable in dispatchDepositQR sets it.
     */
    private Bitmap bitmap;

    /**
     * Base64 text from the latest reply. It is kept in a field because the Runnable posted by
     * dispatchDepositQR reads it later.
     */
    private String qrCodeData;

    /**
     * Request code passed to requestPermissions when storage access is missing.
     */
    int READ_STORAGE_PERMISSION = 2791;

    /**
     * Key sent with the request. setData matches it to send the reply to dispatchDepositQR.
     */
    private final int KEY_TR_NAME_DEPOSIT_QR = 2023;
    private final String TR_NAME_DEPOSIT_QR = "BANKBIDV";

    public AxCashDepositQRCode(Context context, fmProperties.foLayoutProperties pLayoutProps, Rect r) {
        super(context, pLayoutProps, r);
        m_pRect = r;
        m_pContext = context;

        this.initializeQRCodeView(context);
    }

    private void initializeQRCodeView(Context context) {
        // create view .............
        m_pView = new FrameLayout(m_pContext);
        // Sized and placed from m_pRect in the same way: width and height from the rectangle, and
        // top and left from its margins.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP | Gravity.LEFT);
        lp.topMargin = m_pRect.top;
        lp.leftMargin = m_pRect.left;
        m_pView.setLayoutParams(lp);

        View fragment = LayoutInflater.from(context).inflate(R.layout.view_cash_deposit_qrcode, (FrameLayout) m_pView);
        // The inflated layout must provide both depositQRImage and depositDownloadBtn. A missing
        // one leaves its reference null, and the next call on it throws.
        qrImageView = (ImageView) fragment.findViewById(R.id.depositQRImage);

        Button btnSaveQR = fragment.findViewById(R.id.depositDownloadBtn);

        AxisLanguage.getInstance(m_pContext);
        btnSaveQR.setText(AxisLanguage.translate("Download"));
        btnSaveQR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "btn save click");
                // Taps are ignored until a QR bitmap exists. From Android 10 (Q) onward the save
                // goes through MediaStore and needs no storage permission. Below that, both READ
                // and WRITE external storage must already be granted.
                if (bitmap != null) {
                    // save image
                    if (
                            android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q
                                    || (ContextCompat.checkSelfPermission(m_pContext, android.Manifest.permission.READ_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED
                                    && ContextCompat.checkSelfPermission(m_pContext, android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                    == PackageManager.PERMISSION_GRANTED)
                    ) {

                        Log.e(TAG, "***kkkk Permission is granted");
                        try {
                            // Any exception from writing the image is caught here, logged and shown as an error toast.
                            lu_saveImage("");
                        } catch (Exception e) {
                            Log.e(TAG, "have error when save qr code: " + e.toString());
                            AxisLanguage.getInstance(m_pContext);
                            Toasty.error(m_pContext, AxisLanguage.translate("Đã có lỗi xảy ra, vui lòng thử lại."), Toast.LENGTH_SHORT, true).show();
                        }
                    } else {
                        Log.e(TAG, "don't have permission");
                        // The permission request is raised on the main activity and nothing is
                        // saved in this branch. Because onRequestPermissionsResult here only logs,
                        // the user has to tap again after granting.
                        ActivityCompat.requestPermissions(MainActivity.getMainInterface().getMainActivity(),
                                new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE},
                                READ_STORAGE_PERMISSION);
                    }
                }
            }
        });
    }

    /**
     * Only logs the request code it receives. No save is started from here, whatever the result.
     */
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions, int[] grantResults) {
        Log.d(TAG, "***KKKK requestCode: " + requestCode);
    }

    /**
     * Clears the image, bitmap and qrCodeData first, so the previous QR is neither shown nor
     * saveable while the new reply is pending.
     */
    public void lu_requestTR(String bankCode, String accountNumber) {
        Log.d(TAG, "lu_requestTR bankId: " + bankCode + " accNum: " + accountNumber);
        qrImageView.setImageResource(0);
        bitmap = null;
        qrCodeData = "";

        // The request body is the bank code converted with width 8, followed by the account number
        // converted with width 12. getBytes() then encodes it with the platform default charset.
        String pInData = ObjectUtils.convertStringToNString(bankCode, 8, true) +
                ObjectUtils.convertStringToNString(accountNumber, 12, true);
        // The reply is expected back through setData under KEY_TR_NAME_DEPOSIT_QR, which sends it
        // on to dispatchDepositQR.
        AxisMainManager.requestTR(this, KEY_TR_NAME_DEPOSIT_QR, TR_NAME_DEPOSIT_QR, pInData.getBytes(), 0);
    }

    /**
     * Writes strings longer than 4000 characters in 4000-character pieces by recursing on the
     * rest, because Android's log truncates long messages. For example, 9500 characters are logged
     * as 4000, 4000 and then 1500.
     */
    public void longLog(String s) {
        if (s.length() > 4000) {
            Log.d("***AxCashDepositQRCode aaa", s.substring(0, 4000));   //maxLog  ==> 4000

            longLog(s.substring(4000));
        } else {
            Log.d("***AxCashDepositQRCode bbb", s);   //条件不成立直接全部输出当前传入的字符
        }
    }

    private void dispatchDepositQR(byte[] responseData) {
        // Null or empty replies are dropped without showing anything to the user.
        if (responseData == null || responseData.length < 1) return;

        try {
            int nOffset = 0;
            int nSize = 0;

            // Reply layout: an 8-byte error code at offset 0, then a 15000-byte field starting at
            // offset 8 that holds the Base64 image text.
            nOffset = 0;
            nSize = 8;
            String pErrorCode = AxisMainManager.getSubByteToString(responseData, nOffset, nSize);

            nOffset += nSize;
            nSize = 15000;
            qrCodeData = AxisMainManager.getSubByteToString(responseData, nOffset, nSize);
            Log.d(TAG, "qrCodeData: " + qrCodeData);

            String errorStr = pErrorCode;

            Log.d(TAG, "got errorCode: " + pErrorCode);
            Log.d(TAG, "got qrCodeData: " + qrCodeData);

            // Only an error code that trims to "0000" takes the decode path, and any other code
            // shows the error toast. Both paths post to the UI thread because they touch the
            // ImageView and show toasts. m_pContext must be a MainActivity, or the cast throws
            // into the outer catch.
            if (errorStr.trim().equals("0000")) {
                ((MainActivity) m_pContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Base64 decoding of malformed text throws inside this catch, which shows
                        // the error toast instead of failing on the UI thread. If the bytes are
                        // not a decodable image, decodeByteArray returns null, the view is cleared
                        // and the download button does nothing.
                        try {
                            byte[] decodedString = Base64.decode(qrCodeData, Base64.DEFAULT);
                            bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
                            qrImageView.setImageBitmap(bitmap);
                        } catch (Exception e) {
                            AxisLanguage.getInstance(m_pContext);
                            Toasty.error(m_pContext, AxisLanguage.translate("Đã có lỗi xảy ra, vui lòng thử lại."), Toast.LENGTH_SHORT, true).show();
                        }
                    }
                });
            } else {
                ((MainActivity) m_pContext).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        AxisLanguage.getInstance(m_pContext);
                        Toasty.error(m_pContext, AxisLanguage.translate("Đã có lỗi xảy ra, vui lòng thử lại."), Toast.LENGTH_SHORT, true).show();
                    }
                });
            }
        } catch (Exception e) {
            // Parsing failures end up here, including a context that is not a MainActivity.
            // refresh() is called and the stack trace is printed, with no message shown to the
            // user.
            refresh();

            e.printStackTrace();
        }
    }

    /**
     * Writes bitmap as a PNG whose name includes the current time in milliseconds, so saves made
     * at different milliseconds get different names. IOException is declared, not handled here.
     */
    private void lu_saveImage(String sptrSubPath) throws IOException {
        Log.d(TAG, "go to lu_saveImage");
        if (bitmap == null) {
            return;
        }

        Long timeMiniSecond = System.currentTimeMillis();
        Log.d(TAG, "timeMiniSecond: " + timeMiniSecond);
        OutputStream fos = null;
        // On Android 10 and above, a MediaStore image row is inserted under DCIM/My Asset and the
        // image is written through the returned Uri. Older versions write a file directly into the
        // public DCIM/My Asset directory.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.Q) {
            Log.d(TAG, " > android q");

            ContentResolver resolver = m_pContext.getContentResolver();
            ContentValues contentValues = new ContentValues();

            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "mas_code_" + timeMiniSecond.toString());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + File.separator + "My Asset");
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            fos = resolver.openOutputStream(imageUri);
        } else {
            Log.d(TAG, " < android q");

            String imagesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString() + File.separator + "My Asset";

            File file = new File(imagesDir);

            if (!file.exists()) {
                Log.d(TAG, "file not exit");
                // mkdir creates only the last directory level under DCIM. If it fails, opening the
                // FileOutputStream below throws FileNotFoundException.
                file.mkdir();
            }

            File image = new File(imagesDir, "mas_code_" + timeMiniSecond.toString() + ".png");

            fos = new FileOutputStream(image);

        }
        // Save this bitmap to a file.
        boolean isSaved;
        try {
            // PNG is lossless, so compress ignores the quality value 100. The success toast
            // appears only when compress returns true.
            isSaved = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);

            if (isSaved) {
                AxisLanguage.getInstance(m_pContext);
                Toasty.success(m_pContext, AxisLanguage.translate("Download successfully!"), Toast.LENGTH_SHORT, true).show();
            }

            fos.flush();
        } finally {
            // The stream is closed even when compress or flush throws, and that exception still
            // reaches the caller.
            if (fos != null) {
                fos.close();
            }
        }

        Log.d(TAG, "is saved: " + isSaved);
    }

    @Override
    public void clear() {

    }

    @Override
    public void free() {

    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public int getColCount() {
        return 0;
    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public String getGridHeader() {
        return null;
    }

    @Override
    public int getGridHeaderLength() {
        return 0;
    }

    @Override
    public String getItemData(int row, int col) {
        return null;
    }

    @Override
    public Rect getRect(boolean b) {
        return null;
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public int getValidRowCount() {
        return 0;
    }

    @Override
    public void insert(int i, String s) {

    }

    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void pushData(String s) {

    }

    @Override
    public void pushItemData(String data, int row, int col) {

    }

    @Override
    public void pushObject(String s, ArrayList<AxisPush> arrayList, AxisPush axisPush) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void remove(int i) {

    }

    @Override
    public void setAllData(String s) {

    }

    @Override
    public void setBackColor(long l) {

    }

    @Override
    public void setData(String s, boolean b) {

    }

    @Override
    public void setDomino() {

    }

    @Override
    public void setEnable(boolean b) {

    }

    @Override
    public void setFocus() {

    }

    @Override
    public void setGridHeader(String s) {

    }

    @Override
    public void setItemData(String data, int row, int col, boolean bChange) {

    }

    @Override
    public void setLayout(Rect rect, boolean b) {

    }

    @Override
    public void setRect(Rect rect) {

    }

    @Override
    public void setTextColor(long l) {

    }

    @Override
    public void setVisible(boolean b) {

    }

    @Override
    public void timeout(int i) {

    }

    @Override
    public void setOnObjectEventListener(OnObjectEventListener onObjectEventListener) {
        super.setOnObjectEventListener(onObjectEventListener);
    }

    @Override
    public int createView(Rect rect, ViewGroup viewGroup) {
        return super.createView(rect, viewGroup);
    }

    @Override
    public void closeView(int i, ViewGroup viewGroup) {
        super.closeView(i, viewGroup);
    }

    @Override
    public boolean attachForm(int i, String s) {
        return super.attachForm(i, s);
    }

    @Override
    public boolean getWait() {
        return super.getWait();
    }

    @Override
    public Object getObject(String name) {
        return super.getObject(name);
    }

    @Override
    public Message OnObjectEvent(Message pMessage, Object pObject) {
        return super.OnObjectEvent(pMessage, pObject);
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public int getRtsName() {
        return super.getRtsName();
    }

    @Override
    public String getItemName(int col) {
        return super.getItemName(col);
    }

    @Override
    public int getItemRtsName(int col) {
        return super.getItemRtsName(col);
    }

    @Override
    public int getIndexbyName(String strData) {
        return super.getIndexbyName(strData);
    }

    @Override
    public void getJSONData(JSONObject pRoot, String strDefauleKey) {
        super.getJSONData(pRoot, strDefauleKey);
    }

    @Override
    public void setJSONData(JSONObject pRoot, String strDefauleKey, int flag) {
        super.setJSONData(pRoot, strDefauleKey, flag);
    }

    @Override
    public String getData(int len) {
        return super.getData(len);
    }

    @Override
    public String getItemData(int row, int col, int len) {
        return super.getItemData(row, col, len);
    }

    @Override
    public void setAllCurrentData(String data) {
        super.setAllCurrentData(data);
    }

    @Override
    public Rect getGlobalPosition() {
        return super.getGlobalPosition();
    }

    /**
     * Returns the FrameLayout built in initializeQRCodeView, so the host shows the QR view and its
     * button.
     */
    @Override
    public View getView() {
        return m_pView;
    }

    @Override
    public void setData(byte[] responseData, int length, int key) {
        // Replies are routed by the key argument.
        switch (key) {
            // Only the QR key is handled. Replies with any other key fall through the switch with
            // no effect.
            case KEY_TR_NAME_DEPOSIT_QR: {
                dispatchDepositQR(responseData);
                break;
            }
        }
    }

    @Override
    public Message getHitPos() {
        return super.getHitPos();
    }
}
