/*
 * Shows one selectable stock row whose check box and code and name labels come from a form map,
 * kept in step with the list behind AxCodeSelectViewNew's static methods. Rows can be closed and
 * reused: closeView raises m_isCloseView, and the next setData rebuilds the map through createMap,
 * which clears the flag, then fetches the objects again. m_attachResult gates every access to the
 * objects, so a map that failed to attach leaves the row untouched. Each selection change made
 * through a tap runs the host form's "onClickStar" script.
 */
package axis.custom.search;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.ViewGroup;

import axis.common.AxisColor;
import axis.common.AxisLayout;
import axis.custom.AxCodeSelectViewNew;
import axis.custom.common.MapLoadView;
import axis.custom.define.AxisFormInterface;
import axis.form.define.AxisForm;
import axis.form.objects.axCheck;
import axis.form.objects.axLabel;

import java.util.Iterator;

/**
 * 종목 목록을 연결하는 목록화면에서 표시되는 영역 클래스
 *
 */

public class AxCodeSelectRowViewNew extends MapLoadView {
    /**
     * The same bounds are used in the constructor and in setData's rebuild, so a reused row keeps
     * its size.
     */
    public static final int WIDTH_ROW = (int) AxisLayout.sharedLayout().convertToWidth(360);
    public static final int HEIGHT_ROW = (int) AxisLayout.sharedLayout().convertToHeight(60);

    public static final int FONT_COLOR_HIGHLIGHT = (int) AxisColor.getColor(3);
    public static final int FONT_COLOR_DEFAULT = (int) AxisColor.getColor(10);

    public static final String OBJ_NAME_LABEL_CODE = "lbCode";
    public static final String OBJ_NAME_LABEL_NAME = "lbName";
    public static final String OBJ_NAME_CHECK_SELECT = "ckSelect";

    public static final String MTD_NAME_SET_SELECT_CNT = "setResultCnt";

    private axCheck m_ckSelect = null;
    private axLabel m_lbCode = null;
    private axLabel m_lbName = null;

    private AxisFormInterface m_formInterface = null;

    /**
     * true between closeView and the next createMap; setData reads it to decide whether the form
     * must be rebuilt before use.
     */
    public boolean m_isCloseView = false;


    public AxCodeSelectRowViewNew(Context context, AxisFormInterface pInterface) {
        super(context, new Rect(0, 0, WIDTH_ROW, HEIGHT_ROW), "MV032810", pInterface.m_FormInterface, MapLoadView.TYPE_CODE_SELECT_VIEW);
        m_formInterface = pInterface;
        // When attach fails the object fields stay null; setData returns early on the same flag,
        // so they are never read.
        if (m_attachResult) {
            getFormObjects();
        }
    }

    private void getFormObjects() {
        m_ckSelect = (axCheck) getObject(OBJ_NAME_CHECK_SELECT);
        m_ckSelect.setOnObjectEventListener(m_chkObjListener);
        m_lbCode = (axLabel) getObject(OBJ_NAME_LABEL_CODE);
        m_lbName = (axLabel) getObject(OBJ_NAME_LABEL_NAME);

        // One listener serves both labels, so a tap on either text toggles the row.
        m_lbCode.setOnObjectEventListener(m_lbObjListener);
        m_lbName.setOnObjectEventListener(m_lbObjListener);
    }

    public void setData(String strCode, String strName) {
        // Recreate the form if the view was closed before reuse
        if (m_isCloseView) {
            // Rebuilds the map with the same name and bounds; createMap clears m_isCloseView, and
            // the object fields are then fetched again from the new form.
            createMap(new Rect(0, 0, WIDTH_ROW, HEIGHT_ROW), "MV032810");

            if (!m_attachResult) return;

            getFormObjects();
        }

        // Covers a row whose first attach failed and was never closed, leaving the fields null.
        if (!m_attachResult) return;


        // Reset first, then the scan stops at the first equal entry, e.g. list [A, B] with strCode
        // A highlights and stops after one step.
        Iterator listIter = AxCodeSelectViewNew.getSelectedList().iterator();
        m_ckSelect.lu_setchecked(false);
        m_lbName.lu_settextColor(FONT_COLOR_DEFAULT);
        m_lbCode.lu_settextColor(FONT_COLOR_DEFAULT);
        Object sCode;
        while (listIter.hasNext()) {
            sCode = listIter.next();
            if (sCode.equals(strCode)) {
                m_ckSelect.lu_setchecked(true);
                m_lbName.lu_settextColor(FONT_COLOR_HIGHLIGHT);
                m_lbCode.lu_settextColor(FONT_COLOR_HIGHLIGHT);
                break;
            }
        }

        // The code label is the row's source of its code for setClickedState.
        m_lbCode.lu_settext(strCode);
        m_lbName.lu_settext(strName);
    }

