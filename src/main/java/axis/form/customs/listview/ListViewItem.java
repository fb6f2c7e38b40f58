/*
 * A row sub-form for ListViewAdapter that maps grid columns onto outputs named OUTPUT0 and upward.
 * m_isUnusedView is set when the view detaches, and the adapter reads it to reuse the view and
 * clears it again. m_isCloseView follows the map: it is false after createMap and true after
 * closeView.
 */
package axis.form.customs.listview;

import android.content.Context;
import android.graphics.Rect;
import android.view.MotionEvent;

import axis.custom.common.MapLoadView;
import axis.custom.define.AxisFormInterface;
import axis.form.objects.axOutput;

import java.util.ArrayList;

public class ListViewItem extends MapLoadView {

    private ArrayList<axOutput> m_listObject = null;

    public boolean m_isCloseView = false;
    public boolean m_isUnusedView = false;

    public ListViewItem(Context context, AxisFormInterface.piAxisFormInterface piIf, String strName, int viewWidth, int viewHeight) {
        super(context, strName, piIf, 0, viewWidth, viewHeight);

    }

    public void getFormObjects(int nColCnt) {
        int i;

        m_listObject = new ArrayList<>();
        String nameTag;
        axOutput obj;
        for (i = 0; i < nColCnt; i++) {

            nameTag = "OUTPUT" + i;
            // Missing outputs keep their slot as null, so list indexes match the column indexes.
            obj = (axOutput)getObject(nameTag);
            if (obj != null)
                m_listObject.add(obj);
            else
                m_listObject.add(null);

        }
    }

    public void setData(String data, int nIndex) {

        // Indexes past the output list, or for missing outputs, are ignored.
        if(nIndex < m_listObject.size() && m_listObject.get(nIndex) != null) {
            m_listObject.get(nIndex).lu_setdata(data);
        }
    }

    @Override
    public void createMap(Rect ViewRect, String strMapName) {
        super.createMap(ViewRect, strMapName);
        // Cleared only after the parent has built the map.
        m_isCloseView = false;
    }

    @Override
    public void closeView() {
        super.closeView();
        m_isCloseView = true;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // A tap on the row is the list's: its item click handles it (not the form's outputs).
        return true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        System.out.println("KKKKKKKKKKKKKKKKK onDetachedFromWindow " + nSubViewKey);
        // Marks this view for reuse by the adapter's next getView that gets no convertView.
        m_isUnusedView = true;
    }
}
