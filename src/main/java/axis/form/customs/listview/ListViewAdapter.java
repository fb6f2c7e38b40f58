/*
 * Feeds a ListView from the rows of a form grid object, with ListViewItem sub-forms as row views.
 * getCount asks the grid for its row count on every call. getView fills a view from grid row
 * position+1, runs the form script with the position, and then triggers "dec_setData" on the item.
 * A new item is built only when no convertView is passed and no earlier item has been marked
 * detached, and every item built is kept in m_viewList for free.
 */
package axis.form.customs.listview;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import axis.custom.define.AxisFormInterface;
import axis.custom.watchlist.StockInfo;
import axis.form.objects.axGridEx;

import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.util.ArrayList;

public class ListViewAdapter extends ArrayAdapter {

    // View message
    public final static int MESSAGE_ON_SET_DATA = 1;

    public final static String MTD_NAME_RECEIVE = "dec_onSetData";

    private Context m_context = null;
    private ArrayList<StockInfo> m_arrStock = null;
    private AxisFormInterface m_formInterface = null;
    private MainInterface.piAxisMain m_mainInterface = null;
    private int m_nRowCnt = 0;
    private int m_nLastTileCnt = 0;
    private ArrayList<ListViewItem> m_viewList = null;

    private String m_viewName = "";
    private int m_viewWidth = 0;
    private int m_viewHeight = 0;

    private axGridEx m_gxList = null;

    public ListViewAdapter(@NonNull Context context, int resource, AxisFormInterface formInterface, String viewName, int ViewWidth, int ViewHeight, String gridSelect) {
        super(context, resource);

        m_context = context;
        m_formInterface = formInterface;
        m_mainInterface = MainActivity.getMainInterface();
        m_gxList = (axGridEx) m_formInterface.m_FormInterface.getObject(gridSelect);
        m_viewName = viewName;
        m_viewWidth = ViewWidth;
        m_viewHeight = ViewHeight;
        m_viewList = new ArrayList<>();
    }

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

    @Override
    public int getCount() {
        int nRowCount = 0;

        try {
            // Any exception here is logged and the count stays 0, so the list shows empty.
            nRowCount = (int)m_gxList.lu_getrows();
        } catch (Exception e) {
            Log.e("***ListViewAdapter", "error: " + e.toString());
        }

        return nRowCount;
    }

    @NonNull
    @Override
    public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
        // assign the view we are converting to a local variable
        int i, nColumnCount;
        View view = convertView;
        boolean isReused = true;
        nColumnCount = (int)m_gxList.lu_getcolumns();

        // without a view to convert, reuse a detached item or create a new one
        if (view == null) {
            isReused = false;
            // The first item flagged as detached is reused; its flag is cleared below, so it is
            // not handed out twice.
            for (int m = 0; m < m_viewList.size(); m++ ) {
                if (m_viewList.get(m).m_isUnusedView == true) {
                    isReused = true;
                    view = m_viewList.get(m);
                    break;
                }
            }

            if (isReused == false) {
                view = new ListViewItem(m_context, m_formInterface.m_FormInterface, m_viewName, m_viewWidth, m_viewHeight);
                ((ListViewItem)view).getFormObjects(nColumnCount);
                m_viewList.add((ListViewItem) view);
            }
        }

        if (((ListViewItem)view).m_isUnusedView == true) {
            ((ListViewItem)view).m_isUnusedView = false;
        }

        // loop through out grid data to get data
        for(i = 1; i <= nColumnCount; i++) {
            ((ListViewItem)view).setData(m_gxList.lu_getGridData(position + 1, i), i - 1);
        }

        // The script gets the position as text, for example "4" for the fifth row, and runs before
        // the item trigger.
        m_formInterface.m_FormInterface.runScript(MTD_NAME_RECEIVE, String.valueOf(position));
        m_mainInterface.trigger(((ListViewItem)view).nSubViewKey, "dec_setData", "");

        return view;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        // Rows are read only from the grid, so no item object is returned.
        return null;
    }

    public void updateData() {
        notifyDataSetChanged();
    }

    public void free() {
        for (int i = 0; i < m_viewList.size(); i++) {
            m_viewList.get(i).free();
        }
    }
}
