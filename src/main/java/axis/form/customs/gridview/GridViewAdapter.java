/*
 * Shows the rows of a form grid object in a RecyclerView, with one GridViewItem sub-form per view
 * holder. getItemCount reads the row count from the grid and caches it in m_itemCount, and both
 * bind methods use that cache to skip out-of-range positions. A full bind copies every grid column
 * of the row into the item, sets the parent view key and position, and then calls finishSetData. A
 * payload bind rewrites only the listed columns. Binding the last row raises event 101 on the
 * grid, and every created item is kept in m_viewList so triggers and free can reach it.
 */
package axis.form.customs.gridview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import axis.custom.define.AxisFormInterface;
import axis.custom.watchlist.StockInfo;
import axis.form.objects.axGridEx;
import axis.form.objects.axOutput;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.util.ArrayList;
import java.util.List;

public class GridViewAdapter extends RecyclerView.Adapter<GridViewAdapter.MyViewHolder> {

    // View message
    public final static int MESSAGE_ON_SET_DATA = 1;
    /**
     * Script name that the handler runs, with an empty argument, when it gets MESSAGE_ON_SET_DATA.
     */
    public final static String MTD_NAME_RECEIVE = "dec_onSetData";

    private Context m_context = null;
    private ArrayList<StockInfo> m_arrStock = null;
    private AxisFormInterface m_formInterface = null;
    private MainInterface.piAxisMain m_mainInterface = null;
    private int m_nRowCnt = 0;
    private int m_nLastTileCnt = 0;
    private ArrayList<GridViewItem> m_viewList = null;
    /**
     * Row count cached by getItemCount; bind calls at or past it return without touching the
     * holder.
     */
    private int m_itemCount;

    /**
     * Grid found by the gridSelect name; rows and columns are read from it with 1-based indexes.
     */
    public axGridEx m_gxList = null;
    /**
     * Output named "opViewKey" on the parent form, copied into each item on a full bind; it may be
     * null.
     */
    public axOutput m_parentViewKey = null;

    private String m_viewName = "";
    private int m_viewWidth = 0;
    private int m_viewHeight = 0;

    /**
     * The getObject results are cast directly, so an object of another type under either name
     * throws ClassCastException here.
     */
    public GridViewAdapter(Context context, AxisFormInterface formInterface , String viewName, int ViewWidth, int ViewHeight, String gridSelect){
        m_context = context;
        m_formInterface = formInterface;
        m_mainInterface = MainActivity.getMainInterface();
        m_gxList = (axGridEx) m_formInterface.m_FormInterface.getObject(gridSelect);
        m_parentViewKey = (axOutput) m_formInterface.m_FormInterface.getObject("opViewKey");
        m_viewName = viewName;
        m_viewWidth = ViewWidth;
        m_viewHeight = ViewHeight;
        m_itemCount = 0;
        m_viewList = new ArrayList<>();
    }

    /**
     * Only MESSAGE_ON_SET_DATA is acted on; every other message code is ignored.
     */
    private Handler m_handler = new Handler(){
        @Override
        public void handleMessage(Message msg){

            switch (msg.what){

                case MESSAGE_ON_SET_DATA:

                    m_formInterface.m_FormInterface.runScript(MTD_NAME_RECEIVE, "");
                    break;

                default:
                    break;
            }
        }
    };

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The column count is read again for each new holder, so the item's output list matches
        // the grid's current width.
        int nColumnCount = (int)m_gxList.lu_getcolumns();

