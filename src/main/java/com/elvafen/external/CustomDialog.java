/*
 * Builds an alert dialog from delimited text given at construction and reports which button was
 * pressed. onCreate splits the title, description, button and icon strings, then applies text,
 * colours and sizes to the inflated views. A colour may be six hex digits, which gain a leading
 * '#', a longer string for Color.parseColor, or a short number looked up in AxisColor. Each button
 * sends the form id, the alert id, the trigger flag and "1" or "0" to the main interface, then
 * dismisses the dialog.
 */
package com.elvafen.external;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import axis.common.AxisColor;

import com.elvafen.R;
import com.elvafen.main.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class CustomDialog extends Dialog {
    public static String TAG = "***CustomDialog";
    Button okBtn;
    Button cancleBtn;
    LinearLayout dialogLinearLayout;
    TextView txtTitle, txtContent;
    ImageView iconDialog;
    private String titleText = "", titleColor = "#1B1B1B";
    private int titleSize = 18;
    private String msgText = "", msgColor = "#1B1B1B";
    private int msgSize = 14;
    /**
     * Read when a button is clicked, so it can be set any time before the user taps; it is passed
     * unchanged in both callbacks.
     */
    private boolean isTriggerCurrent = false;
    public void setTriggerCurrent(boolean triggerCurrent) {
        isTriggerCurrent = triggerCurrent;
    }

    /**
     * These hold the raw delimited strings, not parsed arrays; parsing happens in onCreate.
     */
    String formIDArray, alertIDArray,bgArray, titleArray, desArray, buttonArray, iconeArray;
    Activity activity;


    public CustomDialog(Activity activity, String formID, String alertID, String bg, String title, String description, String button, String icon) {
        super(activity);
        this.formIDArray = formID;
        this.alertIDArray = alertID;
        this.bgArray = bg;

        this.activity = activity;
        this.titleArray = title;
        this.desArray = description;
        this.buttonArray = button;
        this.iconeArray = icon;

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.custom_dialog);
        this.okBtn = (Button) findViewById(R.id.btnOk);
        this.cancleBtn = (Button) findViewById(R.id.btnCancel);

        this.dialogLinearLayout = (LinearLayout) findViewById(R.id.dialogLayout);


        Log.d(TAG, "titleArray: " + titleArray);
        Log.d(TAG, "desArray: " + desArray);
        Log.d(TAG, "buttonArray: " + buttonArray);
        Log.d(TAG, "iconeArray: " + iconeArray);

        // The tints applied further down go onto these wrapped backgrounds: ok button, cancel
        // button and dialog body.
        Drawable wrappedDrawable = DrawableCompat.wrap(this.okBtn.getBackground());
        Drawable wrappedDrawable2 = DrawableCompat.wrap(this.cancleBtn.getBackground());
        Drawable wrappedDrawable3 = DrawableCompat.wrap(this.dialogLinearLayout.getBackground());

        this.txtTitle = (TextView) findViewById(R.id.txtTitle);
        this.txtContent = (TextView) findViewById(R.id.txtContent);
        this.iconDialog = (ImageView) findViewById(R.id.dialogIcon);

        // An empty value keeps the layout's own background; a six-character value such as "FF8800"
        // becomes "#FF8800", which modifyColor then hands to Color.parseColor because it is now
        // seven characters long.
        if(!bgArray.equals("")) {
            Log.d(TAG, "bgArray: " + bgArray);
            Log.d(TAG, "bgArray.length(): " + bgArray.length());
            if(bgArray.length() == 6){
                bgArray = "#" + bgArray;
            }
            Log.d(TAG, "bgArray change: " + bgArray);

            DrawableCompat.setTint(wrappedDrawable3, modifyColor(bgArray));
        }

        Log.d(TAG, "bgArray change1: " + bgArray);

        if(this.titleArray.equals("")) {
            this.txtTitle.setVisibility(View.GONE);
        } else {
            // Expected form is "text\tcolor\tsize"; with fewer than three fields the title stays
            // visible with the layout defaults, and a size that is not a number throws
            // NumberFormatException.
            String[] titleData = this.titleArray.split("\t");
            if (titleData.length >= 3) {
                this.txtTitle.setText(titleData[0]);
                String  titleDesColor = titleData[1];
                if(titleDesColor.length() == 6){
                    titleDesColor = "#" + titleDesColor;
                }
                this.txtTitle.setTextColor(modifyColor(titleDesColor));
                this.txtTitle.setTextSize(Float.parseFloat(titleData[2]));
            }
        }

        if(this.desArray.equals("")) {
            this.txtContent.setVisibility(View.GONE);
        } else {
            // Uses the same "text\tcolor\tsize" form as the title, with the same fallback and the
            // same parse failure.
            String[] desArrayData = this.desArray.split("\t");
            Log.d(TAG, "desArrayData leng: " + desArrayData.length);

            if (desArrayData.length >= 3) {
                Log.d(TAG, "desArrayData desArrayData[0]: " + desArrayData[0]);
                this.txtContent.setText(desArrayData[0]);
                String desColor = desArrayData[1];
                if(desColor.length() == 6){
                    desColor = "#" + desColor;
                }
                this.txtContent.setTextColor(modifyColor(desColor));
                this.txtContent.setTextSize(Float.parseFloat(desArrayData[2]));
            }
        }


        // Expected form is "cancel@ok", each part being "text\tfontColor\tsize\tbgColor"; index 0
        // styles the cancel button and index 1 the ok button.
        String buttonDesData[] = this.buttonArray.split("@");
        Log.d(TAG, "buttonArray leng: " + buttonDesData.length);

        if (buttonDesData.length >= 2) {
            String cancleArray[] = buttonDesData[0].split("\t");
            String okArray[] = buttonDesData[1].split("\t");

            // Both parts need all four fields; if either is short, neither button is changed.
            if(cancleArray.length >=4 &&okArray.length >=4) {
                this.cancleBtn.setText(cancleArray[0]);
                String cancleFontColor = cancleArray[1];
                if(cancleFontColor.length() == 6){
                    cancleFontColor = "#" + cancleFontColor;
                }
                String cancleBgColor = cancleArray[3];
                if(cancleBgColor.length() == 6){
                    cancleBgColor = "#" + cancleBgColor;
                }
                this.cancleBtn.setTextColor(modifyColor(cancleFontColor));
                this.cancleBtn.setTextSize(Float.parseFloat(cancleArray[2]));
                DrawableCompat.setTint(wrappedDrawable2, modifyColor(cancleBgColor));

                String okFontColor = okArray[1];
                if(okFontColor.length() == 6){
                    okFontColor = "#" + okFontColor;
                }

                String okBgColor = okArray[3];
                if(okBgColor.length() == 6){
                    okBgColor = "#" + okBgColor;
                }

                this.okBtn.setText(okArray[0]);
                this.okBtn.setTextColor(modifyColor(okFontColor));
                this.okBtn.setTextSize(Float.parseFloat(okArray[2]));
                DrawableCompat.setTint(wrappedDrawable, modifyColor(okBgColor));
            }

        } else if (buttonDesData.length == 1) {
            String okArray[] = buttonDesData[0].split("\t");
            if(okArray.length >=4) {
                String okFontColor = okArray[1];
                if(okFontColor.length() == 6){
                    okFontColor = "#" + okFontColor;
                }

                String okBgColor = okArray[3];
                if(okBgColor.length() == 6){
                    okBgColor = "#" + okBgColor;
                }
                this.cancleBtn.setText(okArray[0]);
                this.cancleBtn.setTextColor(modifyColor(okFontColor));
                this.cancleBtn.setTextSize(Float.parseFloat(okArray[2]));
                DrawableCompat.setTint(wrappedDrawable2, modifyColor(okBgColor));
                this.okBtn.setVisibility(View.GONE);
            }
        }


        // Only the first tab field is used, trimmed, as an image name; a blank name hides the
        // icon.
        String iconArrayData[] = this.iconeArray.split("\t");
        if (iconArrayData.length > 0 && !iconArrayData[0].trim().equals("")) {
            Log.d(TAG, "iconArrayData[0]: " + iconArrayData[0]);
            this.iconDialog.setImageBitmap(getBitmap(activity,  iconArrayData[0].trim()));
        } else {
            this.iconDialog.setVisibility(View.GONE);
        }


        this.okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ok button reports "1"; the cancel handler below reports "0".
                MainActivity.getMainInterface().callBackButtonDialog(isTriggerCurrent, formIDArray, alertIDArray,"1");
                dismiss();
            }
        });

        this.cancleBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MainActivity.getMainInterface().callBackButtonDialog(isTriggerCurrent, formIDArray, alertIDArray,"0");
                dismiss();
            }
        });
    }

    /**
     * Six characters gain '#' before parsing, so "00FF00" becomes "#00FF00"; one to five
     * characters are read as an integer code, so "12" gives AxisColor.getColor(12); longer strings
     * such as "#8000FF00" go straight to Color.parseColor. An empty string returns 0, a fully
     * transparent colour. Bad text throws from parseInt or parseColor.
     */
    int modifyColor(String col) {
        if(col.length() == 6) {
            col = "#" + col;
            return Color.parseColor(col);
        } else if (col.length() > 0 && col.length() < 6) {
            return (int) AxisColor.getColor(Integer.parseInt(col.trim()));
        } else if (col.length() > 6){
            return Color.parseColor(col);
        }
        return 0;
    }

    /**
     * Looks for the image under the app's full resource path plus "images/", and falls back to the
     * bundled assets "images/" folder only when that file does not exist. It returns null when
     * reading fails or the data cannot be decoded.
     */
    public static Bitmap getBitmap(Context context, String iconName) {
        Bitmap bitmap = null;
        File file = new File(MainActivity.getFullResourcePath(context) + "images/" + iconName);
        boolean exists = file.exists();
        if (exists) {
            try {
                InputStream in = new FileInputStream(file);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        } else {
            try {
                InputStream in = context.getAssets().open("images/" + iconName);
                bitmap = BitmapFactory.decodeStream(in);
                in.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }
}
