/*
 * Shows a two-column grid of hot-sector stocks over the form's tile box and keeps it current. A
 * run-method call named cm_loadHotSector stores the sort code, clears the list and sends a 12-byte
 * request. The fixed-width reply is parsed into StockInfo entries, and push records rewrite price,
 * change and rate of matching entries. Both paths change the shared m_stockList and then post to
 * m_handler, so adapter updates run on the looper of the thread that built the controller. Every
 * handler path reads m_subView, so getFormObjects must finish before any message arrives.
 */
package axis.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.common.AxisEvents;
import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.custom.define.AxisFormInterface;
import axis.custom.define.piAxisFormListener;
import axis.custom.watchlist.AxHotSectorAdapter;
import axis.custom.watchlist.StockInfo;
import axis.form.objects.axBox;
import axis.form.util.ObjectUtils;

import com.elvafen.main.AxisMainManager;
import com.elvafen.main.MainActivity;
import com.elvafen.main.MainInterface;

import java.util.ArrayList;

public class AxHotSectorController extends AxCommonController implements piAxisFormListener {
    private final int MESSAGE_ON_SELECT_GROUP = 1;
    private final int MESSAGE_SET_STOCK_DATA = 2;
    private final int MESSAGE_SET_PUSH_DATA = 3;

    private final int MARGIN_BTN_GROUP = (int)AxisLayout.sharedLayout().convertToWidth(13);

    private final String MTD_NAME_LOAD_HOT_SECTOR = "cm_loadHotSector";

    private final String OBJ_NAME_LB_GROUP = "lbTittle";
    private final String OBJ_NAME_BTN_GROUP = "btnGroup";
    private final String OBJ_NAME_BOX_TILE = "boxTile";

    private final String TR_NAME_HOT_SECTOR = "HOTSECGL";

    private final int TR_KEY_GROUP_LIST = 1;
    private final int TR_KEY_STOCK_LIST = 2;
    private final int TR_KEY_RECENTLY_VIEWED_LIST = 3;
    private final int TR_KEY_TOP_VIEWED_LIST = 4;
    private final int TR_KEY_TOP_CONTR_INDEX = 5;
    private final int TR_KEY_TOP_GAIN = 6;
    private final int TR_KEY_TOP_HOT_SECTOR = 7;

    private final int TR_LENGTH_ERROR_CODE = 1;
    private final int TR_LENGTH_GROUP_CNT = 4;
    private final int TR_LENGTH_GROUP_CODE = 2;
    private final int TR_LENGTH_NEXT = 1;
    private final int TR_LENGTH_STOCK_CNT = 4;
    private final int TR_LENGTH_GROUP_NAME = 15;
    private final int TR_LENGTH_RTS_CODE = 12;
    private final int TR_LENGTH_SECURITY_SYMBOL = 4;
    private final int TR_LENGTH_SECURITY_NAME = 100;
    private final int TR_LENGTH_CURRENT_PRICE = 9;
    private final int TR_LENGTH_CHANGE = 7;
    private final int TR_LENGTH_CHANGE_RATE = 7;
    private final int TR_LENGTH_MARKET = 9;
    private final int TR_LENGTH_CEIL = 9;
    private final int TR_LENGTH_FLOOR = 9;
    private final int TR_LENGTH_PRIOR_CLOSE = 9;
    private final int TR_LENGTH_BUY_TOP = 9;
    private final int TR_LENGTH_BUY_TOP_LOT_VOLUME = 9;
    private final int TR_LENGTH_MATCHING_PRICE = 9;
    private final int TR_LENGTH_MATCHING_LOT_VOLUME = 9;
    private final int TR_LENGTH_MATCHING_CHANGE = 9;
    private final int TR_LENGTH_MATCHING_RATE = 9;
    private final int TR_LENGTH_VOLUME = 9;

    private final int TR_LENGTH_NEEDLESS = 79;
    private final int MAX_STOCK_CNT = 10;

    private MainInterface.piAxisMain m_mainInterface = null;
    /**
     * Bounds of the form's tile box, read once and used to size and place the grid.
     */
    private Rect m_rectTile = null;
    /**
     * Shared by the parser, the push handler and the adapter, which is built with this same list
     * and handed it again in updateData.
     */
    private ArrayList<StockInfo> m_stockList = null;
    private String[] m_arrGroup = null;
    private RecyclerView m_subView = null;
    @SuppressLint("HandlerLeak")
    private Handler m_handler = null;
    /**
     * Passed as the preselected index of the group dialog.
     */
    private int m_currentGroupIdx = 0;
    /**
     * Overwritten by every run-method call; "2" prefixes rank labels with "g_", and the value is
     * sent as the request's last byte.
     */
    private String m_sort = null;

    private String m_searchKey = null;

    public AxHotSectorController(Context context, AxisFormInterface formInterface) {
        super(context, formInterface);
        m_mainInterface = MainActivity.getMainInterface();

        // initialize must run first: it creates m_stockList and m_handler, and getFormObjects
        // hands the list to the adapter.
        initialize();
        getFormObjects();
    }

