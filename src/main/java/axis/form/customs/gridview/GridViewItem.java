/*
 * A sub-form view, loaded from a named map, that shows one grid row. getFormObjects has to run
 * before setData, because it builds the output list that setData writes into. finishSetData then
 * writes "1" to the "etFinish" edit, so that object must exist in the map.
 */
package axis.form.customs.gridview;

import android.content.Context;

import axis.custom.common.MapLoadView;
import axis.custom.define.AxisFormInterface;
import axis.form.objects.axEdit;
import axis.form.objects.axOutput;

import com.elvafen.main.MainActivity;

import java.util.ArrayList;

public class GridViewItem extends MapLoadView {

    private ArrayList<axOutput> m_listObject = null;
    private axEdit etFinish = null;

    public axOutput m_opPosition = null;
    public axOutput m_parentViewKey = null;

    public GridViewItem(Context context, AxisFormInterface.piAxisFormInterface piIf, String strName, int viewWidth, int viewHeight) {
        super(context, strName, piIf, 0, viewWidth, viewHeight);
    }

    public void getFormObjects(int nColCnt) {
        int i;

        // opPosition and opViewKey may be absent; their setters skip a null.
        etFinish = (axEdit)getObject("etFinish");
        m_opPosition = (axOutput)getObject("opPosition");
        m_parentViewKey = (axOutput)getObject("opViewKey");

        m_listObject = new ArrayList<>();
        String nameTag;
        axOutput obj;
        // Missing outputs keep their slot as null, so list indexes match the column indexes.
        // If OUTPUT1 is absent, column index 1 is dropped and index 2 still goes to OUTPUT2.
        for (i = 0; i < nColCnt; i++) {
            // With nColCnt 3, this looks up OUTPUT0, OUTPUT1 and OUTPUT2.
            nameTag = "OUTPUT" + i;
            obj = (axOutput)getObject(nameTag);
            if (obj != null)
                m_listObject.add(obj);
            else
                m_listObject.add(null);
        }
    }

    public void setData(String data, int nIndex) {

        // Indexes past the listed outputs, or for missing outputs, are silently dropped.
        if(nIndex < m_listObject.size() && m_listObject.get(nIndex) != null) {
            m_listObject.get(nIndex).lu_setdata(data);
        }
    }

    public void setPosition(int nPosition) {

        if (m_opPosition != null)
            m_opPosition.lu_setdata(String.valueOf(nPosition));
    }

    public void setParentViewKey(String nParentViewKey) {

        if (m_parentViewKey != null)
            m_parentViewKey.lu_setdata(nParentViewKey);
    }

    public void finishSetData() {

        etFinish.lu_setdata("1");
    }

    public void trigger(String fxFunction, String ValueList) {

        // Routes the call through the main interface, addressed by this item's sub-view key.
        MainActivity.getMainInterface().trigger(nSubViewKey, fxFunction, ValueList);
    }
}
