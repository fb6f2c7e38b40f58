/*
 * Builds a RecyclerView grid from a colon-separated key=value property string, places it at the
 * form rectangle and spaces its items with an item decoration, then lets callers resize it around
 * a keyboard or input area. The constructor parses the properties before building the list,
 * because the decoration and GridLayoutManager read the span count, spacing and direction. Callers
 * install the adapter through lu_setAdapter, and the lu_update and lu_trigger methods cast it to
 * GridViewAdapter and forward to it. setKeyboradHeight stores the height that setListViewHeight
 * and setKeyboardUpListView subtract, and free closes map children and drops the list.
 */
package axis.form.customs;

import android.content.Context;
import android.graphics.Rect;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import axis.common.AxisLayout;
import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.custom.common.MapLoadView;
import axis.form.customs.gridview.GridViewAdapter;
import axis.form.define.AxisForm;

import java.util.ArrayList;

public class AxGridView extends AxisForm {
    /**
     * Computed once at class load through the shared AxisLayout, so it uses the scale that layout
     * has at that moment; setListViewHeight subtracts it together with the caller's height.
     */
    private static final int PADDING_VERTICAL = (int)AxisLayout.sharedLayout().convertToHeight(10);

    /**
     * Keys recognised in the layout's m_data string. Each is matched exactly and case-sensitively
     * against the text before '='.
     */
    private final String PROP_NAME_VIEW_NAME = "FormViewName";
    private final String PROP_NAME_VIEW_WIDTH = "FormViewWidth";
    private final String PROP_NAME_VIEW_HEIGHT = "FormViewHeight";

    private final String PROP_NAME_GRID_NAME = "GridName";

    private final String PROP_NAME_HOR_SPACE = "HorizolSpacing";
    private final String PROP_NAME_VER_SPACE = "VerticalSpacing";

    private final String PROP_NAME_DICRECTION = "Direction";

    private final String PROP_NAME_SPAN_COUNT = "SpanCount";

    private Context m_pContext = null;
    private Rect m_rect = null;
    private RecyclerView m_pList = null;

    /**
     * Keyboard height in pixels while the keyboard is up, and 0 otherwise; setListViewHeight
     * treats 0 as keyboard down.
     */
    private int LIST_HEIGHT = 0;
    private boolean isKeyboardUp = false;

    private int m_nHeight = 0;


    /**
     * Values parsed from m_data; each keeps its default when its key is absent. m_spanCount must
     * be 1 or more before initGridView runs, because GridLayoutManager rejects smaller counts and
     * the decoration divides by it.
     */
    public String m_formViewName = "";
    public int m_formViewWidth = 0;
    public int m_formViewHeight = 0;
    public String m_gridName = "";
    public int m_spanCount = 0;
    public int m_hSpace = 0;
    public int m_vSpace = 0;
    public int m_direction = 0;     // 0: Horizontal, 1: Vertical


    public AxGridView(Context context, fmProperties.foLayoutProperties foLayout, Rect rect) {
        super(context, foLayout, rect);

        m_pContext = context;
        m_rect = rect;

        // Properties must be parsed before initGridView, which reads span count, spacing and
        // direction when it builds the decoration and the layout manager.
        setProperties(foLayout);
        initGridView();
    }