    private void initialize() {
        m_stockList = new ArrayList<>();
        // Codes other than MESSAGE_SET_STOCK_DATA and MESSAGE_SET_PUSH_DATA are ignored.
        m_handler = new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg.what == MESSAGE_SET_STOCK_DATA) {
                    setSubData();
                } else if(msg.what == MESSAGE_SET_PUSH_DATA){
                    setPushData(msg.arg1);
                }
            }
        };
    }

    /**
     * idx is a position in m_stockList, which is the order the adapter received.
     */
    private void setPushData(int idx) {
        ((AxHotSectorAdapter)m_subView.getAdapter()).setPushData(idx);
    }

    private void setSubData() {
        ((AxHotSectorAdapter)m_subView.getAdapter()).updateData(m_stockList);
    }

    private void getFormObjects() {
        axBox tile = (axBox)m_formInterface.m_FormInterface.getObject(OBJ_NAME_BOX_TILE);
        m_rectTile = tile.getRect(false);

        // The grid gets the tile's size and is offset by margins, so it covers the tile inside the
        // tile's parent.
        m_subView = new RecyclerView(m_context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(m_rectTile.width(), m_rectTile.height());
        params.leftMargin = m_rectTile.left;
        params.topMargin = m_rectTile.top;
        m_subView.setLayoutParams(params);

        AxHotSectorAdapter adapter = new AxHotSectorAdapter(m_context, 0, m_stockList, m_formInterface);
        // Fixed to false, so getItemOffsets always takes its second branch.
        final boolean isTabletDevice = false;
        int spaW = (int)AxisLayout.sharedLayout().convertToWidth(10);
        int spaL = (int)AxisLayout.sharedLayout().convertToHeight(12);
        int nCol = 2;

        GridLayoutManager glm = new GridLayoutManager(m_context, nCol);

        // spacing between the tiles of the two-column grid
        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int column = position % 2;
                if (isTabletDevice) {
                    outRect.left = spaW - column * spaW / 2;
                    outRect.right = (column + 1) * spaW / 2;
                    if (position < 2) {
                        outRect.top = spaL;
                    }
                    outRect.bottom = spaL;
                } else {
                    // With spaW 10, column 0 gets left 0 and right 5, column 1 left 5 and right 0:
                    // a 10-unit gap between columns and none at the outer edges; rows after the
                    // first get spaL on top.
                    outRect.left = column * spaW / 2;
                    outRect.right = spaW - (column + 1) * spaW / 2;
                    if (position >= 2) {
                        outRect.top = spaL;
                    }
                }
            }
        };
        m_subView.setLayoutManager(glm);
        m_subView.setAdapter(adapter);
        m_subView.addItemDecoration(itemDecoration);

        ((ViewGroup)tile.getView().getParent()).addView(m_subView);
    }

    private void showSelectGroupDialog() {
        if (m_arrGroup == null) {
            return;
        }
        // Group names are joined with a tab after each one, so {"A","B"} becomes "A\tB\t".
        String strData = "";
        for(int i = 0; i < m_arrGroup.length; i++) {
            strData += m_arrGroup[i] + "\t";
        }

        AxisMainManager.showSelectDialog("watchListGroup", strData, m_currentGroupIdx);
    }

    @Override
    public void setFormListeners() {
        m_formInterface.m_Listener = this;
        m_formInterface.setListener("FMEVENT_LISTENER");
        m_formInterface.setListener("RUNMETHOD_LISTENER");
        m_formInterface.setListener("STREAM_LISTENER");
        m_formInterface.setListener("PUSH_LISTENER");

        // Event code 101 on the group button arrives as message 3 and opens the group dialog.
        m_formInterface.m_FormInterface.setFormEvent(OBJ_NAME_BTN_GROUP, 101);
    }

    @Override
    public void onRecv(int iMsgID, Message msg) {
        switch(iMsgID) {
            case 3:
                onObjectEvents(msg.obj);
                break;

            case 4: {
                AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
                String strMethod = (String)args.m_obj[0];
                // m_sort is stored before the method name is checked, so any run-method call
                // replaces it.
                m_sort = (String)args.m_obj[1];

                if(strMethod.equals(MTD_NAME_LOAD_HOT_SECTOR)) {
                    refreshTopSector();
                }
            }
                break;

            case 1: {
                // arg1 carries the length and arg2 the TR key; dispatchTR acts only on
                // TR_KEY_TOP_HOT_SECTOR.
                dispatchTR((byte[])msg.obj, msg.arg1, msg.arg2);
            }
                break;

            case 2: {
                AxisEvents.evArgs args = (AxisEvents.evArgs)msg.obj;
                Object[] o = args.m_obj;
                dispatchPushData(o);
            }
                break;
                
            case 5: {
                ((AxHotSectorAdapter)m_subView.getAdapter()).free();
            }
                break;

            default:
                break;
        }
    }

    private void dispatchPushData(Object[] o) {
        // The code in slot 0 is matched against each entry's m_rcode; slot 1 is not read.
        String rcode = (String)o[0];
        AxisPush push = (AxisPush)o[2];

        // Only push records whose field 0 is "A" are applied; fields 23, 24 and 33 become price,
        // change and rate.
        if(push.getData(0).equals("A")) {
            // The loop does not stop at a match, so each matching entry posts its own row update.
            for(int i = 0; i < m_stockList.size(); i++) {
                StockInfo info = m_stockList.get(i);
                if(rcode.equals(info.m_rcode)) {
                    info.m_price = push.getData(23);
                    info.m_diff = push.getData(24);
                    info.m_rate = push.getData(33);

                    Message msg = new Message();
                    msg.what = MESSAGE_SET_PUSH_DATA;
                    msg.arg1 = i;
                    m_handler.sendMessage(msg);
                }
            }
        }
    }

    private void onObjectEvents(Object object) {
        AxisEvents.evArgs args = (AxisEvents.evArgs)object;
        String objId = (String)args.m_obj[0];

        if (objId.equals(OBJ_NAME_BTN_GROUP)) {
            showSelectGroupDialog();
        }
    }

    private void dispatchTR(byte[] data, int nLen, int trID) {
        switch (trID) {
            case TR_KEY_TOP_HOT_SECTOR:
                dispatchTopSectorListTR(data);
                break;
            default:
                break;
        }
    }

    /**
     * A 4-character count is followed by records of name 100, symbol 4, price 9, change 7 and rate
     * 7 characters; rate is read at offset 120 and the index then advances 95, so each record
     * spans 215 bytes, e.g. record 0 starts at 4 and record 1 at 219. Entries are appended without
     * clearing, so refreshTopSector must clear first.
     */
    private void dispatchTopSectorListTR(byte[] data) {
        int index = TR_LENGTH_STOCK_CNT;
        // Whatever getSubByteToString returns must parse as an int, or Integer.parseInt throws
        // NumberFormatException.
        int nStockCnt = Integer.parseInt(AxisMainManager.getSubByteToString(data, 0, TR_LENGTH_STOCK_CNT));
        for(int i = 0; i < nStockCnt; i++) {
            String stockName = null;
            String stockCode = null;
            String curPrice = null;
            String rate = null;
            String change = null;

            stockName = AxisMainManager.getSubByteToString(data, index, TR_LENGTH_SECURITY_NAME);
            index += TR_LENGTH_SECURITY_NAME;

            stockCode = AxisMainManager.getSubByteToString(data, index, TR_LENGTH_SECURITY_SYMBOL);
            index += TR_LENGTH_SECURITY_SYMBOL;

            curPrice = AxisMainManager.getSubByteToString(data, index, TR_LENGTH_CURRENT_PRICE);
            index += TR_LENGTH_CURRENT_PRICE;

            change = AxisMainManager.getSubByteToString(data, index, TR_LENGTH_CHANGE);
            index += TR_LENGTH_CHANGE;

            rate = AxisMainManager.getSubByteToString(data, index, TR_LENGTH_CHANGE_RATE);
            // skip the change rate and the unused rest of the record
            index += 95;

            String r = "";
            // Rank label for record i: with sort "2", i 0 gives "g_0", otherwise "0".
            if(m_sort.equals("2")){
                r = "g_" + String.valueOf(i);
            } else {
                r = String.valueOf(i);
            }

            StockInfo item = new StockInfo(stockCode, stockCode, stockName, curPrice, change, rate, r);
            m_stockList.add(item);
        }
        // One message after the whole reply, so the adapter gets the full list at once.
        m_handler.sendEmptyMessage(MESSAGE_SET_STOCK_DATA);
    }

    private void refreshTopSector() {
        // Clearing here keeps a new reply from being appended to the previous one.
        m_stockList.clear();
        requestTopSector();
    }

    private void requestTopSector() {
        // Field byte is "2" when the language type is "1", else "1".
        String strField =  AxisMainManager.getLanguageType().equals("1") ? "2" : "1";
        String strRequest = "";

        // Request is 10 blank characters, the field byte and the sort byte, e.g. field "1" and
        // sort "2" give 12 bytes ending in "12".
        strRequest += ObjectUtils.convertStringToNString("", 10, true);
        strRequest += ObjectUtils.convertStringToNString(strField, 1, true);
        strRequest += ObjectUtils.convertStringToNString(m_sort, 1, true);

        // The reply comes back through onRecv message 1 with arg2 set to TR_KEY_TOP_HOT_SECTOR.
        AxisMainManager.requestTR(m_formInterface, TR_KEY_TOP_HOT_SECTOR, TR_NAME_HOT_SECTOR, strRequest.getBytes(), 0);
    }
}
