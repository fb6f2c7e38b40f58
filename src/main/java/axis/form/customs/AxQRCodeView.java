/*
 * Renders a string as a QR code image beside a user name and account code, and saves that image as
 * a PNG to the gallery when the save button is tapped. The constructor inflates the layout into a
 * FrameLayout positioned by the given rectangle and wires up the tinted save button. lu_setData
 * fills in the texts and encodes the QR bitmap into the bitmap field, which the button handler and
 * lu_saveImage then read. Until an encode succeeds the bitmap is null and tapping save does
 * nothing. Storage permission is checked only on Android versions before Q. Most form overrides
 * delegate to AxisForm or return fixed empty values.
 */
package axis.form.customs;

import android.Manifest;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import axis.common.AxisLanguage;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.journeyapps.barcodescanner.BarcodeEncoder;
import com.elvafen.R;
import com.elvafen.main.MainActivity;

import es.dmoral.toasty.Toasty;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class AxQRCodeView extends AxisForm {
    /**
     * Container returned by getView; it is built once and holds the inflated QR layout.
     */
    private ViewGroup m_pView = null;
    private Rect m_pRect;
    private Context m_pContext;
    private ImageView qrImageView;
    /**
     * The last successfully encoded QR image. It is null before lu_setData and after a failed
     * encode, and in both cases the save button does nothing.
     */
    private Bitmap bitmap;
    String TAG = "***AxQRCodeView";
    /**
     * Keeps the raw QR text from the latest lu_setData call.
     */
    private String linkEncode;
    /**
     * Request code sent with the storage permission request made by the save button.
     */
    int READ_STORAGE_PERMISSION = 2791;
    private TextView name, codeStr;

    public AxQRCodeView(Context pContext, fmProperties.foLayoutProperties pProp, Rect hitboxes) {
        super(pContext, pProp, hitboxes);
        this.m_pRect = hitboxes;
        this.m_pContext = pContext;
        // Called after m_pRect and m_pContext are set, because layout setup reads both.
        initializeQRCodeView(pContext);
    }

    private void initializeQRCodeView(Context pContext) {
        this.m_pView = new FrameLayout(this.m_pContext);

        // Sized to the rectangle and offset by its top and left through margins; a rect from
        // (0,100) to (300,500) gives a 300x400 view placed 100 px from the top.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                m_pRect.width(),
                m_pRect.height(),
                Gravity.TOP | Gravity.LEFT
        );
        params.topMargin = m_pRect.top;
        params.leftMargin = m_pRect.left;
        this.m_pView.setLayoutParams(params);

        // Inflating with m_pView as root attaches the layout to the container, so the returned
        // view is the container and the lookups below search inside it.
        View v = LayoutInflater.from(pContext).inflate(R.layout.view_qrcode_mastag, m_pView);
        qrImageView = (ImageView) v.findViewById(R.id.qrcodeImageView);
        Button saveButton = v.findViewById(R.id.btnSaveQRCode);
        name = v.findViewById(R.id.txtName);
        codeStr = v.findViewById(R.id.txtCode);

        Drawable buttonDrawable = saveButton.getBackground();
        // mutate() gives the button its own drawable state, so the tint does not spread to other
        // views that share the same background drawable.
        buttonDrawable = DrawableCompat.wrap(buttonDrawable.mutate());
        DrawableCompat.setTint(buttonDrawable, Color.parseColor("#043B72"));

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Log.d(TAG, "btn save click");

                // Nothing happens on a tap until a QR image exists.
                if (bitmap != null) {
                    // On Android Q and later the MediaStore path needs no permission. Before Q,
                    // saving needs both read and write storage permission. If either is missing,
                    // both are requested and nothing is saved on this tap.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q || (ContextCompat.checkSelfPermission(m_pContext,
                            Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED &&
                            ContextCompat.checkSelfPermission(m_pContext,
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    ) {
                        Log.e(TAG, "***kkkk Permission is granted");
                        try {
                            // Any exception while saving, including an IOException from the output
                            // stream, is only logged; the user sees no failure message.
                            lu_saveImage("");
                        } catch (Exception e) {
                            Log.e(TAG, "have error when save qr code: " + e.toString());
                        }
                    } else {
                        // The request goes through the main activity obtained from MainActivity
                        // rather than this form's context, and both permissions are asked for
                        // together.
                        ActivityCompat.requestPermissions(MainActivity.getMainInterface().getMainActivity(),
                                new String[]
                                        {
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                                Manifest.permission.READ_EXTERNAL_STORAGE

                                        }, READ_STORAGE_PERMISSION);
                    }
                }

            }
        });

    }

    /**
     * Only logs the request code it receives; it neither retries nor saves, so after granting the
     * user must tap save again.
     */
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Log.d(TAG, "***KKKK requestCode: " + requestCode);
    }

    public void lu_setData(String dataQR, String userName, String accountCode) {
        Log.d(TAG, "dataQR: " + dataQR + " userName: " + userName + " account: " + accountCode);

        // The texts are set before encoding, so they update even when encoding fails.
        name.setText(userName);
        codeStr.setText(accountCode);

        linkEncode = dataQR;
        // 150 dp is converted to pixels for the current screen. At density 2.0 this gives 300, so
        // a 300x300 matrix is encoded, and the int cast drops any fraction (393.75 becomes 393).
        float pixelsFloat = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150, m_pContext.getResources().getDisplayMetrics());
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        try {
            BitMatrix bitMatrix = multiFormatWriter.encode(dataQR, BarcodeFormat.QR_CODE, (int) pixelsFloat, (int) pixelsFloat);
            BarcodeEncoder barcodeEncoder = new BarcodeEncoder();
            bitmap = barcodeEncoder.createBitmap(bitMatrix);
            qrImageView.setImageBitmap(bitmap);
        } catch (WriterException e) {
            // An encoding failure clears both the shown image and the bitmap, so a later save tap
            // does nothing.
            bitmap = null;
            qrImageView.setImageBitmap(null);
            e.printStackTrace();
        }

    }

    private void lu_saveImage(String temString) throws IOException {
        Log.d(TAG, "go to lu_saveImage");
        // Repeats the button's null check, so a direct call with no image returns quietly.
        if (bitmap == null) return;

        OutputStream fos;
        // Epoch milliseconds keep each save's name distinct, giving mas_code_ followed by that
        // number.
        Long timeMiniSecond = System.currentTimeMillis();
        Log.d(TAG, "timeMiniSecond: " + timeMiniSecond);

        // From Q on, the image is added through MediaStore under DCIM/My Asset without a direct
        // file path; earlier versions write a file into the public DCIM folder instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d(TAG, " > android q");
            ContentResolver resolver = m_pContext.getContentResolver();
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, "mas_code_" + timeMiniSecond.toString());
            contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/png");
            contentValues.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DCIM + "/My Asset");
            Uri imageUri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues);
            fos = resolver.openOutputStream(imageUri);

        } else {
            Log.d(TAG, " < android q");
            String imagesDir = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DCIM).toString() + File.separator + "My Asset";
            File file = new File(imagesDir);
            // Creates the My Asset folder on the first save; mkdir creates only that one level.
            if (!file.exists())  // check exist directory
            {
                Log.d(TAG, "file not exit");
                file.mkdir();
            }

            // The file name matches the MediaStore display name used on Q, with a .png extension
            // added.
            File image = new File(imagesDir, "mas_code_" + timeMiniSecond.toString() + ".png");
            fos = new FileOutputStream(image);
        }

        boolean check;
        try {
            // The quality value 100 is ignored for PNG, which is lossless; the return value tells
            // whether the bitmap was written.
            check = bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            // The success toast appears only when compress reports success; a false result is only
            // logged below.
            if (check) {
                AxisLanguage.getInstance(m_pContext);
                Toasty.success(m_pContext, AxisLanguage.
                        translate("Save Image Success"), Toast.LENGTH_SHORT, true).show();
            }
            fos.flush();
        } finally {
            // The stream is closed even when compress or flush throws, and the exception then
            // leaves the method before the final log line.
            fos.close();
        }
        Log.d(TAG, "is saved: " + check);
    }

    @Override
    public void free() {
    }

    @Override
    public View getView() {
        return m_pView;
    }

    @Override
    public int createView(Rect hitBoxes, ViewGroup view) {
        return super.createView(hitBoxes, view);
    }

    @Override
    public Rect getRect(boolean gridRect) {
        // Reports no rectangle to callers.
        return null;
    }

    @Override
    public void clear() {
    }

    @Override
    public void setFocus() {
    }

    @Override
    public void setEnable(boolean bValue) {
    }

    @Override
    public boolean isEnable() {
        return false;
    }

    @Override
    public void setVisible(boolean bValue) {
    }

    @Override
    public boolean isVisible() {
        // isVisible and isEnable always report false, since their setters store nothing.
        return false;
    }

    @Override
    public void setDomino() {
    }

    @Override
    public boolean attachForm(int ndx, String formName) {
        return super.attachForm(ndx, formName);
    }

    @Override
    public void setBackColor(long color) {
    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setTextColor(long color) {
    }

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public void closeView(int Param, ViewGroup view) {
        super.closeView(Param, view);
    }

    @Override
    public boolean getWait() {
        return super.getWait();
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override
    public void setOnObjectEventListener(OnObjectEventListener l) {
        super.setOnObjectEventListener(l);
    }

    @Override
    public Object getObject(String strObjectName) {
        return super.getObject(strObjectName);
    }

    @Override
    public Message OnObjectEvent(Message msg, Object o) {
        return super.OnObjectEvent(msg, o);
    }

    @Override
    public String getData() {
        // Form data access is empty: getData returns null and the setData overloads ignore their
        // input, so only lu_setData feeds this view.
        return null;
    }

    @Override
    public String getData(int length) {
        return super.getData(length);
    }

    @Override
    public void setData(String data, boolean show) {
    }

    @Override
    public void setData(byte[] data, int length, int key) {
    }

    @Override
    public void getJSONData(JSONObject json, String item) {
        super.getJSONData(json, item);
    }

    @Override
    public void setJSONData(JSONObject json, String item, int length) {
        super.setJSONData(json, item, length);
    }

    @Override
    public void setAllData(String sData) {

    }

    @Override
    public void setAllCurrentData(String sData) {
        super.setAllCurrentData(sData);
    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public int getRtsName() {
        return super.getRtsName();
    }

    @Override
    public void pushData(String data) {
    }

    @Override
    public Rect getGlobalPosition() {
        return super.getGlobalPosition();
    }

    @Override
    public int getColCount() {
        return 0;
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
    public void insert(int pos, String text) {
    }

    @Override
    public String getItemData(int nRow, int nCol, int length) {
        return super.getItemData(nRow, nCol, length);
    }

    @Override
    public String getItemData(int nRow, int nCol) {
        return null;
    }

    @Override
    public String getItemName(int ndx) {
        return super.getItemName(ndx);
    }

    @Override
    public int getItemRtsName(int ndx) {
        return super.getItemRtsName(ndx);
    }

    @Override
    public void setItemData(String sData, int rIndex, int cIndex, boolean lReadOnly) {
    }

    @Override
    public void pushItemData(String sData, int rIndex, int cIndex) {
    }

    @Override
    public void setGridHeader(String sHeader) {
    }

    @Override
    public void pushObject(String objName, ArrayList<AxisPush> pData, AxisPush optionPush) {
    }

    @Override
    public void remove(int i) {
    }

    public @Override int getValidRowCount() {
        return 0;
    }

    @Override
    public int getIndexbyName(String s) {
        return super.getIndexbyName(s);
    }

    @Override
    public void refresh() {

    }

    @Override
    public void timeout(int time) {
    }

    /**
     * Layout and rect changes are ignored, so the view keeps the position set in the constructor.
     */
    @Override
    public void setLayout(Rect pRect, boolean bResize) {

    }

    @Override
    public void setRect(Rect pRect) {

    }

    @Override
    public Message getHitPos() {
        return super.getHitPos();
    }

    /**
     * reload, refresh and timeout do nothing; the image changes only through lu_setData.
     */
    @Override
    public void reload() {
    }
}