    private void setProperties(fmProperties.foLayoutProperties foLayout) {

        // Expects m_data such as "GridName=abc:SpanCount=3:Direction=1": entries are split on ':',
        // then into key and value on '='. Entries with no value, such as "SpanCount" or
        // "SpanCount=", are skipped, unknown keys are ignored, and a repeated key keeps its last
        // value.
        if(foLayout.m_data == null || foLayout.m_data.length() <= 0) return;

        // The catch sits outside the loop, so a non-numeric value stops parsing at that entry:
        // earlier entries stay applied and later ones are never read.
        try {
            String[] strMap = foLayout.m_data.split(":");

            for (int i = 0; i < strMap.length; i++) {
                String[] strMapItem = strMap[i].split("=");

                if (strMapItem.length <= 1) continue;
                if(strMapItem[0].equals(PROP_NAME_VIEW_NAME)) {
                    m_formViewName = strMapItem[1];
                }else if(strMapItem[0].equals(PROP_NAME_VIEW_WIDTH)) {
                    m_formViewWidth = Integer.parseInt(strMapItem[1]);
                }else if(strMapItem[0].equals(PROP_NAME_VIEW_HEIGHT)) {
                    m_formViewHeight = Integer.parseInt(strMapItem[1]);
                }else if(strMapItem[0].equals(PROP_NAME_GRID_NAME)) {
                    m_gridName = strMapItem[1];
                }else if(strMapItem[0].equals(PROP_NAME_HOR_SPACE)) {
                    m_hSpace = Integer.parseInt(strMapItem[1]);
                }else if(strMapItem[0].equals(PROP_NAME_VER_SPACE)) {
                    m_vSpace = Integer.parseInt(strMapItem[1]);
                }else if(strMapItem[0].equals(PROP_NAME_DICRECTION)) {
                    m_direction = Integer.parseInt(strMapItem[1]);
                }else if(strMapItem[0].equals(PROP_NAME_SPAN_COUNT)) {
                    m_spanCount = Integer.parseInt(strMapItem[1]);
                }
            }
        }
        catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    private void initGridView() {

        m_pList = new RecyclerView(m_pContext);

        // The initial size and position come straight from the form rectangle and are applied as
        // pixel margins inside a FrameLayout parent.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(m_rect.width(), m_rect.height());
        lp.leftMargin = m_rect.left;
        lp.topMargin = m_rect.top;
        m_pList.setLayoutParams(lp);

        final int spanCount = m_spanCount;
        final boolean includeEdge = false;
        // Spacing values from the properties are scaled through AxisLayout, the horizontal one by
        // width and the vertical one by height.
        final int colSpacing = (int)AxisLayout.sharedLayout().convertToWidth(m_hSpace);
        final int rowSpacing = (int)AxisLayout.sharedLayout().convertToHeight(m_vSpace);

        RecyclerView.ItemDecoration itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                // pos % spanCount gives the item's span index. This assumes every item takes one
                // span and items fill the spans in adapter order; with direction 0 the spans stack
                // vertically, so the index picks a row.
                int pos = parent.getChildAdapterPosition(view);
                int column = pos % spanCount;

                if (includeEdge) {

                    if(m_direction == 0) {
                        outRect.top = rowSpacing - column * rowSpacing / spanCount;
                        outRect.bottom = (column + 1) * rowSpacing / spanCount;
                        if (pos < spanCount) { // top edge
                            outRect.left = colSpacing;
                        }
                        outRect.right = colSpacing;
                    }else {
                        outRect.left = colSpacing - column * colSpacing / spanCount;
                        outRect.right = (column + 1) * colSpacing / spanCount;
                        if (pos < spanCount) { // top edge
                            outRect.top = rowSpacing;
                        }
                        outRect.bottom = rowSpacing;
                    }

                } else {

                    // Splits rowSpacing across the spans so each gap between neighbours totals
                    // rowSpacing and the outer edges get none. With spanCount 3 and rowSpacing 30,
                    // spans 0, 1 and 2 get top/bottom 0/20, 10/10 and 20/0, giving gaps of 20+10
                    // and 10+20. Items after the first line also get colSpacing on their left,
                    // which separates the lines.
                    if(m_direction == 0) {
                        outRect.top = rowSpacing * column / spanCount;
                        outRect.bottom = rowSpacing - (column + 1) * rowSpacing / spanCount;
                        if (pos >= spanCount) {
                            outRect.left = colSpacing;
                        }
                    }else {
                        // Applies the same split along columns when the grid scrolls vertically;
                        // items past the first row get rowSpacing above them.
                        outRect.left = colSpacing * column / spanCount;
                        outRect.right = colSpacing - (column + 1) * colSpacing / spanCount;
                        if (pos >= spanCount) {
                            outRect.top = rowSpacing; // item top
                        }
                    }

                }
            }
        };
        m_pList.addItemDecoration(itemDecoration);

        // m_direction goes straight to setOrientation, so it must be 0 or 1, matching
        // RecyclerView's horizontal and vertical constants; the layout manager throws on other
        // values.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(m_pContext, spanCount);
        gridLayoutManager.setOrientation(m_direction);
        m_pList.setLayoutManager(gridLayoutManager);