    /**
     * Updates the shared list and label colors, then runs "onClickStar" with an empty argument on
     * every call. It does not touch the check box.
     */
    public void setClickedState(boolean bSelect) {
        if (bSelect == true) {
            AxCodeSelectViewNew.addSelectedCode(m_lbCode.lu_gettext());
            m_lbCode.lu_settextColor(FONT_COLOR_HIGHLIGHT);
            m_lbName.lu_settextColor(FONT_COLOR_HIGHLIGHT);
        } else {
            AxCodeSelectViewNew.deleteSelectedCode(m_lbCode.lu_gettext());
            m_lbCode.lu_settextColor(FONT_COLOR_DEFAULT);
            m_lbName.lu_settextColor(FONT_COLOR_DEFAULT);
        }
        m_formInterface.m_FormInterface.runScript("onClickStar", "");
    }

    /**
     * On event 101 the box's current state decides: checked adds the code, unchecked removes it.
     * Other messages are ignored and every other method returns a fixed default.
     */
    private final AxisForm.OnObjectEventListener m_chkObjListener = new AxisForm.OnObjectEventListener() {
        @Override
        public int createView(Rect rect, ViewGroup vGroup) {
            return 0;
        }

        @Override
        public void closeView(int nSubKey, ViewGroup vGroup) {

        }

        @Override
        public Object getObject(String objName) {
            return null;
        }

        @Override
        public Message OnObject(Message msg, Object obj) {
            switch (msg.what) {
                case 101:
                    if (m_ckSelect.lu_getchecked()) {
                        setClickedState(true);
                    } else {
                        setClickedState(false);
                    }
                    break;
            }
            return null;
        }

        @Override
        public boolean getWait() {
            return false;
        }

        @Override
        public boolean attachForm(int code, String strMap) {
            return false;
        }
    };

    /**
     * Labels carry no state, so this listener flips the box itself: a checked row is removed and
     * unchecked, an unchecked row is added and checked.
     */
    private final AxisForm.OnObjectEventListener m_lbObjListener = new AxisForm.OnObjectEventListener() {

        @Override
        public int createView(Rect rect, ViewGroup vGroup) {
            return 0;
        }

        @Override
        public void closeView(int nSubKey, ViewGroup vGroup) {

        }

        @Override
        public Object getObject(String objName) {
            return null;
        }

        @Override
        public Message OnObject(Message msg, Object obj) {

            switch (msg.what) {

                case 101:

                    if (m_ckSelect.lu_getchecked()) {
                        setClickedState(false);
                        m_ckSelect.lu_setchecked(false);
                    } else {
                        setClickedState(true);
                        m_ckSelect.lu_setchecked(true);
                    }
            }

            return null;
        }

        @Override
        public boolean getWait() {
            return false;
        }

        @Override
        public boolean attachForm(int code, String strMap) {
            return false;
        }
    };


    /**
     * The flag is raised after the parent closes the view, so the next setData knows to rebuild
     * the map.
     */
    @Override
    public void closeView() {
        System.out.println("KKKKKKKKKKKKKK closeView " + nSubViewKey);
        super.closeView();
        m_isCloseView = true;
    }

    /**
     * The flag is cleared only after the parent builds the map; setData then relies on
     * m_attachResult to know whether the objects can be read.
     */
    @Override
    public void createMap(Rect rect, String strMapName) {
        super.createMap(rect, strMapName);
        m_isCloseView = false;
        System.out.println("KKKKKKKKKKKKKK createMap " + nSubViewKey);
    }
}
