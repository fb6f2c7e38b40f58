/*
 * Shows HTML received from a transaction request inside a WebView. lu_callTR sends the query value
 * as request OT4017V4 under key 4017. setData(byte[], int, int) passes data carrying that key to
 * dispatchTRHTML, which cuts the HTML out of fixed byte ranges and loads it on the UI thread. The
 * WebView is built once in the constructor, handed to the host through getView, and detached and
 * destroyed by free(). Most other AxisForm overrides either defer to the superclass or do nothing.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.util.ObjectUtils;

import com.elvafen.main.AxisMainManager;
import com.elvafen.main.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class AxMMWebView extends AxisForm {
    private static String TAG = "***AxMMWebView";

    private Rect m_pRect;
    private Context m_pContext;

    /**
     * Assigned only in the constructor. getView returns this instance and free() destroys it.
     */
    WebView webView;
    /**
     * Request name and key used by lu_callTR. The key is also what setData(byte[], int, int)
     * compares against before accepting bytes.
     */
    private String LOAD_HTML_TR_NAME ="OT4017V4";
    private int LOAD_HTML_TR_KEY = 4017;

    public AxMMWebView(final Context context, fmProperties.foLayoutProperties foLayout, Rect rect) {
        super(context, foLayout, rect);

        m_pRect = rect;
        m_pContext = context;

        webView = new WebView(context);
        // The cache is wiped and LOAD_NO_CACHE is set, so resources the loaded HTML refers to are
        // fetched fresh on every load instead of coming from the disk cache.
        webView.clearCache(true);
        webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.getSettings().setDefaultTextEncodingName("UTF-8");
        // JavaScript, script-opened windows and DOM storage are enabled for the loaded page.
        // Geolocation stays off.
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        webView.getSettings().setGeolocationEnabled(false);
        // The wide viewport with overview mode lays the page out at its own width and zooms out to
        // fit the view. Built-in zoom lets the user enlarge it again.
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setBuiltInZoomControls(true);

        webView.getSettings().setDomStorageEnabled(true);

        // Only width and height come from the rect. No margins are set, so the on-screen position
        // depends on the parent that adds getView().
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP | Gravity.LEFT);

        webView.setLayoutParams(params);

    }
    //param 에 필요한 조회조건값을 셋팅합니다.
    public void lu_callTR(String param){
        // The query goes through ObjectUtils.convertStringToNString with width 20 and flag true
        // before sending. getBytes() then encodes it with the platform default charset, which is
        // UTF-8 on Android.
        String sendstring= ObjectUtils.convertStringToNString(param,20,true);
        // Sent under LOAD_HTML_TR_KEY so that setData(byte[], int, int) recognises data with the
        // same key and forwards it to dispatchTRHTML.
        AxisMainManager.requestTR(this,LOAD_HTML_TR_KEY,LOAD_HTML_TR_NAME,sendstring.getBytes(),0);
    }

    /**
     * Slices of the most recent payload, overwritten on every dispatchTRHTML call.
     */
    String lengData;
    String htmlData1;
    String htmlData2;
    private void dispatchTRHTML(byte[] byteData){
        // A null or empty payload is ignored, and the page currently shown stays as it is.
        if(byteData == null || byteData.length < 1){
            return;
        }

        try{
            // Payload layout: bytes 0-4 are a 5-byte header, bytes 5-30004 are the first HTML part
            // (30000 bytes), and bytes 30005-58004 are the second part (28000 bytes). For example,
            // a 58005-byte payload fills both parts exactly.
            lengData = AxisMainManager.getSubByteToString(byteData, 0, 5);//게시글 1 길이

            htmlData1 = AxisMainManager.getSubByteToString(byteData, 5, 30000);
            htmlData2= AxisMainManager.getSubByteToString(byteData, 30005, 28000);

            // Joining the two parts gives the full HTML. It is final because the Runnable captures
            // it. WebView calls must run on the UI thread, so the load is posted there. The cast
            // needs the context to be MainActivity; otherwise the ClassCastException lands in the
            // catch below.
            final String htmlData = htmlData1+htmlData2;

            ((MainActivity)m_pContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The HTML is Base64-encoded and loaded with the "base64" encoding, so
                    // characters such as '#' and '%' in the markup need no URL escaping.
                    // getBytes() uses UTF-8 on Android, which matches the default text encoding
                    // set in the constructor.
                    String redata = Base64.encodeToString(htmlData.getBytes(), Base64.NO_PADDING);
                    webView.loadData(redata, "text/html","base64");

                }
            });

        } catch (Exception e) {
            // Failures while slicing stop here. refresh() is empty in this class, so the view
            // keeps whatever it showed before.
            refresh();
            e.printStackTrace();
        }

    }

    @Override
    public void setOnObjectEventListener(OnObjectEventListener l) {
        super.setOnObjectEventListener(l);
    }

    @Override
    public int createView(Rect rect, ViewGroup parent) {
        return super.createView(rect, parent);
    }

    @Override
    public void closeView(int state, ViewGroup parent) {
        super.closeView(state, parent);
    }

    @Override
    public boolean attachForm(int type, String form) {
        return super.attachForm(type, form);
    }

    @Override
    public void clear() {

    }

    @Override
    public void free() {
        // The WebView is removed from any parent ViewGroup before destroy(), so the destroyed view
        // no longer sits in the layout.
        if (webView != null) {
            if (webView.getParent() instanceof ViewGroup) {
                ((ViewGroup) webView.getParent()).removeView(webView);
            }
            webView.destroy();
        }
    }

    @Override
    public void refresh() {

    }

    @Override
    public void insert(int sMIndx, String mData) {

    }

    @Override
    public void remove(int remIdx) {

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
    public Message OnObjectEvent(Message pMsg, Object obj) {
        return super.OnObjectEvent(pMsg, obj);
    }

    @Override
    public void timeout(int nTid) {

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
    public String getItemName(int offset) {
        return super.getItemName(offset);
    }

    @Override
    public int getItemRtsName(int offset) {
        return super.getItemRtsName(offset);
    }

    @Override
    public int getIndexbyName(String name) {
        return super.getIndexbyName(name);
    }

    @Override
    public void reload() {

    }

    @Override
    public void getJSONData(JSONObject obj, String name) {
        super.getJSONData(obj, name);
    }

    @Override
    public void setJSONData(JSONObject obj, String name, int type) {
        super.setJSONData(obj, name, type);
    }

    @Override
    public void setData(String mainData, boolean valid) {

    }

    @Override
    public void pushData(String mainData) {

    }

    @Override
    public void setLayout(Rect r, boolean visible) {

    }

    @Override
    public void setRect(Rect r) {

    }

    @Override
    public Rect getRect(boolean fScroll) {
        // Returns null, so callers get no rectangle from this form.
        return null;
    }

    @Override
    public void setDomino() {

    }

    @Override
    public void setAllData(String data) {

    }

    @Override
    public String getData(int offset) {
        return super.getData(offset);
    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public void setAllCurrentData(String data) {
        super.setAllCurrentData(data);
    }

    @Override
    public void setItemData(String mainData, int row, int col, boolean valid) {

    }

    @Override
    public void pushItemData(String mainData, int row, int col) {

    }

    @Override
    public String getItemData(int row, int col, int offset) {
        return super.getItemData(row, col, offset);
    }

    @Override
    public String getItemData(int row, int col) {
        return null;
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
    public void setData(byte[] lpData, int dataSize, int dataKey) {
        // Only bytes carrying LOAD_HTML_TR_KEY are handled; data under any other key is dropped.
        // dataSize is not consulted, so the fixed slice lengths in dispatchTRHTML alone decide
        // what is read.
        if(dataKey == LOAD_HTML_TR_KEY){
            dispatchTRHTML(lpData);
        }
    }

    @Override
    public void setVisible(boolean visible) {

    }

    @Override
    public void setEnable(boolean enable) {

    }

    @Override
    public View getView() {
        // The host adds this WebView to its layout. It is the same instance that free() destroys.
        return webView;
    }

    @Override
    public void setGridHeader(String header) {

    }

    @Override
    public void setFocus() {

    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public int getColCount() {
        return 0;
    }

    @Override
    public int getGridHeaderLength() {
        return 0;
    }

    @Override
    public int getValidRowCount() {
        return 0;
    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public boolean isEnable() {
        return false;
    }

    public String getGridHeader() {
        return null;
    }

    @Override
    public void pushObject(String name, ArrayList<AxisPush> pushList,
                           AxisPush pushData) {

    }

    @Override
    public Message getHitPos() {
        return super.getHitPos();
    }

    @Override
    public Rect getGlobalPosition() {
        return super.getGlobalPosition();
    }
}
