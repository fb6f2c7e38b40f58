/*
 * Shows a horizontally scrolling list of strings in a RecyclerView inside a FrameLayout.
 * `lu_setData` splits one tab-delimited string into items, replaces the list's contents in place
 * and notifies the adapter, which holds the same list. A tapped item's position is sent to the
 * main activity as a decimal string. Most AxisForm overrides delegate to super or return fixed
 * defaults.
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

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.customs.listview.MMPacketAdapter;
import axis.form.define.AxisForm;

import com.elvafen.R;
import com.elvafen.base.RecyclerClickListener;
import com.elvafen.main.MainActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AxMMPacketListView extends AxisForm implements RecyclerClickListener {

    RecyclerView recyclerView;
    private ViewGroup m_pView = null;
    private MMPacketAdapter mmPacketAdapter;
    /**
     * This same list instance is handed to the adapter. lu_setData refills it in place and then
     * notifies the adapter.
     */
    private List<String> mmPacketModelList = new ArrayList<>();
    private Context m_pContext;
    private Rect m_pRect;
    /**
     * Constructor
     */
    public AxMMPacketListView(Context pContext, fmProperties.foLayoutProperties pObj, Rect rect) {
        // `m_pRect` and `m_pContext` must be set before `initializeListView`, which reads both.
        super(pContext, pObj, rect);
        m_pRect = rect;
        m_pContext = pContext;

        initializeListView(pContext);
    }

    private void initializeListView(Context pContext) {

        m_pView = new FrameLayout(m_pContext);
        // The wrapper frame takes the rect's size and is placed by top and left margins only.
        FrameLayout.LayoutParams mParam = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP | Gravity.LEFT);
        mParam.topMargin = m_pRect.top;
        mParam.leftMargin =  m_pRect.left;
        m_pView.setLayoutParams(mParam);

        // The adapter wraps the shared list before the layout exists; it is attached only after
        // the layout manager is set.
        mmPacketAdapter = new MMPacketAdapter(mmPacketModelList, this);

        // Inflating with `m_pView` as root attaches the layout to the frame, so the RecyclerView
        // lookup searches within it.
        View view = LayoutInflater.from(pContext).inflate(R.layout.view_mm_packet_list, m_pView);
        recyclerView = view.findViewById(R.id.mmRecyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(m_pContext);
        // Horizontal orientation lays the packet items out in one scrolling row.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.setAdapter(mmPacketAdapter);
    }

    @Override
    public void recyclerViewListClicked(View v, int indexButton, int position) {

        Log.d("***MM packet", "click position: " + position);

        // Only the position is sent and `indexButton` is ignored, unlike AxMMManager, which sends
        // "button@position". Example: tapping item 3 sends "3".
        MainActivity.getMainInterface().onClickPacketItem(Integer.toString(position));
    }

    private void eventCall(int key) {

        // When the form is waiting, no event is dispatched.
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

    public void lu_setData(String data) {
        Log.d("***AxMMPacketListView", "reload data: " + data);

        // Example: "A\tB\tC" gives three items. An empty string gives one empty item, and trailing
        // tabs add nothing because `split` drops trailing empty strings. A null `data` throws
        // here, before the list is cleared.
        String[] dataTemp = data.split("\t");

        // The whole list is replaced, unlike AxMMManager's paging, which appends.
        mmPacketModelList.clear();

        for( int i = 0; i < dataTemp.length; i++) {
            mmPacketModelList.add(dataTemp[i]);
        }

        // A full refresh after the list is rebuilt.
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
        // Returns the FrameLayout wrapper, not the RecyclerView.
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
        // The AxisForm data methods from here on return null or do nothing; items arrive only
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
