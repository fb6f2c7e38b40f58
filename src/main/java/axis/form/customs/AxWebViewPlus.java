/*
 * Wraps an Android WebView as an AxisForm component that can show a web page, an HTML fragment, or
 * a PDF or Word document through the Google Docs viewer. The constructor builds and configures the
 * WebView and places it at the form's rect. getView hands that WebView out as the form's view.
 * lu_loadUrl and lu_loadHtmlData are the two ways content gets in. CustomWebViewClient then steers
 * document links to the viewer and shows or hides the app's progress dialog around each page load.
 * Most other overrides either pass straight to AxisForm or do nothing.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import axis.common.AxisColor;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

import com.elvafen.main.MainActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class AxWebViewPlus extends AxisForm {

    /**
     * Placement rect from the constructor; initializeWebView turns it into the WebView's size and
     * margins.
     */
    private Rect        m_pRect;
    private Context     m_pContext;
    private WebView     m_pWebView;

    public AxWebViewPlus(Context context, fmProperties.foLayoutProperties pProperty, Rect rect) {
        super(context, pProperty, rect);
        // Must be assigned before initializeWebView runs, because that method reads m_pRect;
        // calling it first would throw a NullPointerException on m_pRect.width().
        m_pRect = rect;
        m_pContext = context;

        initializeWebView(context);

    }

    private void initializeWebView(Context context)
    {
        // Each form owns one WebView, created here and never replaced; free stops and destroys it.
        m_pWebView = new WebView(context);
        // Clearing the cache and using LOAD_NO_CACHE makes every load fetch fresh content from the
        // network instead of a stored copy.
        m_pWebView.clearCache(true);
        m_pWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Installing the custom client is what routes document links to the viewer and drives the
        // progress dialog; without it those hooks never fire.
        m_pWebView.setWebViewClient(new CustomWebViewClient());
        m_pWebView.getSettings().setDefaultTextEncodingName("UTF-8");
        m_pWebView.getSettings().setJavaScriptEnabled(true);
        m_pWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        m_pWebView.getSettings().setGeolocationEnabled(false);
        // Zoom controls start enabled for URL pages, but lu_loadHtmlData switches them off on this
        // same instance and they stay off for any later URL load.
        m_pWebView.getSettings().setBuiltInZoomControls(true);
        m_pWebView.getSettings().setDomStorageEnabled(true);
        m_pWebView.requestFocus();

        // Width and height come from the rect, and the top/left margins place it inside a
        // FrameLayout parent; e.g. rect (10,20,330,220) gives a 320x200 view with leftMargin 10
        // and topMargin 20.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP|Gravity.LEFT);
        params.topMargin  = m_pRect.top;
        params.leftMargin = m_pRect.left;
        m_pWebView.setLayoutParams(params);
        m_pWebView.setBackgroundColor(AxisColor.getARGB(1));
    }

    /**
     * Loads a typed-in or stored address, fixing it up so the WebView can open it.
     */
    public void lu_loadUrl(String pStrURL)
    {
        // Null, empty or all-blank input, or a missing WebView, returns without loading anything.
        if(pStrURL == null || pStrURL.trim().length() <= 0 || m_pWebView == null) return;
        String strUrl = pStrURL.trim();

        if(!strUrl.startsWith("http")) strUrl = "http://" + strUrl;

        // PDF files are shown through the Google Docs viewer
        if(strUrl.endsWith(".pdf") || strUrl.endsWith(".PDF")) {
            if(strUrl.substring(0, 5).equals("http:")) strUrl = "https://docs.google.com/gview?embedded=true&url=http://" + strUrl.replace("http://", "");
            else if(strUrl.substring(0, 6).equals("https:")) strUrl = "https://docs.google.com/gview?embedded=true&url=https://" + strUrl.replace("https://", "");
        }

        Log.d("chart", "strUrl:[" + strUrl + "]");

        m_pWebView.loadUrl(strUrl);
    }

    /**
     * strLength is a decimal character count; only that many leading characters of strContents go
     * into the page body, inside a wrapper whose CSS scales images down to the view width.
     */
    public void lu_loadHtmlData(String strLength, String strContents)
    {
        try{
            // Turned off before loading so the rendered fragment can't be pinch-zoomed.
            m_pWebView.getSettings().setBuiltInZoomControls(false);
            // Example: strLength " 5 " and strContents "Hello world" put "Hello" in the body.
            m_pWebView.loadDataWithBaseURL("",
                    "<html><head><style>img{display: inline;height: auto;max-width: 100%;}</style><meta http-equiv='Content-Type' content='text/html; charset=utf-8' /></head><body>" + strContents.substring(0, Integer.parseInt(strLength.trim())) + "</body></html>",
                    "text/html", "CP949", null);
        }catch (Exception e) {
            // Reached when strLength is null or not a number, when strContents is null, or when
            // the count is negative or longer than the contents; the view then shows a fixed "No
            // Contents." page instead.
            e.printStackTrace();
            m_pWebView.loadDataWithBaseURL("",
                    "<html><head>"
                            + "<meta http-equiv='Content-Type' content='text/html; charset=utf-8' />"
                            + "</head><body>No Contents.</body></html>",
                    "text/html", "UTF-8", null);
        }
    }

    @Override
    public void setOnObjectEventListener(OnObjectEventListener listener)
    {
        super.setOnObjectEventListener(listener);
    }

    @Override
    public int createView(Rect rect, ViewGroup parentView)
    {
        return super.createView(rect, parentView);
    }

    @Override
    public void closeView(int viewkey, ViewGroup parentView)
    {
        super.closeView(viewkey, parentView);
    }

    @Override
    public void free()
    {
        // After destroy the WebView must not be used again, and the field is not cleared, so lu_
        // calls must not follow free.
        if(m_pWebView != null) {
            m_pWebView.stopLoading();
            m_pWebView.destroy();
        }
    }

    @Override
    public boolean attachForm(int formKey, String resName)
    {
        return super.attachForm(formKey, resName);
    }

    @Override
    public boolean getWait()
    {
        return super.getWait();
    }

    @Override
    public Object getObject(String resName)
    {
        return super.getObject(resName);
    }

    @Override
    public Message OnObjectEvent(Message msg, Object obj)
    {
        return super.OnObjectEvent(msg, obj);
    }

    /**
     * Push updates are ignored; this form gets its content only through the lu_ methods.
     */
    @Override
    public void pushObject(String tag, ArrayList<AxisPush> vTxd, final AxisPush pTxd)
    {
    }

    /**
     * The WebView itself is the form's view, so whoever attaches this form attaches the WebView
     * with the layout params set in initializeWebView.
     */
    @Override
    public View getView()
    {
        return m_pWebView;
    }

    @Override
    public String getName()
    {
        return super.getName();
    }

    @Override
    public int getRtsName()
    {
        return super.getRtsName();
    }

    @Override
    public String getItemName(int iLen)
    {
        return super.getItemName(iLen);
    }

    @Override
    public int getItemRtsName(int iName)
    {
        return super.getItemRtsName(iName);
    }

    @Override
    public int getIndexbyName(String strName)
    {
        return super.getIndexbyName(strName);
    }

    @Override
    public void getJSONData(JSONObject obj, String strName)
    {
        super.getJSONData(obj, strName);
    }

    @Override
    public void setJSONData(JSONObject obj, String strName, int index)
    {
        super.setJSONData(obj, strName, index);
    }

    @Override
    public String getData(int iOption)
    {
        return super.getData(iOption);
    }

    @Override
    public String getItemData(int iRow, int iCol, int iOption)
    {
        return super.getItemData(iRow, iCol, iOption);
    }

    @Override
    public void setAllCurrentData(String strData)
    {
        super.setAllCurrentData(strData);
    }

    @Override
    public Rect getGlobalPosition()
    {
        return super.getGlobalPosition();
    }

    @Override
    public Message getHitPos()
    {
        return super.getHitPos();
    }

    /**
     * From here on the overrides are empty or return fixed defaults (null, 0 or false), so
     * refresh, layout, visibility, colour and data calls have no effect on the WebView, and
     * isVisible reports false even while it is shown.
     */
    @Override
    public void refresh()
    {
    }

    @Override
    public void clear()
    {
    }

    @Override
    public void setRect(Rect rRect)
    {
    }

    @Override
    public Rect getRect(boolean bAbsolute)
    {
        return null;
    }

    @Override
    public void setVisible(boolean bVisible)
    {
    }

    @Override
    public boolean isVisible()
    {
        return false;
    }

    @Override
    public void setEnable(boolean bEnable)
    {
    }

    @Override
    public boolean isEnable()
    {
        return false;
    }

    @Override
    public void setDomino()
    {
    }

    @Override
    public void setFocus()
    {
    }


    @Override
    public void setLayout(Rect rect, boolean bRealTime)
    {
    }

    @Override
    public void setTextColor(long lColor)
    {
    }

    @Override
    public long getTextColor()
    {
        return 0;
    }

    @Override
    public void setBackColor(long lColor)
    {
    }

    @Override
    public long getBackColor()
    {
        return 0;
    }

    @Override
    public void setGridHeader(String strList)
    {
    }

    @Override
    public String getGridHeader()
    {
        return null;
    }

    @Override
    public int getRowCount()
    {
        return 0;
    }

    @Override
    public int getColCount()
    {
        return 0;
    }

    @Override
    public int getGridHeaderLength()
    {
        return 0;
    }

    @Override
    public int getValidRowCount()
    {
        return 0;
    }

    @Override
    public void setData(byte[] pData, int iLen, int iKey)
    {
    }

    @Override
    public void setData(String strData, boolean isLock)
    {
    }

    @Override
    public void setAllData(String strData)
    {
    }

    @Override
    public void pushData(String strData)
    {
    }

    @Override
    public void pushItemData(String strData, int iRow, int iCol)
    {
    }

    @Override
    public void setItemData(String strData, int index, int item, boolean isLock)
    {
    }

    @Override
    public String getData()
    {
        return null;
    }

    @Override
    public String getItemData(int index, int item)
    {
        return null;
    }

    @Override
    public void insert(int index, String strList)
    {
    }

    @Override
    public void remove(int index)
    {
    }

    @Override
    public void timeout(int iTimer)
    {
    }

    @Override
    public void reload()
    {
    }

    /**
     * Any link whose path contains ".doc" or ".pdf", ".docx" included, is sent to the document
     * viewer. Returning true stops the WebView from also loading the original link. All other
     * links return false and load normally.
     */
    public class CustomWebViewClient extends WebViewClient{
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Documents are opened through the Google Docs viewer
            String path = Uri.parse(url).getPath();
            // Opaque links such as "mailto:" have a null path and fall through to normal loading;
            // the viewer URL's own path "/viewer" never matches, so the redirect cannot loop.
            if(path != null && (path.contains(".doc") || path.contains(".pdf")))
            {
                view.loadUrl("https://docs.google.com/viewer?embedded=true&url=" + Uri.encode(url));
                return true;
            }

            return false;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            // Every page start shows the shared progress dialog, and onPageFinished hides it, so
            // the two calls must stay paired.
            MainActivity.getMainInterface().showProgressDialog();
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            MainActivity.getMainInterface().hideProgressDialog();
        }
    }
}
