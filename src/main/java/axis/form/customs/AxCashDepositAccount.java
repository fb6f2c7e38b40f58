/*
 * Shows a vertical scrolling list of text entries inside a form rectangle. The constructor records
 * the rectangle and context, then builds a FrameLayout at that position, inflates the list layout
 * into it and connects a RecyclerView to a CashDepositAdapter over cashDepositList. lu_setData
 * replaces the list contents from one '@'-separated string and notifies the adapter, and getView
 * gives the FrameLayout to the host. The other AxisForm overrides do nothing, return 0, false or
 * null, or call the superclass.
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
import axis.form.customs.listview.CashDepositAdapter;
import axis.form.define.AxisForm;

import com.elvafen.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AxCashDepositAccount extends AxisForm {
    /**
     * Root container for this form. It is built in the constructor and returned by getView, so it
     * is non-null for any constructed instance.
     */
    private ViewGroup m_pView = null;
    /**
     * Position and size inside the parent, as passed to the constructor. It is used only to size
     * and place m_pView.
     */
    private Rect m_pRect;

    private Context m_pContext;

    /**
     * Backing rows, one for each '@'-separated piece. The field is never reassigned, only cleared
     * and refilled, so the list given to the adapter's constructor stays the one being updated.
     */
    private List<String> cashDepositList = new ArrayList<>();

    private CashDepositAdapter cashDepositAdapter;

    RecyclerView recyclerView;

    public AxCashDepositAccount(Context context, fmProperties.foLayoutProperties pLayoutProps, Rect r) {
        super(context, pLayoutProps, r);
        m_pRect = r;
        m_pContext = context;

        // Must run during construction, because lu_setData uses cashDepositAdapter and getView
        // returns m_pView, and both are created here.
        this.initializeListView(context);


    }

    private void initializeListView(Context context) {
        // create view .............
        m_pView = new FrameLayout(m_pContext);


        // Size comes from the rectangle, and position comes from the top and left margins with
        // top-left gravity. For example, Rect(10, 20, 310, 420) gives a 300 by 400 view placed 10
        // from the left and 20 down.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(m_pRect.width(), m_pRect.height(), Gravity.TOP | Gravity.LEFT);
        lp.topMargin = m_pRect.top;
        lp.leftMargin = m_pRect.left;
        m_pView.setLayoutParams(lp);

        cashDepositAdapter = new CashDepositAdapter(cashDepositList, m_pContext);

        // Passing m_pView as root attaches the inflated layout to it and returns the root. So
        // fragment is m_pView, and findViewById searches the inflated children.
        View fragment = LayoutInflater.from(context).inflate(R.layout.view_cash_deposit, (FrameLayout) m_pView);

        // The layout must contain a RecyclerView with this id. Otherwise recyclerView is null and
        // setLayoutManager throws.
        recyclerView = (RecyclerView) fragment.findViewById(R.id.cashDepositView);
        LinearLayoutManager llm = new LinearLayoutManager(m_pContext);
        llm.setOrientation(RecyclerView.VERTICAL);

        recyclerView.setLayoutManager(llm);
        recyclerView.setAdapter(cashDepositAdapter);
    }

    /**
     * Sends objectKey as Message.what to OnObjectEvent, with this form as the source. Nothing is
     * sent while getWait() returns true.
     */
    private void eventCall(int objectKey) {
        if (getWait()) return;

        Message pMessage = new Message();
        pMessage.what = objectKey;

        this.OnObjectEvent(pMessage, this);
    }

    public void lu_setData(String str) {
        Log.d("***AxCashDepositAccount", "data: " + str);
        // The list is cleared before splitting, so each call fully replaces the previous rows. str
        // must be non-null, or split throws after the log line.
        cashDepositList.clear();

        // split drops trailing empty pieces but keeps inner ones. "A@B@" gives two rows, "A@@B"
        // gives three with an empty middle row, and an empty string gives one empty row.
        String[] arrayData = str.split("@");

        for (int i = 0; i < arrayData.length; i++) {
            cashDepositList.add(arrayData[i]);
        }

        // A full data-set notification is used because both the row count and the contents may
        // have changed.
        cashDepositAdapter.notifyDataSetChanged();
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
    public void setData(byte[] bytes, int length, int key) {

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
     * Returns this form's own FrameLayout instead of calling the superclass, so the host shows the
     * list built in initializeListView.
     */
    @Override
    public View getView() {
        return m_pView;
    }

    @Override
    public Message getHitPos() {
        return super.getHitPos();
    }
}
