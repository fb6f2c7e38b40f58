/*
 * Shows an image for a form object. The constructor builds an ImageView at the size of the form
 * rect, then applies ScaleType and Image settings from the colon-separated layout data. Images are
 * loaded by name from an images folder under the app's resource path, and the packaged assets are
 * used when the file is not there. lu_setImage swaps the image and scale at runtime through the
 * same loader. The framework methods either pass straight to AxisForm or, for data and grid
 * operations, do nothing and return zero, false or null.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

import com.elvafen.main.MainActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

import org.json.JSONObject;

public class AxCustomImage extends AxisForm {

    private static String TAG = "***AxCustomImage";
    /**
     * The only view this form shows; getView returns it.
     */
    private ImageView imageView;
    private Rect m_pRect;
    private Context m_pContext;
    /**
     * Last image name and scale code read from the layout data. The scale code stays null until a
     * ScaleType value is given.
     */
    private String m_image, m_scaleType;


    /**
     * The ImageView must exist before setProperties, which sets its scale type and bitmap.
     */
    public AxCustomImage(Context context, fmProperties.foLayoutProperties props, Rect rect) {
        super(context, props, rect);
        m_pRect = rect;
        m_pContext = context;
        initializeLabelView(m_pContext);
        setProperties(props);
    }


    /**
     * Sizes the view to the form rect, anchored top-left inside a FrameLayout.
     */
    private void initializeLabelView(Context context) {
        imageView = new ImageView(context);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.LEFT | Gravity.TOP);
        imageView.setLayoutParams(p);
    }

    /**
     * Parses m_data as colon-separated key=value pairs, for example ScaleType=2:Image=logo.png.
     * Unknown keys are ignored, as are entries without '=' other than ScaleType.
     */
    private void setProperties(fmProperties.foLayoutProperties props) {
        if (props.m_data != null && props.m_data.length() > 0) {
            try {
                String[] p = props.m_data.split(":");
                for (int i = 0; i < p.length; i++) {
                    String[] prop = p[i].split("=");

                    // ScaleType is checked before the length test, so a bare ScaleType entry
                    // reapplies the code read earlier. Codes 1, 2 and 3 map to CENTER, FIT_CENTER
                    // and FIT_XY, and any other code leaves the current scale type.
                    if (prop[0].equals("ScaleType")) {
                        if (prop.length > 1 && prop[1] != null) {
                            m_scaleType = prop[1];
                        }
                        if ("1".equals(m_scaleType)) {
                            imageView.setScaleType(ImageView.ScaleType.CENTER);
                        } else if ("2".equals(m_scaleType)) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                        } else if ("3".equals(m_scaleType)) {
                            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
                        }
                    } else if (prop.length > 1) {
                        switch (prop[0]) {
                            case "Image":
                                m_image = prop[1];
                                // The bitmap is loaded right away; if no image is found, the view
                                // is given null and shows nothing.
                                imageView.setImageBitmap(getBitmap(m_pContext, m_image));
                                break;
                        }
                    }
                }

            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns the decoded bitmap, or null when neither source can be opened or decoded. The path
     * is plain concatenation: for logo.png it is the resource path followed by images/logo.png, so
     * that path must end with a separator.
     */
    Bitmap getBitmap(Context context, String args) {
        Bitmap bmp = null;
        File file = new File(MainActivity.getFullResourcePath(context) + "images/" + args);
        // A file on disk takes precedence over an asset with the same name.
        if (file.exists()) {

            InputStream inputStream = null;
            try {
                inputStream = new FileInputStream(file);
                bmp = BitmapFactory.decodeStream(inputStream);
                inputStream.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }

        } else {
            // Falls back to the packaged asset images/<name>. A missing asset throws IOException,
            // which is logged and leaves the result null.
            InputStream inputStream = null;

            try {
                inputStream = context.getAssets().open("images/" + args);
                bmp = BitmapFactory.decodeStream(inputStream);
                inputStream.close();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        return bmp;
    }

    /**
     * Package-private, unlike lu_setImage. It hides the view with GONE only when the trimmed,
     * lower-cased argument is "false"; otherwise it shows the view.
     */
    void lu_setVisible(String args) {
        Log.d(TAG, "status: " + args);
        if (args.trim().toLowerCase().equals("false")) {
            imageView.setVisibility(View.GONE);
        } else {
            imageView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies scale code scl with the same case-sensitive 1/2/3 mapping as the layout data, then
     * loads args through getBitmap. For example ("logo.png", "3") stretches logo.png to fill the
     * view, and an unknown code keeps the previous scale type. m_image and m_scaleType are not
     * updated.
     */
    public void lu_setImage(String args, String scl) {
        Log.d("***AxImage", "data: " + args);
        if (scl.equals("1")) {
            imageView.setScaleType(ImageView.ScaleType.CENTER);
        } else if (scl.equals("2")) {
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        } else if (scl.equals("3")) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        imageView.setImageBitmap(getBitmap(m_pContext, args));
    }

    /**
     * These overrides only call the AxisForm versions, so event delivery, naming, JSON and
     * positions behave as in the base form.
     */
    @Override public void setOnObjectEventListener(OnObjectEventListener OnObjectEventListener) {super.setOnObjectEventListener(OnObjectEventListener);}
    @Override public int createView(Rect position, ViewGroup parent) {return super.createView(position, parent);}
    @Override public void closeView(int id, ViewGroup scrollView) {super.closeView(id, scrollView);}
    @Override public boolean attachForm(int idx, String formName) {return super.attachForm(idx, formName);}
    @Override public boolean getWait() {return super.getWait();}
    @Override public Object getObject(String name) {return super.getObject(name);}
    @Override public Message OnObjectEvent(Message msg, Object form) {return super.OnObjectEvent(msg, form);}
    @Override public String getName() {return super.getName();}
    @Override public int getRtsName() {return super.getRtsName();}
    @Override public String getItemName(int row) {return super.getItemName(row);}
    @Override public int getItemRtsName(int row) {return super.getItemRtsName(row);}
    @Override public int getIndexbyName(String name) {return super.getIndexbyName(name);}
    @Override public void getJSONData(JSONObject jsonObj, String key) {super.getJSONData(jsonObj, key);}
    @Override public void setJSONData(JSONObject jsonObj, String key, int idx) {super.setJSONData(jsonObj, key, idx);}
    @Override public String getData(int nElem) {return super.getData(nElem);}
    @Override public String getItemData(int row, int col, int nElem) {return super.getItemData(row, col, nElem);}
    @Override public void setAllCurrentData(String value) {super.setAllCurrentData(value);}
    @Override public Rect getGlobalPosition() {return super.getGlobalPosition();}
    /**
     * Returns the ImageView that the parent places on screen.
     */
    @Override public View getView() { return imageView; }
    @Override public Message getHitPos() {return super.getHitPos();}

    /**
     * From here on every method is a no-op or returns 0, false or null. The form holds no data,
     * reports itself as not visible and not enabled, and has no rect of its own.
     */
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
    public String getItemData(int Item, int ColIdx) {
        return null;
    }

    @Override
    public Rect getRect(boolean Local) {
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
    public void insert(int Idx, String Data) {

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
    public void pushData(String Data) {

    }

    @Override
    public void pushItemData(String Data, int RowIdx, int ColIdx) {

    }

    @Override
    public void pushObject(String Data, ArrayList<AxisPush> IndexTable, AxisPush StPush) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void remove(int RowIdx) {

    }

    @Override
    public void setAllData(String Data) {

    }

    @Override
    public void setBackColor(long color) {

    }

    @Override
    public void setData(String Data, boolean bChange) {

    }

    @Override
    public void setData(byte[] Response, int length, int key) {

    }

    @Override
    public void setDomino() {

    }

    @Override
    public void setEnable(boolean Ind) {

    }

    @Override
    public void setFocus() {

    }

    @Override
    public void setGridHeader(String Data) {

    }

    @Override
    public void setItemData(String Data, int RowIdx, int ColIdx, boolean Append) {

    }

    @Override
    public void setLayout(Rect Clip, boolean Force) {

    }

    @Override
    public void setRect(Rect Clip) {

    }

    @Override
    public void setTextColor(long color) {

    }

    @Override
    public void setVisible(boolean Ind) {

    }

    @Override
    public void timeout(int nType) {

    }
}
