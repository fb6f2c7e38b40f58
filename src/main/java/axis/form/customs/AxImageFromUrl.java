/*
 * Shows a picture loaded from a URL inside a frame placed at the form rectangle. The image sits in
 * a card whose corner radius and image scale type both come from the layout's property string. The
 * constructor builds the views first and then parses the properties, because parsing writes
 * directly to the image and the card. lu_setURLImg starts a Volley load through the ImageLoader
 * from CustomVolleyRequest, and most remaining overrides either forward to AxisForm or return
 * without doing any work.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.cardview.widget.CardView;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.custom.CustomVolleyRequest;
import axis.form.define.AxisForm;

import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.NetworkImageView;
import com.elvafen.R;

import java.util.ArrayList;

import org.json.JSONObject;

public class AxImageFromUrl extends AxisForm {
    /**
     * Bound to the inflated layout's views in initializeImageViewer; setProperties and
     * lu_setURLImg both use them, so they must be set before either runs.
     */
    NetworkImageView img;
    private CardView cardView;
    private ViewGroup m_pView = null;

    private Rect m_pRect = null;
    private Context m_pContext = null;

    private ImageLoader imageLoader;

    private String m_scaleType;

    public AxImageFromUrl(Context context, fmProperties.foLayoutProperties foLayout, Rect rect) {
        super(context, foLayout, rect);

        m_pRect = rect;
        m_pContext = context;

        // The views must exist before setProperties, which sets the scale type and the radius on
        // them directly.
        initializeImageViewer(context);
        setProperties(foLayout);
    }

    private void initializeImageViewer(Context context) {
        m_pView = new FrameLayout(m_pContext);
        // The outer frame takes the rectangle's size and uses its left and top as margins, so it
        // fits a FrameLayout parent.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP | Gravity.LEFT);
        lp.topMargin = m_pRect.top;
        lp.leftMargin = m_pRect.left;
        m_pView.setLayoutParams(lp);

        LayoutInflater inflater = LayoutInflater.from(context);
        // Passing m_pView as the root attaches the inflated layout to it and returns m_pView, so
        // the lookups below search the inflated content.
        View rootView = inflater.inflate(R.layout.image_from_url_view, m_pView);
        img = rootView.findViewById(R.id.img);
        cardView = rootView.findViewById(R.id.imageCardView);

    }

    public void lu_setURLImg(String url){
        // getImageListener shows no_image_icon on img while the request is pending and the
        // platform alert icon if it fails. setImageUrl then binds the NetworkImageView to the same
        // URL and loader, so the view loads and displays the image itself.
        imageLoader = CustomVolleyRequest.getInstance(m_pContext).getImageLoader();
        imageLoader.get(url, ImageLoader.getImageListener(img, R.drawable.no_image_icon, android.R.drawable.ic_dialog_alert));
        img.setImageUrl(url, imageLoader);
    }

    private void setProperties(fmProperties.foLayoutProperties foLayout) {
        // Parses m_data such as "ScaleType=4:Radius=12.5" by splitting on ':' and then on '='.
        // Entries without a value are skipped, because split drops a trailing empty string.
        if (foLayout.m_data == null || foLayout.m_data.length() <= 0) return;
        try {
            String[] strMap = foLayout.m_data.split(":");
            for (int i = 0; i < strMap.length; i++) {
                String[] strMapItem = strMap[i].split("=");

                // Logs each entry's key at debug level, including entries that are skipped later.
                Log.d("***ImageURL", "strMap[0]: " + strMapItem[0]);
                if (strMapItem.length > 1 && strMapItem[0].equals("ScaleType")) {
                    if(strMapItem[1]!=null){
                        m_scaleType = strMapItem[1];
                    }

                    // Any code other than 1 to 4 leaves the image's existing scale type unchanged.
                    if (m_scaleType.equals("1")) {
                        img.setScaleType(ImageView.ScaleType.CENTER);
                    }else if(m_scaleType.equals("2")){
                        img.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    }else if(m_scaleType.equals("3")){
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                    }else if(m_scaleType.equals("4")){
                        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }

                }else if (strMapItem.length > 1 && strMapItem[0].equals("Radius")) {
                    if(strMapItem[1] !=null && !strMapItem[1].isEmpty()){
                        // The radius is used as raw pixels, without AxisLayout scaling. A
                        // non-numeric value throws NumberFormatException, which ends parsing, so
                        // entries after it are not applied.
                        cardView.setRadius(Float.parseFloat(strMapItem[1]));
                    }
                }
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    public void lu_setVisible (boolean bVisible){
        setVisible(bVisible);
    }

    /**
     * Returns the outer frame rather than the image, so callers add and position the whole card.
     */
    @Override public View getView(){ return m_pView; }

    /**
     * INVISIBLE hides the frame but keeps its space in the parent.
     */
    @Override public void setVisible(boolean bVisible) {
        if(bVisible) m_pView.setVisibility(View.VISIBLE);
        else m_pView.setVisibility(View.INVISIBLE);
    }

    /**
     * This override and the following ones that call super keep AxisForm's behaviour for
     * listeners, view creation, events, names and JSON data.
     */
    @Override public void setOnObjectEventListener(OnObjectEventListener pListener) {
        super.setOnObjectEventListener(pListener);
    }

    @Override
    public int createView(Rect rect, ViewGroup ctlParent) {
        return super.createView(rect, ctlParent);
    }

    @Override
    public void closeView(int nKeyType, ViewGroup ctlParent) {
        super.closeView(nKeyType, ctlParent);
    }

    @Override
    public boolean attachForm(int key, String strFormName) {
        return super.attachForm(key, strFormName);
    }

    @Override
    public void free() {
    }

    @Override
    public boolean getWait() {
        return super.getWait();
    }

    @Override
    public Object getObject(String strName) {
        return super.getObject(strName);
    }

    @Override
    public Message OnObjectEvent(Message msg, Object item) {
        return super.OnObjectEvent(msg, item);
    }

    @Override
    public String getName() {
        return super.getName();
    }

    @Override public void setLayout(Rect rect, boolean isRepaint){}

    @Override
    public int getRtsName() {
        return super.getRtsName();
    }

    @Override
    public String getItemName(int nIndex) {
        return super.getItemName(nIndex);
    }

    @Override
    public int getItemRtsName(int nIndex) {
        return super.getItemRtsName(nIndex);
    }

    @Override
    public int getIndexbyName(String strName) {
        return super.getIndexbyName(strName);
    }

    @Override
    public void getJSONData(JSONObject object, String strToken) {
        super.getJSONData(object, strToken);
    }

    @Override
    public void setJSONData(JSONObject jsonObj, String key, int nMode) {
        super.setJSONData(jsonObj, key, nMode);
    }

    @Override
    public String getData(int nType) {
        return super.getData(nType);
    }

    @Override
    public String getItemData(int nIndex, int nSubIndex, int nType) {
        return super.getItemData(nIndex, nSubIndex, nType);
    }

    @Override
    public void setAllCurrentData(String strMsg) {
        super.setAllCurrentData(strMsg);
    }

    @Override
    public Rect getGlobalPosition() {
        return super.getGlobalPosition();
    }

    @Override
    public android.os.Message getHitPos() {
        return super.getHitPos();
    }

    @Override public Rect getRect(boolean val){
        return null;
    }

    @Override public void setRect(Rect rect){
    }

    @Override public void clear() {
    }

    @Override public boolean isVisible(){
        return false;
    }

    @Override public boolean isEnable(){
        return false;
    }

    @Override public void setEnable(boolean bEnable){
    }

    @Override public void setFocus(){
    }

    @Override public String getData() {
        return null;
    }

    @Override public void setData(String data, boolean param) {
    }

    @Override
    public void setData(byte[] data, int length, int key) {
    }

    @Override public void setAllData(String data) {
    }

    @Override public String getItemData(int nRow, int nCol) {
        return null;
    }

    @Override public void setItemData(String data, int nRow, int nCol, boolean bUpdate) {
    }

    @Override public void pushData(String data) {
    }

    @Override
    public void pushObject(String name, ArrayList<AxisPush> pushes, AxisPush pushComm) {
    }

    @Override public void pushItemData(String data, int nRow, int nCol) {
    }

    @Override public void timeout(int val) {
    }

    @Override public void refresh() {
    }

    @Override public void reload() {
    }

    @Override public void setBackColor(long color) {
    }

    @Override public void setTextColor(long color) {
    }

    @Override public void insert(int nRow, String data) {
    }

    @Override public void remove(int nRow) {
    }

    @Override public long getTextColor() {
        return 0;
    }

    @Override public long getBackColor() {
        return 0;
    }

    @Override public void setDomino() {
    }

    @Override public String getGridHeader() {
        return null;
    }

    @Override public int getGridHeaderLength() {
        return 0;
    }

    @Override public void setGridHeader(String header) {
    }

    @Override public int getRowCount() {
        return 0;
    }

    @Override public int getColCount() {
        return 0;
    }

    @Override public int getValidRowCount() {
        return 0;
    }

}
