/*
 * Shows a vertically scrolling list of MMManagerModel rows inside a FrameLayout and pages more
 * rows in when the user reaches the end. `lu_setData` parses a page of '@'-separated,
 * tab-delimited records into the shared model list and notifies the adapter; page "1" replaces the
 * list and other pages append. A scroll listener asks the main activity for more data once the
 * last row is fully visible. The `bottomRequested` flag limits that to one request until the next
 * `lu_setData`. Row clicks go to the main activity as "button@position"; most AxisForm overrides
 * delegate to super or return defaults.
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.customs.listview.MMManagerAdapter;
import axis.form.customs.model.MMManagerModel;
import axis.form.define.AxisForm;

import com.elvafen.R;
import com.elvafen.base.RecyclerClickListener;
import com.elvafen.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AxMMManager extends AxisForm implements RecyclerClickListener {

    /**
     * Found inside the inflated layout by id, so it is null until `initializeListView` runs.
     */
    RecyclerView recyclerView;
    private ViewGroup m_pView = null;
    private MMManagerAdapter mmPacketAdapter;
    /**
     * The adapter keeps this same list instance, so `lu_setData` changes it in place and then
     * notifies the adapter.
     */
    private List<MMManagerModel> mmPacketModelList = new ArrayList<>();
    private Context m_pContext;
    private Rect m_pRect;
    /**
     * Last page value passed to `lu_setData`; the bottom-of-list request sends it back unchanged
     * rather than incremented.
     */
    private String page = "1";
    /**
     * True once a bottom request has been sent for the current page. lu_setData clears it.
     */
    private boolean bottomRequested = false;
    /**
     * Constructor
     */
    public AxMMManager(Context pContext, fmProperties.foLayoutProperties pObj, Rect rect) {
        super(pContext, pObj, rect);
        // Both fields must be set before `initializeListView`, which reads them.
        m_pRect = rect;
        m_pContext = pContext;

        initializeListView(pContext);
    }

    private void initializeListView(Context pContext) {

        m_pView = new FrameLayout(m_pContext);
        // The frame takes the rect's size and is placed by top and left margins only.
        FrameLayout.LayoutParams mParam = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP | Gravity.LEFT);
        mParam.topMargin = m_pRect.top;
        mParam.leftMargin =  m_pRect.left;
        m_pView.setLayoutParams(mParam);

        mmPacketAdapter = new MMManagerAdapter(mmPacketModelList, this, m_pContext);

        // Inflating with `m_pView` as root attaches the layout to the frame and returns the frame,
        // so `findViewById` searches inside it.
        View view = LayoutInflater.from(pContext).inflate(R.layout.view_mm_mamanger, m_pView);
        recyclerView = view.findViewById(R.id.mmManagerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(m_pContext);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setAdapter(mmPacketAdapter);

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();

                // last item fully visible: ask for the next page
                if(!bottomRequested && !mmPacketModelList.isEmpty() && layoutManager != null && layoutManager.findLastCompletelyVisibleItemPosition() == mmPacketModelList.size() -1 ) {
                    // The flag is set before the request, so later scroll events skip it until
                    // `lu_setData` clears the flag. Example: with 20 rows, a request fires once
                    // row 19 is fully shown. An empty list never triggers it.
                    bottomRequested = true;
                    MainActivity.getMainInterface().onMMManagerRollBottom(page);
                }
            }
        });
    }

    @Override
    public void recyclerViewListClicked(View v, int indexButton, int position) {

        Log.d("***MM packet", "click position: " + position);

        // Example: button 2 on row 5 produces "2@5".
        String data = Integer.toString(indexButton) + "@" +  Integer.toString(position) ;

        MainActivity.getMainInterface().onClickPacketItem(data);
    }

    private void eventCall(int key) {

        // While the form is waiting, no event is sent; otherwise a Message whose `what` is the key
        // goes through `OnObjectEvent`.
        if(getWait()) {
            return;
        }

        Message msg = new Message();
        msg.what = key;
        msg = OnObjectEvent(msg, this);
    }

    /**
     * Define Function
     */

    public void lu_setData(String page, String data) {
        // Null `page` or `data` throws at `equals` or `split`.
        Log.d("***AxMMPacketListView", "page: " + page);
        this.page = page;
        // Re-arms the scroll trigger so that reaching the new bottom can request the next page.
        bottomRequested = false;

        if(page.equals("1")) {
            // Removing the list from itself empties it, so page "1" starts a fresh list while
            // later pages append.
            mmPacketModelList.removeAll(mmPacketModelList);
        }

        // Records are split on '@' and fields on tabs. A record with fewer than 7 fields is
        // dropped, and fields past the seventh are ignored. Example: "a\tb\tc\td\te\tf\tg@x\ty"
        // adds one model.
        String[] arrData = data.split("@");

        for( int i = 0; i < arrData.length; i++) {

            String[] dataTemp = arrData[i].split("\t");

            if(dataTemp.length >= 7) {

                MMManagerModel mmPacketModel = new MMManagerModel(dataTemp[0], dataTemp[1], dataTemp[2], dataTemp[3],dataTemp[4], dataTemp[5], dataTemp[6]);

                mmPacketModelList.add(mmPacketModel);
            }

        }

        // A single full refresh after the whole batch is added.
        mmPacketAdapter.notifyDataSetChanged();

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
    public void closeView(int key, ViewGroup viewGroup) {
        super.closeView(key, viewGroup);
    }

    @Override
    public boolean attachForm(int key, String strFormName) {
        Log.d("***colum chart", "go to attachForm");
        return super.attachForm(key, strFormName);
    }

    @Override
    public boolean getWait() {
        return super.getWait();
    }

    @Override
    public Object getObject(String strObjectName) {
        return super.getObject(strObjectName);
    }

    @Override
    public Message OnObjectEvent(Message msg, Object obj) {
        return super.OnObjectEvent(msg, obj);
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
    public String getItemName(int index) {
        return super.getItemName(index);
    }

    @Override
    public int getItemRtsName(int index) {
        return super.getItemRtsName(index);
    }

    @Override
    public int getIndexbyName(String strName) {
        return super.getIndexbyName(strName);
    }

    @Override
    public void getJSONData(JSONObject jsonObject, String key) {
        super.getJSONData(jsonObject, key);
    }

    @Override
    public void setJSONData(JSONObject jsonObject, String key, int option) {
        super.setJSONData(jsonObject, key, option);
    }

    @Override
    public String getData(int option) {
        return super.getData(option);
    }

    @Override
    public String getItemData(int row, int col, int option) {
        return super.getItemData(row, col, option);
    }

    @Override
    public void setAllCurrentData(String data) {
        super.setAllCurrentData(data);
    }

    @Override
    public Rect getGlobalPosition() {
        return super.getGlobalPosition();
    }

    @Override
    public View getView() {
        // Returns the FrameLayout wrapper, not the RecyclerView inside it.
        return m_pView;
    }

    @Override
    public Message getHitPos() {
        return super.getHitPos();
    }

    /**
     * Override Function
     */

    @Override
    public void clear() {

    }

    @Override
    public void free() {

    }

    @Override
    public Rect getRect(boolean real) {
        return null;
    }

    @Override
    public void setRect(Rect rect) {

    }

    @Override
    public void setLayout(Rect rect, boolean real) {

    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public int getValidRowCount() {
        return 0;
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
    public boolean isEnable() {
        return false;
    }

    @Override
    public void setEnable(boolean flag) {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setVisible(boolean flag) {


    }

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public void setTextColor(long color) {

    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setBackColor(long color) {

    }

    @Override
    public void setFocus() {

    }

    /**
     * Axis form Function
     */

    @Override
    public String getData() {
        // The AxisForm data methods from here on return null or do nothing; rows arrive only
        // through `lu_setData`.
        return null;
    }

    @Override
    public void setData(String data, boolean flag) {
    }

    @Override
    public void setData(byte[] data, int length, int key) {
    }

    @Override
    public void setAllData(String alldata) {
    }

    @Override
    public void pushData(String data) {
    }

    @Override
    public String getItemData(int row, int col) {
        return null;
    }

    @Override
    public void setItemData(String data, int row, int col, boolean flag) {
    }

    @Override
    public void pushItemData(String data, int row, int col) {
    }

    @Override
    public void insert(int row, String column) {
    }

    @Override
    public void remove(int row) {
    }

    @Override
    public void reload() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void setDomino() {
    }

    @Override
    public void timeout(int flag) {
    }

    @Override
    public void setGridHeader(String columnHeaderItem) {
    }

    @Override
    public void pushObject(String strKeyValue, ArrayList<AxisPush> szKey, AxisPush szValue) {
    }
}