        //아이템 뷰 최대 재활용 개수 설정
        m_pList.getRecycledViewPool().setMaxRecycledViews(0, 40);

    }

    /**
     * Rebuilds the list's layout params from the original rectangle. With nDiffLines 1 the bottom
     * edge stays at the rectangle's bottom; otherwise it rises by nHeight plus PADDING_VERTICAL.
     * When a keyboard height is stored, the top moves down by LIST_HEIGHT minus extraHeight and
     * the height shrinks by the same amount, so that shift leaves the bottom edge where it was.
     */
    public void setListViewHeight(int nHeight, int nDiffLines, boolean isFastChat) {

        // extraHeight is 220 or 45 scaled units depending on isFastChat; the two isFastChat
        // branches below use the same arithmetic and differ only through this value.
        int extraHeight = (int)(isFastChat ? AxisLayout.sharedLayout().convertToHeight(220) : AxisLayout.sharedLayout().convertToHeight(45));

        FrameLayout.LayoutParams lparam = null;

        if(nDiffLines == 1) {
            if(LIST_HEIGHT != 0) {
                if(isFastChat) {
                    // For example, top 100, height 1000, LIST_HEIGHT 300 and extraHeight 45 give a
                    // height of 745 and a top margin of 355, so the list still ends at 1100.
                    lparam = new FrameLayout.LayoutParams(m_rect.width(), m_rect.height() + extraHeight - LIST_HEIGHT, Gravity.TOP | Gravity.LEFT);
                    lparam.setMargins(m_rect.left, m_rect.top - extraHeight + LIST_HEIGHT, m_rect.right, m_rect.bottom);
                }else {
                    lparam = new FrameLayout.LayoutParams(m_rect.width(), m_rect.height() - LIST_HEIGHT + extraHeight, Gravity.TOP | Gravity.LEFT);
                    lparam.setMargins(m_rect.left, m_rect.top - extraHeight + LIST_HEIGHT, m_rect.right, m_rect.bottom);
                }
            }else {
                lparam = new FrameLayout.LayoutParams(m_rect.width(), m_rect.height(), Gravity.TOP | Gravity.LEFT);
                lparam.setMargins(m_rect.left, m_rect.top, m_rect.right, m_rect.bottom);
            }
        }else {
            if(LIST_HEIGHT != 0) {
                if(isFastChat) {
                    lparam = new FrameLayout.LayoutParams(m_rect.width(), m_rect.height() - nHeight - PADDING_VERTICAL + extraHeight - LIST_HEIGHT, Gravity.TOP | Gravity.LEFT);
                    lparam.setMargins(m_rect.left, m_rect.top - extraHeight + LIST_HEIGHT, m_rect.right, m_rect.bottom);
                } else {
                    lparam = new FrameLayout.LayoutParams(m_rect.width(), m_rect.height() - nHeight - PADDING_VERTICAL - LIST_HEIGHT + extraHeight, Gravity.TOP | Gravity.LEFT);
                    lparam.setMargins(m_rect.left, m_rect.top - extraHeight + LIST_HEIGHT, m_rect.right, m_rect.bottom);
                }
            }else {
                // With the keyboard down, nHeight 80 and PADDING_VERTICAL 10, a list 1000 tall at
                // top 100 becomes 910 tall and ends at 1010.
                lparam = new FrameLayout.LayoutParams(m_rect.width(), m_rect.height() - nHeight - PADDING_VERTICAL, Gravity.TOP | Gravity.LEFT);
                lparam.setMargins(m_rect.left, m_rect.top, m_rect.right, m_rect.bottom);
            }
        }

        m_pList.setLayoutParams(lparam);
        m_pList.setVisibility(View.VISIBLE);
    }

    /**
     * Only a keyboard-up call keeps nHeight; a keyboard-down call resets LIST_HEIGHT to 0 whatever
     * nHeight is. Call this before setListViewHeight or setKeyboardUpListView, because both read
     * the stored value.
     */
    public void setKeyboradHeight(boolean nKeyboradFlag, int nHeight) {
        isKeyboardUp = nKeyboradFlag;
        if(nKeyboradFlag) LIST_HEIGHT = nHeight;
        else LIST_HEIGHT = 0;
    }

    /**
     * Moves the top down by LIST_HEIGHT and shrinks the height by the same amount, keeping the
     * bottom at the rectangle's bottom; with LIST_HEIGHT 0 it restores the original rectangle.
     */
    public void setKeyboardUpListView() {
        FrameLayout.LayoutParams lparam = new FrameLayout.LayoutParams(m_rect.width(), m_rect.height() - LIST_HEIGHT, Gravity.TOP | Gravity.LEFT);
        lparam.setMargins(m_rect.left, m_rect.top + LIST_HEIGHT, m_rect.right, m_rect.bottom);

        m_pList.setLayoutParams(lparam);
        m_pList.setVisibility(View.VISIBLE);
    }

    public void setListViewParams(FrameLayout.LayoutParams lparam) {
        m_pList.setLayoutParams(lparam);
        m_pList.setVisibility(View.VISIBLE);
    }

    /**
     * Returns the list's current params, which reflect the latest resize rather than the rectangle
     * given at construction.
     */
    public ViewGroup.LayoutParams getLayoutParams() {
        return m_pList.getLayoutParams();
    }

    public Rect getRect() { return m_rect; }

    //리스트 뷰 자원 해제
    public void closeForm() {
        // Only children currently attached to the RecyclerView are visited; views held in the
        // recycled pool are not closed. The null check lets this run after free has cleared the
        // list.
        if(m_pList != null) {

            int count = m_pList.getChildCount();

            for(int i = 0;i < count;i++) {
                View mapView = m_pList.getChildAt(i);

                if(mapView instanceof MapLoadView)
                    ((MapLoadView)mapView).closeView();
            }
        }
    }

    private void sendChangeEvent() {
        Message msg = new Message();
        msg.what = 103;
        OnObjectEvent(msg, this);
    }

    public void lu_updateData(int nItemPosition) {
        // Each lu_ update and trigger method casts the adapter, so lu_setAdapter must have
        // installed a GridViewAdapter first; with no adapter set, the call throws a
        // NullPointerException.
        GridViewAdapter pAdapter = (GridViewAdapter)m_pList.getAdapter();
        pAdapter.updateData(nItemPosition);
    }

    public void lu_updateDataWithPayload(int nItemPosition, int nFieldIndex) {
        GridViewAdapter pAdapter = (GridViewAdapter)m_pList.getAdapter();
        pAdapter.updateData(nItemPosition, nFieldIndex);
    }

    public void lu_trigger(int nIndex, String function, String data) {
        GridViewAdapter pAdapter = (GridViewAdapter)m_pList.getAdapter();
        pAdapter.triggerToItem(nIndex, function, data);
    }

    public void lu_triggerAll(String function, String data) {
        GridViewAdapter pAdapter = (GridViewAdapter)m_pList.getAdapter();
        pAdapter.triggerToAll(function, data);
    }

    @Override
    public void free(){
        // closeForm runs first because it needs m_pList. After the fields are cleared, getView
        // returns null and the methods that touch the list can no longer be used.
        closeForm();

        m_pContext = null;
        m_rect = null;
        m_pList = null;
    }

    @Override
    public View getView(){
        return m_pList;
    }

    @Override
    public void setVisible(boolean bVisible){
        // INVISIBLE hides the list but keeps its space in the parent layout.
        if(bVisible) m_pList.setVisibility(View.VISIBLE);
        else m_pList.setVisibility(View.INVISIBLE);
    }

    @Override
    public void setLayout(Rect rect, boolean isRepaint){
    }

    @Override
    public Rect getRect(boolean isRelative){
        return null;
    }

    @Override
    public void setRect(Rect rect){
    }

    @Override
    public void clear() {

    }

    @Override
    public boolean isVisible(){
        return false;
    }

    @Override
    public boolean isEnable(){
        return false;
    }

    @Override
    public void setEnable(boolean bEnable){
    }

    @Override
    public void setFocus(){
    }

    public void lu_setVisible(String val) {
        // Only "true", in any letter case, shows the list; any other text, including null, hides
        // it.
        boolean bVisible = Boolean.parseBoolean(val);
        setVisible(bVisible);
    }


    @Override
    public String getData() {
        return null;
    }


    @Override
    public void setData(String data, boolean param) {

    }

    @Override
    public void setData(byte[] data, int length, int key) {

    }

    @Override
    public void setAllData(String data) {

    }

    @Override
    public String getItemData(int nRow, int nCol) {
        return null;
    }

    @Override
    public void setItemData(String data, int nRow, int nCol, boolean bUpdate) {

    }

    @Override
    public void pushData(String data) {

    }

    @Override
    public void pushObject(String name, ArrayList<AxisPush> pushes, AxisPush pushComm) {

    }

    @Override
    public void pushItemData(String data, int nRow, int nCol) {

    }

    @Override
    public void timeout(int val) {

    }

    @Override
    public void refresh() {

    }

    @Override
    public void reload() {

    }

    @Override
    public void setBackColor(long color) {

    }


    @Override
    public void setTextColor(long color) {

    }

    @Override
    public long getTextColor() {
        return 0;
    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void insert(int nRow, String data) {

    }

    @Override
    public void remove(int nRow) {

    }

    @Override
    public void setDomino() {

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
    public void setGridHeader(String header) {

    }

    @Override
    public int getRowCount() {
        return 0;
    }

    @Override
    public int getColCount() {
        return 0;
    }

    @Override
    public int getValidRowCount() {
        return 0;
    }


    public void setDividerHeight(int height) {

    }

    public void setDividerColor(int color) {
    }



    /**
     * Installs the adapter that the lu_ update and trigger methods later cast to GridViewAdapter.
     */
    public void lu_setAdapter(RecyclerView.Adapter adapter) {
        m_pList.setAdapter(adapter);
    }

    /**
     * The values reach the RecyclerView as pixels, without AxisLayout scaling.
     */
    public void lu_setPadding(int left, int top, int right, int bottom) {
        m_pList.setPadding(left, top, right, bottom);
    }


}