        GridViewItem view = new GridViewItem(m_context, m_formInterface.m_FormInterface, m_viewName, m_viewWidth, m_viewHeight);
        view.getFormObjects(nColumnCount);
        // Items are appended in creation order and never removed, so m_viewList indexes are
        // creation order, not adapter positions.
        m_viewList.add(view);
        System.out.println("KKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK onCreateViewHolder " + view.nSubViewKey);

        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position, List<Object> payloads) {

        if (position >= m_itemCount) {
            return;
        }

        // A payload is a 1-based grid column number, and every payload is used. Only those
        // columns are rewritten; for example, payload 3 reads grid column 3 into output index 2. The
        // parent view key is not touched.
        if(payloads.size() > 0) {
            for (Object payload : payloads) {
                holder.m_gridItem.setData(m_gxList.lu_getGridData(position + 1, (int) payload), ((int) payload) - 1);
            }

            holder.m_gridItem.setPosition(position);
            holder.m_gridItem.finishSetData();
        }
        else {
            // With no payloads, the whole row is rebound through the two-argument overload.
            onBindViewHolder(holder, position);
        }
    }

    // binds the grid row data to the item view
    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        if (position >= m_itemCount) {
            return;
        }

        int i;
        int nColumnCount = (int)m_gxList.lu_getcolumns();

        int lastItem = position;
        // With 20 rows, only binding position 19 sends the event, and it is sent again each time
        // that row is rebound.
        if (lastItem == m_itemCount - 1) {
            System.out.println("KKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK onBindViewHolder last postion " + position);
            // send event
            sendChangeEvent();
        }
        System.out.println("KKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK onBindViewHolder " + position + " " + m_gxList.lu_getGridData(position + 1, 2) + " " + holder.m_gridItem.nSubViewKey);

        // Adapter position 3 reads grid row 4, and grid column 1 goes to output index 0.
        for(i = 1; i <= nColumnCount; i++) {
            holder.m_gridItem.setData(m_gxList.lu_getGridData(position + 1, i), i - 1);
        }

        if (m_parentViewKey != null)
            holder.m_gridItem.setParentViewKey(m_parentViewKey.lu_getdata());
        holder.m_gridItem.setPosition(position);
        // finishSetData comes last, after all outputs and the position are written.
        holder.m_gridItem.finishSetData();

    }

    @Override
    public void onViewDetachedFromWindow(@NonNull MyViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        System.out.println("KKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKKK onViewDetachedFromWindow " + holder.m_gridItem.nSubViewKey);
    }

    @Override
    public int getItemCount() {

        // Refreshing the cache here keeps the bind guards in step with the grid's current row
        // count.
        m_itemCount = (int)m_gxList.lu_getrows();

        return m_itemCount;
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        GridViewItem m_gridItem = null;

        MyViewHolder(GridViewItem view){

            super(view);
            m_gridItem = view;
        }
    }

    /**
     * Passes a message with code 101 to the grid's own OnObjectEvent, with the grid as the source
     * object.
     */
    private void sendChangeEvent() {
        Message message = new Message();
        message.what = 101;
        m_gxList.OnObjectEvent(message,m_gxList);
    }

    public void insertData (int nPosition) {
        notifyItemInserted(nPosition);
    }

    public void updateDataSet(int nPosition) {
        // Position 0 rebuilds the whole list; any other position is reported as a single inserted
        // row.
        if (nPosition == 0)
            notifyDataSetChanged();
        else
            insertData(nPosition);
    }

    public void updateData(int nPosition) {

        notifyItemChanged(nPosition);

    }

    /**
     * The payload is a 1-based column number; it reaches the payload overload of onBindViewHolder,
     * which rewrites only that column.
     */
    public void updateData(int nPosition, int nPayload) {

        notifyItemChanged(nPosition, nPayload);

    }

    /**
     * nIndex is a creation-order index into m_viewList; an index outside it throws
     * IndexOutOfBoundsException.
     */
    public void triggerToItem(int nIndex, String fxFunction, String ValueList) {

        m_viewList.get(nIndex).trigger(fxFunction, ValueList);
    }

    public void triggerToAll(String fxFunction, String ValueList) {

        for (int i = 0; i < m_viewList.size(); i++) {
            m_viewList.get(i).trigger(fxFunction, ValueList);
        }
    }

    /**
     * Frees each created item, but leaves them in m_viewList.
     */
    public void free() {
        for (int i = 0; i < m_viewList.size(); i++) {
            m_viewList.get(i).free();
        }
    }
}
