/*
 * Shows an Android ListView as a form component and resizes it around an on-screen keyboard. The
 * constructor builds the list, installs a recycler listener that releases rows leaving the screen,
 * then reads optional settings from the layout's `m_data`. `setKeyboradHeight` stores a keyboard
 * offset in `LIST_HEIGHT`. `setListViewHeight` and `setKeyboardUpListView` read that offset when
 * they rebuild the list's layout params. `free` closes map rows through `closeForm` and drops
 * every reference, so after it the list-touching methods cannot be used. Most AxisForm overrides
 * return fixed defaults or do nothing.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListAdapter;
import android.widget.ListView;

import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.custom.common.MapLoadView;
import axis.custom.search.AxCodeSelectRowViewNew;
import axis.form.customs.listview.ListViewItem;
import axis.form.define.AxisForm;

import java.util.ArrayList;

public class AxListView extends AxisForm {
    /**
     * Ten layout units converted to pixels by the shared layout. `setListViewHeight` subtracts it
     * together with the keyboard height.
     */
    private static final int PADDING_VERTICAL = (int) AxisLayout.sharedLayout().convertToHeight(10f);
    private Context m_pContext = null;
    private Rect m_Rect = null;
    private ListView m_pList = null;

    /**
     * Keyboard offset in pixels. `setKeyboradHeight` sets it to the given height while the
     * keyboard is up and to 0 otherwise, and a value of 0 selects the unshifted branches in
     * `setListViewHeight`.
     */
    private int LIST_HEIGHT = 0;
    private boolean isKeyboardUp = false;
    private int m_nHeight = 0;

    /**
     * These four fields are filled only from `m_data` in `setProperties`; a key that is missing or
     * has no value leaves its default of "" or 0.
     */
    public String m_formViewName = "";
    public int m_formViewWidth = 0;
    public int m_formViewHeight = 0;
    public String m_gridName = "";

    public AxListView(Context pContext, fmProperties.foLayoutProperties pObj, Rect rect) {
        super(pContext, pObj, rect);
        m_pContext = pContext;
        m_Rect = rect;
        m_pList = new ListView(m_pContext);

        // When a row moves to the scrap heap, an AxCodeSelectRowViewNew row is closed and a
        // ListViewItem row is flagged `m_isUnusedView`; any other view type is left as is.
        AbsListView.RecyclerListener mRecycleListener = new AbsListView.RecyclerListener() {
            public void onMovedToScrapHeap(View view) {
                if (view instanceof AxCodeSelectRowViewNew)
                    ((AxCodeSelectRowViewNew) view).closeView();
                else if (view instanceof ListViewItem)
                    ((ListViewItem) view).m_isUnusedView = true;
            }
        };

        m_pList.setRecyclerListener(mRecycleListener);

        // Must run after `m_Rect` and `m_pList` are assigned above, because `setProperties` reads
        // both.
        setProperties(pObj);
    }

    private void setProperties(fmProperties.foLayoutProperties pObj) {
        // The first params use only the rect's size with zero margins; the resize methods later
        // place the list using the rect's edges as margins.
        FrameLayout.LayoutParams mParam = new FrameLayout.LayoutParams(m_Rect.width(), m_Rect.height(), Gravity.TOP | Gravity.LEFT);
        mParam.setMargins(0, 0, 0, 0);
        m_pList.setLayoutParams(mParam);
        m_pList.setBackgroundColor(Color.TRANSPARENT);
        m_pList.setVisibility(View.VISIBLE);

        // m_data holds "key=value" pairs separated by ':'
        if (pObj.m_data != null && pObj.m_data.length() > 0) {
            try {
                // Example: "FormViewName=abc:FormViewWidth=300" yields name "abc" and width 300.
                // "Key=" splits to one element and is skipped, "A=b=c" keeps only "b", and unknown
                // keys are ignored.
                String[] arr = pObj.m_data.split(":");
                for (int i = 0; i < arr.length; i++) {
                    String[] arr2 = arr[i].split("=");
                    if (arr2.length > 1) {
                        if (arr2[0].equals("FormViewName")) {
                            m_formViewName = arr2[1];
                        } else if (arr2[0].equals("FormViewWidth")) {
                            m_formViewWidth = Integer.parseInt(arr2[1]);
                        } else if (arr2[0].equals("FormViewHeight")) {
                            m_formViewHeight = Integer.parseInt(arr2[1]);
                        } else if (arr2[0].equals("GridName")) {
                            m_gridName = arr2[1];
                        }
                    }
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * listview rect 조절
     * @param keyboard_height
     * @param totalTextLine
     * @param isAI
     */
    public void setListViewHeight(int keyboard_height, int totalTextLine, boolean isAI) {

        // `extra` is 220 layout units for AI mode and 45 otherwise; it is used only when
        // `LIST_HEIGHT` is nonzero.
        int extra = 0;
        if(isAI){
            extra = (int) AxisLayout.sharedLayout().convertToHeight(220f);
        }else{
            extra = (int) AxisLayout.sharedLayout().convertToHeight(45f);
        }

        FrameLayout.LayoutParams mParam;
        // With `totalTextLine` other than 1, keyboard height plus padding is taken off the rect
        // height. With a nonzero `LIST_HEIGHT`, the height also loses `LIST_HEIGHT` and gains
        // `extra`, and the top moves by `LIST_HEIGHT - extra`. Example: height 1000, keyboard 400,
        // padding P, `LIST_HEIGHT` 100 gives height 500 - P + extra. The AI and non-AI branches do
        // the same arithmetic and differ only in `extra`.
        if (totalTextLine!=1) {
            if (LIST_HEIGHT != 0) {
                if(isAI){
                    mParam = new FrameLayout.LayoutParams(m_Rect.width(),
                            (m_Rect.height()- (keyboard_height + PADDING_VERTICAL) + extra)   - LIST_HEIGHT, Gravity.TOP | Gravity.LEFT);
                    mParam.setMargins(m_Rect.left, m_Rect.top - extra + LIST_HEIGHT, m_Rect.right, m_Rect.bottom);
                }else{
                    mParam = new FrameLayout.LayoutParams(m_Rect.width(),
                            (m_Rect.height()- (keyboard_height + PADDING_VERTICAL) - LIST_HEIGHT)  + extra, Gravity.TOP | Gravity.LEFT);
                    mParam.setMargins(m_Rect.left, m_Rect.top - extra+ LIST_HEIGHT, m_Rect.right, m_Rect.bottom);
                }
            }
            else {
                mParam = new FrameLayout.LayoutParams(m_Rect.width(), (m_Rect.height()- (keyboard_height + PADDING_VERTICAL)), Gravity.TOP | Gravity.LEFT);
                mParam.setMargins(m_Rect.left, m_Rect.top, m_Rect.right, m_Rect.bottom);
            }
        }
        else{
            // For exactly one text line the keyboard height and padding are ignored; only the
            // `LIST_HEIGHT` and `extra` shift applies. With `LIST_HEIGHT` 0 the list fills the
            // rect.
            if (LIST_HEIGHT != 0) {
                if(isAI){
                    mParam = new FrameLayout.LayoutParams(m_Rect.width(),
                            (m_Rect.height() + extra)   - LIST_HEIGHT, Gravity.TOP | Gravity.LEFT);
                    mParam.setMargins(m_Rect.left, m_Rect.top - extra + LIST_HEIGHT, m_Rect.right, m_Rect.bottom);
                }else{
                    mParam = new FrameLayout.LayoutParams(m_Rect.width(),
                            (m_Rect.height() - LIST_HEIGHT)  + extra, Gravity.TOP | Gravity.LEFT);
                    mParam.setMargins(m_Rect.left, m_Rect.top - extra+ LIST_HEIGHT, m_Rect.right, m_Rect.bottom);
                }
            }
            else {
                mParam = new FrameLayout.LayoutParams(m_Rect.width(), m_Rect.height(), Gravity.TOP | Gravity.LEFT);
                mParam.setMargins(m_Rect.left, m_Rect.top, m_Rect.right, m_Rect.bottom);
            }
        }
        // Setting new params requests a relayout; visibility is forced on in every branch.
        m_pList.setLayoutParams(mParam);
        m_pList.setVisibility(View.VISIBLE);

    }

    /**
     * 키보드 높이 설정
     * @param result
     * @param height
     */
    public void setKeyboradHeight(boolean result, int height) {
        // Stores state only and does no relayout. A caller must follow with `setListViewHeight` or
        // `setKeyboardUpListView` for the offset to take effect.
        isKeyboardUp = result;
        if (isKeyboardUp == true) {
            LIST_HEIGHT = height;
        }
        else{
            LIST_HEIGHT = 0;
        }
    }

    public void setKeyboardUpListView() {
        // Shifts the list down and shrinks it by `LIST_HEIGHT` without padding or `extra`.
        // Example: rect height 800 and `LIST_HEIGHT` 200 give a 600-pixel list starting 200 below
        // the rect top.
        FrameLayout.LayoutParams mParam = new FrameLayout.LayoutParams(m_Rect.width(), m_Rect.height() - LIST_HEIGHT, Gravity.TOP | Gravity.LEFT);
        mParam.setMargins(m_Rect.left, m_Rect.top + LIST_HEIGHT, m_Rect.right, m_Rect.bottom);
        m_pList.setLayoutParams(mParam);
        m_pList.setVisibility(View.VISIBLE);
    }

    /**
     * Replaces the params wholesale, bypassing the rect and keyboard arithmetic above.
     */
    public void setListViewParams(FrameLayout.LayoutParams mParam) {
        m_pList.setLayoutParams(mParam);
        m_pList.setVisibility(View.VISIBLE);
    }

    public void setDividerHeight(int h) {
        m_pList.setDividerHeight(h);
    }

    public void setDividerColor(int c) {
        // Sets only the divider drawable; its thickness comes from `setDividerHeight`.
        m_pList.setDivider(new ColorDrawable(c));
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        // Returns the inner list's params, so the value reflects whichever resize method ran last.
        return m_pList.getLayoutParams();
    }

    public Rect getRect() {
        return m_Rect;
    }

    /**
     * Define Function
     */

    public void lu_setVisible(String visible) {
        // `parseBoolean` yields true only for "true" in any letter case; null or any other text
        // hides the list.
        boolean flag = Boolean.parseBoolean(visible);
        setVisible(flag);
    }

    public void lu_setAdapter(ListAdapter pAdapter) {
        m_pList.setAdapter(pAdapter);
    }

    public void lu_setOnClickListener(AdapterView.OnItemClickListener listener) {
        m_pList.setOnItemClickListener(listener);
    }

    public void lu_setPadding(int left, int top, int right, int bottom) {
        m_pList.setPadding(left, top, right, bottom);
    }

    public void closeForm() {
        // Skips when `m_pList` is already null, as it is after `free`. `getChildCount` covers only
        // rows currently attached, so scrapped rows are not visited here.
        if (m_pList != null) {
            int total = m_pList.getChildCount();
            for (int i = 0; i < total; i++) {
                View v = m_pList.getChildAt(i);
                if (v instanceof MapLoadView) {
                    ((MapLoadView) v).closeView();
                }
            }
        }
    }

    /**
     * Overrride Function
     */

    @Override
    public void clear() {

    }

    @Override
    public void free() {
        // `closeForm` must run before `m_pList` is nulled, since it walks the list's children.
        closeForm();
        m_pContext = null;
        m_Rect = null;
        m_pList = null;
    }

    @Override
    public View getView() {
        // Returns null after `free`.
        return m_pList;
    }

    @Override
    public Rect getRect(boolean real) {
        // Returns null for either argument; the no-argument `getRect` returns the stored rect.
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
    public void setEnable(boolean enable) {

    }

    @Override
    public boolean isVisible() {
        return false;
    }

    @Override
    public void setVisible(boolean visible) {
        // INVISIBLE keeps the list's layout space, unlike GONE.
        if (visible) {
            m_pList.setVisibility(View.VISIBLE);
        } else {
            m_pList.setVisibility(View.INVISIBLE);
        }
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

    @Override
    public void reload() {

    }

    @Override
    public void refresh() {

    }

    @Override
    public String getData() {
        return null;
    }

    @Override
    public void setData(String data, boolean flag) {

    }

    @Override
    public void setData(byte[] data, int length, int key) {

    }

    @Override
    public void setAllData(String data) {

    }

    @Override
    public void pushData(String data) {

    }

    @Override
    public String getItemData(int row, int col) {
        return null;
    }

    @Override
    public void setItemData(String data, int row, int col, boolean focus) {

    }

    @Override
    public void pushItemData(String data, int row, int col) {

    }

    @Override
    public void insert(int row, String data) {

    }

    @Override
    public void remove(int row) {

    }

    @Override
    public void setDomino() {

    }

    @Override
    public void timeout(int arg) {

    }

    @Override
    public void setGridHeader(String data) {

    }

    @Override
    public void pushObject(String objname, ArrayList<AxisPush> pushArray, AxisPush pushSelf) {

    }
}
