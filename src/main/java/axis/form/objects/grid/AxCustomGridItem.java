/*
 * Defines the abstract base for a custom item placed in a grid cell. It fills in the form-object
 * interface inherited from AxisForm with methods that do nothing or return null, 0 or false, so a
 * subclass overrides only what it needs. Visibility is the one behaviour given here, and it maps
 * onto the item's Android view. Each item also keeps its cell row, its cell column and its parent
 * grid. Their setters are package-private, so only classes in this package can place an item.
 */
package axis.form.objects.grid;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import axis.common.AxisPush;
import axis.common.fmProperties;
import axis.form.define.AxisForm;
import axis.form.objects.axGridEx;

import java.util.ArrayList;

/**
 * 커스텀 그리드아이템의 부모 Class 이다.
 * 
 */

public abstract class AxCustomGridItem extends AxisForm {
    /**
     * Cell position of the item. Both start at 0 until setRow/setColumn runs, and they are
     * protected so subclasses can read them directly.
     */
    protected int m_nRow = 0;
    protected int m_nColumn = 0;
    /**
     * Stays null until setGrid is called, so getGrid returns null for an item that has not been
     * attached yet.
     */
    private axGridEx m_pParentGrid = null;

    public AxCustomGridItem(Context context, fmProperties.foLayoutProperties prop, Rect boundRect) {
        super(context, prop, boundRect);
    }

    @Override
    public void setVisible(boolean display) {
        // Hiding uses INVISIBLE rather than GONE, so the view keeps its layout space inside the
        // cell.
        if (display)
            getView().setVisibility(View.VISIBLE);
        else
            getView().setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean isVisible() {
        // True only for VISIBLE; a view that is INVISIBLE or GONE both report false.
        return (getView().getVisibility() == View.VISIBLE);
    }

    @Override
    public boolean isEnable() {
        // Always false, whatever setEnable was given, because setEnable here stores nothing.
        return false;
    }

    @Override
    public void setLayout(Rect boundRect, boolean keepVisible) {

    }

    @Override
    public void setItemData(String itemData, int row, int column, boolean headerPush) {

    }

    @Override
    public String getItemData(int row, int column) {
        // Returns null for any row and column, so callers that read cell data through this base
        // must handle null.
        return null;
    }

    @Override
    public void pushItemData(String itemData, int row, int column) {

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
    public void setGridHeader(String arrHeader) {

    }

    @Override
    public int getGridHeaderLength() {
        return 0;
    }

    @Override
    public void clear() {

    }

    @Override
    public void setEnable(boolean enable) {

    }

    @Override
    public void setFocus() {

    }

    @Override
    public void setAllData(String strData) {

    }

    @Override
    public void pushObject(String strNotuse, ArrayList<AxisPush> arrPush, AxisPush extraPush) {

    }

    @Override
    public void pushData(String strReduced) {

    }

    @Override
    public void timeout(int pattern) {

    }

    @Override
    public void setData(byte[] buffer, int length, int key) {

    }

    @Override
    public void refresh() {
    }

    @Override
    public void reload() {
    }

    @Override
    public void remove(int index) {
    }

    @Override
    public void setDomino() {
    }

    @Override
    public void insert(int row, String columnItems) {

    }

    @Override
    public void setBackColor(long color) {

    }

    @Override
    public long getBackColor() {
        return 0;
    }

    @Override
    public void setTextColor(long color) {

    }

    @Override
    public long getTextColor() {
        return 0;
    }

    int getRow() {
        return m_nRow;
    }

    void setRow(int row) {
        m_nRow = row;
    }

    int getColumn() {
        return m_nColumn;
    }

    void setColumn(int col) {
        m_nColumn = col;
    }

    public axGridEx getGrid() {
        return m_pParentGrid;
    }

    void setGrid(axGridEx grid) {
        m_pParentGrid = grid;
    }

}
