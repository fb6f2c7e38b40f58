/*
 * Displays a PDF downloaded over HTTPS inside a FrameLayout placed by the form rect. The
 * constructor inflates a layout holding a progress bar, shown at once, and a PDFView. lu_setURL
 * starts a RetrivePDFfromUrl task that opens the connection on a background thread and passes the
 * resulting stream, or null, to onPostExecute on the UI thread. There the progress bar is hidden
 * and the stream is loaded into the PDFView. Most other AxisForm overrides defer to the superclass
 * or do nothing.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;

import com.github.barteksc.pdfviewer.PDFView;
import com.elvafen.R;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONObject;

public class AxPDFViewer extends AxisForm {

    /**
     * Root container returned by getView. The inflated progress bar and PDFView live inside it.
     */
    private ViewGroup m_pView = null;

    private Rect m_pRect;
    private Context m_pContext;

    PDFView pdfView;
    private ProgressBar progressBar;
    /**
     * Last URL passed to lu_setURL.
     */
    String pdfurl;
    private int m_pViewKey;

    public AxPDFViewer(Context context, fmProperties.foLayoutProperties foLayout, Rect rect) {
        super(context, foLayout, rect);

        m_pRect = rect;
        m_pContext = context;

        initializePDFViewer(context);
    }
    private void initializePDFViewer(Context context) {
        m_pView = new FrameLayout(m_pContext);

        // Width and height come from the rect, and its top and left become margins, placing the
        // viewer at the rect's position in its parent.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP | Gravity.LEFT);

        params.topMargin = m_pRect.top;
        params.leftMargin = m_pRect.left;

        m_pView.setLayoutParams(params);

        // Inflating into m_pView attaches the layout and returns m_pView, so the lookups below
        // search its children.
        View pdfLayout = LayoutInflater.from(context).inflate(R.layout.activity_pdf_view, m_pView);

        progressBar = (ProgressBar) pdfLayout.findViewById(R.id.progressBar);
        // The spinner is visible from construction until the first download task finishes, whether
        // or not that download succeeded.
        progressBar.setVisibility(View.VISIBLE);

        pdfView = (PDFView)pdfLayout.findViewById(R.id.pdfView);

    }

    public void lu_setURL (String itemdata){
        pdfurl = itemdata;

        // Each call starts its own task and nothing cancels a task already running. Every finished
        // task loads its stream into the same PDFView, in the order the tasks complete.
        new RetrivePDFfromUrl().execute(pdfurl);

    }

    /**
     * AsyncTask runs doInBackground off the UI thread and onPostExecute back on it. This keeps
     * network work away from the UI thread and view updates on it.
     */
    class RetrivePDFfromUrl extends AsyncTask<String, Void, InputStream> {
        // Downloading file in background thread
        @Override
        protected InputStream doInBackground(String... strings) {

            InputStream inputStream = null;
            HttpsURLConnection urlConnectionP = null;

            try {
                // A malformed URL throws MalformedURLException, which is an IOException and is
                // caught below.
                URL url = new URL(strings[0]);
                // The cast accepts only HTTPS connections. For a plain http URL the
                // ClassCastException is caught below and the task yields null.
                urlConnectionP = (HttpsURLConnection) url.openConnection();

                // Only status 200 yields a stream; any other code disconnects and leaves
                // inputStream null. On success the connection stays open so PDFView can read the
                // body.
                if (urlConnectionP.getResponseCode() == 200) {
                    inputStream = new BufferedInputStream(urlConnectionP.getInputStream());
                } else {
                    urlConnectionP.disconnect();
                }
            } catch (IOException | ClassCastException e) {
                // On a network or cast failure the trace is printed, any opened connection is
                // closed, and null is returned.
                e.printStackTrace();
                if (urlConnectionP != null) {
                    urlConnectionP.disconnect();
                }
                return null;
            }

            return inputStream;
        }

        @Override
        protected void onPostExecute(InputStream inputStream) {
            // Runs on the UI thread. The bar is hidden before loading, so it disappears even when
            // inputStream is null after a failed download.
            progressBar.setVisibility(View.GONE);
            pdfView.fromStream(inputStream).load();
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

    /**
     * Binary data is ignored. Content arrives only through lu_setURL.
     */
    public void setData(byte[] lpData, int dataSize, int dataKey) {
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
    public void setItemData(String data, int row, int col, boolean valid) {

    }

    @Override
    public void pushItemData(String data, int row, int col) {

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
    public void setVisible(boolean visible) {

    }

    @Override
    public void setEnable(boolean enable) {

    }

    @Override
    public View getView() {
        // Returns the FrameLayout built in initializePDFViewer.
        return m_pView;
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
    public void pushObject(String name, ArrayList<AxisPush> pushList, AxisPush pushData) {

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
